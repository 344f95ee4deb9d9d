/*
 * Two UTF-8 helpers: one reads a whole input stream into a String, and the other overwrites a file
 * with a String. Both print the stack trace and report failure through the return value instead of
 * throwing.
 */
package com.bellelia.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileIOUtils {

    /**
     * 按 UTF-8 读完输入流；读取失败返回 null
     */
    public static String readInputStream2String(InputStream is) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8 KB chunks into memory, so the whole content is held before decoding; the
            // stream is left open for the caller.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decodes once at the end, so a multi-byte UTF-8 character split across two chunks
            // still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 以 UTF-8 覆盖写入文件，目录不存在时创建
     */
    public static boolean writeString2File(String content, String filePath) {
        File file = new File(filePath);
        // Creates missing parent directories first, because FileOutputStream throws when the
        // directory does not exist; mkdirs returns false when the directory already exists, so its
        // result is ignored.
        file.getParentFile().mkdirs();
        // FileOutputStream truncates an existing file, so the content is replaced, not appended.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}

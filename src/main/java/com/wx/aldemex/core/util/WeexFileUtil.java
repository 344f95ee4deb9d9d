/*
 * Small file helpers built on Okio that read a file or stream into a string and write a string or
 * stream to a path. writeString2File wraps the text in a byte stream and hands it to
 * writeInputStream. That method first gets a fresh empty file from createWritableFile, which may
 * remove an old one through deleteFileSafely, and then copies in 8 KB chunks. The read helpers
 * report failure by returning an empty string. The write helpers report it by returning false or
 * throwing IOException.
 */
package com.wx.aldemex.core.util;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * 文件File操作相关方法
 */
public class WeexFileUtil{

    /**
     * 将文件读取为字符串
     */
    public static String readFile2String(File file) {
        // A null file, a missing path, a directory or any read error all give "", so callers can
        // test the result with TextUtils.isEmpty.
        String string = "";
        if(file == null) return string;
        if(!file.exists() || !file.isFile()) return string;
        try (InputStream is = new FileInputStream(file)) {
            string = readInputStream2String(is);
        } catch (Exception e) {
            e.printStackTrace();
            string = "";
        }
        return string;
    }

    /**
     * 读取输入流写到string并返回
     * @param in 输入流
     * @return ""或string
     */
    public static String readInputStream2String(InputStream in) {
        if(in == null) return "";
        try (BufferedSource source = Okio.buffer(Okio.source(in))){
            String line;
            boolean first = true;
            StringBuilder sb = new StringBuilder();
            // Lines are rejoined with \n, so \r\n endings become \n and a trailing newline is
            // dropped: "a\nb\n" comes back as "a\nb".
            while ((line = source.readUtf8Line()) != null){
                if (!first){
                    sb.append("\n");
                }else first = false;
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 将content写到filePath这个文件中
     * @param content 文件内容
     * @param filePath 文件路径
     * @return true写入成功
     */
    public static boolean writeString2File(String content, String filePath) {
        // Empty text or an empty path is never written, so an existing file keeps its old content
        // and false is returned.
        if(TextUtils.isEmpty(content)) return false;
        if(TextUtils.isEmpty(filePath)) return false;
        InputStream is = null;
        try{
            is = new ByteArrayInputStream(content.getBytes());
            writeInputStream(is, filePath);
            // True once writeInputStream returns. It throws for a null path, a failed file
            // creation or a copy error.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 将InputStream is 写入到File file
     * @param is 准备写入的输入流
     * @param filePath 输出路径
     * @throws IOException 写入异常
     */
    public static void writeInputStream(InputStream is, String filePath) throws IOException {
        // A null path throws before the stream is touched. Otherwise the stream is closed in the
        // finally block, including when copying fails.
        if (filePath != null) {
            // Passing true means an existing file is replaced by a new empty one before copying
            // starts.
            File file = createWritableFile(true, filePath);
            try (
                    BufferedSource source = Okio.buffer(Okio.source(is));
                    BufferedSink sink = Okio.buffer(Okio.sink(file))
            ){
                byte[] buffer = new byte[8192];
                int len = 0;
                while ((len = source.read(buffer)) != -1) {
                    sink.write(buffer, 0, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Every copy failure is rethrown wrapped in IOException, which writeString2File
                // catches and turns into false.
                throw new IOException(e);
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } else {
            throw new IOException("filePath is invalid");
        }
    }

    /**
     * 获取可写的File对象
     * @param isDelete 对应的File存在的情况下，是否需要删除
     * @param filePath 写入的文件路径
     * @return 返回对应的writeFile
     * @throws IOException 创建文件失败
     */
    public static File createWritableFile(boolean isDelete, String filePath) throws IOException {
        // getParentFile is null for a bare file name, so filePath needs a directory part. Missing
        // parent directories are created.
        File writeFile = new File(filePath);
        File parentFile = writeFile.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        if (writeFile.exists()) {
            // With isDelete false, an existing file is returned as it is, without being recreated.
            if (isDelete) {
                deleteFileSafely(writeFile);
                writeFile.createNewFile();
            }
        } else {
            writeFile.createNewFile();
        }
        return writeFile;
    }

    /**
     * 安全删除文件：先重命名再删除
     *
     * @param file 要删除的文件
     * @return true删除成功
     */
    public static boolean deleteFileSafely(File file) {

        if (file != null) {
            // The file is renamed to a sibling named by the current millisecond time, and then
            // that renamed path is deleted. The result is that delete call, so if the rename fails
            // the original file stays and false is returned.
            String tmpPath = file.getParent() + File.separator + System.currentTimeMillis();
            File tmp = new File(tmpPath);
            file.renameTo(tmp);
            return tmp.delete();
        }
        return false;
    }
}

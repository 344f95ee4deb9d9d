/*
 * File helpers built on the application Context from YCBaseApplication: paths in the cache and
 * typed app directories, temp files, saving bitmaps, reading video metadata, resolving a Uri to a
 * local path (copying the content when needed), formatting sizes and classifying files by
 * extension. The cache and typed directories use external app storage and fall back to internal
 * storage when it is unavailable. The typed directory is created on each lookup. Every extension
 * check goes through getExtension, which lowercases the text after the last dot.
 */
package com.bellelia.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.aldemex.base.lib.R;
import com.bellelia.base.YCBaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 文件工具。缓存文件在应用的外部缓存目录，相册文件在应用外部目录的 Pictures 下（外部存储不可用时用内部目录）。
 */
public class FileUtil {
    /**
     * These lists are compared with getExtension's lowercase result, so entries must be lowercase
     * and without the dot.
     */
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb");
    private static final List<String> SUPPORT_FILE_TYPES = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf");

    /**
     * Suffix of the temp files made by getTempFile; the suffix includes its leading dot.
     */
    public enum FileType {
        AUDIO(".amr");

        private final String suffix;

        FileType(String suffix) {
            this.suffix = suffix;
        }
    }

    private static Context context() {
        return YCBaseApplication.getContext();
    }

    /**
     * getExternalCacheDir returns null when external storage is unavailable, and then the internal
     * cache directory is used; callers get the same file name in either place.
     */
    private static File cacheDir() {
        File dir = context().getExternalCacheDir();
        return dir == null ? context().getCacheDir() : dir;
    }

    /**
     * getExternalFilesDir can return null, and the fallback is a subfolder named after type in
     * internal files. mkdirs runs on every call so the returned directory exists; its false result
     * when the directory is already there is ignored.
     */
    private static File externalDir(String type) {
        File dir = context().getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context().getFilesDir(), type);
        }
        dir.mkdirs();
        return dir;
    }

    /**
     * Only builds the path; the file is not created.
     */
    public static String getCacheFilePath(String fileName) {
        return new File(cacheDir(), fileName).getAbsolutePath();
    }

    public static boolean isCacheFileExist(String fileName) {
        return new File(cacheDir(), fileName).exists();
    }

    public static String getGalleryPath() {
        return externalDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    public static String getGalleryPath(String fileName) {
        return new File(getGalleryPath(), fileName).getAbsolutePath();
    }

    /**
     * 应用外部目录下 dirType（如 Environment.DIRECTORY_DOWNLOADS）中是否已有该文件
     */
    public static boolean isFileExist(String fileName, String dirType) {
        return new File(externalDir(dirType), fileName).exists();
    }

    /**
     * 缓存目录中一个新的临时文件
     */
    public static File getTempFile(FileType type) {
        // A fresh nanoTime value per call keeps the names apart, e.g. "tmp_123456789.amr" for
        // FileType.AUDIO; the file itself is not created.
        return new File(cacheDir(), "tmp_" + System.nanoTime() + type.suffix);
    }

    /**
     * 把图片以 PNG 存到缓存目录，返回路径；失败返回 null
     */
    public static String createFile(Bitmap bitmap, String fileName) {
        // Writes into the cache directory under fileName and overwrites any file of that name;
        // returns null instead of the path when compression or writing fails.
        String path = getCacheFilePath(fileName);
        return saveBitmap(bitmap, path) ? path : null;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so Bitmap.compress ignores the quality of 100; try-with-resources
            // closes the stream even when compress returns false.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 视频时长（毫秒）；读取失败返回 null
     */
    public static String getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Any exception from setDataSource or extraction becomes null. extractMetadata can
            // also return null when the key is missing. A successful result is milliseconds as
            // text, e.g. "15320".
            retriever.setDataSource(path);
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e) {
            return null;
        } finally {
            // The retriever is released in finally, so its native resources are freed on success
            // and on failure.
            release(retriever);
        }
    }

    /**
     * 视频第一帧；读取失败返回 null
     */
    public static Bitmap getVideoPhoto(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    /**
     * release is wrapped because it declares IOException on newer API levels, and an exception
     * thrown from a finally block would replace the value the caller's try is returning.
     */
    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }

    /**
     * 通知媒体库扫描该文件，使其出现在相册中
     */
    public static void refreshAlbum(Context context, File file) {
        // Null MIME types let the scanner infer the type from the extension. With a null callback
        // there is no completion notice, and the scan runs asynchronously.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * Uri 对应的文件路径；content:// 取不到真实路径时把内容拷贝到缓存目录
     */
    public static String getFilePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Default copy name when the provider gives no usable display name: "file_" followed by
        // the current milliseconds.
        String name = "file_" + System.currentTimeMillis();
        // A null projection returns all columns, so DATA and DISPLAY_NAME are looked up by name
        // and may be absent (index -1).
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The DATA path is returned only when it is non-null and the file exists there;
                // otherwise the method falls through to copying.
                if (dataIndex >= 0 && cursor.getString(dataIndex) != null && new File(cursor.getString(dataIndex)).exists()) {
                    return cursor.getString(dataIndex);
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0 && cursor.getString(nameIndex) != null) {
                    // getName strips any directory parts from the provider's name, and the checks
                    // below reject "", "." and "..", so the copy always lands directly in the
                    // cache directory; e.g. "../../x.pdf" becomes "x.pdf".
                    String baseName = new File(cursor.getString(nameIndex)).getName();
                    if (!baseName.isEmpty() && !".".equals(baseName) && !"..".equals(baseName)) {
                        name = baseName;
                    }
                }
            }
        }
        // An existing cache file with the same name is overwritten.
        File file = new File(cacheDir(), name);
        // Copies in 8 KB chunks. Any failure ends in the catch and returns null, including a null
        // stream from openInputStream, which makes read throw.
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 如 1536 得到 "1.50KB"
     */
    public static String formatFileSize(long size) {
        // Below 1024 the count is shown in whole bytes, e.g. 500 gives "500B".
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        // Divides by 1024 until the value is below 1024 or GB is reached, and GB caps the unit.
        // Examples: 1536 gives 1.5 and "1.50KB"; 5368709120 gives 5242880 KB, then 5120 MB, then 5
        // GB, so "5.00GB".
        double value = size / 1024.0;
        int i = 0;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        // Locale.US fixes the decimal point, so devices whose locale uses a comma still get
        // "1.50KB".
        return String.format(Locale.US, "%.2f%s", value, units[i]);
    }

    public static boolean isImageFile(String path) {
        // Matches by extension only; a path without a dot yields "" and never matches.
        return IMAGE_TYPES.contains(getExtension(path));
    }

    public static boolean isVideoFile(String path) {
        return VIDEO_TYPES.contains(getExtension(path));
    }

    /**
     * 可预览的文档类型：Word、Excel、PPT、PDF
     */
    public static boolean isSupportFileFormat(String fileName) {
        return SUPPORT_FILE_TYPES.contains(getExtension(fileName));
    }

    /**
     * 文档类型对应的图标，未知类型返回 -1
     */
    public static int getFileIcon(String fileName) {
        String type = getExtension(fileName);
        // Prefix matching gives any extension starting with "doc" (so doc and docx), "xls" or
        // "ppt" the same icon; pdf must match exactly.
        if (type.startsWith("doc")) {
            return R.drawable.ic_file_doc;
        } else if (type.startsWith("xls")) {
            return R.drawable.ic_file_xls;
        } else if (type.startsWith("ppt")) {
            return R.drawable.ic_file_ppt;
        } else if (type.equals("pdf")) {
            return R.drawable.ic_file_pdf;
        }
        // -1 is not a resource id, so callers must check for it before using the result as a
        // drawable.
        return -1;
    }

    private static String getExtension(String path) {
        // The text after the last dot is taken and lowercased, so "a.tar.gz" gives "gz" and
        // "Photo.JPG" gives "jpg".
        if (path == null || path.lastIndexOf('.') < 0) {
            return "";
        }
        return path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
    }
}

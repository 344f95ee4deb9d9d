/*
 * Static helpers for saving captured images to external storage, adding them to the system
 * gallery, and checking or requesting storage permissions. The expected flow is to call
 * getTakePhotoPath to create an empty file, then saveImageToGallery or saveImageToFile to write
 * the bitmap into it as JPEG. Both save methods refuse a path whose file does not already exist.
 * Adding to the gallery inserts the file into the media store and then broadcasts a media scanner
 * request for its file URI.
 */
package com.aldemex.vhome.link.other;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VLinkUtils {

    private static final String VLINK_TAKE_DIR = "VHome/link";
    private static final String[] STORAGE_PERMISSIONS = new String[]{
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static String getTakePhotoPath(Context context) {
        // Photos go under VHome/link on the external storage root, and the directory is created on
        // demand.
        File dir = new File(Environment.getExternalStorageDirectory(), VLINK_TAKE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Names are based on the timestamp, as in pic_<millis>.jpg. Two calls in the same
        // millisecond get the same name, so the earlier file is deleted and recreated empty.
        String fileName = "pic_" + System.currentTimeMillis() + ".jpg";
        File tmpFile = new File(dir, fileName);
        if (tmpFile.exists()) {
            tmpFile.delete();
        }

        // If creation fails, the exception is only printed and the path is still returned. A later
        // save then finds no file and returns false.
        try {
            tmpFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmpFile.getAbsolutePath();
    }

    public static boolean saveImageToGallery(Context context, String path, Bitmap bitmap) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        // The file must already exist, for example as made by getTakePhotoPath; this method never
        // creates it.
        if (!file.exists()) {
            return false;
        }

        // Quality 100 is the highest JPEG setting. Try-with-resources closes the stream on every
        // path, including the early return when compress fails.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                return false;
            }
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // 其次把文件插入到系统图库
        try {
            // A failed insert is printed but does not change the result, since the JPEG is already
            // written by this point.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));

        return true;
    }

    /**
     * Performs the same existence check and JPEG write as saveImageToGallery, without the media
     * store insert or scanner broadcast.
     */
    public static boolean saveImageToFile(String path, Bitmap bitmap) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        if (!file.exists()) {
            return false;
        }

        try (FileOutputStream fos = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                return false;
            }
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Writes nothing; it only registers an existing file with the gallery. It returns silently on
     * an empty path or a missing file.
     */
    public static void copyImageToGallery(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        // 其次把文件插入到系统图库
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
    }

    // 检查SD卡权限
    public static boolean checkSDCardPermissions(Context context) {
        return checkPermissions(context, STORAGE_PERMISSIONS);
    }

    public static boolean checkPermissions(Context context, String[] permissions) {
        // 检查所需权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Before Android M, permissions are granted at install time, so the loop is skipped
            // and the result is true. From M onward, every listed permission must be granted, and
            // an empty array also gives true.
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void requestSDCardPermissions(Activity activity, int requestCode) {
        // The outcome is delivered to the activity's onRequestPermissionsResult with this
        // requestCode.
        ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, requestCode);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void openGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Asks for a viewer of the image directory type. Any result comes back to the activity's
        // onActivityResult with requestCode.
        intent.setType("vnd.android.cursor.dir/image");
        activity.startActivityForResult(intent, requestCode);
    }
}

/*
 * Opens the system camera to write one photo to a given path. It creates missing parent
 * directories, wraps the file in a content URI under the package name plus .provider, and grants
 * read and write on that URI. The result comes back to the activity's onActivityResult with
 * requestCode.
 */
package com.aldemex.plugin.camera.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 系统相机
 */
public class CameraUtil {

    /**
     * 打开系统相机拍照，照片写到 path（经 <包名>.provider 的 content URI 交给相机）
     */
    public static void takePicture(Activity activity, String path, int requestCode) {
        File file = new File(path);
        File parent = file.getParentFile();
        // The parent directories must exist before the camera app writes there.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}

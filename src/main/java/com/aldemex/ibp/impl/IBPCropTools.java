package com.aldemex.ibp.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.baidu.ocr.ui.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import org.apache.weex.WXSDKInstance;

public class IBPCropTools {
    private static final int REQUEST_CROP_IMAGE = 7703;//裁剪图片回调

    /**
     * 裁剪
     *
     * @param wxSDKInstance
     * @param path
     * @param cropFilePath
     */
    public static void cropImage(Activity wxSDKInstance, String path, String cropFilePath) {
        //输出的本地文件 Uri: uCrop writes the result itself, so it gets a file URI it can write
        Uri outputUri = Uri.fromFile(new File(cropFilePath));
        // The input goes through getLocalFileUri, so on API 24 and above it is a content URI.
        UCrop of = UCrop.of(getLocalFileUri(wxSDKInstance, path), outputUri);
        UCrop.Options options = new UCrop.Options();
        //裁剪时 底部的按钮是否隐藏
        options.setHideBottomControls(true);
        //图片裁减的比例
        options.withAspectRatio(3, 3);
        //设置图片的压缩输出类型 此处选择JEPG
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        //裁剪选框外层是否添加网格
        options.setShowCropGrid(false);
        //设置状态栏的颜色
        options.setStatusBarColor(wxSDKInstance.getResources().getColor(R.color.colorPrimary));
        //设置标题栏的背景颜色
        options.setToolbarColor(wxSDKInstance.getResources().getColor(R.color.colorPrimary));
        of.withOptions(options);
        // The result returns to this Activity's onActivityResult with code 7703 and must be
        // forwarded to onCropImageResult.
        of.start(wxSDKInstance, REQUEST_CROP_IMAGE);
    }

    /**
     * 获取本地地址
     *
     * @param context
     * @param lastImagePath
     * @return
     */
    private static Uri getLocalFileUri(Context context, String lastImagePath) {
        Uri imageContentUri;
        File file = new File(lastImagePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = context.getApplicationInfo().packageName + ".provider";
            imageContentUri = FileProvider.getUriForFile(context.getApplicationContext(), authority, file); // 获取文件的Uri(content://...)
        } else {
            imageContentUri = Uri.fromFile(file); // 获取文件的Uri(file://...)
        }
        return imageContentUri;
    }


    /**
     * 裁剪之后的回调
     *
     * @param wxSDKInstance
     * @param requestCode
     * @param resultCode
     * @param data
     * @return
     */
    public static String onCropImageResult(WXSDKInstance wxSDKInstance, int requestCode, int resultCode, Intent data) {
        // Null for other request codes, for a cancelled crop, and when UCrop gives no output URI.
        if (requestCode == REQUEST_CROP_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    // Returns only the path part of the URI.
                    return resultUri.getPath();
                }
            }
        }

        return null;
    }

}

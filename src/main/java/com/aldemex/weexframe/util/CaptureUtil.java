/*
 * Captures the current Activity window into a PNG in the gallery folder and asks the media scanner
 * to index it. The result is a JSON object, so every failure returns res 0 with a message instead
 * of throwing.
 */
package com.aldemex.weexframe.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.bellelia.utils.FileUtil;

import java.io.File;

/**
 * 截屏：把页面窗口画成 PNG 存入相册目录并通知媒体库
 */
public class CaptureUtil {

    /**
     * @return {res:1, imagePath}；失败 {res:0, msg}
     */
    public static JSONObject captureToSdCard(Activity activity, String param) {
        JSONObject result = new JSONObject();
        // No Activity or window means there is no view tree to draw.
        if (activity == null || activity.getWindow() == null) {
            result.put("res", 0);
            result.put("msg", "截屏失败");
            return result;
        }
        View decorView = activity.getWindow().getDecorView();
        int width = decorView.getWidth();
        int height = decorView.getHeight();
        // Before the first layout the decor view is 0x0, and Bitmap.createBitmap throws on a zero
        // size, so this returns a failure instead.
        if (width <= 0 || height <= 0) {
            result.put("res", 0);
            result.put("msg", "截屏失败");
            return result;
        }
        // ARGB_8888 takes 4 bytes per pixel: a 1080x1920 window needs about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        String path = FileUtil.getGalleryPath("capture_" + System.currentTimeMillis() + ".png");
        boolean saved = FileUtil.saveBitmap(bitmap, path);
        // The bitmap is recycled whether or not saving worked, and before anything else runs.
        bitmap.recycle();
        if (!saved) {
            result.put("res", 0);
            result.put("msg", "截屏保存失败");
            return result;
        }
        // The scan broadcast makes the new file show up in gallery apps.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        result.put("res", 1);
        result.put("imagePath", path);
        return result;
    }
}

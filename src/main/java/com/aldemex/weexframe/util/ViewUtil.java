/*
 * View helpers: one sets a button's colors, text and enabled state in one call, the other renders
 * a View into a PNG file. saveView lays out a view that has no size yet, draws it into a bitmap,
 * writes the file and recycles the bitmap.
 */
package com.aldemex.weexframe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * View 相关工具
 */
public class ViewUtil {

    /**
     * 按钮样式：背景色、文字颜色、文字和是否可点
     */
    public static void setViewColor(TextView view, int backgroundColor, int textColor, String text, boolean enabled) {
        view.setBackgroundColor(backgroundColor);
        view.setTextColor(textColor);
        view.setText(text);
        view.setEnabled(enabled);
    }

    /**
     * 把 View 画成 PNG 保存到 path；未布局的 View 先按屏幕宽度测量和布局
     */
    public static void saveView(Context context, View view, String path) throws IOException {
        // A view that has not been laid out is measured at the exact screen width, with its height
        // left to its content.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int width = context.getResources().getDisplayMetrics().widthPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Bitmap.createBitmap rejects a zero width or height, so each side is at least 1 px.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(path);
        // Missing parent directories are created; mkdirs' result is not checked, so a failure
        // shows up when the stream opens.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // The stream is closed and the bitmap recycled even when compress throws.
            out.close();
            bitmap.recycle();
        }
    }
}

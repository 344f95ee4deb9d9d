package com.aldemex.weexframe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.bellelia.utils.FileUtil;

/**
 * 视图工具：按钮配色，把视图画成图片
 */
public class ViewUtil {

    /**
     * 按钮的背景色、文字色、文字与可点击状态
     */
    public static void setViewColor(TextView view, int backgroundColor, int textColor, String text, boolean enabled) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(4 * view.getResources().getDisplayMetrics().density);
        view.setBackground(background);
        view.setTextColor(textColor);
        view.setText(text);
        view.setEnabled(enabled);
    }

    /**
     * 把视图（未显示的也按其内容大小排版）画成 PNG 存到 path
     */
    public static boolean saveView(Context context, View view, String path) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels,
                    View.MeasureSpec.AT_MOST);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        boolean saved = FileUtil.saveBitmap(bitmap, path);
        bitmap.recycle();
        return saved;
    }
}

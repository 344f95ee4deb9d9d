/*
 * AppCompatImageView subclass with only the code and layout-inflation constructors, adding no
 * behavior of its own.
 */
package org.solmera.plugin.image.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 预览页中显示单张图片的视图
 */
public class CustomTouchImageView extends AppCompatImageView {

    public CustomTouchImageView(Context context) {
        super(context);
    }

    /**
     * This constructor is the one used when the view is declared in an XML layout.
     */
    public CustomTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

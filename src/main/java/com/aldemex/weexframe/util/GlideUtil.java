/*
 * Wraps Glide loads into an ImageView: the loadRoundImage overloads apply a corner-rounding bitmap
 * transform with dp radii converted through DensityUtil.dp2px, and loadImage adds a placeholder,
 * an error image and center crop.
 */
package com.aldemex.weexframe.util;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bellelia.utils.DensityUtil;

public class GlideUtil {

    /**
     * 加载圆角图片
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadRoundImage(Context context, String url, ImageView imageView) {
        // Uses a fixed 4 dp radius, converted to pixels before RoundedCorners receives it.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(4.0F)));
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 加载圆角图片
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadRoundImage(Context context, String url, ImageView imageView, int radius) {
        // radius is read as dp and goes through the same dp2px conversion as the fixed 4 dp
        // overload.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(radius)));
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 加载圆角图片，并且设置每个角的大小
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadRoundImage(Context context, String url, ImageView imageView, int leftTop, int rightTop, int rightBottom, int leftBottom) {
        // Each corner is converted separately and passed to RoundedCornersTransform in the order
        // left-top, right-top, right-bottom, left-bottom, so the argument order must match that
        // constructor.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCornersTransform(context, DensityUtil.dp2px(leftTop),DensityUtil.dp2px(rightTop),DensityUtil.dp2px(rightBottom), DensityUtil.dp2px(leftBottom)));
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 加载图片，并且设置占位图及错误图
     * @param context
     * @param url
     * @param imageView
     * @param placeholperResId default drawable
     * @param errorResId error drawable
     */
    public static void loadImage(Context context, String url, ImageView imageView, @DrawableRes int placeholperResId, @DrawableRes int errorResId) {
        // The placeholder shows while loading, the error drawable replaces it on failure, and
        // centerCrop fills the view.
        RequestOptions options = RequestOptions.placeholderOf(placeholperResId).error(errorResId).centerCrop();
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}

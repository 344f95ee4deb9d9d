/*
 * Loads images into ImageViews through Glide: circle-cropped with the default avatar or given
 * drawables as placeholders, or with rounded corners. Each request is started with
 * Glide.with(context), so it follows that context's lifecycle.
 */
package com.aldemex.weexframe.util.tencent;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.aldemex.weexframe.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * 用 Glide 加载圆形图片；地址为空或加载失败时显示给定的占位图
 */
public class GlideUtils {

    /**
     * 头像：圆形，默认头像占位
     */
    public static void loadAvatarCircleImg(Context context, String url, ImageView imageView) {
        loadCircleImg(context, url, imageView, R.drawable.head_other, R.drawable.head_other);
    }

    public static void loadCircleImg(Context context, String url, ImageView imageView,
                                     @DrawableRes int placeholder, @DrawableRes int error) {
        // placeholder shows while loading and error when the load fails.
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(error))
                .into(imageView);
    }

    /**
     * 圆形图片，按给定的宽高（px）加载，默认头像占位
     */
    public static void loadCircleImgByWidthHeight(Context context, String url, ImageView imageView, int width, int height) {
        // override decodes to the given pixel size before the circle crop, instead of the
        // ImageView's size.
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().override(width, height)
                        .placeholder(R.drawable.head_other).error(R.drawable.head_other))
                .into(imageView);
    }

    /**
     * 本地图片，圆角（4dp）
     */
    public static void loadRoundImg(Context context, @DrawableRes int resId, ImageView imageView) {
        // 4 dp converted to pixels and rounded; at density 2.75 this gives 11 px.
        int radius = Math.round(4 * context.getResources().getDisplayMetrics().density);
        Glide.with(context).load(resId)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                .into(imageView);
    }

    /**
     * 网络或本地图片（地址或资源 id），圆角 radius（px，0 为直角），占位与失败图为 0 时不显示
     */
    public static void loadRoundImg(Context context, Object model, ImageView imageView, @DrawableRes int placeholder,
                                    @DrawableRes int error, int radius, RequestListener<Drawable> listener) {
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(error);
        // Corners are rounded only when radius is positive, so 0 or a negative value keeps square
        // corners.
        if (radius > 0) {
            options = options.transform(new RoundedCorners(radius));
        }
        // The listener receives Glide's load success and failure events for this request.
        Glide.with(context).load(model).apply(options).listener(listener).into(imageView);
    }
}

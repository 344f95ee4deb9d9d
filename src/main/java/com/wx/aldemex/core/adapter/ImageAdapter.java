/*
 * Loads Weex image URLs into an ImageView through Glide and reports success or failure to the
 * strategy's image listener. A null view does nothing, and an empty URL clears the image without
 * calling the listener.
 */
package com.wx.aldemex.core.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.apache.weex.adapter.IWXImgLoaderAdapter;
import org.apache.weex.common.WXImageStrategy;
import org.apache.weex.dom.WXImageQuality;

/**
 * Weex 图片加载：交给 Glide，加载结束时告知 strategy 的监听
 */
public class ImageAdapter implements IWXImgLoaderAdapter {

    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, final WXImageStrategy strategy) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // Clearing keeps the view from still showing an image loaded for an earlier URL.
            view.setImageDrawable(null);
            return;
        }
        Glide.with(view.getContext()).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                finish(false);
                // Returning false in both callbacks lets Glide go on to set the image or the error
                // into the view as usual.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                finish(true);
                return false;
            }

            private void finish(boolean result) {
                if (strategy != null && strategy.getImageListener() != null) {
                    // The listener receives null as its extra info in every case.
                    strategy.getImageListener().onImageFinish(url, view, result, null);
                }
            }
        }).into(view);
    }
}

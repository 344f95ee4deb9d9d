/*
 * ImageEngine that loads thumbnails with Glide.
 */
package org.solmera.plugin.image.media.engine.impl;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.solmera.plugin.image.media.engine.ImageEngine;

import java.io.File;

/**
 * 用 Glide 加载缩略图
 */
public class GlideEngine implements ImageEngine {

    @Override
    public void loadThumbnail(ImageView imageView, String path, int size) {
        // Loads the file at path, resized to a size-by-size square and center-cropped to fill the
        // cell. Glide ties the request to the view's context and replaces any earlier request on
        // the same view.
        Glide.with(imageView.getContext()).load(new File(path))
                .apply(new RequestOptions().override(size, size).centerCrop())
                .into(imageView);
    }
}

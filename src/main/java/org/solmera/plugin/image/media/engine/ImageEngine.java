/*
 * Plug-in point for loading a square thumbnail of a file path into an ImageView, with the size in
 * pixels.
 */
package org.solmera.plugin.image.media.engine;

import android.widget.ImageView;

/**
 * 选图页加载缩略图的方式
 */
public interface ImageEngine {

    void loadThumbnail(ImageView imageView, String path, int size);
}

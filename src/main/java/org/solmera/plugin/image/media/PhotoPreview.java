/*
 * Builder that starts PhotoPreviewActivity with a list of photo paths and the index to open first.
 * Both are passed as Intent extras whose keys this class defines.
 */
package org.solmera.plugin.image.media;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 图片预览：PhotoPreview.builder().setPhotos(…).setCurrentItem(i).start(activity)
 */
public final class PhotoPreview {

    static final String EXTRA_PHOTOS = "extra_photos";
    static final String EXTRA_CURRENT_ITEM = "extra_current_item";

    private PhotoPreview() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Starts as an empty list. setPhotos replaces it, and a null passed there arrives as a
         * missing extra, which the preview page turns into an empty list.
         */
        private ArrayList<String> photos = new ArrayList<>();
        /**
         * The default of 0 opens the first photo.
         */
        private int currentItem;

        public Builder setPhotos(ArrayList<String> photos) {
            this.photos = photos;
            return this;
        }

        /**
         * 删除按钮：预览页只看不删
         */
        public Builder setShowDeleteButton(boolean showDeleteButton) {
            return this;
        }

        public Builder setCurrentItem(int currentItem) {
            this.currentItem = currentItem;
            return this;
        }

        /**
         * Uses startActivity, not startActivityForResult, so nothing comes back to the caller.
         */
        public void start(Activity activity) {
            Intent intent = new Intent(activity, PhotoPreviewActivity.class);
            intent.putStringArrayListExtra(EXTRA_PHOTOS, photos);
            intent.putExtra(EXTRA_CURRENT_ITEM, currentItem);
            activity.startActivity(intent);
        }
    }
}

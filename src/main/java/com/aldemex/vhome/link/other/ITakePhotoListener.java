/*
 * Callback reporting whether taking a photo succeeded, with the file path in both cases.
 */
package com.aldemex.vhome.link.other;

public interface ITakePhotoListener {
    void onTakePhotoSuccess(String path);
    void onTakePhotoFailed(String path);
}

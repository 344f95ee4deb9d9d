/*
 * Fluent builder that collects UCrop extras into one Bundle. The of method sets the input and
 * output URIs, and the with methods add the aspect ratio, the maximum result size and option
 * entries. getCropOptionsBundle then hands the Bundle over to be placed under
 * VCropActivity.V_CROP_DATA.
 */
package com.wx.aldemex.crop;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.yalantis.ucrop.UCrop;

/**
 * 裁剪参数：与 UCrop 的构建方式相同，得到的 Bundle 为 UCropActivity 所读的 extras，
 * 放在 VCropActivity 的 "V_CROP_DATA" 中
 */
public class VCropBuild {

    private final Bundle mCropOptionsBundle = new Bundle();

    private VCropBuild(@NonNull Uri source, @NonNull Uri destination) {
        mCropOptionsBundle.putParcelable(UCrop.EXTRA_INPUT_URI, source);
        mCropOptionsBundle.putParcelable(UCrop.EXTRA_OUTPUT_URI, destination);
    }

    /**
     * Both URIs are stored right away, so every built bundle carries input and output.
     */
    public static VCropBuild of(@NonNull Uri source, @NonNull Uri destination) {
        return new VCropBuild(source, destination);
    }

    public VCropBuild withAspectRatio(float x, float y) {
        mCropOptionsBundle.putFloat(UCrop.EXTRA_ASPECT_RATIO_X, x);
        mCropOptionsBundle.putFloat(UCrop.EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public VCropBuild withMaxResultSize(int width, int height) {
        mCropOptionsBundle.putInt(UCrop.EXTRA_MAX_SIZE_X, width);
        mCropOptionsBundle.putInt(UCrop.EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public VCropBuild withOptions(@NonNull UCrop.Options options) {
        // putAll replaces any key already set, so among calls that touch the same key the last one
        // wins.
        mCropOptionsBundle.putAll(options.getOptionBundle());
        return this;
    }

    /**
     * Returns the builder's own Bundle, not a copy, so later builder calls still change what the
     * caller holds.
     */
    public Bundle getCropOptionsBundle() {
        return mCropOptionsBundle;
    }
}

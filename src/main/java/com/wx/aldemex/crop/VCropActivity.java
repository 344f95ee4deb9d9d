/*
 * Crop screen that unpacks the crop options nested in the launching Intent before UCropActivity
 * reads them.
 */
package com.wx.aldemex.crop;

import android.os.Bundle;

import com.yalantis.ucrop.UCropActivity;

/**
 * UCrop 的裁剪页，参数取自 Intent 的 "V_CROP_DATA"（VCropBuild.getCropOptionsBundle）
 */
public class VCropActivity extends UCropActivity {

    public static final String V_CROP_DATA = "V_CROP_DATA";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The nested bundle's keys are merged into the Intent's own extras. This must happen
        // before super.onCreate, which reads those extras. Without the nested bundle the Intent is
        // used as it is.
        Bundle cropData = getIntent().getBundleExtra(V_CROP_DATA);
        if (cropData != null) {
            getIntent().putExtras(cropData);
        }
        super.onCreate(savedInstanceState);
    }
}

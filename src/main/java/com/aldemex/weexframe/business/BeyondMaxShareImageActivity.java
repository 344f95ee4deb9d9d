/*
 * Inflates activity_beyond_max_share_image and finishes when beyond_max_share_ok_btn is tapped. It
 * never calls setResult, so a caller that started it for a result gets RESULT_CANCELED.
 */
package com.aldemex.weexframe.business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.aldemex.weexframe.R;
import com.bellelia.base.BaseActivity;

/**
 * 从其他应用分享进来的图片超过 9 张时的提示页，点“我知道了”关闭
 */
public class BeyondMaxShareImageActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beyond_max_share_image);
        findViewById(R.id.beyond_max_share_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

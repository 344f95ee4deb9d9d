/*
 * Shows a message passed in through the launching intent and closes when the back icon is tapped.
 */
package com.aldemex.weexframe.business.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellelia.base.BaseActivity;
import com.aldemex.weexframe.R;

public class LoginManageInvalidActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Same key string that LoginManageServerActivity uses for its scan content.
     */
    private static final String KEY_MSG = "key_scan_content";
    private ImageView headLeftIv;
    private TextView headTitleTv;
    private TextView emptyTv;

    /**
     * Starts this screen from the given Context, with the message carried as a string extra.
     */
    public static void newInstance(Context context, String scanContent) {
        Intent intent = new Intent(context, LoginManageInvalidActivity.class);
        intent.putExtra(KEY_MSG, scanContent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_mange_invalid);
        headLeftIv = (ImageView) findViewById(R.id.head_left_iv);
        headTitleTv = (TextView) findViewById(R.id.header_title_tv);
        emptyTv = (TextView) findViewById(R.id.empty_tv);
        if (getIntent() != null) {
            String msg = getIntent().getStringExtra(KEY_MSG);
            // A null or empty message leaves whatever text the layout defines.
            if (!TextUtils.isEmpty(msg)) {
                emptyTv.setText(msg);
            }
        }
        headLeftIv.setOnClickListener(this);
        headTitleTv.setText("");
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is given this listener, so it is the only id handled.
        switch (v.getId()) {
            case R.id.head_left_iv:
                finish();
                break;
        }
    }
}

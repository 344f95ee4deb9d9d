/*
 * Default map screen whose onCreate does nothing beyond deferring to the parent activity's
 * onCreate.
 */
package com.zalvania.wx.map;

import android.os.Bundle;

/**
 * 微信地图默认页面
 */
public class DefaultWxMapActivity extends ZalvaNiaLockWxMapX5Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

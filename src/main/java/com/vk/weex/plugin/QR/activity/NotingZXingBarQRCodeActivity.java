/*
 * Finishes with the scanned text as the result extra and does nothing else with it, then reports
 * false so the base class asks for no more frames; the progress dialog calls map to the base
 * activity's loading indicator.
 */
package com.vk.weex.plugin.QR.activity;

import android.app.Activity;
import android.content.Intent;

import com.vk.weex.plugin.QR.listener.OnScanQRCodeListener;

/**
 * 只扫码不处理：把扫到的内容作为 extra "result" 返回给打开它的页面
 */
public class NotingZXingBarQRCodeActivity extends AbsZXingBarQRCodeActivity {

    @Override
    public void showProgressDialog(String msg) {
        showLoadingProgress();
    }

    @Override
    public void cancelProgressDialog() {
        hideLoadingProgress();
    }

    @Override
    public void handleScanResult(String scanContent, OnScanQRCodeListener scanQRCodeListener) {
        setResult(Activity.RESULT_OK, new Intent().putExtra("result", scanContent));
        finish();
        if (scanQRCodeListener != null) {
            scanQRCodeListener.onScanResultHandleOver(false);
        }
    }
}

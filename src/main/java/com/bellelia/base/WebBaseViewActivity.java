/*
 * Base activity for web-view screens: the header back button steps back through web history and
 * closes the screen only when there is none, and resume and pause are always reported to the
 * tracking manager. It also defines header, URL and request-code constants for payment pages.
 */
package com.bellelia.base;

import android.support.v7.app.AppCompatActivity;

import com.bellelia.track.UmengTrackManager;
import com.bellelia.utils.KeyBoardUtil;
import com.bellelia.widget.X5WebView;

public abstract class WebBaseViewActivity extends AppCompatActivity {
    public static final String WXPAY_SECURE_HEADER_REFERER = "Referer";
    public static final String WXPAY_TAG = "https://wx.tenpay.com/";
    public static final String WXPAY_URL_SCHEME = "weixin://wap/pay?";
    public static final String ALIPAY_URL_SCHEME = "alipays://platformapi/startApp?";
    public static final int WX_PAY_REQUEST_CODE = 200;


    protected X5WebView webView;
    public void clickHeadLeftButton() {
        if (webView != null && webView.canGoBack())
        {
            webView.goBack();
        }
        else
        {
            closeActivity();
        }
    }

    protected void closeActivity() {
        // Keyboard-hiding errors are ignored so finish always runs.
        try {
            KeyBoardUtil.hide(webView);
        }catch (Exception e){

        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengTrackManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengTrackManager.onPause(this);
    }
}

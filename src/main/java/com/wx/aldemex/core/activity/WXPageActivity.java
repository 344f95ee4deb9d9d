/*
 * Hosts one Weex page. onCreate reads the bundle Uri from the Intent data and the page parameters
 * from the COMMON_PARAMS_KEY extra, starts an asynchronous render, and puts the rendered root view
 * into a plain FrameLayout. After that, each lifecycle step, back press, activity result and
 * permission result is passed on to the same WXSDKInstance. Optional extras make the window
 * background transparent or set the status bar color.
 */
package com.wx.aldemex.core.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.weex.IWXRenderListener;
import org.apache.weex.WXSDKInstance;
import org.apache.weex.common.WXRenderStrategy;

/**
 * 承载一个 Weex 页面：页面地址在 Intent 的 data，参数在 COMMON_PARAMS_KEY；
 * 页面实例收到本页的生命周期、返回键、页面结果和权限结果
 */
public class WXPageActivity extends AppCompatActivity {

    protected WXSDKInstance mInstance;
    private Uri mUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("TranslucentBackground", false)) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        int statusBarColor = intent.getIntExtra("key_status_bar_color", 0);
        // A value of 0 is taken to mean no color, so a fully transparent color cannot be set
        // through this extra.
        if (statusBarColor != 0) {
            StatusBarUtil.setColor(this, statusBarColor, 0);
        }
        final FrameLayout container = new FrameLayout(this);
        setContentView(container);

        mUri = intent.getData();
        // A missing data Uri still renders, with an empty URL and a null page name.
        String url = mUri == null ? "" : mUri.toString();
        mInstance = new WXSDKInstance(this);
        mInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                // Earlier content is cleared first, so a second onViewCreated replaces the view
                // instead of adding another.
                container.removeAllViews();
                container.addView(view);
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {
            }
        });
        Map<String, Object> options = new HashMap<>();
        options.put("bundleUrl", url);
        // The page name comes from outPageName, so this must run after mUri is set; the
        // COMMON_PARAMS_KEY extra may be null.
        mInstance.renderByUrl(outPageName(), url, options, intent.getStringExtra("COMMON_PARAMS_KEY"), WXRenderStrategy.APPEND_ASYNC);
        // Called after renderByUrl, so the instance sees create before the start and resume calls
        // passed on below.
        mInstance.onActivityCreate();
    }

    public WXSDKInstance getWXSDKInstance() {
        return mInstance;
    }

    /**
     * 当前页面的路径，如 assets://assets/dist/views/home.js → /dist/views/home.js
     */
    public String outPageName() {
        return mUri == null ? null : mUri.getPath();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mInstance.onActivityStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mInstance.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mInstance.onActivityPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mInstance.onActivityStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mInstance.onActivityDestroy();
    }

    @Override
    public void onBackPressed() {
        // The page decides first; the activity handles back only when onActivityBack returns
        // false.
        if (!mInstance.onActivityBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

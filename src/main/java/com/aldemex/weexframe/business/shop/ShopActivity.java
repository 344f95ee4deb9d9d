/*
 * Shows a shop page in an X5WebView and lets its script call the app through a JsInterface named
 * "ycapp". newInstance puts the URL into the intent, and onCreate loads it after wiring the title,
 * progress bar, bridge and chrome client. Activity results go to the chrome client first and reach
 * the bridge only when the client does not consume them. Permission results go straight to the
 * bridge. Back steps through the page history before the activity closes.
 */
package com.aldemex.weexframe.business.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldemex.weexframe.JsInterface;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.util.X5WebChromeClient;
import com.bellelia.base.BaseActivity;
import com.bellelia.widget.X5WebView;

/**
 * 商城（商圈、商品、店铺）网页：网页通过 ycapp 桥调用应用；返回键先回退网页
 */
public class ShopActivity extends BaseActivity {
    /**
     * Intent extra key that newInstance writes and onCreate reads back as the URL to load.
     */
    private static final String KEY_URL = "key_url";
    private X5WebView webView;
    private JsInterface jsInterface;
    private X5WebChromeClient chromeClient;

    public static void newInstance(Context context, String url) {
        Intent intent = new Intent(context, ShopActivity.class);
        intent.putExtra(KEY_URL, url);
        // NEW_TASK lets a context that is not an activity, such as the application, start this
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        TextView titleTv = findViewById(R.id.shop_title_tv);
        ProgressBar progressBar = findViewById(R.id.shop_progress_pb);
        webView = findViewById(R.id.shop_webview);
        // The on-screen back label runs the same onBackPressed as the hardware key, so both step
        // back in the page first.
        findViewById(R.id.shop_back_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The bridge and chrome client are both set before loadUrl, so the first page already runs
        // with them.
        jsInterface = new JsInterface(this, webView, true);
        webView.addJavascriptInterface(jsInterface, "ycapp");
        chromeClient = new X5WebChromeClient(this, progressBar, titleTv);
        webView.setWebChromeClient(chromeClient);
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    @Override
    public void onBackPressed() {
        // When the page has history, back only goes back one page. With no history left, the
        // activity finishes as usual.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A true return means the chrome client consumed the result, so the bridge sees only
        // results the client leaves.
        if (!chromeClient.onActivityResult(requestCode, resultCode, data)) {
            jsInterface.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code reaches the bridge. The permission names and grant results are not
        // passed on.
        jsInterface.onRequestPermissionsResult(requestCode);
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy, while the activity that holds it still
        // exists.
        webView.destroy();
        super.onDestroy();
    }
}

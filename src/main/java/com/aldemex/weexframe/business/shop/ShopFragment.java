/*
 * Shows the shop page for a main-page tab in an X5WebView with the "ycapp" JsInterface, built from
 * the URL and flag that newInstance stores in the arguments. It registers on the default EventBus
 * in onCreate, before any view exists. It then gets activity results as ShopEvent posts and
 * permission, back and camera actions as YCEvent posts, all handled on the main thread. Results go
 * to the chrome client first and to the bridge otherwise. Registration lasts until onDestroy,
 * which also destroys the web view.
 */
package com.aldemex.weexframe.business.shop;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldemex.weexframe.JsInterface;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.YCEvent;
import com.aldemex.weexframe.business.shop.event.ShopEvent;
import com.aldemex.weexframe.util.X5WebChromeClient;
import com.bellelia.base.BaseFragment;
import com.bellelia.widget.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页第 4 个 tab（商城）：网页通过 ycapp 桥调用应用（可隐藏主页底栏）。
 * 主页转来的页面结果（ShopEvent）、权限结果（事件 10）、拍照权限（事件 18）交给网页；
 * 底栏隐藏时的返回键（事件 11）先回退网页，退到首页后显示底栏
 */
public class ShopFragment extends BaseFragment {
    private static final String KEY_URL = "key_url";
    /**
     * Argument key for the flag passed as the fourth JsInterface argument.
     */
    private static final String KEY_HAS_HIDE_BOTTOM_AUTH = "key_has_hide_bottom_auth";
    private X5WebView webView;
    private JsInterface jsInterface;
    private X5WebChromeClient chromeClient;

    public static ShopFragment newInstance(String url, boolean hasHideBottomAuth) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putBoolean(KEY_HAS_HIDE_BOTTOM_AUTH, hasHideBottomAuth);
        ShopFragment fragment = new ShopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, before onCreateView, means events can arrive while webView and
        // chromeClient are still null; both handlers check for that.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shop, container, false);
        TextView titleTv = rootView.findViewById(R.id.shop_title_tv);
        ProgressBar progressBar = rootView.findViewById(R.id.shop_progress_pb);
        webView = rootView.findViewById(R.id.shop_webview);
        Bundle args = getArguments();
        // With no arguments the flag is false.
        jsInterface = new JsInterface(getActivity(), webView, true, args != null && args.getBoolean(KEY_HAS_HIDE_BOTTOM_AUTH));
        webView.addJavascriptInterface(jsInterface, "ycapp");
        chromeClient = new X5WebChromeClient(getActivity(), progressBar, titleTv);
        webView.setWebChromeClient(chromeClient);
        // A null or empty URL leaves the web view blank instead of calling loadUrl.
        String url = args == null ? null : args.getString(KEY_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShopEvent(ShopEvent event) {
        // Results posted before the view is built are dropped.
        if (chromeClient == null) {
            return;
        }
        // This uses the same routing as the activity: the chrome client first, and the bridge only
        // for results the client does not consume.
        if (!chromeClient.onActivityResult(event.requestCode, event.resultCode, event.data)) {
            jsInterface.onActivityResult(event.requestCode, event.resultCode, event.data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainPageEvent(YCEvent event) {
        // webView is null until onCreateView has run, so events before then are ignored.
        if (webView == null) {
            return;
        }
        switch (event.actionType) {
            case YCEvent.ACTION_SHOP_PERMISSION_RETURN:
                // The permission request code comes as text under "requestPermissionCode". For
                // example, "3" gives 3. A missing map or an empty value skips the call, and
                // non-numeric text makes Integer.parseInt throw NumberFormatException.
                String code = event.getExtra() == null ? null : event.getExtra().get("requestPermissionCode");
                if (!TextUtils.isEmpty(code)) {
                    jsInterface.onRequestPermissionsResult(Integer.parseInt(code));
                }
                break;
            case YCEvent.ACTION_SHOP_SECOND_BACK_PRESS:
                // At the page's first entry there is nothing to go back to, so the fragment posts
                // ACTION_SHOW_MAIN_BOTTOM instead.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    EventBus.getDefault().post(new YCEvent(YCEvent.ACTION_SHOW_MAIN_BOTTOM));
                }
                break;
            case YCEvent.ACTION_SHOP_TAKE_CAMERA:
                // Only the exact string "1" under "success" passes true. A null extra, a missing
                // key or any other value passes false.
                chromeClient.takeCamera(getActivity(), event.getExtra() != null && "1".equals(event.getExtra().get("success")));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops later posts from reaching a web view that is about to be
        // destroyed.
        EventBus.getDefault().unregister(this);
        // webView stays null if the view was never created.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}

/*
 * Wraps a GardenerWXWebView as a Weex web component. The "src" and "show-loading" attributes are
 * routed by setProperty to the view, with URLs first rewritten by the Weex instance, and the
 * view's title, page and error callbacks become Weex events only when the page has registered a
 * listener for them. setAction maps the goBack, goForward and reload strings onto the view, and
 * activity results are rebroadcast on EventBus.
 */
package com.aldemex.weexframe.weex.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.aldemex.weexframe.weex.WeexWebViewUploadFileEvent;
import com.aldemex.weexframe.weex.component.widget.GardenerWXWebView;

import java.util.HashMap;
import java.util.Map;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.annotation.Component;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXComponentProp;
import org.apache.weex.ui.component.WXVContainer;
import org.apache.weex.ui.view.IWebView;
import org.apache.weex.utils.WXUtils;
import org.greenrobot.eventbus.EventBus;

@Component(lazyload = false)
public class GardenerWXWeb extends WXComponent {

    /**
     * Action strings accepted by setAction; any other value is ignored.
     */
    public static final String GO_BACK = "goBack";
    public static final String GO_FORWARD = "goForward";
    public static final String RELOAD = "reload";
    protected IWebView mWebView;

    public GardenerWXWeb(final WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        // Built in the constructor so initComponentHostView can attach listeners to an existing
        // view; if a subclass overrides createWebView, the override runs before that subclass's
        // own field initializers.
        createWebView();
    }

    protected void createWebView() {
        // 创建WebView
        mWebView = new GardenerWXWebView(getContext());
    }

    @Override
    protected View initComponentHostView(@NonNull Context context) {
        // View errors are reported as an "error" event through the private fireEvent overload.
        mWebView.setOnErrorListener(new IWebView.OnErrorListener() {
            @Override
            public void onError(String errorCode, Object errorMsg) {
                fireEvent(errorCode, errorMsg);
            }
        });

        mWebView.setOnPageListener(new IWebView.OnPageListener() {

            @Override
            public void onReceivedTitle(String title) {
                // Each page event is fired only if the page registered it, so no params map is
                // built for unused listeners.
                if (getBasicComponentData().getEvents().contains("receivedtitle")) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("title", title);
                    fireEvent("receivedtitle", params);
                }
            }

            @Override
            public void onPageStart(String url) {
                if (getBasicComponentData().getEvents().contains("pagestart")) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("url", url);
                    fireEvent("pagestart", params);
                }
            }

            @Override
            public void onPageFinish(String url, boolean canGoBack, boolean canGoForward) {
                if (getBasicComponentData().getEvents().contains("pagefinish")) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("url", url);
                    params.put("canGoBack", canGoBack);
                    params.put("canGoForward", canGoForward);
                    fireEvent("pagefinish", params);
                }
            }
        });

        // The component's host view is the web view's underlying Android view.
        return mWebView.getView();
    }

    @Override
    public void destroy() {
        super.destroy();
        // The web view is destroyed after the base component's own teardown.
        getWebView().destroy();
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        // Both handled keys return true even when the value cannot be converted, so such values
        // never reach the superclass.
        switch (key) {
            case "src":
                String src = WXUtils.getString(param, null);
                if (src != null) {
                    setUrl(src);
                }
                return true;
            case "show-loading":
                Boolean showLoading = WXUtils.getBoolean(param, null);
                if (showLoading != null) {
                    setShowLoading(showLoading.booleanValue());
                }
                return true;
        }
        return super.setProperty(key, param);
    }

    @WXComponentProp(name = "show-loading")
    public void setShowLoading(boolean showLoading) {
        getWebView().setShowLoading(showLoading);
    }

    @WXComponentProp(name = "src")
    public void setUrl(String url) {
        // The URL must be non-empty and the host view must exist; before loading, the instance's
        // rewriteUri resolves it with the "web" type.
        if (!TextUtils.isEmpty(url) && getHostView() != null) {
            if (!TextUtils.isEmpty(url)) {
                url = getInstance().rewriteUri(Uri.parse(url), "web").toString();
                loadUrl(url);
            }
        }
    }

    public void setAction(String action) {
        if (!TextUtils.isEmpty(action)) {
            if (action.equals(GO_BACK)) {
                goBack();
            } else if (action.equals(GO_FORWARD)) {
                goForward();
            } else if (action.equals(RELOAD)) {
                reload();
            }
        }
    }

    /**
     * Wraps a view error into an "error" event with "type" holding the error code and "errorMsg"
     * the message, only if the page listens for "error".
     */
    private void fireEvent(String errorCode, Object errorMsg) {
        if (getBasicComponentData().getEvents().contains("error")) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("type", errorCode);
            params.put("errorMsg", errorMsg);
            fireEvent("error", params);
        }
    }

    private void loadUrl(String url) {
        getWebView().loadUrl(url);
    }

    private void reload() {
        getWebView().reload();
    }

    private void goForward() {
        getWebView().goForward();
    }

    private void goBack() {
        getWebView().goBack();
    }

    private IWebView getWebView() {
        return mWebView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is posted to the default EventBus as a WeexWebViewUploadFileEvent,
        // whatever its request code, leaving subscribers to pick out the ones they expect.
        EventBus.getDefault().post(new WeexWebViewUploadFileEvent(requestCode, resultCode, data));
    }
}

/*
 * The first getView call builds a FrameLayout holding an X5WebView and an optional 3dp horizontal
 * progress bar pinned to the top. Page start, page finish (with back/forward availability), title
 * and load errors are reported to the listeners the owning component sets. With an Activity
 * context it uses an X5WebChromeClient, which gets the progress bar, and it registers on the
 * default EventBus so WeexWebViewUploadFileEvent results reach that client on the main thread.
 * Navigation calls do nothing before getView has built the web view, and also after destroy, which
 * unregisters and drops the web view.
 */
package com.aldemex.weexframe.weex.component.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.aldemex.weexframe.util.X5WebChromeClient;
import com.aldemex.weexframe.weex.WeexWebViewUploadFileEvent;
import com.bellelia.widget.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.apache.weex.ui.view.IWebView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * gardenerweb 组件的网页：X5WebView 加顶部进度条；页面开始/结束/标题/错误交给组件的监听，
 * 网页的文件选择由 X5WebChromeClient 处理，其结果经 WeexWebViewUploadFileEvent 送回
 */
public class GardenerWXWebView implements IWebView {

    private final Context mContext;
    private FrameLayout mRootView;
    private X5WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Set only for an Activity context; onUploadFileEvent forwards activity results to it.
     */
    private X5WebChromeClient mChromeClient;
    /**
     * getView reads this flag when it builds the view, so a setShowLoading call made earlier
     * decides whether the bar is attached; later calls add or remove the bar directly.
     */
    private boolean mShowLoading = true;
    private OnErrorListener mOnErrorListener;
    private OnPageListener mOnPageListener;

    public GardenerWXWebView(Context context) {
        mContext = context;
    }

    /**
     * Builds the view tree once and returns the same root afterwards; mWebView and mProgressBar
     * stay null until the first call, which is why the other methods check for null.
     */
    @Override
    public View getView() {
        if (mRootView == null) {
            mRootView = new FrameLayout(mContext);
            mWebView = new X5WebView(mContext);
            mRootView.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The bar is created even when loading is hidden, so that setShowLoading(true) can
            // attach it later; it starts GONE with a maximum of 100.
            mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
            mProgressBar.setMax(100);
            mProgressBar.setVisibility(View.GONE);
            if (mShowLoading) {
                // The height is 3dp converted to pixels: at a density of 2.0 this is (int) 6.0 = 6
                // px.
                mRootView.addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (3 * mContext.getResources().getDisplayMetrics().density), Gravity.TOP));
            }
            initWebView();
        }
        return mRootView;
    }

    private void initWebView() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mOnPageListener != null) {
                    mOnPageListener.onPageStart(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mOnPageListener != null) {
                    mOnPageListener.onPageFinish(url, view.canGoBack(), view.canGoForward());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (mOnErrorListener != null) {
                    // The listener receives only these fixed strings; the error code, description
                    // and failing URL are not passed on.
                    mOnErrorListener.onError("error", "page error");
                }
            }
        });
        // Only an Activity context gets the X5WebChromeClient (built with the Activity and the
        // progress bar) plus an EventBus registration. Any other context gets a plain client that
        // only forwards titles, and onUploadFileEvent is then never delivered.
        if (mContext instanceof Activity) {
            mChromeClient = new X5WebChromeClient((Activity) mContext, mProgressBar) {
                @Override
                public void onReceivedTitle(WebView webView, String title) {
                    super.onReceivedTitle(webView, title);
                    if (mOnPageListener != null) {
                        mOnPageListener.onReceivedTitle(title);
                    }
                }
            };
            mWebView.setWebChromeClient(mChromeClient);
            // Registration happens here, so only instances that built their view with an Activity
            // subscribe; destroy must run to unregister, or the default EventBus keeps a reference
            // to this object.
            EventBus.getDefault().register(this);
        } else {
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView webView, String title) {
                    super.onReceivedTitle(webView, title);
                    if (mOnPageListener != null) {
                        mOnPageListener.onReceivedTitle(title);
                    }
                }
            });
        }
    }

    /**
     * 页面的 onActivityResult：文件选择的结果交给 X5WebChromeClient
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadFileEvent(WeexWebViewUploadFileEvent event) {
        // Every posted event is handed on; no filtering by request code happens here.
        if (mChromeClient != null) {
            mChromeClient.onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
        }
    }

    @Override
    public void destroy() {
        // This check lets destroy run on instances that never registered, either because the
        // context was not an Activity or because getView was never called.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mWebView != null) {
            mWebView.destroy();
            // Nulling the field turns every later navigation and load call into a no-op.
            mWebView = null;
        }
    }

    @Override
    public void loadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void goBack() {
        // canGoBack is checked first, so a call at the start of the history does nothing.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    @Override
    public void goForward() {
        if (mWebView != null && mWebView.canGoForward()) {
            mWebView.goForward();
        }
    }

    @Override
    public void setShowLoading(boolean shown) {
        mShowLoading = shown;
        // Before getView there is nothing to attach to; the stored flag is applied when the view
        // is built.
        if (mRootView != null && mProgressBar != null) {
            if (!shown) {
                mRootView.removeView(mProgressBar);
            } else if (mProgressBar.getParent() == null) {
                mRootView.addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (3 * mContext.getResources().getDisplayMetrics().density), Gravity.TOP));
            }
        }
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnPageListener(OnPageListener listener) {
        mOnPageListener = listener;
    }

    /** 网页本身（测试与页面宿主查看加载状态） */
    public X5WebView getWebView() {
        return mWebView;
    }
}

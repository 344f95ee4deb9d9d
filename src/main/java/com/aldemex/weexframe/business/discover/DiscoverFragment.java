/*
 * Hosts a Weex page inside a FrameLayout. newInstance resolves the page URL and stores it in the
 * arguments. onCreateView creates the container and calls renderPage, whose WXSDKInstance delivers
 * the rendered view through mRenderListener. The fragment's start, resume, pause, stop, destroy
 * and activity results are forwarded to the current instance, and doubleClickRefreshPage swaps in
 * a fresh instance.
 */
package com.aldemex.weexframe.business.discover;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aldemex.weexframe.weex.WeexConfig;
import com.aldemex.weexframe.weex.YCWeexJump;
import com.bellelia.base.BaseFragment;
import com.wx.aldemex.core.WeexCoreManager;

import org.apache.weex.IWXRenderListener;
import org.apache.weex.WXSDKInstance;
import org.apache.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * 主页第 3 个 tab（发现）：承载 Weex 页面 views/discover/discover.js，页面实例收到本页的生命周期和页面结果；
 * 双击 tab 时重新加载页面
 */
public class DiscoverFragment extends BaseFragment {
    private static final String KEY_URL = "key_url";
    private WXSDKInstance mInstance;
    private String mUrl;
    private FrameLayout mContainer;
    /**
     * Each render replaces whatever view mContainer holds, so reloading does not stack the old
     * page under the new one.
     */
    private final IWXRenderListener mRenderListener = new IWXRenderListener() {
        @Override
        public void onViewCreated(WXSDKInstance instance, View view) {
            mContainer.removeAllViews();
            mContainer.addView(view);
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
    };

    public static DiscoverFragment newInstance(Context context) {
        String url = WeexConfig.getInstance().getDefaultWeexPage(context, YCWeexJump.JUMP_WEEX_DISCOVER);
        // 没有协议的路径是相对路径，转成完整地址
        if (Uri.parse(url).getScheme() == null) {
            url = WeexCoreManager.getAssessURL(url);
        }
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        DiscoverFragment fragment = new DiscoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A missing argument leaves an empty URL.
        mUrl = getArguments() == null ? "" : getArguments().getString(KEY_URL, "");
        mContainer = new FrameLayout(inflater.getContext());
        // renderPage must run after mContainer is created, because the render listener adds the
        // page view to it.
        renderPage();
        return mContainer;
    }

    /**
     * 新建页面实例，渲染后的页面 View 由 mRenderListener 放进 mContainer
     */
    private void renderPage() {
        // Each call replaces mInstance, so callers destroy the previous instance first.
        mInstance = new WXSDKInstance(getActivity());
        mInstance.registerRenderListener(mRenderListener);
        Map<String, Object> options = new HashMap<>();
        options.put("bundleUrl", mUrl);
        // The page name passed is only the path part of the URL; the full URL goes in both as the
        // bundle address and in the options under "bundleUrl".
        mInstance.renderByUrl(Uri.parse(mUrl).getPath(), mUrl, options, YCWeexJump.getToWeexParams(), WXRenderStrategy.APPEND_ASYNC);
        mInstance.onActivityCreate();
    }

    /**
     * 双击“发现”tab：销毁旧的页面实例，用新实例重新加载页面
     */
    public void doubleClickRefreshPage() {
        // mInstance is null until onCreateView has run, so a double tap before that does nothing.
        if (mInstance != null) {
            mInstance.onActivityDestroy();
            renderPage();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // These null checks cover lifecycle calls that arrive before onCreateView has created an
        // instance.
        if (mInstance != null) {
            mInstance.onActivityStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mInstance != null) {
            mInstance.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mInstance != null) {
            mInstance.onActivityPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mInstance != null) {
            mInstance.onActivityStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mInstance != null) {
            mInstance.onActivityDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mInstance != null) {
            mInstance.onActivityResult(requestCode, resultCode, data);
        }
    }
}

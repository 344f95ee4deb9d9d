package com.wx.aldemex.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.wx.aldemex.core.activity.WXPageActivity;
import com.wx.aldemex.core.adapter.DefaultAccessibilityRoleAdapter;
import com.wx.aldemex.core.adapter.ImageAdapter;
import com.wx.aldemex.core.adapter.JSExceptionAdapter;
import com.wx.aldemex.core.adapter.WeexTrackAdapter;
import com.wx.aldemex.core.module.SDCardDebugHelper;
import com.wx.aldemex.core.module.ToastModule;
import com.wx.aldemex.core.module.VKWXNavigatorModule;
import com.wx.aldemex.core.util.WeexFileCache;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.apache.weex.InitConfig;
import org.apache.weex.WXEnvironment;
import org.apache.weex.WXSDKEngine;
import org.apache.weex.WXSDKManager;
import org.apache.weex.bridge.WXBridgeManager;
import org.apache.weex.common.WXException;
import org.apache.weex.performance.WXAnalyzerDataTransfer;

/**
 * Weex相关入口
 *
 */
public class WeexCoreManager {

    public static String packageName = "";

    /**
     * 0 means no color is set: jumpToActivity only adds the color extra when this is non-zero.
     */
    @ColorInt
    private static int statusBarColor;

    /**
     * Read on every Logger call by the adapter that init adds, so changing it after init still
     * takes effect.
     */
    private static boolean isOutDebug;

    /**
     * Read only inside init, where it sets both the debug-log and the debuggable switches of
     * WXEnvironment; setting it after init changes nothing.
     */
    private static boolean useWeexInternalLog = true;

    public static void setStatusColor(@ColorInt int color) {
        statusBarColor = color;
    }

    public static int getStatusColor() {
        return statusBarColor;
    }

    public static void setDebug(boolean debug) {
        isOutDebug = debug;
    }

    /**
     * 是否使用Weex内部日志
     * @param use 是否使用
     */
    public static void setUseWeexInternalLog(boolean use) {
        useWeexInternalLog = use;
    }

    public static void init(Application application) {
        init(application, null, null);
    }

    public static void init(Application application, Map<String, String> weexTool) {
        init(application, null, weexTool);
    }

    public static void init(Application application , InitConfig.Builder builder) {
        init(application, builder, null);
    }

    /**
     * The shorter overloads pass null for the parts they lack; each part below is optional.
     */
    public static void init(Application application , InitConfig.Builder builder, Map<String, String> weexTool) {
        WXBridgeManager.updateGlobalConfig("wson_on");
        WXEnvironment.setOpenDebugLog(useWeexInternalLog);
        WXEnvironment.setApkDebugable(useWeexInternalLog);

        // Each entry becomes a Weex custom option; keys and values are cast to String, so a map
        // holding other types would throw ClassCastException.
        if(weexTool != null) {
            Iterator iter = weexTool.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                WXSDKEngine.addCustomOptions((String) entry.getKey(), (String) entry.getValue());
            }
        }

        // A caller's builder replaces the whole default config, so the image, JS exception and
        // tracking adapters below are used only when the builder is null.
        WXSDKEngine.initialize(application, builder != null ? builder.build() :
                new InitConfig.Builder()
                        .setImgAdapter(new ImageAdapter())
                        .setJSExceptionAdapter(new JSExceptionAdapter())
                        .setUtAdapter(new WeexTrackAdapter())
                        .build()
        );

        WXAnalyzerDataTransfer.isOpenPerformance = false;
        WXSDKManager.getInstance().setAccessibilityRoleAdapter(new DefaultAccessibilityRoleAdapter());

        // A registration failure is only printed, so init still goes on to add the lifecycle
        // callbacks and the logger adapter.
        try {
            registerModule();
            registerComponent();

        } catch (WXException e) {
            e.printStackTrace();
        }
        WXSDKManager.getInstance().setAccessibilityRoleAdapter(new DefaultAccessibilityRoleAdapter());

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Runs when any activity in the app is destroyed, not only Weex pages.
                WXSDKManager.getInstance().notifyTrimMemory();
                WXSDKManager.getInstance().notifySerializeCodeCache();
            }
        });

        // Each init call adds another adapter to Logger.
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return isOutDebug;
            }
        });
    }

    public static void startWeex(Activity activity, String url, boolean animation) {
        startWeex(activity, url, null, animation);
    }

    public static void startWeex(Activity activity, String url, String params, boolean animation) {
        startWeex(activity, url, params, animation, false);
    }

    public static void startWeex(Activity activity, String url, String params, boolean animation, boolean translucentBackground) {
        if (Uri.parse(url).getScheme() == null) {
            url = getAssessURL(url);
        }
        // -1 passes no request code, so the page is always opened with startActivity.
        jumpToActivity(activity, url, params, animation, translucentBackground, -1);
    }

    public static void startWeexFromContext(Context context, String url) {
        startWeexFromContext(context, url, null);
    }

    public static void startWeexFromContext(Context context, String url, String params) {
        startWeexFromContext(context, url, params, -1);
    }

    /** A request code of 0 or more starts the page for a result when context is an activity. */
    public static void startWeexFromContext(Context context, String url, String params, int requestCode) {
        if (Uri.parse(url).getScheme() == null) {
            url = getAssessURL(url);
        }
        jumpToActivity(context, url, params, false, false, requestCode);
    }

    private static void jumpToActivity(Context context, String url, String params, boolean animation, boolean translucentBackground, int requestCode) {
        Intent jumpIntent = new Intent(context, WXPageActivity.class);
        jumpIntent.setData(Uri.parse(url));
        if (params != null) {
            jumpIntent.putExtra("COMMON_PARAMS_KEY", params);
        }
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
        // not an activity, such as an Application or Service context.
        boolean bRet = context instanceof Activity;
        if (!bRet) {
            jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (translucentBackground) {
            jumpIntent.putExtra("TranslucentBackground", true);
        }

        if(statusBarColor != 0) {
            jumpIntent.putExtra("key_status_bar_color", statusBarColor);
        }
        // A request code is used only from an activity; from another context with code 0 or more
        // the page opens with startActivity and no result comes back.
        if (requestCode >= 0 && bRet) {
            ((Activity) context).startActivityForResult(jumpIntent, requestCode);
        } else {
            context.startActivity(jumpIntent);
        }
        // 关闭页面切换动画
        if (animation && bRet) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    public static String getAssessURL(String url) {
        // Only one leading slash is removed, so "//a.js" still starts with "/" after this step.
        if (url.startsWith("/")) {
            url = url.substring(1);
        }

        if (url.startsWith("assets/")) {
            return "assets://" + "dist" + File.separator + url;
        }
        return "assets://" + "assets/dist" + File.separator + url;
    }

    public static String getSdCardURL(String url) {
        if (url.startsWith("/")) {
            url = url.substring(1);
        }

        String tag = "storage://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/weex/dist" + File.separator;
        if (!url.contains(tag)) {
            return tag + url;
        }
        return url;
    }

    public static String getCacheUrl(Context context, String bundleLocalURL, String tag) {
        // SD-card debug mode takes priority and ignores both the context and the tag.
        if (SDCardDebugHelper.isSDCardDebug()) {
            return getSdCardURL(bundleLocalURL);
        }

        if (bundleLocalURL.startsWith("/")) {
            bundleLocalURL = bundleLocalURL.substring(1);
        }

        return "storage://" + WeexFileCache.getWeexFilePath(context, tag) + File.separator + bundleLocalURL;
    }

    private static void registerModule() throws WXException {
        // These names are what Weex JavaScript uses to look up the modules; a failure here throws
        // WXException, which init catches.
        WXSDKEngine.registerModule("navigator", VKWXNavigatorModule.class);
        WXSDKEngine.registerModule("toast", ToastModule.class);
    }

    private static void registerComponent() throws WXException {
    }
}

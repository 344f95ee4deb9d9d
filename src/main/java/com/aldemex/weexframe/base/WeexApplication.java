/*
 * Android Application subclass that decides from stored privacy-policy consent whether base
 * initialization may run, adds ApplicationHelper as an extra init handler, and lazily creates one
 * video caching proxy per process. It also keeps process-wide static values, such as share paths,
 * an active id and a shop page URL, that any caller can set and read with no other checks.
 * manualInitApplication calls the base initialization directly, without going through the consent
 * check.
 */
package com.aldemex.weexframe.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.danikula.videocache.HttpProxyCacheServer;
import com.bellelia.base.YCBaseApplication;
import com.bellelia.user.UserHelper;
import com.bellelia.utils.FileUtil;
import com.bellelia.utils.SPManager;
import com.aldemex.weexframe.base.util.ApplicationHelper;

import java.io.File;
import java.util.List;

public class WeexApplication extends YCBaseApplication {
    private final String TAG = "marvin_test_start";
    private static String shareImageContentPath;
    private static List<String> shareImageContentPathList;
    private static String shareVideoContentPath;
    private static String sActiveId = "";
    private static String sShopWebPageUrl = "";
    private HttpProxyCacheServer proxy;

    /**
     * The application context is cast to WeexApplication, so the context passed in must belong to
     * this app. The proxy is built on the first call, and the same instance is returned after
     * that.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        WeexApplication weexApplication = (WeexApplication) context.getApplicationContext();
        return weexApplication.proxy == null ? (weexApplication.proxy = weexApplication.newProxy()) : weexApplication.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer.Builder(this)
                .cacheDirectory(getVideoCacheDir(this))
                .build();
    }

    /**
     * The context argument is not used; the cache directory comes only from FileUtil's gallery
     * path.
     */
    private File getVideoCacheDir(Context context) {
        return new File(FileUtil.getGalleryPath());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected boolean canInitApplication(Context base) {
        // The result is exactly the consent check below; no other condition decides here whether
        // base initialization is allowed.
        if (isUserAgreePrivacyPolicy(base)) {
            return true;
        } else {
            //不同意隐私政策，不执行Application初始化动作
            return false;
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    /**
     * The share paths stay null until they are set, while the active id and shop URL start as an
     * empty string. All of them are plain static fields shared across the process.
     */
    public static void setImageSharePath(String path) {
        shareImageContentPath = path;
    }

    public static String getImageSharePath() {
        return shareImageContentPath;
    }

    public static void setVideoSharePath(String path) {
        shareVideoContentPath = path;
    }

    public static String getVideoSharePath() {
        return shareVideoContentPath;
    }

    public static void setImageSharePathList(List<String> pathList) {
        shareImageContentPathList = pathList;
    }

    public static List<String> getImageSharePathList() {
        return shareImageContentPathList;
    }

    public static String getActiveId() {
        return sActiveId;
    }

    public static void setActiveId(String activeId) {
        sActiveId = activeId;
    }


    /**
     * 设置店内页面url
     */
    public static void setShopWebPageUrl(String url) {
        sShopWebPageUrl = url;
    }

    /**
     * 获取店内页面url
     */
    public static String getShopWebPageUrl() {
        return sShopWebPageUrl;
    }


    @Override
    protected void registerApplicationInitHelper() {
        super.registerApplicationInitHelper();
        //添加自己的初始化操作类
        addApplicationInitHelper(new ApplicationHelper());
    }


    /**
     * initBaseApplication is called directly here, and canInitApplication is not consulted on this
     * path.
     */
    public void manualInitApplication() {
        initBaseApplication();
    }


    /**
     * 判断用户是否授权
     */
    public boolean isUserAgreePrivacyPolicy(Context context) {
        // SPManager is initialised with the given context before the stored consent values are
        // read.
        SPManager instance = SPManager.getInstance();
        instance.init(context);
        boolean haveAgreePrivacyPolicy = false;
        String privacyPolicy = UserHelper.getPrivacyPolicy();
        String serviceAgreement = UserHelper.getServiceAgreement();
        // Consent needs both values to be non-empty. For example, a stored privacy policy with an
        // empty service agreement still returns false and logs the not-authorised text.
        if (!TextUtils.isEmpty(privacyPolicy) && !TextUtils.isEmpty(serviceAgreement)) {
            haveAgreePrivacyPolicy = true;
        }
        Log.i(TAG, "用户是否授权  " + (haveAgreePrivacyPolicy == false ? "未授权" : "已授权"));
        return haveAgreePrivacyPolicy;
    }
}

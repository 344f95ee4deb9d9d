/*
 * Turns a weex page path into a loadable URL from one of three sources: bundled assets, a cache
 * directory or the SD card. A lazily created singleton holds the default source, which init
 * chooses, and a separate init-complete flag. getStartPage and getDefaultWeexPage pass that
 * default to getWeexPage, while getCacheStartPage always asks for the cache copy of "index.js".
 */
package com.aldemex.weexframe.weex;

import android.content.Context;

import com.aldemex.weexframe.util.OpenWeexHelper;

/**
 * weex页面加载来源配置
 */

public class WeexConfig {

    public static final int SOURCE_TYPE_ASSETS = 0; //自带资源assets
    public static final int SOURCE_TYPE_CACHE = 1; //缓存
    public static final int SOURCE_TYPE_SDCARD = -1; //sd卡
    public static final boolean IS_USER_SDCARD_WEEX = false;

    /**
     * Only initComplete sets this, so calling init by itself leaves it false.
     */
    private boolean init = false;

    /**
     * Stays on assets until init is called.
     */
    private int sourceType = SOURCE_TYPE_ASSETS;

    private static WeexConfig config;

    private WeexConfig() {

    }

    /**
     * Synchronized so that two threads calling this first still share one instance.
     */
    public synchronized static WeexConfig getInstance() {
        if (config == null) {
            config = new WeexConfig();
        }
        return config;
    }

    /**
     * The context is not used here, and a false flag selects the cache, never the SD card.
     */
    public void init(Context context, boolean useAssets) {
        sourceType = useAssets ? SOURCE_TYPE_ASSETS : SOURCE_TYPE_CACHE;
    }

    public void initComplete() {
        init = true;
    }

    public boolean isInitComplete() {
        return init;
    }

    public String getCacheStartPage(Context context) {
        return getWeexPage(context, "index.js", SOURCE_TYPE_CACHE);
    }

    public String getStartPage(Context context) {
        return getWeexPage(context, "index.js", sourceType);
    }

    public String getDefaultWeexPage(Context context, String pagePath) {
        return getWeexPage(context, pagePath, sourceType);
    }

    /**
     * A null path gives "" and any path starting with "http" (https too) is returned as is. An
     * unknown source type falls back to assets, so for example "views/a.js" with type 5 is
     * resolved like type 0.
     */
    public String getWeexPage(Context context, String pagePath, int sourceType) {
        if (pagePath == null) {
            return "";
        }
        if (pagePath.startsWith("http")) {
            return pagePath;
        }

        switch (sourceType) {
            case SOURCE_TYPE_CACHE:
                return OpenWeexHelper.getCacheUrl(context, pagePath, "YOUR_APP_GROUP");
            case SOURCE_TYPE_SDCARD:
                return OpenWeexHelper.getSdCardURL(pagePath);
            case SOURCE_TYPE_ASSETS:
                return OpenWeexHelper.getAssessURL(pagePath);
            default:
                return OpenWeexHelper.getAssessURL(pagePath);
        }
    }


}

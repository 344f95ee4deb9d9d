/*
 * Routes a tap on a service widget or a scheme route to the page that runs it. Route strings are
 * parsed into an appkey and an extra parameter string. Widget models are dispatched by type to a
 * local Weex bundle, a web view, a local H5 file, a native activity or SDK, a WeChat mini program
 * or another installed app. Local files are checked on disk before opening, and the JSON
 * environment variables stored on a model become query parameters. A lazily loaded asset config in
 * the static builtInConfig field supplies fallback URLs, and initBuiltInConfig must run before
 * anything reads it.
 */
package com.aldemex.weexframe.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.utils.FileIOUtils;
import com.dornemex.re.housekeeper.improve.app.KingdeeApp;
import com.dornemex.re.housekeeper.improve.common.KingdeeManager;
import com.dornemex.re.housekeeper.improve.main.view.activity.SplashActivity;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.aldemex.mcc.widget.model.MccWidgetModel;
import com.aldemex.weexframe.activity.YCIndoorNavigationMapActivity;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.business.QrCodeActivity;
import com.aldemex.weexframe.business.serviceapp.ChildServiceDialog;
import com.aldemex.weexframe.business.serviceapp.LoadingServiceActivity;
import com.aldemex.weexframe.business.serviceapp.WebViewActivity;
import com.aldemex.weexframe.business.serviceapp.bean.ThirdServiceInfo;
import com.aldemex.weexframe.other.BuiltInConfig;
import com.aldemex.weexframe.weex.YCWeexJump;
import com.wx.aldemex.core.WeexCoreManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * ServiceAppUtil
 */
public class ServiceAppUtil {
    private static final String TAG = "ServiceAppUtil";
    /**
     * Every route must start with this prefix, compared case-sensitively. Its length is where
     * parsing of the first path segment begins.
     */
    private final static String ICLOUD_CITY_SCHEME = "belleLia://";
    private final static String KEY_PARK_ID = "parkId";
    private final static String KEY_ACCESS_TOKEN = "access_token";
    private final static String KEY_OPEN_ID = "openid";
    private final static String KEY_ENDPOINT = "endpoint";

    /**
     * Native widgets are recognised by their skipUrl starting with one of these prefixes.
     * openNativeSdk tests them in a fixed order and uses the first that matches.
     */
    private final static String NATIVE_PACKAGE_NAME_YC_NATIVE_SERVICE = "com.bellelia.service.native";
    private final static String NATIVE_PACKAGE_NAME_KINGDEE_PRIVATE = "com.dornemex";
    private final static String NATIVE_PACKAGE_NAME_ZHISHI_NAVIGATION = "com.zhishi.indoor";
    private final static String NATIVE_PACKAGE_NAME_KINGDEE_PUBLIC = "public_cloud.kingdee";

    private final static String KEY_APP_KEY = "appkey";
    /**
     * Parsed contents of the built_in_config.json asset, shared by all callers. It stays null
     * until initBuiltInConfig succeeds, so every reader must handle null.
     */
    private static BuiltInConfig builtInConfig;

    /**
     * Services with a non-empty child list open a chooser dialog. All others go straight to the
     * loading page with an empty extra parameter, and a null serviceInfo does nothing.
     */
    public static void openServiceDetailPage(Context context, ThirdServiceInfo serviceInfo) {
        if (serviceInfo != null) {
            if (serviceInfo.isChildrenService() && !serviceInfo.isChildrenServiceListEmpty()) {
                ChildServiceDialog dialog = new ChildServiceDialog(context, serviceInfo);
                dialog.show();
            } else {
                LoadingServiceActivity.newInstance(context, serviceInfo.getAppkey(),
                        serviceInfo.getName(), serviceInfo.getIconLoc(), "");
            }
        }
    }

    /**
     * 获取appkey
     */
    private static String getAppKey(String route) {
        String appKey = "";
        try {
            String temp = route.substring(ICLOUD_CITY_SCHEME.length());
            if (TextUtils.isEmpty(temp.substring(0, temp.indexOf("/")))) {
                return "";
            }
            temp = temp.substring(temp.indexOf("/") + 1);
            appKey = temp.contains("/") ? temp.substring(0, temp.indexOf("/")) : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appKey;
    }

    /**
     * 打开本地应用 应用引擎
     *
     * @param appName 应用名称
     * @param iconLoc 应用图标
     */
    public static void openRouteServiceDetailPage(Context context, String route, String appName, String iconLoc) {
        // The route must be non-null, since startsWith on null throws. Routes without the scheme
        // are ignored silently.
        if (!route.startsWith(ICLOUD_CITY_SCHEME)) {
            return;
        }
        String appKey = getAppKey(route);
        String mParam = "";
        if (!TextUtils.isEmpty(appKey)) {
            if (route.contains(appKey)) {
                //获取扩展参数
                mParam = route.substring(route.indexOf(appKey, route.indexOf("/", ICLOUD_CITY_SCHEME.length())) + appKey.length() + 1, route.length());
            }
            // An appkey of "cloudcity", in any case, with a non-empty parameter treats that
            // parameter as a Weex page URL. Every other appkey, and "cloudcity" with no parameter,
            // goes through the loading page with the parameter passed on.
            Logger.e("OpenServiceRouteActivity:mParam=" + mParam);
            //如果是跳转外链消息
            if (appKey.equalsIgnoreCase("cloudcity") && !TextUtils.isEmpty(mParam)) {
                YCWeexJump.toWeexPageFromContext(context, mParam);
            } else {
                //解析appkey跳转到相应的应用
                LoadingServiceActivity.newInstance(context, appKey, appName, iconLoc, mParam);
            }
        } else {
            // Reached when getAppKey returned "", which includes malformed routes that threw
            // inside it.
            Toast.makeText(context, "appkey不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断跳转路径是否正确：需以iCloudCity://开头且appkey不为空
     */
    public static boolean isCorrectRoutePath(String route) {
        // Uses the same parsing as openRouteServiceDetailPage, so a route passing this check also
        // yields a non-empty appkey there.
        if (TextUtils.isEmpty(route)) {
            return false;
        }
        if (!route.startsWith(ICLOUD_CITY_SCHEME)) {
            return false;
        }

        String appkey = getAppKey(route);
        return !TextUtils.isEmpty(appkey);
    }

    /**
     * Returns whether the model's code list, a JSON array of strings, contains "LOCATION_PARK".
     * Callers blank the park id when this is false.
     */
    private static boolean getLocationParkAuth(MccWidgetModel model) {
        try {
            if (!TextUtils.isEmpty(model.getCodeList())) {
                JSONArray array = JSONArray.parseArray(model.getCodeList());
                if (array != null && array.size() > 0) {
                    for (int i = 0; i < array.size(); i++) {
                        if (array.get(i).equals("LOCATION_PARK")) {
                            return true;
                        }
                    }
                }
            }

            // An empty code list, or one without that entry, means no park permission.
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If parsing throws, permission is treated as granted and the park id is passed on.
        return true;
    }

    /**
     * 打开weex接入的放开
     *
     * @param extParams 扩展参数 例如demo?id={extParams}
     */
    private static void openWeex(Activity activity, MccWidgetModel model, String parkId, String marketId,
                                 String mallCityId, String extParams) {
        String path = model.getInstallPath() + File.separator + model.getSkipUrl();
        Logger.t(TAG).i("openWeex: path=" + path);

        // The query is cut off only to test whether the file exists on disk. The full path, query
        // included, is what gets opened.
        String realPath = path.contains("?") ? path.substring(0, path.indexOf("?")) : path;
        File weexFile = new File(realPath);
        if (weexFile.exists()) {
            if (getLocationParkAuth(model) == false) {//没有定位园区权限时不传园区id
                parkId = "";
            }
            // Environment variables are appended first and extParams after them, so extParams
            // always ends the query string.
            path = "storage://" + addEnvVariable(path, parkId, marketId, mallCityId, model.getEnvVariables());

            //weex路由传参 start
            if (!TextUtils.isEmpty(extParams)) {
                if (path.contains("?")) {
                    path += ("&" + extParams);
                } else {
                    path += ("?" + extParams);
                }
            }
            //end

            Logger.t(TAG).i("openWeex: weexPath=" + path);

            //将云世界的weex页面跳转链接转发给原生容器(云世界使用) start
            String toWeexParams = YCWeexJump.getToWeexParams();
            // The extra JSON for the Weex container starts from YCWeexJump's pending parameters,
            // if there are any, and adds this widget's appkey. If those parameters are absent or
            // fail to parse, an object holding only the appkey is sent.
            JSONObject weexParams = new JSONObject();
            try {
                if (!TextUtils.isEmpty(toWeexParams)) {
                    weexParams = JSONObject.parseObject(toWeexParams);
                    weexParams.put(KEY_APP_KEY, model.getAppkey());
                } else {
                    weexParams.put(KEY_APP_KEY, model.getAppkey());
                }
            } catch (Exception e) {
                weexParams.put(KEY_APP_KEY, model.getAppkey());
                e.printStackTrace();
            }

            WeexCoreManager.startWeex(activity, path, weexParams.toJSONString(), true);
            //end
        } else {
            // A missing bundle file shows a render-failure toast and opens nothing.
            Toast.makeText(activity, "页面渲染失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds query pairs from a JSON array of {varKey, varValue} objects and appends them to path.
     * Four keys are overridden. parkId uses the argument and is dropped when that is empty,
     * endpoint gets a fixed URL, and marketId and mallCityId use the arguments, where a null
     * becomes the text "null". Other keys keep their stored value. Example: path "/w/index.js",
     * parkId "p1" and an array holding parkId and k=v give "/w/index.js?parkId=p1&k=v".
     */
    private static String addEnvVariable(String path, String parkId, String marketId, String mallCityId, String envVariables) {
        String envs = "";
        // With no environment variables the path is returned untouched, including its query.
        if (!TextUtils.isEmpty(envVariables)) {
            JSONArray envVariableArray = JSONArray.parseArray(envVariables);
            for (int i = 0; i < envVariableArray.size(); i++) {
                JSONObject env = envVariableArray.getJSONObject(i);
                String key = env.getString("varKey");
                String value = env.getString("varValue");
                if (key.equals(KEY_PARK_ID)) {
                    if (!TextUtils.isEmpty(parkId)) {
                        envs += "&" + key + "=" + parkId;
                    }
                } else if (key.equals(KEY_ENDPOINT)) {
                    envs += "&" + key + "=" + "https://api.portal.example/";
                } else if (key.equals("marketId")) {
                    envs += "&" + key + "=" + marketId;
                } else if (key.equals("mallCityId")) {
                    envs += "&" + key + "=" + mallCityId;
                } else {
                    envs += "&" + key + "=" + value;
                }
            }

            // Each pair was built with a leading "&". When the path already has a query the pairs
            // are appended as they are; otherwise the first "&" is replaced by "?".
            if (path.contains("?")) {
                path = path + envs;
            } else {
                // If every pair was skipped, envs is empty and the path is returned unchanged.
                if (envs.length() > 1) {
                    path = path + "?" + envs.substring(1, envs.length());
                } else {
                    path = path + envs;
                }
            }
        }

        return path;
    }

    /**
     * 打开web应用
     */
    private static void openWeb(Activity activity, MccWidgetModel model, String parkId,
                                String marketId, String mallCityId, String extParams) {
        //web路由传参 start
        String skipUrl = model.getSkipUrl();
        // extParams joins skipUrl with "&" if it already has a query and with "?" otherwise. For
        // example, with extParams "id=3", "page" becomes "page?id=3" and "page?x=1" becomes
        // "page?x=1&id=3".
        if (!TextUtils.isEmpty(extParams)) {
            if (model.getSkipUrl().contains("?")) {
                skipUrl += ("&" + extParams);
            } else {
                skipUrl += ("?" + extParams);
            }
        }
        //end
        if (getLocationParkAuth(model) == false) {//没有定位园区权限时不传园区id
            parkId = "";
        }
        // The web view receives the raw environment-variable JSON and the park, market and mall
        // city ids as separate arguments, rather than having them merged into the URL as openWeex
        // does.
        WebViewActivity.newInstance(activity, model.getName(), skipUrl, parkId, model.getEnvVariables(), marketId, mallCityId);
    }

    /**
     * 根据标签获取对应的环境变量值
     */
    private static String getEnvVariableByTag(String envVariables, String tag) {
        // Returns the varValue of the first entry whose varKey equals tag. It returns "" when the
        // list is empty, unparsable or lacks the tag, or when the value is null.
        String result = "";
        if (!TextUtils.isEmpty(envVariables)) {
            try {
                JSONArray envVariableArray = JSONArray.parseArray(envVariables);
                for (int i = 0; i < envVariableArray.size(); i++) {
                    JSONObject env = envVariableArray.getJSONObject(i);
                    String key = env.getString("varKey");
                    String value = env.getString("varValue");
                    if (key.equals(tag)) {
                        result = value;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return TextUtils.isEmpty(result) ? "" : result;
    }

    /**
     * 原生SDK的调用
     */
    private static void openNativeSdk(Activity activity, MccWidgetModel model, String parkId) {
        // A single catch guards every branch, so a failure inside any native launch is only
        // printed and nothing is shown to the user.
        try {
            if (TextUtils.isEmpty(model.getSkipUrl()))
                return;
            // The token is a JSON object holding access_token and openid. A null parse result
            // gives empty values instead of an exception.
            JSONObject token = JSONObject.parseObject(model.getToken());
            String accessToken = token == null ? "" : token.getString(KEY_ACCESS_TOKEN);
            String openId = token == null ? "" : token.getString(KEY_OPEN_ID);
            //com.dornemex 金蝶私有云
            if (isKingdeePrivateCloudWidget(model.getSkipUrl())) {
                // The SDK application object is initialised with the application context before
                // its splash screen starts. The whole payload travels as the JSON string extra
                // "ycdata".
                KingdeeApp.getInstance().init(WeexApplication.getContext());
                //启动Activity
                Intent intent = new Intent(activity, SplashActivity.class);
                JSONObject data = new JSONObject();
                data.put(KEY_ACCESS_TOKEN, accessToken);
                data.put(KEY_OPEN_ID, openId);
                data.put(KEY_PARK_ID, parkId);
                data.put(KEY_ENDPOINT, "https://api.portal.example/");
                data.put("package_env", "prod");

                // Only these two exact skipUrls set "type". Any other skipUrl with the same prefix
                // is launched without it.
                if (model.getSkipUrl().equals("com.dornemex.re.housekeeper")) {
                    data.put("type", "guanjia");//管家
                } else if (model.getSkipUrl().equals("com.dornemex.re.myhouse")) {
                    data.put("type", "wojia");//我家
                }

                intent.putExtra("ycdata", data.toString());
                activity.startActivity(intent);
            }
            //com.zhishi.indoor 知拾室内导航
            else if (isZhishiNavigationWidget(model.getSkipUrl())) {
                // The asset config is loaded before navUrl is looked up, so that the fallback
                // below can read it.
                initBuiltInConfig(activity);
                String navUrl = getEnvVariableByTag(model.getEnvVariables(), "navUrl");
                // An environment variable named "navUrl" wins. Otherwise the config's fixed URL is
                // used, and if the config could not be loaded nothing opens.
                if (TextUtils.isEmpty(navUrl)) {
                    if (builtInConfig == null) {
                        return;
                    }
                    //如果没有配置环境变量或者环境变量配置错误取固定值
                    navUrl = builtInConfig.getZhishiNavigation();
                }
                Intent intent = new Intent(activity, YCIndoorNavigationMapActivity.class);
                intent.putExtra("param_url", navUrl);
                activity.startActivity(intent);
            }
            //public_cloud.kingdee 金蝶公有云
            else if (isKingdeePublicCloudWidget(model.getSkipUrl())) {
                // The config must be loaded here because getKingdeePublicCloudUrl reads the static
                // field directly and returns null when it is unset.
                initBuiltInConfig(activity);
                String targetUrl = getEnvVariableByTag(model.getEnvVariables(), "targetUrl");
                String kingdeePublicCloudUrl = getKingdeePublicCloudUrl(model.getSkipUrl(), targetUrl);
                // Nothing opens when there is no URL, whether because the config is missing or
                // because the skipUrl suffix is not recognised.
                if (TextUtils.isEmpty(kingdeePublicCloudUrl)) {
                    return;
                }
                openKingdeePublicCloud(activity, kingdeePublicCloudUrl, parkId, accessToken, openId);
            }
            //com.bellelia.service.native 云世界原生应用
            else if (isYCNativeWidget(model.getSkipUrl())) {
                // The whole skipUrl is passed on, and openYCNativeWidget acts on only one exact
                // value.
                openYCNativeWidget(activity, model.getSkipUrl());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开指定地图的室内导航
     */
    public static void openIndoorNavigationMap(Context context, String url) {
        // Public entry for opening the indoor map with a ready URL. It uses the same "param_url"
        // extra as the native navigation branch.
        Intent intent = new Intent(context, YCIndoorNavigationMapActivity.class);
        intent.putExtra("param_url", url);
        context.startActivity(intent);
    }

    /**
     * 打开微信小程序
     */
    private static void openWechatMiniProgram(Activity activity, MccWidgetModel model) {
        if (TextUtils.isEmpty(model.getSkipUrl())) {
            return;
        }
        // skipUrl holds the mini program id, optionally followed by a comma and a path. For
        // example, "id1,pages/home" gives appId "id1" and path "pages/home". Without a comma the
        // path is null and is left unset on the request.
        String[] mapUrl = model.getSkipUrl().split(",");
        openWechatMiniProgram(activity, mapUrl[0], mapUrl.length > 1 ? mapUrl[1] : null);
    }

    /**
     * 调用微信小程序
     *
     * @param appId    小程序原始id
     * @param path     跳转路由的路径 示例index.html
     */
    public static boolean openWechatMiniProgram(Activity activity, String appId, String path) {
        // Delegates with program type 0, the release build according to the parameter notes below.
        return openWechatMiniProgram(activity, appId, 0, path);
    }

    /**
     * 调用微信小程序
     *
     * @param appId    小程序原始id
     * @param appVR    0.正式版 1.开发预览版 2.测试预览版
     * @param path     跳转路由的路径 示例index.html
     */
    public static boolean openWechatMiniProgram(Activity activity, String appId, int appVR, String path) {
        // Returns false without sending anything when no id is given or when the client is not
        // installed. True means only that the request was sent.
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
            return false;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appId;// 填小程序原始id
        // An empty path leaves req.path unset.
        if (!TextUtils.isEmpty(path)) {
            req.path = path;// 拉起小程序页面的可带参路径
        }
        req.miniprogramType = appVR;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
        return true;
    }

    /**
     * 调用支付宝小程序
     *
     * @param path 跳转的路由
     */
    public static boolean openAliPayMiniProgram(Activity activity, String path) {
        // Only URIs with the startapp prefix are accepted. Anything else returns false without a
        // toast.
        if (TextUtils.isEmpty(path) || (!path.startsWith("alipays://platformapi/startapp"))) {
            return false;
        }

        Uri uri = Uri.parse(path);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity returns null when no installed app handles the URI, so the intent is not
        // started and an install prompt is shown instead.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, "请先安装支付宝客户端", Toast.LENGTH_SHORT).show();
            return false;
        }

        activity.startActivity(intent);
        return true;
    }

    /**
     * 打开本地H5
     */
    private static void openH5(Activity activity, MccWidgetModel model, String parkId,
                               String marketId, String mallCityId, String extParams) {
        // Uses the same installPath/skipUrl layout as openWeex. The existence check uses the path
        // without its query, while the path that is opened gets extParams added.
        String path = model.getInstallPath() + File.separator + model.getSkipUrl();
        String realPath = path.contains("?") ? path.substring(0, path.indexOf("?")) : path;
        File weexFile = new File(realPath);
        //h5路由传参 start
        if (!TextUtils.isEmpty(extParams)) {
            if (model.getSkipUrl().contains("?")) {
                path += ("&" + extParams);
            } else {
                path += ("?" + extParams);
            }
        }
        //end

        if (weexFile.exists()) {
            if (getLocationParkAuth(model) == false) {//没有定位园区权限时不传园区id
                parkId = "";
            }
            // A missing local file opens nothing and shows no message, unlike openWeex.
            WebViewActivity.newInstance(activity, model.getName(), "file://" + path, parkId,
                    model.getEnvVariables(), marketId, mallCityId);
        }
    }


    /**
     * 第三方应用传值
     */
    private static void openThirdApp(Activity activity, MccWidgetModel model, String parkId, String extParams) {
        // Any failure here, including a null token or a parse error, ends in the catch and a
        // toast.
        try {
            JSONObject token = JSONObject.parseObject(model.getToken());
            String accessToken = token.getString(KEY_ACCESS_TOKEN);
            String openId = token.getString(KEY_OPEN_ID);
            // getLaunchIntentForPackage returns null when the package named by skipUrl is not
            // installed. putExtra below then throws, and control lands in the catch.
            Intent intentFlutter = activity.getPackageManager().getLaunchIntentForPackage(model.getSkipUrl());
            // The raw environment-variable JSON and extParams travel in the same "ycdata" payload
            // as the token and park id.
            JSONObject data = new JSONObject();
            data.put(KEY_ACCESS_TOKEN, accessToken);
            data.put(KEY_OPEN_ID, openId);
            data.put(KEY_PARK_ID, parkId);
            data.put(KEY_ENDPOINT, "https://api.portal.example/");
            data.put("package_env", "prod");
            data.put("envVariables", model.getEnvVariables());

            //第三方应用扩展参数
            data.put("extParams", extParams);

            intentFlutter.putExtra("ycdata", data.toString());
            activity.startActivity(intentFlutter);
        } catch (Exception e) {
            Toast.makeText(activity, "打开第三方应用失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * 根据应用类型打开对应的子应用
     */
    public static void openRouteSubWidgetForContext(Activity context, MccWidgetModel model, String parkId,
                                                    String marketId, String mallCityId, String extParams) {
        Logger.t(TAG).i("openRouteSubWidgetForContext:param=" + extParams);
        // Null arguments are ignored. The type checks run in order and the first true one wins; a
        // model matching none of them does nothing.
        if (context == null || model == null)
            return;
        if (model.isWeex())
            openWeex(context, model, parkId, marketId, mallCityId, extParams);
        else if (model.isWeb())
            openWeb(context, model, parkId, marketId, mallCityId, extParams);
        else if (model.isH5()) {
            openH5(context, model, parkId, marketId, mallCityId, extParams);
        } else if (model.isNative()) {
            openNativeSdk(context, model, parkId);
        } else if (model.isWeChatMiniProgram()) {
            openWechatMiniProgram(context, model);
        } else if (model.isThirdApp()) {//第三方应用
            openThirdApp(context, model, parkId, extParams);
        }

    }

    /**
     * 检查本地服务应用是否存在
     */
    public static boolean checkLocalFileIsExist(Context context, MccWidgetModel model) {
        // Tells whether a widget can be opened now without downloading or installing anything.
        if (model == null)
            return false;
        boolean result = false;
        // Weex and H5 widgets need their entry file on disk, checked with the query stripped, and
        // a download status other than -1.
        if (model.isWeex() || model.isH5()) {
            //本地文件存在才检测下载状态
            String path = model.getInstallPath() + File.separator + model.getSkipUrl();
            String realPath = path.contains("?") ? path.substring(0, path.indexOf("?")) : path;
            boolean isExist = new File(realPath).exists();
            result = model.getWidgetDownloadStatus() != -1 && isExist;
        } else
            result = model.isWeb() || model.isNative() || model.isWeChatMiniProgram()
                    || (model.isThirdApp() && PackageUtil.exist(context, model.getSkipUrl()));
        // Web, native and mini program widgets count as present without any check. A third-party
        // app must be installed under the package named by skipUrl.
        return result;
    }

    /**
     * param is a JSON object with appkey, name and iconLoc. A parse failure is only logged and
     * opens nothing.
     */
    public static void openSubService(Context context, String param) {
        if (TextUtils.isEmpty(param))
            return;
        Logger.t(TAG).d("params:" + param);
        try {
            JSONObject data = JSON.parseObject(param);
            LoadingServiceActivity.newInstance(context, data.getString(KEY_APP_KEY),
                    data.getString("name"), data.getString("iconLoc"), "");
        } catch (Exception e) {
            Logger.t(TAG).d("openMiniProgram fail:" + e.getMessage());
        }
    }

    /**
     * 是否为有效的原生应用地址
     */
    public static boolean isValidNativeWidget(String skipUrl) {
        // A skipUrl is a valid native widget when it starts with any of the four package prefixes.
        if (skipUrl == null) {
            return false;
        } else {
            //com.dornemex 金蝶私有云
            return isKingdeePrivateCloudWidget(skipUrl)
                    //com.zhishi.indoor 知拾室内导航
                    || isZhishiNavigationWidget(skipUrl)
                    //public_cloud.kingdee 金蝶公有云
                    || isKingdeePublicCloudWidget(skipUrl)
                    //com.bellelia.service.native 云世界原生应用
                    || isYCNativeWidget(skipUrl);
        }
    }

    /**
     * 是否是金蝶私有云地址
     */
    public static boolean isKingdeePrivateCloudWidget(String skipUrl) {
        if (skipUrl == null) {
            return false;
        }
        // This is a prefix match, so sub-packages such as "com.dornemex.re.myhouse" also match.
        return skipUrl.startsWith(NATIVE_PACKAGE_NAME_KINGDEE_PRIVATE);
    }

    /**
     * 是否是知拾室内导航地址
     */
    public static boolean isZhishiNavigationWidget(String skipUrl) {
        if (skipUrl == null) {
            return false;
        }
        return skipUrl.startsWith(NATIVE_PACKAGE_NAME_ZHISHI_NAVIGATION);
    }

    /**
     * 是否是金蝶公有云地址
     */
    public static boolean isKingdeePublicCloudWidget(String skipUrl) {
        if (skipUrl == null) {
            return false;
        }
        return skipUrl.startsWith(NATIVE_PACKAGE_NAME_KINGDEE_PUBLIC);
    }

    /**
     * 是否是云世界原生应用
     */
    public static boolean isYCNativeWidget(String skipUrl) {
        if (skipUrl == null) {
            return false;
        }
        return skipUrl.startsWith(NATIVE_PACKAGE_NAME_YC_NATIVE_SERVICE);
    }

    /**
     * 打开金蝶公有云
     */
    private static void openKingdeePublicCloud(Activity activity, String targetUrl, String parkId, String accessToken, String openId) {
        // Builds the same token, park and endpoint payload as the private-cloud branch, adds the
        // resolved targetUrl, and hands everything to the SDK browser as a JSON string.
        JSONObject data = new JSONObject();
        data.put(KEY_ACCESS_TOKEN, accessToken);
        data.put(KEY_OPEN_ID, openId);
        data.put(KEY_PARK_ID, parkId);
        data.put(KEY_ENDPOINT, "https://api.portal.example/");
        data.put("package_env", "prod");
        data.put("targetUrl", targetUrl);
        KingdeeManager.enterBrowser(activity, data.toJSONString());
    }

    /**
     * 获取金蝶公有云链接
     */
    private static String getKingdeePublicCloudUrl(String skipUrl, String targetUrl) {
        // An explicit targetUrl environment variable wins. Otherwise the URL comes from the loaded
        // config and is chosen by the skipUrl suffix.
        if (!TextUtils.isEmpty(targetUrl)) {
            return targetUrl;
        } else {
            // Null here means initBuiltInConfig was not called or failed.
            if (builtInConfig == null) {
                return null;
            }
            //金蝶连接生产环境还是测试环境
            BuiltInConfig.KingdeePublicConfig kingdeeConfig;
            if ("test".equals("prod")) {
                kingdeeConfig = builtInConfig.getTestKingdee();
            } else {
                kingdeeConfig = builtInConfig.getProdKingdee();
            }
            if (kingdeeConfig == null) {
                return null;
            }
            // The switch needs the exact prefix followed by ".repair", ".complaint" or ".payment".
            // Any other suffix gives null.
            switch (skipUrl) {
                //维修报修
                case NATIVE_PACKAGE_NAME_KINGDEE_PUBLIC + ".repair":
                    return kingdeeConfig.getRepairUrl();
                //投诉建议
                case NATIVE_PACKAGE_NAME_KINGDEE_PUBLIC + ".complaint":
                    return kingdeeConfig.getComplaintUrl();
                //在线缴费
                case NATIVE_PACKAGE_NAME_KINGDEE_PUBLIC + ".payment":
                    return kingdeeConfig.getPaymentUrl();
                default:
                    return null;
            }
        }
    }

    /**
     * 获取内置配置
     */
    private static synchronized void initBuiltInConfig(Context context) {
        // Loads at most once per process: after a success, the early return skips reloading. A
        // failed or empty read leaves the field null, so the next call tries again. synchronized
        // stops two callers from loading at the same time.
        if (builtInConfig != null)
            return;
        if (context == null)
            return;
        InputStream is = null;
        try {
            is = context.getAssets().open("built_in_config.json");
            String config = com.bellelia.utils.FileIOUtils.readInputStream2String(is);
            if (TextUtils.isEmpty(config))
                return;
            builtInConfig = JSON.parseObject(config, BuiltInConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, so it is released even when reading or parsing
            // fails.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 打开云世界原生应用
     */
    private static void openYCNativeWidget(Activity activity, String skipUrl) {
        // Only the exact scan skipUrl opens the QR code screen, with the "scanGallery" extra set
        // to true. Other values under the same prefix do nothing.
        if ("com.bellelia.service.native.scan".equals(skipUrl)) {
            Intent intent = new Intent(activity, QrCodeActivity.class);
            intent.putExtra("scanGallery", true);
            activity.startActivity(intent);
        }
    }
}

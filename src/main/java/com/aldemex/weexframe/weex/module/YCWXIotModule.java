/*
 * Bridges Weex JavaScript calls to a smart-home provider service that is looked up through ARouter
 * each time it is needed. Each exposed method checks its context and arguments, asks the provider
 * to initialize its SDK through initAliSDK, then forwards the request and answers the JS callback
 * with a JSONObject holding code (0 success, 1 failure), msg and data. Network configuration and
 * device control open screens whose results arrive later in onActivityResult, so their callbacks
 * are parked in fields until then. LAN discovery callbacks live in a SparseArray keyed by request
 * code and are answered through callback, which either keeps a JS callback alive for repeated
 * events or removes it after a single reply. The two player methods route to video screens through
 * ARouter paths chosen by the sourceType field.
 */
package com.aldemex.weexframe.weex.module;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bellelia.thread.YCThreadManager;
import com.bellelia.thread.task.YCThread;
import com.bellelia.user.UserHelper;
import com.orhanobut.logger.Logger;
import com.aldemex.mcc.widget.model.MccWidgetModel;
import com.aldemex.mcc.widget.util.SubWidgetHelper;
import com.aldemex.router.service.home.ISmartHomeProvider;
import com.aldemex.router.service.home.callback.ISmartHomeApiResponse;
import com.aldemex.router.service.home.callback.ISmartHomeBindAccountForLongConnListener;
import com.aldemex.router.service.home.callback.ISmartHomeDiscoveryListener;
import com.aldemex.router.service.home.callback.ISmartHomeGetDevicesTokenCallback;
import com.aldemex.router.service.home.callback.ISmartHomeLoginCallback;
import com.aldemex.router.service.home.callback.ISmartHomeLogoutCallback;
import com.aldemex.router.service.home.module.SmartHomeDeviceInfo;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.util.OpenWeexHelper;
import com.aldemex.weexframe.util.YCRouterUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;

/**
 * mWXSDKInstance, inherited from WXModule, supplies the Context that most methods need; when it or
 * its context is null those methods return without invoking the callback at all.
 */
public class YCWXIotModule extends WXModule {
    /**
     * TAG is used for logs written inside provider callbacks, TAG_JS for logs written when a JS
     * entry point is called, so the two streams can be filtered apart.
     */
    private static final String TAG = "YCWXIotModule";
    private static final String TAG_JS = TAG + "_JS";

    /**
     * Every reply built in this class uses these three keys. Many error paths put the
     * two-character string "{}" under data rather than a JSONObject, so JS receives a string
     * there, not an object.
     */
    private static final String KEY_CODE = "code";
    private static final String KEY_MESSAGE = "msg";
    private static final String KEY_DATA = "data";

    /**
     * CODE_SUCCESS and CODE_FAILURE are the only values written under KEY_CODE; provider-specific
     * error codes go inside data as errorCode instead.
     */
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_FAILURE = 1;
    private static final String SUCCESS = "success!";
    private static final String FAILURE = "failed!";

    /**
     * Set by iotDeviceNetConfig and iotDeviceControl and answered later in onActivityResult. Each
     * new call overwrites the field, so only the most recent caller receives a screen result; both
     * are answered with invoke, not invokeAndKeepAlive.
     */
    private JSCallback mJsCallbackConfigNet;
    private JSCallback mJsCallbackDeviceControl;

    /**
     * Shared failure messages: the first is sent whenever initAliSDK returns false, the second
     * whenever getSmartHomeProvider returns null. KEY_DEVICES names the array of device objects in
     * discovery replies.
     */
    private final String ERROR_MSG_INIT = "SDK没有初始化（初始化失败)";
    private final String ERROR_MSG_NO_PROVIDER = "没有找到可执行的provider";
    private final String KEY_DEVICES = "devices";

    /**
     * Runs initialization on a YCThreadManager worker instead of the JS thread, then posts the
     * reply to the main looper so the JS callback is invoked on the UI thread. data.status is 0
     * when initAliSDK returned true and 1 otherwise. A null callback still triggers initialization
     * but sends nothing back.
     */
    @JSMethod
    public void init(final JSCallback jsCallback) {
        Logger.t(TAG_JS).i("阿里SDK初始化 init");
        YCThreadManager.getInstance().execute(new YCThread() {
            @Override
            public void run() {
                // Captured before initialization, so the logged duration covers initAliSDK, the
                // pause below and the wait for the main-thread post to run.
                final long startTime = System.currentTimeMillis();
                boolean initResult = initAliSDK();
                try {
                    // The reply is delayed at least 500 ms after initialization returns; an
                    // interrupt only prints the stack trace and the reply is still sent.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (jsCallback != null) {
                    JSONObject dataJO = new JSONObject();
                    dataJO.put("status", initResult ? 0 : 1);
                    final JSONObject resultJO = new JSONObject();
                    // the result code is always success; the init result is reported via "status"
                    resultJO.put(KEY_CODE, CODE_SUCCESS);
                    resultJO.put(KEY_MESSAGE, initResult ? "SDK初始化成功" : "SDK初始化失败");
                    resultJO.put(KEY_DATA, dataJO);
                    // A new Handler bound to the main looper hands the prepared reply over from
                    // the worker thread; resultJO is final so the Runnable can capture it.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            long endTime = System.currentTimeMillis();
                            Logger.t(TAG_JS).i("阿里SDK初始化 完成回调 用时：" + (endTime - startTime));
                            jsCallback.invoke(resultJO);
                        }
                    });
                }
            }
        });

    }

    /**
     * Logs in with the aliyunAuthCode field of the JSON params. The success reply is not built
     * here: onSuccess hands the callback to afterLoginSuccessOperation, which replies once the
     * account is bound. Missing Weex context, empty params or a null callback end the call with no
     * reply.
     */
    @JSMethod
    public void iotLogin(String params, final JSCallback jsCallback) {
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(params)) {
            return;
        }
        if (jsCallback == null) {
            return;
        }

        // initAliSDK is invoked on each entry point rather than once per module, and its result
        // for this call decides whether the request goes on; failure replies before params are
        // even parsed.
        if (!initAliSDK()) {
            JSONObject dataJO = new JSONObject();
            dataJO.put(KEY_CODE, CODE_FAILURE);
            dataJO.put(KEY_MESSAGE, ERROR_MSG_INIT);
            dataJO.put(KEY_DATA, "{}");
            jsCallback.invoke(dataJO);
            return;
        }

        Logger.t(TAG_JS).i("iotLogin: --->>enter init:" + isInitSuccess() + "\nparams：" + params);
        // A params string that is not a JSON object makes fastjson's parseObject throw before any
        // reply is sent.
        JSONObject paramJO = JSONObject.parseObject(params);
        String aliyunAuthCode = paramJO.getString("aliyunAuthCode");

        if (TextUtils.isEmpty(aliyunAuthCode)) {
            JSONObject dataJO = new JSONObject();
            dataJO.put(KEY_CODE, CODE_FAILURE);
            dataJO.put(KEY_MESSAGE, getParamNullMsg("aliyunAuthCode"));
            dataJO.put(KEY_DATA, "{}");
            jsCallback.invoke(dataJO);
            return;
        }

        // The provider is fetched again after initAliSDK fetched it internally; both lookups go
        // through ARouter, so a null here is reported as ERROR_MSG_NO_PROVIDER.
        ISmartHomeProvider smartHomeProvider = getSmartHomeProvider();
        if (smartHomeProvider == null) {
            JSONObject dataJO = new JSONObject();
            dataJO.put(KEY_CODE, CODE_FAILURE);
            dataJO.put(KEY_MESSAGE, ERROR_MSG_NO_PROVIDER);
            dataJO.put(KEY_DATA, "{}");
            jsCallback.invoke(dataJO);
            return;
        }

        smartHomeProvider.login(mWXSDKInstance.getContext(), aliyunAuthCode, new ISmartHomeLoginCallback() {
            @Override
            public void onSuccess() {
                Logger.t(TAG).i("onLoginSuccess: --->>");
                afterLoginSuccessOperation(jsCallback);
            }

            @Override
            public void onFailure(int loginErrorCode, String loginErrorMessage) {
                Logger.t(TAG).i("onLoginFailed: ---->>code=" + loginErrorCode + "-->>s=" + loginErrorMessage);
                JSONObject dataJO = new JSONObject();
                dataJO.put(KEY_CODE, CODE_FAILURE);
                dataJO.put(KEY_MESSAGE, loginErrorMessage);

                JSONObject failObject = new JSONObject();
                failObject.put("errorCode", loginErrorCode);
                failObject.put("errorMessage", loginErrorMessage);

                dataJO.put(KEY_DATA, failObject);
                jsCallback.invoke(dataJO);

            }
        });
    }

    /**
     * Logs out through the provider and replies with an empty data string on success, or errorCode
     * and errorMessage in data on failure. A null callback or missing Weex context ends the call
     * with no reply.
     */
    @JSMethod
    public void iotLogout(final JSCallback jsCallback) {
        Logger.t(TAG_JS).i("iotLogout: --->>");
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null || jsCallback == null) {
            return;
        }
        if (!initAliSDK()) {
            JSONObject dataJO = new JSONObject();
            dataJO.put(KEY_CODE, CODE_FAILURE);
            dataJO.put(KEY_MESSAGE, ERROR_MSG_INIT);
            dataJO.put(KEY_DATA, "{}");
            jsCallback.invoke(dataJO);
            return;
        }
        Logger.t(TAG_JS).i("iotLogout: --->> 初始化已经执行完成 init:" + isInitSuccess());


        ISmartHomeProvider smartHomeProvider = getSmartHomeProvider();
        if (smartHomeProvider == null) {
            JSONObject dataJO = new JSONObject();
            dataJO.put(KEY_CODE, CODE_FAILURE);
            dataJO.put(KEY_MESSAGE, ERROR_MSG_NO_PROVIDER);
            dataJO.put(KEY_DATA, "{}");
            jsCallback.invoke(dataJO);
            return;
        }

        smartHomeProvider.logout(mWXSDKInstance.getContext(), new ISmartHomeLogoutCallback() {
            @Override
            public void onSuccess() {
                Logger.t(TAG).i("onSuccess: logout--->>>");
                JSONObject dataJO = new JSONObject();
                dataJO.put(KEY_CODE, CODE_SUCCESS);
                dataJO.put(KEY_MESSAGE, SUCCESS);
                dataJO.put(KEY_DATA, "{}");
                jsCallback.invoke(dataJO);
            }

            @Override
            public void onFailure(int loginErrorCode, String loginErrorMessage) {
                Logger.t(TAG).i("onFailure: logout--->>>code=" + loginErrorCode + "-->>msg=" + loginErrorMessage);
                JSONObject dataJO = new JSONObject();
                dataJO.put(KEY_CODE, CODE_FAILURE);
                dataJO.put(KEY_MESSAGE, FAILURE);

                JSONObject failObject = new JSONObject();
                failObject.put("errorCode", loginErrorCode);
                failObject.put("errorMessage", loginErrorMessage);

                dataJO.put(KEY_DATA, failObject);
                jsCallback.invoke(dataJO);
            }
        });
    }

    /**
     * Starts the provider's network-configuration screen for the productKey in params. No reply is
     * sent on the normal path: configNet receives the Activity, and the outcome comes back through
     * onActivityResult, which answers mJsCallbackConfigNet.
     */
    @JSMethod
    public void iotDeviceNetConfig(String params, final JSCallback jsCallback) {
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            return;
        }

        if (TextUtils.isEmpty(params)) {
            return;
        }
        if (jsCallback == null) {
            return;
        }

        // An Activity context is required because configNet takes an Activity and its result can
        // only come back as an activity result; a non-Activity context returns without reply.
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            return;
        }

        if (!initAliSDK()) {
            JSONObject dataJO = new JSONObject();
            dataJO.put(KEY_CODE, CODE_FAILURE);
            dataJO.put(KEY_MESSAGE, ERROR_MSG_INIT);
            dataJO.put(KEY_DATA, "{}");
            jsCallback.invoke(dataJO);
            return;
        }

        Logger.t(TAG_JS).i("iotDeviceNetConfig:  init:" + isInitSuccess() + "--->>>params=" + params);

        // Stored before productKey is checked, so the field holds this callback whichever branch
        // follows, including the validation-failure reply just below.
        mJsCallbackConfigNet = jsCallback;

        Activity activity = (Activity) mWXSDKInstance.getContext();
        JSONObject paramJO = JSONObject.parseObject(params);

        String productKey = paramJO.getString("productKey");
        if (TextUtils.isEmpty(productKey)) {
            JSONObject dataJO = new JSONObject();
            dataJO.put(KEY_CODE, CODE_FAILURE);
            dataJO.put(KEY_MESSAGE, getParamNullMsg("productKey"));
            dataJO.put(KEY_DATA, "{}");
            jsCallback.invoke(dataJO);
            return;
        }

        ISmartHomeProvider smartHomeProvider = getSmartHomeProvider();
        if (smartHomeProvider == null) {
            JSONObject dataJO = new JSONObject();
            dataJO.put(KEY_CODE, CODE_FAILURE);
            dataJO.put(KEY_MESSAGE, ERROR_MSG_NO_PROVIDER);
            dataJO.put(KEY_DATA, "{}");
            jsCallback.invoke(dataJO);
            return;
        }

        smartHomeProvider.configNet(activity, productKey);
    }


    /**
     * Fetches a device token for a productKey and deviceName pair, both required. The provider
     * receives the literal values 60 * 1000 and 5 * 1000 along with the pair and replies
     * asynchronously with data.token on success.
     */
    @JSMethod
    public void iotGetDeviceToken(String params, final JSCallback jsCallback) {
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            return;
        }

        if (TextUtils.isEmpty(params)) {
            return;
        }
        if (jsCallback == null) {
            return;
        }

        if (!initAliSDK()) {
            JSONObject dataJO = new JSONObject();
            dataJO.put(KEY_CODE, CODE_FAILURE);
            dataJO.put(KEY_MESSAGE, ERROR_MSG_INIT);
            dataJO.put(KEY_DATA, "{}");
            jsCallback.invoke(dataJO);
            return;
        }

        Logger.t(TAG_JS).i("iotGetDeviceToken init:" + isInitSuccess() + ": params=" + params);
        JSONObject paramJO = JSONObject.parseObject(params);

        String productKey = paramJO.getString("productKey");
        String deviceName = paramJO.getString("deviceName");

        // Either field being null or empty yields one combined message naming both parameters.
        if (TextUtils.isEmpty(productKey) || TextUtils.isEmpty(deviceName)) {
            JSONObject dataJO = new JSONObject();
            dataJO.put(KEY_CODE, CODE_FAILURE);
            dataJO.put(KEY_MESSAGE, "参数productKey或deviceName值不能为空!");
            dataJO.put(KEY_DATA, "{}");
            jsCallback.invoke(dataJO);

            return;
        }

        ISmartHomeProvider smartHomeProvider = getSmartHomeProvider();
        if (smartHomeProvider == null) {
            JSONObject dataJO = new JSONObject();
            dataJO.put(KEY_CODE, CODE_FAILURE);
            dataJO.put(KEY_MESSAGE, ERROR_MSG_NO_PROVIDER);
            dataJO.put(KEY_DATA, "{}");
            jsCallback.invoke(dataJO);
            return;
        }

        // An exception thrown synchronously by getDeviceToken is only printed; in that case the JS
        // callback receives no reply.
        try {
            smartHomeProvider.getDeviceToken(mWXSDKInstance.getContext(), productKey,
                    deviceName, 60 * 1000, 5 * 1000, new ISmartHomeGetDevicesTokenCallback() {
                        @Override
                        public void onSuccess(String token) {
                            Logger.t(TAG).i("onSuccess: fetch->token" + token);
                            JSONObject resultJO = new JSONObject();
                            resultJO.put(KEY_CODE, CODE_SUCCESS);
                            resultJO.put(KEY_MESSAGE, "获取device token成功");

                            JSONObject dataJO = new JSONObject();
                            dataJO.put("token", token);
                            resultJO.put(KEY_DATA, dataJO);
                            jsCallback.invoke(resultJO);
                        }

                        @Override
                        public void onFail(String message) {
                            Logger.t(TAG).i("onFail: token reason=" + message);
                            JSONObject resultJO = new JSONObject();
                            resultJO.put(KEY_CODE, CODE_FAILURE);
                            // The failure msg is a fixed timeout text whatever reason the provider
                            // gives; errorCode is always -1 and the provider's reason goes into
                            // errorMessage.
                            resultJO.put(KEY_MESSAGE, "获取device token失败【超时】");

                            JSONObject dataJO = new JSONObject();
                            dataJO.put("errorCode", -1);
                            dataJO.put("errorMessage", message);
                            resultJO.put(KEY_DATA, dataJO);
                            jsCallback.invoke(resultJO);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Generic API passthrough: apiVersion and path are required, an optional params object becomes
     * the request map, and the provider's asynchronous response is mapped to the reply envelope.
     * Unlike most methods here, no Weex context is needed.
     */
    @JSMethod
    public void iotAPIRequestChannel(String params, final JSCallback jsCallback) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        if (jsCallback == null) {
            return;
        }
        if (!initAliSDK()) {
            JSONObject dataJO = new JSONObject();
            dataJO.put(KEY_CODE, CODE_FAILURE);
            dataJO.put(KEY_MESSAGE, ERROR_MSG_INIT);
            dataJO.put(KEY_DATA, "{}");
            jsCallback.invoke(dataJO);
            return;
        }

        Logger.t(TAG_JS).i("iotAPIRequestChannel: init:" + isInitSuccess() + " params=" + params);
        JSONObject paramJO = JSONObject.parseObject(params);

        String apiVersion = paramJO.getString("apiVersion");
        String path = paramJO.getString("path");
        if (TextUtils.isEmpty(apiVersion) || TextUtils.isEmpty(path)) {
            JSONObject dataJO = new JSONObject();
            dataJO.put(KEY_CODE, CODE_FAILURE);
            dataJO.put(KEY_MESSAGE, "参数 apiVersion或path值不能为空!");
            dataJO.put(KEY_DATA, "{}");
            jsCallback.invoke(dataJO);
            return;
        }

        ISmartHomeProvider smartHomeProvider = getSmartHomeProvider();
        if (smartHomeProvider == null) {
            JSONObject dataJO = new JSONObject();
            dataJO.put(KEY_CODE, CODE_FAILURE);
            dataJO.put(KEY_MESSAGE, ERROR_MSG_NO_PROVIDER);
            dataJO.put(KEY_DATA, "{}");
            jsCallback.invoke(dataJO);
            return;
        }

        // The nested object is serialized and parsed back with a TypeReference to obtain a plain
        // Map. For {"path":"/p","apiVersion":"1.0","params":{"a":1}} the map is {a=1}; with no
        // params key, or a null value, an empty HashMap is sent instead.
        JSONObject paramsJO = paramJO.getJSONObject("params");
        Map<String, Object> requestParamsMap;
        if (paramsJO != null) {
            requestParamsMap = JSONObject.parseObject(paramsJO.toJSONString(), new TypeReference<Map<String, Object>>() {
            });
        } else {
            requestParamsMap = new HashMap<>();
        }

        // Exactly one of the three listener methods below answers the JS callback for a request,
        // depending on how the provider completes it.
        smartHomeProvider.apiRequest(path, apiVersion, requestParamsMap, new ISmartHomeApiResponse() {
            @Override
            public void onRequestFailure(Exception e) {
                // Transport-level failure: msg is a fixed text, errorCode is -1, and the
                // exception's localized message is passed through as errorMessage.
                Logger.t(TAG).i("onFailure: api通道请求失败=" + e.getLocalizedMessage());
                JSONObject resultJO = new JSONObject();
                resultJO.put(KEY_CODE, CODE_FAILURE);
                resultJO.put(KEY_MESSAGE, "api通道请求失败");
                JSONObject dataJO = new JSONObject();
                dataJO.put("errorCode", -1);
                dataJO.put("errorMessage", e.getLocalizedMessage());
                resultJO.put(KEY_DATA, dataJO);
                jsCallback.invoke(resultJO);
            }

            @Override
            public void onResponseSuccess(String msgId, int code, Object data) {
                JSONObject resultJO = new JSONObject();
                resultJO.put(KEY_CODE, CODE_SUCCESS);
                resultJO.put(KEY_MESSAGE, "api通道请求成功");


                // A null payload replies with an empty data object.
                if (data == null) {
                    resultJO.put(KEY_DATA, "{}");
                    jsCallback.invoke(resultJO);
                    return;
                }
                Logger.t(TAG).i("onResponse: api通道请求成功--->>data=" + data.toString());
                // Payload shapes: a JSONObject is passed as is, and a String is wrapped as
                // {"data": text}. Anything else is re-parsed from toString(), which must then be
                // JSON text.
                if (data instanceof JSONObject) {
                    resultJO.put(KEY_DATA, data);
                } else if (data instanceof String) {
                    JSONObject dataJO = new JSONObject();
                    dataJO.put("data", data);
                    resultJO.put(KEY_DATA, dataJO);
                } else {
                    // For example a payload whose toString() is [1,2] becomes a JSONArray under
                    // data; text that is not JSON makes JSON.parse throw inside the provider's
                    // callback.
                    resultJO.put(KEY_DATA, JSON.parse(data.toString()));
                }
                jsCallback.invoke(resultJO);
            }

            @Override
            public void onResponseFailed(String msgId, int code, String message, String localizedMessage) {
                JSONObject resultJO = new JSONObject();
                resultJO.put(KEY_CODE, CODE_FAILURE);
                resultJO.put(KEY_MESSAGE, message);
                JSONObject dataJO = new JSONObject();
                dataJO.put("errorCode", code);
                dataJO.put("errorMessage", localizedMessage);
                dataJO.put("msgId", msgId);
                resultJO.put(KEY_DATA, dataJO);
                jsCallback.invoke(resultJO);
                Logger.t(TAG).i("onResponse: 200!=code-->" + code + ";mesage=" + message + ";localizedMsg=" + localizedMessage);
            }
        });
    }

    /**
     * Opens the provider's device control panel for iotId and productKey. As with network
     * configuration, the reply comes later from onActivityResult through mJsCallbackDeviceControl;
     * here only validation and setup failures are answered.
     */
    @JSMethod
    public void iotDeviceControl(String params, final JSCallback jsCallback) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        if (jsCallback == null) {
            return;
        }
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            return;
        }

        // deviceControl is handed an Activity, so a non-Activity context ends the call with no
        // reply.
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            return;
        }


        if (!initAliSDK()) {
            JSONObject dataJO = new JSONObject();
            dataJO.put(KEY_CODE, CODE_FAILURE);
            dataJO.put(KEY_MESSAGE, ERROR_MSG_INIT);
            dataJO.put(KEY_DATA, "{}");
            jsCallback.invoke(dataJO);
            return;
        }

        Logger.t(TAG_JS).i("iotDeviceControl: init:" + isInitSuccess() + " params=" + params);
        JSONObject paramJO = JSONObject.parseObject(params);

        // Stored before productKey and iotId are validated, so the field holds this callback even
        // when the validation reply below is sent.
        mJsCallbackDeviceControl = jsCallback;

        String productKey = paramJO.getString("productKey");
        String iotId = paramJO.getString("iotId");
        if (TextUtils.isEmpty(productKey) || TextUtils.isEmpty(iotId)) {
            JSONObject dataJO = new JSONObject();
            dataJO.put(KEY_CODE, CODE_FAILURE);
            dataJO.put(KEY_MESSAGE, "参数productKey或iotId值不能为空!");
            dataJO.put(KEY_DATA, "{}");
            jsCallback.invoke(dataJO);
            return;
        }
        ISmartHomeProvider smartHomeProvider = getSmartHomeProvider();
        if (smartHomeProvider == null) {
            JSONObject dataJO = new JSONObject();
            dataJO.put(KEY_CODE, CODE_FAILURE);
            dataJO.put(KEY_MESSAGE, ERROR_MSG_NO_PROVIDER);
            dataJO.put(KEY_DATA, "{}");
            jsCallback.invoke(dataJO);
            return;
        }

        smartHomeProvider.deviceControl((Activity) mWXSDKInstance.getContext(), iotId, productKey);
    }

    /**
     * Answers synchronously with the provider's login state. isLogin is sent as the string "1" or
     * "0", not a boolean, so JS must compare strings.
     */
    @JSMethod
    public void iotIsLogin(final JSCallback jsCallback) {
        if (jsCallback == null) {
            return;
        }
        if (!initAliSDK()) {
            JSONObject dataJO = new JSONObject();
            dataJO.put(KEY_CODE, CODE_FAILURE);
            dataJO.put(KEY_MESSAGE, ERROR_MSG_INIT);
            dataJO.put(KEY_DATA, "{}");
            jsCallback.invoke(dataJO);
            return;
        }


        ISmartHomeProvider smartHomeProvider = getSmartHomeProvider();
        if (smartHomeProvider == null) {
            JSONObject dataJO = new JSONObject();
            dataJO.put(KEY_CODE, CODE_FAILURE);
            dataJO.put(KEY_MESSAGE, ERROR_MSG_NO_PROVIDER);
            dataJO.put(KEY_DATA, "{}");
            jsCallback.invoke(dataJO);
            return;
        }
        boolean isLogin = smartHomeProvider.hasAccountLogin();
        Logger.t(TAG_JS).i("iotIsLogin:  init:" + isInitSuccess() + "isLogin=" + isLogin);

        JSONObject dataJO = new JSONObject();
        dataJO.put(KEY_CODE, CODE_SUCCESS);
        dataJO.put(KEY_MESSAGE, SUCCESS);

        JSONObject infoJO = new JSONObject();
        infoJO.put("isLogin", isLogin ? "1" : "0");
        dataJO.put(KEY_DATA, infoJO);
        jsCallback.invoke(dataJO);
    }

    /**
     * Re-binds the logged-in account for the long connection and replies with identityId and
     * iotToken. It uses the same listener logic as afterLoginSuccessOperation but skips
     * updateIotCredential and the login signal. Requires an Activity context to obtain the
     * Application.
     */
    @JSMethod
    public void refreshIotToken(final JSCallback jsCallback) {
        if (jsCallback == null) {
            return;
        }
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            return;
        }

        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            return;
        }

        if (!initAliSDK()) {
            JSONObject dataJO = new JSONObject();
            dataJO.put(KEY_CODE, CODE_FAILURE);
            dataJO.put(KEY_MESSAGE, ERROR_MSG_INIT);
            dataJO.put(KEY_DATA, "{}");
            jsCallback.invoke(dataJO);
            return;
        }

        Logger.t(TAG_JS).i("refreshIotToken ==========> init:" + isInitSuccess());

        ISmartHomeProvider smartHomeProvider = getSmartHomeProvider();
        if (smartHomeProvider == null) {
            JSONObject dataJO = new JSONObject();
            dataJO.put(KEY_CODE, CODE_FAILURE);
            dataJO.put(KEY_MESSAGE, ERROR_MSG_NO_PROVIDER);
            dataJO.put(KEY_DATA, "{}");
            jsCallback.invoke(dataJO);
            return;
        }

        // Exceptions thrown while starting the bind are printed only, and the callback then
        // receives no reply.
        try {
            smartHomeProvider.bindAccountForLongConn(((Activity) mWXSDKInstance.getContext()).getApplication(),
                    new ISmartHomeBindAccountForLongConnListener() {
                        @Override
                        public void onBindAccountSuccess(String identityId, String token) {
                            JSONObject dataResultJO = new JSONObject();
                            dataResultJO.put(KEY_CODE, CODE_SUCCESS);
                            dataResultJO.put(KEY_MESSAGE, SUCCESS);

                            JSONObject dataJO = new JSONObject();
                            dataJO.put("identityId", identityId);
                            dataJO.put("iotToken", token);
                            dataResultJO.put(KEY_DATA, dataJO);
                            jsCallback.invoke(dataResultJO);
                        }

                        @Override
                        public void onBindAccountFailed() {
                            JSONObject dataJO = new JSONObject();
                            dataJO.put(KEY_CODE, CODE_FAILURE);
                            // The literal "failed!" matches the FAILURE constant used elsewhere.
                            dataJO.put(KEY_MESSAGE, "failed!");
                            dataJO.put(KEY_DATA, "{}");
                            jsCallback.invoke(dataJO);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives activity results forwarded to the module. The provider decides which request codes
     * belong to network configuration and which to the control panel; any other code is ignored
     * after the super call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ISmartHomeProvider smartHomeProvider = getSmartHomeProvider();
        if (smartHomeProvider == null) {
            return;
        }

        if (smartHomeProvider.isDevicesConfigNetwork(requestCode)) {
            // A configuration result without an Intent produces no reply, so mJsCallbackConfigNet
            // stays unanswered for that attempt.
            if (data == null) {
                Logger.t(TAG).i("REQUEST_CODE_CONFIG_WIFI: data==null-->");
                return;
            }
            String productKey = data.getStringExtra("productKey");
            String deviceName = data.getStringExtra("deviceName");
            String token = data.getStringExtra("token");

            Logger.t(TAG).i("onActivityResult: pk=" + productKey + ",dn=" + deviceName + ",token=" + token);
            // Success requires both productKey and deviceName extras to be non-empty; the result
            // code itself is not checked on this branch. A missing token becomes "" so JS always
            // receives a string.
            if (!TextUtils.isEmpty(productKey) && !TextUtils.isEmpty(deviceName)) {
                Logger.t(TAG).i("onActivityResult: 配网成功--->>");
                if (mJsCallbackConfigNet == null) {
                    return;
                }
                JSONObject resultJO = new JSONObject();
                resultJO.put(KEY_CODE, CODE_SUCCESS);
                resultJO.put(KEY_MESSAGE, "插件配网成功");

                JSONObject dataJO = new JSONObject();
                dataJO.put("productKey", productKey);
                dataJO.put("deviceName", deviceName);
                dataJO.put("token", TextUtils.isEmpty(token) ? "" : token);
                resultJO.put(KEY_DATA, dataJO);
                mJsCallbackConfigNet.invoke(resultJO);
            } else {
                if (mJsCallbackConfigNet == null) {
                    return;
                }
                JSONObject resultJO = new JSONObject();
                resultJO.put(KEY_CODE, CODE_FAILURE);
                resultJO.put(KEY_MESSAGE, "插件配网失败");
                resultJO.put(KEY_DATA, "{}");
                Logger.t(TAG).i("onActivityResult: 配网失败--->>");
                mJsCallbackConfigNet.invoke(resultJO);
            }
        } else if (smartHomeProvider.isDevicesControlPanel(requestCode)) {
            Logger.t(TAG).i("onActivityResult:  控制面板回来--->>");
            if (mJsCallbackDeviceControl == null) {
                return;
            }
            // Only RESULT_OK counts as success; RESULT_CANCELED or any other code is reported as
            // failure with an empty data string.
            if (resultCode == Activity.RESULT_OK) {
                Logger.t(TAG).i("打开控制板成功->");
                JSONObject resultJO = new JSONObject();
                resultJO.put(KEY_CODE, CODE_SUCCESS);
                resultJO.put(KEY_MESSAGE, "打开控制板成功");
                resultJO.put(KEY_DATA, "{}");
                mJsCallbackDeviceControl.invoke(resultJO);
            } else {
                Logger.t(TAG).i("打开控制板失败->");
                JSONObject resultJO = new JSONObject();
                resultJO.put(KEY_CODE, CODE_FAILURE);
                resultJO.put(KEY_MESSAGE, "打开控制板失败");
                resultJO.put(KEY_DATA, "{}");
                mJsCallbackDeviceControl.invoke(resultJO);
            }
        }
    }

    /**
     * Runs after a successful login and produces the login reply. Order: updateIotCredential
     * first, then bindAccountForLongConn, whose listener replies with identityId and iotToken,
     * then sendSignalOfLoginSuccess. The signal is sent as soon as bindAccountForLongConn returns,
     * not from its listener. Without an Activity context the method returns without replying.
     */
    private void afterLoginSuccessOperation(final JSCallback jsCallback) {
        if (jsCallback == null) {
            return;
        }
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            return;
        }

        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        ISmartHomeProvider smartHomeProvider = getSmartHomeProvider();
        if (smartHomeProvider == null) {
            JSONObject dataJO = new JSONObject();
            dataJO.put(KEY_CODE, CODE_FAILURE);
            dataJO.put(KEY_MESSAGE, ERROR_MSG_NO_PROVIDER);
            dataJO.put(KEY_DATA, "{}");
            jsCallback.invoke(dataJO);
            return;
        }


        try {
            // Both provider calls receive the Application taken from the hosting Activity, which
            // is why the Activity check above is required.
            smartHomeProvider.updateIotCredential(((Activity) mWXSDKInstance.getContext()).getApplication());
            smartHomeProvider.bindAccountForLongConn(((Activity) mWXSDKInstance.getContext()).getApplication(),
                    new ISmartHomeBindAccountForLongConnListener() {
                        @Override
                        public void onBindAccountSuccess(String identityId, String token) {
                            JSONObject dataResultJO = new JSONObject();
                            dataResultJO.put(KEY_CODE, CODE_SUCCESS);
                            dataResultJO.put(KEY_MESSAGE, SUCCESS);

                            JSONObject dataJO = new JSONObject();
                            dataJO.put("identityId", identityId);
                            dataJO.put("iotToken", token);
                            dataResultJO.put(KEY_DATA, dataJO);
                            jsCallback.invoke(dataResultJO);
                        }

                        @Override
                        public void onBindAccountFailed() {
                            JSONObject dataJO = new JSONObject();
                            dataJO.put(KEY_CODE, CODE_FAILURE);
                            dataJO.put(KEY_MESSAGE, "failed!");
                            dataJO.put(KEY_DATA, "{}");
                            jsCallback.invoke(dataJO);
                        }
                    });
            // If updateIotCredential or bindAccountForLongConn throws, this call is skipped and
            // the exception is only printed.
            smartHomeProvider.sendSignalOfLoginSuccess(mWXSDKInstance.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //================== 与Devices 相关 begin ===========================
    private final int REQUEST_IOC_START_DISCOVER_DEVICE = 4001;
    private final int REQUEST_IOC_GET_DISCOVERED_DEVICE = 4002;

    /**
     * Created lazily with capacity 5 by either discovery method. SparseArray.append replaces an
     * existing entry for the same key, so a second call with the same request code takes over the
     * first caller's slot.
     */
    private SparseArray<JSCallback> jsCallbackMap;

    /**
     * Starts LAN discovery and registers the callback under REQUEST_IOC_START_DISCOVER_DEVICE.
     * Every discovery event is sent with isKeepAlive true, so one JS callback receives many
     * replies until iotStopDiscoveryLanDevice removes it. This method has no null check on
     * jsCallback before the failure replies.
     */
    @JSMethod
    public void iotStartDiscoveryDevice(final JSCallback jsCallback) {

        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            return;
        }

        if (!initAliSDK()) {
            JSONObject dataJO = new JSONObject();
            dataJO.put(KEY_CODE, CODE_FAILURE);
            dataJO.put(KEY_MESSAGE, ERROR_MSG_INIT);
            dataJO.put(KEY_DATA, "{}");
            jsCallback.invoke(dataJO);
            return;
        }
        Logger.t(TAG_JS).i("iotStartDiscoveryDevice   启动发现的局域网设备 init:" + isInitSuccess());

        if (jsCallbackMap == null) {
            jsCallbackMap = new SparseArray<>(5);
        }
        ISmartHomeProvider smartHomeProvider = getSmartHomeProvider();
        if (smartHomeProvider == null) {
            JSONObject dataJO = new JSONObject();
            dataJO.put(KEY_CODE, CODE_FAILURE);
            dataJO.put(KEY_MESSAGE, ERROR_MSG_NO_PROVIDER);
            dataJO.put(KEY_DATA, "{}");
            jsCallback.invoke(dataJO);
            return;
        }
        // Registered before startDiscovery so events fired while the call is still running already
        // find the callback.
        jsCallbackMap.append(REQUEST_IOC_START_DISCOVER_DEVICE, jsCallback);

        try {
            smartHomeProvider.startDiscovery(mWXSDKInstance.getContext(), new ISmartHomeDiscoveryListener() {
                @Override
                public void onAlreadyConfigNetDevices(SmartHomeDeviceInfo smartHomeDeviceInfo) {
                    if (smartHomeDeviceInfo == null) {
                        return;
                    }
                    JSONArray devicesJA = new JSONArray();
                    devicesJA.add(deviceInfo2JSONObject(smartHomeDeviceInfo));
                    JSONObject dataJO = new JSONObject();
                    dataJO.put(KEY_DEVICES, devicesJA);
                    Logger.t(TAG).i("已配网设备：\t" + smartHomeDeviceInfo.toString());
                    callback(REQUEST_IOC_START_DISCOVER_DEVICE, true, "本地发现设备成功!", dataJO, true);
                }

                @Override
                public void onWaitConfigNetDevices(List<SmartHomeDeviceInfo> deviceInfos) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("待配网设备：").append("\t");
                    if (deviceInfos == null) {
                        stringBuilder.append("没有发现带配网设备");
                        Logger.t(TAG).i(stringBuilder.toString());
                        return;
                    }
                    JSONArray devicesJA = new JSONArray();
                    for (SmartHomeDeviceInfo info : deviceInfos) {
                        stringBuilder.append("设备：");
                        stringBuilder.append(info == null ? "2-null" : info.toString());
                        stringBuilder.append("\t");
                        devicesJA.add(deviceInfo2JSONObject(info));
                    }
                    Logger.t(TAG).i(stringBuilder.toString());

                    JSONObject dataJO = new JSONObject();
                    dataJO.put(KEY_DEVICES, devicesJA);
                    dataJO.put("localDe", devicesJA);

                    callback(REQUEST_IOC_START_DISCOVER_DEVICE, true, "本地发现设备成功!", dataJO, true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * One-shot query of devices already found on the LAN: the callback is registered under
     * REQUEST_IOC_GET_DISCOVERED_DEVICE and answered synchronously through callback with
     * isKeepAlive false, which removes it from the map before invoking.
     */
    @JSMethod
    public void iotGetDiscoveredLanDevice(final JSCallback jsCallback) {
        if (!initAliSDK()) {
            JSONObject dataJO = new JSONObject();
            dataJO.put(KEY_CODE, CODE_FAILURE);
            dataJO.put(KEY_MESSAGE, ERROR_MSG_INIT);
            dataJO.put(KEY_DATA, "{}");
            jsCallback.invoke(dataJO);
            return;
        }
        ISmartHomeProvider smartHomeProvider = getSmartHomeProvider();
        if (smartHomeProvider == null) {
            JSONObject dataJO = new JSONObject();
            dataJO.put(KEY_CODE, CODE_FAILURE);
            dataJO.put(KEY_MESSAGE, ERROR_MSG_NO_PROVIDER);
            dataJO.put(KEY_DATA, "{}");
            jsCallback.invoke(dataJO);
            return;
        }

        if (jsCallbackMap == null) {
            jsCallbackMap = new SparseArray<>(5);
        }
        jsCallbackMap.append(REQUEST_IOC_GET_DISCOVERED_DEVICE, jsCallback);


        List<SmartHomeDeviceInfo> deviceInfos = smartHomeProvider.getLanDevices();

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("iotGetDiscoveredLanDevice\n");
        stringBuilder.append("获取已发现的局域网设备：").append("\t");
        // A null list is only logged; the callback stays registered in the map and receives no
        // reply from this call.
        if (deviceInfos == null) {
            stringBuilder.append("没有发现局域网设备");
            Logger.t(TAG_JS).i(stringBuilder.toString());
            return;
        }
        JSONArray devicesJA = new JSONArray();
        // Null entries are logged as "3-null" and mapped to empty objects; as in discovery, the
        // array is duplicated under devices and localDe.
        for (SmartHomeDeviceInfo info : deviceInfos) {
            stringBuilder.append("设备：");
            stringBuilder.append(info == null ? "3-null" : info.toString());
            stringBuilder.append("\t");
            devicesJA.add(deviceInfo2JSONObject(info));
        }
        Logger.t(TAG_JS).i(stringBuilder.toString());


        JSONObject dataJO = new JSONObject();
        dataJO.put(KEY_DEVICES, devicesJA);
        dataJO.put("localDe", devicesJA);

        callback(REQUEST_IOC_GET_DISCOVERED_DEVICE, true, "success!", dataJO, false);

    }

    /**
     * Stops discovery and removes the keep-alive discovery callback. Events that arrive afterwards
     * find no entry in callback and are dropped. Nothing is reported back to JS, including when
     * initialization or the provider lookup fails.
     */
    @JSMethod
    public void iotStopDiscoveryLanDevice() {
        if (!initAliSDK()) {
            return;
        }
        ISmartHomeProvider smartHomeProvider = getSmartHomeProvider();
        if (smartHomeProvider == null) {
            return;
        }
        Logger.t(TAG_JS).i("iotStopDiscoveryLanDevice  终止发现设备 init:" + isInitSuccess());
        smartHomeProvider.stopDiscovery();

        if (jsCallbackMap != null) {
            jsCallbackMap.remove(REQUEST_IOC_START_DISCOVER_DEVICE);
        }
    }


    /**
     * Builds the reply envelope, looks up the JS callback by request code and sends it. A missing
     * map or entry drops the reply silently. Keep-alive replies leave the entry in place for later
     * events; one-shot replies remove it before invoking. Example: callback(4002, true,
     * "success!", data, false) sends {code:0, msg:"success!", data} and deletes key 4002. A null
     * message becomes "".
     */
    private void callback(int requestCode, boolean isSuccess, String message, Object data, boolean isKeepAlive) {
        JSONObject dataJO = new JSONObject();
        dataJO.put(KEY_CODE, isSuccess ? CODE_SUCCESS : CODE_FAILURE);
        dataJO.put(KEY_MESSAGE, message != null ? message : "");
        dataJO.put(KEY_DATA, data);

        JSCallback jsCallback;
        if (jsCallbackMap == null) {
            jsCallback = null;
        } else {
            jsCallback = jsCallbackMap.get(requestCode);
        }
        if (jsCallback == null) {
            return;
        }
        if (isKeepAlive) {
            jsCallback.invokeAndKeepAlive(dataJO);
        } else {
            jsCallbackMap.remove(requestCode);
            jsCallback.invoke(dataJO);
        }
    }

    /**
     * Copies nine fields of a SmartHomeDeviceInfo into a JSONObject under fixed key names. A null
     * info gives an empty object rather than null, which keeps array indices aligned with the
     * source list.
     */
    private JSONObject deviceInfo2JSONObject(SmartHomeDeviceInfo deviceInfo) {
        JSONObject deviceJO = new JSONObject();
        if (deviceInfo == null) {
            return deviceJO;
        }
        deviceJO.put("id", deviceInfo.getId());
        deviceJO.put("linkType", deviceInfo.getLinkType());
        deviceJO.put("productEncryptKey", deviceInfo.getProductEncryptKey());
        deviceJO.put("token", deviceInfo.getToken());
        deviceJO.put("devType", deviceInfo.getDevType());
        deviceJO.put("mac", deviceInfo.getMac());
        deviceJO.put("productKey", deviceInfo.getProductKey());
        deviceJO.put("productId", deviceInfo.getProductId());
        deviceJO.put("deviceName", deviceInfo.getDeviceName());
        return deviceJO;

    }

    /**
     * Reports only initialization failure to the callback, and only when the callback is non-null.
     * Otherwise params go unchanged to iotShowRtmpCommonPlayer, which runs initAliSDK again, and
     * the callback is not invoked on that path.
     */
    @JSMethod
    public void playIpcCamera(String params, final JSCallback jsCallback) {
        if (!initAliSDK()) {
            JSONObject object = new JSONObject();
            object.put(KEY_CODE, CODE_FAILURE);
            object.put(KEY_MESSAGE, ERROR_MSG_INIT);
            object.put(KEY_DATA, "{}");
            if (jsCallback != null) {
                jsCallback.invoke(object);
            }
            return;
        }
        Logger.t(TAG_JS).i("playIpcCamera  视频播放   使用iotShowRtmpCommonPlayer init:" + isInitSuccess());

        iotShowRtmpCommonPlayer(params);
    }

    /**
     * Opens a video player screen chosen by sourceType: "live" and "vod" map to two ARouter paths,
     * and any other value, including a missing one, returns silently. The whole JSON string is
     * forwarded as videoParams with videoType "url".
     */
    @JSMethod
    public void iotShowRtmpCommonPlayer(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        if (!initAliSDK()) {
            return;
        }
        Logger.t(TAG_JS).i("iotShowRtmpCommonPlayer  IOT通用播放器 init:" + isInitSuccess());


        try {
            JSONObject paramsJO = JSON.parseObject(jsonString);
            String sourceType = paramsJO.getString("sourceType");
            String arouterPath = null;
            if ("live".equals(sourceType)) {
                arouterPath = "/aliVideo/aliLivePlayer";
            } else if ("vod".equals(sourceType)) {
                arouterPath = "/aliVideo/aliVodPlayer";
            } else {
                return;
            }
            // Navigation happens only when YCRouterUtil reports the path as registered, so a build
            // without the player module opens nothing. Exceptions, including parse errors, are
            // caught and printed.
            if (YCRouterUtil.existARouterTarget(mWXSDKInstance.getContext(), arouterPath)) {
                ARouter.getInstance().build(arouterPath)
                        .withString("videoType", "url")
                        .withString("videoParams", jsonString)
                        .navigation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like iotShowRtmpCommonPlayer, but videoType is "iot" and the player also receives a settings
     * flag and a Weex settings page URL. isShowSetting is true only when settingShow is the string
     * "1". settingPagePath may be null when getWeexPageUrl cannot resolve it.
     */
    @JSMethod
    public void iotShowRtmpBusinessPlayer(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        if (!initAliSDK()) {
            return;
        }
        Logger.t(TAG_JS).i("iotShowRtmpBusinessPlayer  IOT业务专用播放器 init:" + isInitSuccess());
        try {
            JSONObject jsonObject = JSON.parseObject(jsonString);
            String sourceType = jsonObject.getString("sourceType");
            String settingPath = jsonObject.getString("settingPath");
            String isShowSettingStr = jsonObject.getString("settingShow");
            boolean isShowSetting = false;
            if (!TextUtils.isEmpty(isShowSettingStr) && "1".equals(isShowSettingStr)) {
                isShowSetting = true;
            }
            String appkey = jsonObject.getString("appKey");
            Context context = mWXSDKInstance.getContext();
            // Resolved before sourceType is checked, so the widget lookup runs even when an
            // unknown sourceType makes the method return.
            String weexSettingPagePath = getWeexPageUrl(context, settingPath, appkey);
            String arouterPath = null;
            if ("live".equals(sourceType)) {
                arouterPath = "/aliVideo/aliLivePlayer";
            } else if ("vod".equals(sourceType)) {
                arouterPath = "/aliVideo/aliVodPlayer";
            } else {
                return;
            }
            if (YCRouterUtil.existARouterTarget(context, arouterPath)) {
                ARouter.getInstance().build(arouterPath)
                        .withString("videoType", "iot")
                        .withString("videoParams", jsonString)
                        .withBoolean("isShowSetting", isShowSetting)
                        .withString("settingPagePath", weexSettingPagePath)
                        .navigation();
            }
        } catch (Exception e) {
            // Unlike the common player, failures here are logged through Logger with the exception
            // instead of being printed.
            Logger.t(TAG).e(e, "iotShowRtmpBusinessPlayer start player failed");
        }
    }

    /**
     * 根据传入的pagePath，和appKey，来获取Weex本地路径对应的url
     */
    private static String getWeexPageUrl(Context context, String pagePath, String appKey) {
        // Returns null, not an exception, when either input is empty, and the caller passes that
        // null on as settingPagePath.
        if (TextUtils.isEmpty(pagePath)) {
            Logger.t(TAG).i("getWeexPageUrl pagePath is null");
            return null;
        }

        if (TextUtils.isEmpty(appKey)) {
            Logger.t(TAG).i("getWeexPageUrl appKey is null");
            return null;
        }
        Logger.t(TAG).d(String.format("getWeexPageUrl, pagePath=%s, appKey=%s", pagePath, appKey));

        // The widget is looked up by the current user's id and appKey; a missing widget also
        // yields null.
        MccWidgetModel model = SubWidgetHelper.getWidgetByUserNameAndAppKey(context,
                UserHelper.getUserId(), appKey);
        if (model == null) {
            Logger.t(TAG).i("getWeexPageUrl, cannot find MccWidget");
            return null;
        }
        // replace swaps every occurrence of appKey for the widget's appId, then one leading
        // separator is stripped. Example: pagePath "/k1/set.js", appKey "k1", appId "a9" give
        // "a9/set.js".
        String settingPath = pagePath.replace(appKey, model.getAppId());
        if (settingPath.startsWith(File.separator))
            settingPath = settingPath.substring(1);
        String installPath = model.getInstallPath();
        Logger.t(TAG).d("getWeexPageUrl, install path:" + installPath);
        // Precondition: installPath must contain appId. The base directory is everything before
        // the first occurrence, e.g. "/sd/w/a9/v1" gives "/sd/w/", so the page becomes
        // "/sd/w/a9/set.js" before makeSdCardUrl. Without appId, indexOf returns -1 and substring
        // throws, which the caller's catch logs.
        int appIdIndex = installPath.indexOf(model.getAppId());
        String baseDir = installPath.substring(0, appIdIndex);
        String settingPagePath = OpenWeexHelper.makeSdCardUrl(baseDir + settingPath);
        Logger.t(TAG).d("getWeexPageUrl:" + settingPagePath);
        return settingPagePath;
    }

    //=========================== 私有方法 =========================================
    private boolean initAliSDK() {
        // Asks the provider to initialize on every call and returns its result; false without a
        // provider. The Application comes from the Weex context's application context when it is
        // an Application, otherwise WeexApplication.getContext() is cast to Application. The
        // second argument is always false.
        ISmartHomeProvider smartHomeProvider = getSmartHomeProvider();
        if (smartHomeProvider == null) {
            return false;
        }
        return smartHomeProvider.initAliSDK(
                mWXSDKInstance != null && mWXSDKInstance.getContext() != null && mWXSDKInstance.getContext().getApplicationContext() instanceof Application ? (Application) mWXSDKInstance.getContext().getApplicationContext() : (Application) WeexApplication.getContext(), false);
    }

    /**
     * Formats the "must not be empty" message with the field name as the single argument, e.g.
     * "productKey" is inserted at %1$s; an empty field name returns "".
     */
    private String getParamNullMsg(String fieldName) {
        if (!TextUtils.isEmpty(fieldName)) {
            return String.format("参数%1$s值不能为空!", fieldName);
        }
        return "";
    }

    /**
     * Reads the provider's own init flag, false without a provider; in this class it feeds only
     * log lines and never decides a branch.
     */
    private boolean isInitSuccess() {
        ISmartHomeProvider provider = getSmartHomeProvider();
        if (provider == null) {
            return false;
        }
        return provider.isInitSuccess();
    }

    /**
     * Resolved through ARouter on each call rather than cached, so every method sees whatever
     * implementation ARouter returns at that moment; null means none is available and leads to
     * ERROR_MSG_NO_PROVIDER replies or silent returns.
     */
    private ISmartHomeProvider getSmartHomeProvider() {
        return ARouter.getInstance().navigation(ISmartHomeProvider.class);
    }


}

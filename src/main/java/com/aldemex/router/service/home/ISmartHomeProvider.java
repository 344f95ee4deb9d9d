/*
 * Declares the smart-home service that an ARouter provider supplies: SDK initialisation, login
 * state, login and logout, binding an account for the long connection, generic API calls, device
 * network setup and control pages, LAN discovery and device token lookup. Most operations report
 * back through the interfaces in the callback package rather than through return values. The
 * exceptions are the boolean checks and getLanDevices. The string constants at the end are key
 * names and status values that implementations and callers share, so both sides must use the same
 * literals.
 */
package com.aldemex.router.service.home;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.aldemex.router.service.home.callback.ISmartHomeApiResponse;
import com.aldemex.router.service.home.callback.ISmartHomeBindAccountForLongConnListener;
import com.aldemex.router.service.home.callback.ISmartHomeDiscoveryListener;
import com.aldemex.router.service.home.callback.ISmartHomeGetDevicesTokenCallback;
import com.aldemex.router.service.home.callback.ISmartHomeLoginCallback;
import com.aldemex.router.service.home.callback.ISmartHomeLogoutCallback;
import com.aldemex.router.service.home.module.SmartHomeDeviceInfo;

import java.util.List;
import java.util.Map;

/**
 * 智能家居相关
 */
public interface ISmartHomeProvider extends IProvider{


    /**
     * 初始化阿里 SDK
     */
    boolean initAliSDK(Application context,boolean env);

    /**
     * 检查account redis 登录状态
     *
     */
    boolean hasAccountLogin();

    /**
     * 更新本地的sdk中关于amount信息的存储,每次切换到这个页面的时候，
     * 是登录状态的时候调用,目的是让sdk缓存的identityId和amount的值一致
     * */
    void updateIotCredential(Application context);

    /**
     * 广播账号已登录阿里云，所有的账号登录成功后应该调用该方法来广播一下
     *
     * @param context 用于发送广播，所以需要context
     */
    void sendSignalOfLoginSuccess(Context context);

    /**
     * 登录
     */
    void login(Context context,String authCode,ISmartHomeLoginCallback listener);

    /**
     * 退出
     */
    void logout(Context context,ISmartHomeLogoutCallback listener);

    /**
     * 长连接绑定Amount账号到iot线上
     *
     */
    void bindAccountForLongConn(Application context, ISmartHomeBindAccountForLongConnListener listener);

    /**
     * 调用api接口
     */
    void apiRequest(String path, String method, Map<String, Object> args, ISmartHomeApiResponse listener);

    /**
     * 添加设备，配网
     */
    void configNet(Activity activity,String deviceType);

    /**
     * 设备或网关控制页面
     *
     * @param activity 用于startActivity
     * @param iotId    apa扫描设备返回回来的值中的 iotId
     */
    void deviceControl(Activity activity, String iotId,String deviceType);


    /**
     * 开始扫描
     */
    void startDiscovery(Context context,ISmartHomeDiscoveryListener listener);

    /**
     * 停止扫描
     */
    void stopDiscovery();

    /**
     * 是否为配网的设备
     */
    boolean isDevicesConfigNetwork(int productModel);
    /**
     * 是否为控制面板设备
     */
    boolean isDevicesControlPanel(int productModel);

    /**
     * 通过局域网，扫描设备 阿里回调
     */
    List<SmartHomeDeviceInfo> getLanDevices();


    /**
     * 通过iotId获取三元组
     */
    void getDeviceToken(Context context, String id, String mdl, int timeDelay, int tryTimes, ISmartHomeGetDevicesTokenCallback callback);

    /**
     * 初始化是否成功
     */
    boolean isInitSuccess();


    //region field
    String KEY_REQUEST_ID = "msgId";
    /**
     * Error entries use the literal keys errorMessage and errorCode next to KEY_REQUEST_ID, so any
     * code building or reading these maps must match them exactly.
     */
    String KEY_ERROR_MESSAGE = "errorMessage";
    String KEY_ERROR_CODE = "errorCode";

    /*request path*/
    String KEY_PATH = "path";
    /**
     * Sits beside KEY_PATH to describe an API request target by both path and version.
     */
    String KEY_API_VERSION = "apiVersion";

    /* Login */
    String KEY_ALIYUN_AUTHCODE = "aliyunAuthCode";
    /**
     * The device name key is grouped with the login keys and the auth-code key above.
     */
    String KEY_DEVICE_NAME = "deviceName";
    String KEY_ISLOGIN = "isLogin";
    /**
     * Login status is carried as the strings "1" and "0" rather than a boolean, so checks must
     * compare strings.
     */
    String STATUS_ISLOGIN_YES = "1";
    String STATUS_ISLOGIN_NO = "0";
    /*Bind Account for longConn*/
    String KEY_IDENTITY_ID = "identityId";
    /**
     * These match the two values that
     * ISmartHomeBindAccountForLongConnListener.onBindAccountSuccess delivers: identityId and
     * iotToken.
     */
    String KEY_IOT_TOKEN = "iotToken";
    /**
     * iotId is the same identifier that deviceControl takes to open a device page.
     */
    String KEY_IOTID = "iotId";
    String KEY_PRODUCT_KEY = "productKey";
    String KEY_TOKEN = "token";
    //endregion

}

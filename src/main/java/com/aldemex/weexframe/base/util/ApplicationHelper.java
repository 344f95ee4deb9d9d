/*
 * Supplies the app's own startup work through three BaseApplicationInitHandler hooks, named for
 * the main thread, a high-priority third-party thread and a low-priority one. The main-thread hook
 * sets up routing, logging, foreground tracking, the database, the Weex engine with its adapters
 * and the native modules and components that Weex pages call by name, then shared preferences, IM
 * and push. The high-priority hook rebuilds the shared HTTP client with fixed timeouts, starts the
 * X5 web engine and prepares analytics. The low-priority hook only creates the notification
 * channel, and parkIsSelect is a separate static query.
 */
package com.aldemex.weexframe.base.util;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bellelia.base.listener.BaseApplicationInitHandler;
import com.bellelia.net.HttpManager;
import com.bellelia.user.UserHelper;
import com.bellelia.utils.SPManager;
import com.orhanobut.logger.Logger;
import com.tencent.qcloud.ui.EmojiManager;
import com.tencent.smtt.sdk.QbSdk;
import com.aldemex.http.VKHttp;
import com.aldemex.http.utils.HttpLogger;
import com.aldemex.ibp.component.IBPFileWebViewComponent;
import com.aldemex.ibp.component.IBPReportFormComponent;
import com.aldemex.ibp.component.IBPSignatureComponent;
import com.aldemex.ibp.component.IBPWXAMapView;
import com.aldemex.ibp.component.IBPWXMaskComponent;
import com.aldemex.ibp.component.IBPWXParallaxComponent;
import com.aldemex.ibp.component.web.x5.SelfAdaptingWebComponent;
import com.aldemex.ibp.module.IBPGeneralModule;
import com.aldemex.ibp.module.IBPImagePreviewModule;
import com.aldemex.ibp.module.IBPLocationModule;
import com.aldemex.ibp.module.IBPPOIModule;
import com.aldemex.ibp.module.IBPPayModule;
import com.aldemex.ibp.module.IBPSmsModule;
import com.aldemex.ibp.module.IBPToastModule;
import com.aldemex.ibp.module.IBPWXShareModule;
import com.aldemex.mcc.face.MCCVKWXFaceRecognitionModule;
import com.aldemex.mcc.plugin.ble.BluetoothModule;
import com.aldemex.mcc.plugin.console.component.WXConsole;
import com.aldemex.mcc.plugin.device.DeviceModule;
import com.aldemex.mcc.plugin.log.LogHelper;
import com.aldemex.mcc.plugin.log.LogModule;
import com.aldemex.mcc.plugin.officepreview.DocReaderModule;
import com.aldemex.mcc.plugin.officepreview.FilePreviewModule;
import com.aldemex.plugin.camera.WXCameraModule;
import com.aldemex.plugin.wechat.WeChatModule;
import com.aldemex.weex.plugin.base64.Base64Module;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.serviceapp.MCCWidgetManager;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.user.login.IMLoginHelper;
import com.aldemex.weexframe.chart.WXLineChart;
import com.aldemex.weexframe.chart.WXPieChart;
import com.aldemex.weexframe.db.DaoManager;
import com.aldemex.weexframe.im.TIMPushHelper;
import com.aldemex.weexframe.net.intercepter.YCHttpResInterceptor;
import com.aldemex.weexframe.track.YCUMengConfig;
import com.aldemex.weexframe.util.tencent.Foreground;
import com.aldemex.weexframe.util.tencent.PushUtil;
import com.aldemex.weexframe.util.tencent.TencentImHelper;
import com.aldemex.weexframe.weex.YCWeexTrackAdapter;
import com.aldemex.weexframe.weex.component.AliVideoComponent;
import com.aldemex.weexframe.weex.component.CombinedChartComponent;
import com.aldemex.weexframe.weex.component.GardenerWXWeb;
import com.aldemex.weexframe.weex.component.LabelLinesPieChartComponent;
import com.aldemex.weexframe.weex.component.PieChartComponent;
import com.aldemex.weexframe.weex.component.RichTextComponent;
import com.aldemex.weexframe.weex.component.WXEditView;
import com.aldemex.weexframe.weex.http.YCWXStreamModule;
import com.aldemex.weexframe.weex.http.YCWeexHttpAdapter;
import com.aldemex.weexframe.weex.module.CacheManagerModule;
import com.aldemex.weexframe.weex.module.GardenerWXWebViewModule;
import com.aldemex.weexframe.weex.module.GetAccessTokenModule;
import com.aldemex.weexframe.weex.module.InvoiceModule;
import com.aldemex.weexframe.weex.module.MCCVKWXOCRModule;
import com.aldemex.weexframe.weex.module.YCAuthAmapModule;
import com.aldemex.weexframe.weex.module.YCCaptureModule;
import com.aldemex.weexframe.weex.module.YCCommonModule;
import com.aldemex.weexframe.weex.module.YCFileOperateModule;
import com.aldemex.weexframe.weex.module.YCMiniProgramModule;
import com.aldemex.weexframe.weex.module.YCPayWeexModule;
import com.aldemex.weexframe.weex.module.YCWXIotModule;
import com.aldemex.weexframe.weex.module.YCWXNavigatorModule;
import com.aldemex.weexframe.weex.module.YCWXQRCodeModule;
import com.aldemex.weexframe.weex.module.YCWXTrackModule;
import com.aldemex.weexframe.weex.module.YCWeexUpdateModule;
import com.wx.aldemex.core.WeexCoreManager;
import com.wx.aldemex.core.adapter.ImageAdapter;
import com.wx.aldemex.core.adapter.JSExceptionAdapter;
import com.wx.aldemex.devices.PhoneDeivcesModule;
import com.wx.aldemex.upload.WXUploadFileModule;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.apache.weex.InitConfig;
import org.apache.weex.WXSDKEngine;
import org.apache.weex.common.WXException;
import org.apache.weex.ui.SimpleComponentHolder;
import org.solmera.plugin.image.WXImageModule;
import org.solmera.plugin.normalpicker.NormalPickerModule;
import org.solmera.plugin.pdfreader.PDFReaderComponent;
import org.solmera.plugin.time.TimePickerModule;

public class ApplicationHelper implements BaseApplicationInitHandler {

    /**
     * Connect timeout in seconds, used in initHttpFrame. Reads and writes use the separate, longer
     * HTTP_READ_WRITE_TIME_OUT_S of 15.
     */
    public static final int HTTP_CONNECT_TIME_OUT_S = 2;

    public static final int HTTP_READ_WRITE_TIME_OUT_S = 15;

    /**
     * 初始化路由
     */
    private void initRouter(Application application) {
        ARouter.init(application);
    }


    /**
     * 在主线程执行部分
     */
    @Override
    public void initRunInMainThread(Application application) {
        initRouter(application);
        //Log打印初始化
        LogHelper.init(false);
        //初始化前后台监听
        Foreground.init(application);
        //初始化数据库
        DaoManager.getInstance().init(application);
        //Mcc weex初始化
        initMccWeex(application);
        // SPManager is initialised again here, this time with the Application. Despite its name,
        // the IM setup after it is called from this main-thread hook, so IM init, auto-login and
        // push setup run on the main thread.
        SPManager.getInstance().init(application);
        //init IM
        initIMRunInThreeThread(application);
    }

    /**
     * 在三方子线程中初始化较高层级
     */
    @Override
    public void initRunInThreeThreadHigh(Application application) {
        //初始化HttpFrame相关
        initHttpFrame();
        //初始TBS（AndroidX5内核）
        initX5Engine(application);
        //初始化Umeng
        YCUMengConfig.preInit(application);
        // Analytics pre-initialization always runs. Full init needs only a non-empty stored
        // privacy policy, unlike WeexApplication's consent check, which also needs the service
        // agreement.
        if (!TextUtils.isEmpty(UserHelper.getPrivacyPolicy())) {
            YCUMengConfig.init(application);
        }
    }

    /**
     * init IM
     */
    public void initIMRunInThreeThread(Application application) {
        // Auto-login is attempted only after the IM SDK has been initialised, and only when
        // UserHelper.checkAutoLogin() returns true.
        TencentImHelper.getInstance().imInit(application);
        if (UserHelper.checkAutoLogin()) {
            IMLoginHelper.autoLogin(application);
        }
        //初始化离线推送相关
        TIMPushHelper.initOfflinePush(application);
        // Only the vendor push setup is guarded. An exception there is printed and EmojiManager
        // still initialises, whereas an exception from initOfflinePush would leave this method
        // before emoji init.
        try {
            //初始化其他厂商
            TIMPushHelper.initThreePush(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EmojiManager.init(application);
    }


    /**
     * 三方线程执行最低优先级任务
     */
    @Override
    public void initRunInThreeThreadLevelLow(Application application) {
        //初始化推送的通道
        PushUtil.initNotificationChannel(application);
    }

    /**
     * 初始化HTTP相关
     */
    private void initHttpFrame() {
        //初始化网络请求切面
        HttpManager.setInterceptor(new YCHttpResInterceptor());
        //初始化VKHttp
        OkHttpClient.Builder builder = VKHttp.getInstance().getOkHttpClient().newBuilder();
        // newBuilder keeps the existing client's other settings, such as interceptors and the
        // connection pool, so only the timeouts change: 2 s to connect and 15 s each to read and
        // write. The rebuilt client then replaces VKHttp's current one, with a retry count of
        // zero.
        builder.connectTimeout(HTTP_CONNECT_TIME_OUT_S, TimeUnit.SECONDS);
        builder.readTimeout(HTTP_READ_WRITE_TIME_OUT_S, TimeUnit.SECONDS);
        builder.writeTimeout(HTTP_READ_WRITE_TIME_OUT_S, TimeUnit.SECONDS);
        VKHttp.getInstance().setOkHttpClient(builder.build());
        VKHttp.getInstance().setRetryCount(0);
        HttpLogger.debug(false);
    }

    /**
     * Writes msg at debug level through Logger under the tag "YcApp".
     */
    private static void logYcApp(String msg) {
        Logger.t("YcApp").d(msg);
    }

    private void initMccWeex(Application application) {
        // The Weex core is initialised with image, JS exception, tracking and HTTP adapters before
        // any registerModule or registerComponent call below. The builder is passed to
        // WeexCoreManager.init without being built.
        WeexCoreManager.init(application, new InitConfig.Builder().setImgAdapter(new ImageAdapter()).setJSExceptionAdapter(new JSExceptionAdapter()).setUtAdapter(new YCWeexTrackAdapter()).setHttpAdapter(new YCWeexHttpAdapter()));
        // The status colour comes from this app's widget_color_white resource.
        WeexCoreManager.setStatusColor(application.getResources().getColor(R.color.widget_color_white));

        MCCWidgetManager.setDebug(false);
        //注册weex
        initWeex();

        //初始化IBP微件的Weex
      initIBPWeexModuleComponent();
    }

    /**
     * 初始化vk的微件的weex
     */
    private void initIBPWeexModuleComponent() {
        // All IBP registrations share one try. The first WXException skips every registration
        // after it in this block, those already made stay registered, and the error is only
        // printed. These run after initWeex, so they are the last registrations in startup.
        try {
            //组装式微件部分
            WXSDKEngine.registerModule("general", IBPGeneralModule.class);
            WXSDKEngine.registerModule("imagePreview", IBPImagePreviewModule.class);
            WXSDKEngine.registerModule("IBPShare", IBPWXShareModule.class);
            WXSDKEngine.registerModule("location", IBPLocationModule.class);
            WXSDKEngine.registerModule("localSearch", IBPPOIModule.class);
            WXSDKEngine.registerModule("pay", IBPPayModule.class);
            WXSDKEngine.registerModule("sms", IBPSmsModule.class);
            WXSDKEngine.registerModule("toast", IBPToastModule.class);
            WXSDKEngine.registerComponent("mapComponent", IBPWXAMapView.class);
            WXSDKEngine.registerComponent("parallax", IBPWXParallaxComponent.class);
            WXSDKEngine.registerComponent("mask", IBPWXMaskComponent.class);
            WXSDKEngine.registerComponent("vkweb", SelfAdaptingWebComponent.class);
            WXSDKEngine.registerComponent("file-web", IBPFileWebViewComponent.class);
            WXSDKEngine.registerComponent("signature", IBPSignatureComponent.class);
            WXSDKEngine.registerComponent("ibpReportFormView", IBPReportFormComponent.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }


    private void initWeex() {
        // As in the IBP block, one WXException here stops the remaining module registrations. It
        // does not stop the component block below, which has its own try.
        try {
            WXSDKEngine.registerModule("wxYCCommon", YCCommonModule.class);
            WXSDKEngine.registerModule("mcc_ocr", MCCVKWXOCRModule.class);
            WXSDKEngine.registerModule("bluetooth", BluetoothModule.class);
            WXSDKEngine.registerModule("getAccessToken", GetAccessTokenModule.class);
            WXSDKEngine.registerModule("gardenerwebview", GardenerWXWebViewModule.class);
            //升级
            WXSDKEngine.registerModule("commonlyFuncModule", YCWeexUpdateModule.class);
            //录制视频
            WXSDKEngine.registerModule("YCCaptureModule", YCCaptureModule.class);
            // 相机
            WXSDKEngine.registerModule("camera", WXCameraModule.class);
            // 图片
            WXSDKEngine.registerModule("image", WXImageModule.class);
            // 时间选择器
            WXSDKEngine.registerModule("timePicker", TimePickerModule.class);
            // log
            WXSDKEngine.registerModule("log", LogModule.class);
            // 一般选择器
            WXSDKEngine.registerModule("normalPicker", NormalPickerModule.class);
            //二维码热敏接口
            WXSDKEngine.registerModule("wxQRCode", YCWXQRCodeModule.class);
            //缓存管理
            WXSDKEngine.registerModule("cacheMgr", CacheManagerModule.class);
            // 微信相关的module
            WXSDKEngine.registerModule("wechatModule", WeChatModule.class);
            //注册plugin之文档预览能力
            WXSDKEngine.registerModule("mcc_docReader", DocReaderModule.class);
            WXSDKEngine.registerModule("previewFileModule", FilePreviewModule.class);
            //注册高德地图
            WXSDKEngine.registerModule("gps", YCAuthAmapModule.class);
            //文件上传
            WXSDKEngine.registerModule("fileUpload", WXUploadFileModule.class);
            //手机相关信息
            WXSDKEngine.registerModule("phone", PhoneDeivcesModule.class);
            // 人脸识别
            WXSDKEngine.registerModule("mcc_faceRecognition", MCCVKWXFaceRecognitionModule.class);
            //yc_aliyunIot
            WXSDKEngine.registerModule("yc_aliyunIot", YCWXIotModule.class);

            //支付weex版本
            WXSDKEngine.registerModule("yc_pay", YCPayWeexModule.class);

            //base64
            WXSDKEngine.registerModule("base64", Base64Module.class);
            //device
            WXSDKEngine.registerModule("mcc_device", DeviceModule.class);
            //小程序跳转
            WXSDKEngine.registerModule("yc_mini_program", YCMiniProgramModule.class);
            //电子发票
            WXSDKEngine.registerModule("yc_invoice", InvoiceModule.class);
            // 用户行为追踪
            WXSDKEngine.registerModule("analytics", YCWXTrackModule.class);

            // The third argument registers this as a Weex global module, so one instance is shared
            // instead of one per page instance.
            WXSDKEngine.registerModule("mcc_console", WXConsole.class, true);
            //navigator容错
            WXSDKEngine.registerModule("navigator", YCWXNavigatorModule.class);

            // 文件操作
            WXSDKEngine.registerModule("ycFileManager", YCFileOperateModule.class);
            // 下载流
            WXSDKEngine.registerModule("stream", YCWXStreamModule.class);//注册自定义module
        } catch (WXException e) {
            e.printStackTrace();
        }

        // This block catches any Exception. A failure in one component registration therefore
        // skips those after it, including the scheduling of the delayed input registration.
        try {
            // One SimpleComponentHolder with the component's own Creator is registered under two
            // tag names, "vk-wx-richtext" and "webviewrichtext". The true flag is Weex's
            // appendTree option for this component.
            WXSDKEngine.registerComponent(new SimpleComponentHolder(RichTextComponent.class, new RichTextComponent.Creator()), true, "vk-wx-richtext", "webviewrichtext");
            // 园丁、图表等相关组件
            WXSDKEngine.registerComponent("gardenerweb", GardenerWXWeb.class);
            WXSDKEngine.registerComponent("lineChartComponent", WXLineChart.class);
            WXSDKEngine.registerComponent("pieChartComponent", WXPieChart.class);
            WXSDKEngine.registerComponent("combinedchartcomponent", CombinedChartComponent.class);
            WXSDKEngine.registerComponent("piechartcomponent", PieChartComponent.class);
            WXSDKEngine.registerComponent("piePolylineChartComponent", LabelLinesPieChartComponent.class);



            //文档预览
            WXSDKEngine.registerComponent("pdfReader", PDFReaderComponent.class);
            //阿里云播放器
            WXSDKEngine.registerComponent("aliplayer", AliVideoComponent.class);
            // The no-argument Handler binds to the calling thread's Looper, which is the main
            // thread because this runs from initRunInMainThread. The "input" tag is therefore
            // bound to WXEditView about 600 ms later, and pages rendered before then get whatever
            // "input" component was registered earlier.
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable runs after the outer try has already finished, so it needs its
                    // own WXException handler.
                    try {
                        //自定义键盘
                        WXSDKEngine.registerComponent("input", WXEditView.class);
                    } catch (WXException e) {
                        e.printStackTrace();
                    }
                }
            }, 600);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when ParkHelper has a selected park stored for the current user id, and false
     * when it returns null.
     */
    public static boolean parkIsSelect() {
        return ParkHelper.getSelectPark(UserHelper.getUserId()) != null;
    }

    /**
     * 初始化X5Engine
     */
    private void initX5Engine(Application application) {
        // Both callbacks are empty, so neither the core init result nor the isX5 flag is acted on
        // here.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5) {
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //X5 内核初始化接口
        QbSdk.initX5Environment(application, cb);
    }
}

/*
 * Shows a loading screen for one service, identified by an app key from the launching intent. It
 * fetches that service's record from the server and chooses how to open it. The record is merged
 * into the locally stored widget list and then handled in one of three ways: opened directly, sent
 * to an external download link for third-party apps, or downloaded and installed first. Download
 * progress comes back as EventBus events, filtered by download type 11 and by the app id held in
 * tempMccWidgetModel. Before the target opens, a disclaimer shown once per widget and a permission
 * dialog may appear, and opening waits until at least 500 ms after onCreate. Server errors instead
 * show a certification or settlement dialog, or a toast that closes the screen.
 */
package com.aldemex.weexframe.business.serviceapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bellelia.base.BaseActivity;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.user.UserHelper;
import com.bellelia.widget.CustomDialog;
import com.orhanobut.logger.Logger;
import com.aldemex.mcc.widget.download.WidgetDownloadManager;
import com.aldemex.mcc.widget.model.MccWidgetModel;
import com.aldemex.mcc.widget.model.WidgetDownloadEvent;
import com.aldemex.mcc.widget.util.SubWidgetHelper;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.business.YCEvent;
import com.aldemex.weexframe.business.serviceapp.adapter.UserAuthAdapter;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.util.PackageUtil;
import com.aldemex.weexframe.util.ServiceAppUtil;
import com.aldemex.weexframe.weex.YCWeexJump;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 服务中心点击获取服务详情类
 *
 * @deprecated
 */
@Deprecated
public class ServiceDetailActivity extends BaseActivity implements View.OnClickListener {

    //打开界面时间差
    private static final int DISPLAY_INTERFACE_TIME = 500;
    //appkey
    private static final String KEY_APPKEY = "key_appkey";
    //icon
    private static final String KEY_ICON = "key_icon";
    //title
    private static final String KEY_TITLE = "key_title";
    //param
    private static final String KEY_PARAM = "key_param";
    /**
     * Extras read from the launching intent in onCreate. mAppKey drives the server lookup, and
     * mParam is forwarded to the opened widget in gotoWidget.
     */
    private String mAppKey;
    /**
     * When the title or icon extra is empty, the name and icon from the server record are shown
     * instead once the lookup succeeds.
     */
    private String mTitle;
    private String mIcon;
    private String mParam;
    private TextView titleTv;
    private ImageView iconIv;
    private ImageView headLeftIv;
    private ImageView loadingIv;
    /**
     * These four park fields are filled once in onCreate from the user's selected park and passed
     * on to every open path.
     */
    private String mMarketId;
    private String mMallCityId;
    private String mUserId; //用户id
    private String mParkId; //园区id
    private String mParkCode; //园区code
    /**
     * Dialog fields are kept so that click handlers can check isShowing and dismiss the exact
     * instance they belong to.
     */
    private CustomDialog unCertifiedDialog;
    private CustomDialog unSettledDialog;
    /**
     * Stored widget re-read after the server record is merged. Download events are matched against
     * its app id, and it is the model opened after installation. It stays null until openService
     * finds the stored copy.
     */
    private MccWidgetModel tempMccWidgetModel;
    private AnimationDrawable animationDrawable;
    /**
     * Set in onCreate; openAuthWidget measures from it to enforce the minimum display time.
     */
    private long startTime;
    private CustomDialog authDialog;
    private CustomDialog reliefDialog;

    /**
     * Starts the screen with the four extras. A context that is not an activity needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void newInstance(Context context, String appKey, String title, String icon, String param) {
        Intent intent = new Intent(context, ServiceDetailActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_APPKEY, appKey);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_ICON, icon);
        intent.putExtra(KEY_PARAM, param);
        context.startActivity(intent);
        // When launched from an activity, the transition animation is suppressed with zero
        // resources so the loading screen appears in place.
        if (context instanceof Activity){
            ((Activity) context).overridePendingTransition(0,0);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the back arrow and the two buttons of the un-certified dialog, which share this
        // listener. The dialog buttons act only while that dialog is showing.
        switch (v.getId()) {
            case R.id.head_left_iv:
                finish();
                break;
            // Declining certification closes both the dialog and the screen.
            case R.id.tv_cancel:
                // 取消
                if (unCertifiedDialog != null && unCertifiedDialog.isShowing()) {
                    unCertifiedDialog.dismiss();
                    finish();
                }
                break;
            case R.id.tv_send:
                // 去认证
                if (unCertifiedDialog != null && unCertifiedDialog.isShowing()) {
                    unCertifiedDialog.dismiss();
                    // The certification page opens only if a park is selected, with that park's
                    // code as the parkId query value. The screen finishes either way.
                    ParkModule select = ParkHelper.getSelectPark(UserHelper.getUserId());
                    if (select != null) {
                        YCWeexJump.toWeexPageFromContext(this, "views/enterpriseAuth/index.js?parkId=" + select.getCode());
                    }
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 创建/展示 用户未认证的弹框
     */
    private void createUnCertifiedDialog() {
        // Built non-cancelable, so the user leaves it only through one of its two buttons, both
        // routed to onClick.
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setDialogCancelable(false);
        View unCertifiedSettledView = LayoutInflater.from(this).inflate(R.layout.dialog_un_certified_settled, null);
        TextView tvCancel = (TextView) unCertifiedSettledView.findViewById(R.id.tv_cancel);
        tvCancel.setText("暂不认证");
        tvCancel.setOnClickListener(this);
        TextView contentTv = (TextView) unCertifiedSettledView.findViewById(R.id.content_tv);
        contentTv.setText(getString(R.string.str_user_enterprise_authentication_prompt));
        TextView tvSend = (TextView) unCertifiedSettledView.findViewById(R.id.tv_send);
        tvSend.setText("去认证");
        tvSend.setOnClickListener(this);
        builder.setContentView(unCertifiedSettledView);
        unCertifiedDialog = builder.create();
        // Skipped when the activity is already finishing, so no dialog is attached to a window
        // that is going away.
        if (!isFinishing()) {
            unCertifiedDialog.show();
        }
    }

    /**
     * 创建/展示 用户企业未在园区入驻的弹框
     */
    private void createUnSettledDialog() {
        // Reuses the certification layout but hides the cancel button and its divider line,
        // leaving only the confirm button. This dialog is built as cancelable.
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setDialogCancelable(true);
        View unSettledView = LayoutInflater.from(this).inflate(R.layout.dialog_un_certified_settled, null);
        View tvCancel = unSettledView.findViewById(R.id.tv_cancel);
        tvCancel.setVisibility(View.GONE);
        View unCertifiedSettledLa = unSettledView.findViewById(R.id.un_certified_settled_line);
        unCertifiedSettledLa.setVisibility(View.GONE);
        TextView contentTv = (TextView) unSettledView.findViewById(R.id.content_tv);
        contentTv.setText("您所在企业未在当前园区入驻");
        TextView tvSend = (TextView) unSettledView.findViewById(R.id.tv_send);
        tvSend.setText("确定");
        tvSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes both the dialog and the screen.
                if (unSettledDialog != null && unSettledDialog.isShowing()) {
                    unSettledDialog.dismiss();
                    finish();
                }
            }
        });
        builder.setContentView(unSettledView);
        unSettledDialog = builder.create();
        if (!isFinishing()) {
            unSettledDialog.show();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        // Registered before the lookup starts, so download events posted later in the flow reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        headLeftIv = (ImageView) findViewById(R.id.head_left_iv);
        headLeftIv.setOnClickListener(this);
        iconIv = (ImageView) findViewById(R.id.icon_iv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        loadingIv = (ImageView) findViewById(R.id.loading_iv);
        Intent intent = getIntent();
        if (intent != null) {
            mAppKey = intent.getStringExtra(KEY_APPKEY);
            mIcon = intent.getStringExtra(KEY_ICON);
            mTitle = intent.getStringExtra(KEY_TITLE);
            mParam = intent.getStringExtra(KEY_PARAM);
            // Glide loads the icon extra here. If the extra is empty, the server's icon is loaded
            // later in the success callback.
            Glide.with(this).load(mIcon).into(iconIv);
            titleTv.setText(mTitle);
        }
        mUserId = UserHelper.getUserId();
        ParkModule parkModule = ParkHelper.getSelectPark(mUserId);
        // With no selected park, the market and city ids become empty strings rather than null.
        if (parkModule != null) {
            mParkId = parkModule.getId();
            mParkCode = parkModule.getCode();
            mMarketId = parkModule.getMarketId();
            mMallCityId = parkModule.getMallCityId();
        } else {
            mParkId = "1";  //默认使用园区 1
            mParkCode = "1";  //默认使用园区 1
            mMarketId = "";
            mMallCityId = "";
        }
        // Taken before the request, so network time counts toward the 500 ms minimum display.
        startTime = System.currentTimeMillis();
        startAnimation();
        // Without an app key no request is made and only a toast is shown.
        if (!TextUtils.isEmpty(mAppKey)) {
            getServiceInfoByAppId(mAppKey);
        } else {
            Toast.makeText(this, "appkey不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    private void startAnimation() {
        // Uses the frame animation as the background of the loading image. Start is posted 100 ms
        // later on the view's queue instead of being called directly during onCreate.
        loadingIv.setBackgroundResource(R.drawable.animation_service_downloading);
        animationDrawable = (AnimationDrawable) loadingIv.getBackground();
        loadingIv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
            }
        }, 100);
    }

    /**
     * Stops the loading frames when the activity is destroyed.
     */
    private void stopAnimation() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }


    /**
     * Chooses how to open the record. Example: a Weex widget with no upgrade and files already
     * present opens at once through openSubWidget. The same widget without local files goes to
     * downloadWidget, and opening resumes on ACTION_INSTALL_SUCCESS.
     */
    private void openService(MccWidgetModel mccWidgetModel) {
        if (mccWidgetModel == null) {
            return;
        }
        if (!TextUtils.isEmpty(mccWidgetModel.getAppkey())) {
            //本地之前已经存过该appkey，则沿用之前的免责提示状态
            MccWidgetModel tempMcc = SubWidgetHelper.getWidgetByUserNameAndAppKey(this, UserHelper.getUserId(), mccWidgetModel.getAppkey());
            if (tempMcc != null) {
                mccWidgetModel.setPopRelief(tempMcc.isPopRelief());
            }
        }
        //先刷新列表，保证本地已有数据为最新数据
        List<MccWidgetModel> models = new ArrayList<>();
        models.add(mccWidgetModel);
        // The one-item list is handed to local storage for this user and park. The widget is then
        // read back by app id, so every later step works on the stored copy rather than the raw
        // server object.
        SubWidgetHelper.handleSubSearchWidgetList(this, mUserId, mParkId, models);
        tempMccWidgetModel = SubWidgetHelper.getWidgetByUserNameAndWidgetId(this,
                UserHelper.getUserId(), mccWidgetModel.getAppId());
        // If the stored copy cannot be found, nothing further happens and the loading view stays.
        if (tempMccWidgetModel == null) {
            return;
        }
        Logger.e("ChildService:appId=" + tempMccWidgetModel.getAppId() +
                " isHasUpgrade=" + tempMccWidgetModel.isHasUpgradeVersion() +
                " currentVersion=" + tempMccWidgetModel.getCurVersion() +
                " upgradeVersion=" + tempMccWidgetModel.getLocalVersion() +
                " localDownloadPath=" + tempMccWidgetModel.getLocalDownloadPath() +
                " pkgloc=" + tempMccWidgetModel.getPkgLoc());
        if (tempMccWidgetModel.isThirdApp()) {
            // A third-party app is opened directly if PackageUtil reports its skip url present.
            // Otherwise its package location is opened as a link.
            if (PackageUtil.exist(this, tempMccWidgetModel.getSkipUrl())) {
                //如果安装了就直接打开
                openSubWidget(tempMccWidgetModel, mParkCode, mParkId, mMarketId, mMallCityId);
            } else {
                //否则打开第三方应用的下载链接
                gotoThirdAppDownloadUrl(tempMccWidgetModel.getPkgLoc());
            }
        } else if (tempMccWidgetModel.isWeex() || tempMccWidgetModel.isH5() || tempMccWidgetModel.isNative()) {
            //如果是weex、h5、原生并且有新版本，则需要重新下载
            if (tempMccWidgetModel.isHasUpgradeVersion()) {
                // With an upgrade pending, a native widget whose skip url passes the validity
                // check opens without downloading.
                if (tempMccWidgetModel.isNative() && ServiceAppUtil.isValidNativeWidget(tempMccWidgetModel.getSkipUrl())) {
                    //支持原生打开
                    openSubWidget(tempMccWidgetModel, mParkCode, mParkId, mMarketId, mMallCityId);
                } else {
                    //需要下载，下载成功后再安装
                    downloadWidget(tempMccWidgetModel);
                }
            } else {
                //开启相应的子模块
                if (ServiceAppUtil.checkLocalFileIsExist(this, tempMccWidgetModel)) {
                    openSubWidget(tempMccWidgetModel, mParkCode, mParkId, mMarketId, mMallCityId);
                } else {
                    //第一次使用，开始下载
                    downloadWidget(tempMccWidgetModel);
                }
            }
        } else {
            //开启相应的子模块
            if (ServiceAppUtil.checkLocalFileIsExist(this, tempMccWidgetModel)) {
                openSubWidget(tempMccWidgetModel, mParkCode, mParkId, mMarketId, mMallCityId);
            } else {
                //第一次使用，开始下载
                downloadWidget(tempMccWidgetModel);
            }
        }
    }

    private void gotoThirdAppDownloadUrl(String url) {
        try {
            // Hands the link to whatever app handles ACTION_VIEW and closes this screen. A parse
            // failure, or a missing handler (ActivityNotFoundException), shows a toast and also
            // closes.
            Uri uri = Uri.parse(url);
            Intent in = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(in);
            finish();
        } catch (Exception e) {
            Toast.makeText(this, "打开服务失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            finish();
        }
    }


    /**
     * 通过appkey获取服务的相关信息
     *
     * @param appkey 服务的appkey
     */
    public void getServiceInfoByAppId(final String appkey) {
        // Posts the app key and the resolved park id. The response body is parsed as
        // MccWidgetModel.
        Map<String, String> params = new HashMap<>();
        params.put("appkey", appkey);
        params.put("parkId", mParkId);
        HttpManager.RequestAsyncManager.requestPostMap(WeexApplication.getContext(), "https://api.service-host.example/openservice/api/service/openService", params, MccWidgetModel.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel result) {
                // Results arriving after the screen began closing are dropped, so no UI or
                // navigation runs on an activity that is going away.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (result.isSuccess()) {
                    MccWidgetModel mcc = (MccWidgetModel) result.getBody();
                    // The record is stamped with the park id used in the request, and with the
                    // requested key when the server omits one. This lets local storage and the
                    // later lookup by app key match it.
                    mcc.setParkId(mParkId);
                    if (TextUtils.isEmpty(mcc.getAppkey())) {
                        mcc.setAppkey(appkey);
                    }
                    if (TextUtils.isEmpty(mIcon)) {
                        Glide.with(ServiceDetailActivity.this).load(mcc.getIconLoc()).into(iconIv);
                    }
                    if (TextUtils.isEmpty(mTitle)) {
                        titleTv.setText(mcc.getName());
                    }
                    openService(mcc);
                } else {
                    // Server failures pass the error code on to getServiceFail. Network errors
                    // pass an empty code, which falls through to the generic toast-and-close
                    // branch.
                    getServiceFail(result.getRes().getErrorCode(), result.getResMessage());
                }
            }

            @Override
            public void onError(ResponseModel result) {
                // The message is fixed here, so the toast shows it instead of the default failure
                // text.
                getServiceFail("", "网络异常请稍后重试");
            }
        });

    }

    private void getServiceFail(String errorCode, String errorMsg) {
        // Code 149001 shows the certification dialog and 149002 the not-settled dialog; both keep
        // the screen open until the user answers. Every other code toasts the message, or a
        // default when it is empty, and then finishes.
        if ("149001".equals(errorCode)) {
            // 弹框 提示用户认证企业
            createUnCertifiedDialog();
        } else if ("149002".equals(errorCode)) {
            // 弹框 未入驻
            createUnSettledDialog();
        } else {
            if ("19004".equals(errorCode)) {
                // Code 19004 also posts a service-off-shelves event carrying this app key, before
                // the toast and the close.
                YCEvent openSubCommunity = new YCEvent(YCEvent.ACTION_SERVICE_OFF_SHELVES);
                openSubCommunity.addExtra("service_app_key", mAppKey);
                EventBus.getDefault().post(openSubCommunity);
            }
            Toast.makeText(this, TextUtils.isEmpty(errorMsg) ? "打开服务失败" : errorMsg, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 下载小程序
     */
    private void downloadWidget(MccWidgetModel mMccWidgetModel) {
        // Download type 11 tags this request, and onEventMainThread ignores events of any other
        // type. Step is set to 1 and the widget saved only when the manager accepts the download.
        boolean downloadWidgetResult = WidgetDownloadManager.getInstance().downloadWidget(this, mMccWidgetModel, 11);
        if (downloadWidgetResult) {
            mMccWidgetModel.setStep(1);
            SubWidgetHelper.saveWidgetInfo(this, mMccWidgetModel);
        }
    }


    /**
     * 小程序下载状态更新
     */
    @Subscribe
    public void onEventMainThread(WidgetDownloadEvent event) {
        //注意：此处为独立的界面，理论上应该忽略其他操作
        if (event.getDownloadType() != 11) {
            return;
        }
        // Events for other widgets, or arriving before openService set tempMccWidgetModel, are
        // dropped.
        if (tempMccWidgetModel == null || !event.getWidgetId().equals(tempMccWidgetModel.getAppId())) {
            return;
        }
        switch (event.getAction()) {
            case WidgetDownloadEvent.ACTION_DOWNLOAD_SUCCESS:
                // 下载成功，开始安装
                MccWidgetModel model = SubWidgetHelper.getWidgetByUserNameAndWidgetId(this, mUserId, event.getWidgetId());
                SubWidgetHelper.installWidget(this, 11, model);
                break;

            case WidgetDownloadEvent.ACTION_INSTALL_SUCCESS:
                // 安装成功
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openSubWidget(tempMccWidgetModel, mParkCode, mParkId, mMarketId, mMallCityId);
                    }
                });
                break;

            case WidgetDownloadEvent.ACTION_INSTALL_FAILED:
                // Both failure cases end the screen after a toast, leaving the loading view no way
                // to continue.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ServiceDetailActivity.this, "解压缩失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });

                break;


            case WidgetDownloadEvent.ACTION_DOWNLOAD_FAILED:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ServiceDetailActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * 显示授权对话框
     */
    private void showAuthDialog(final MccWidgetModel data, final String parkCode, final String parkId, final String parkMaketId, final String marketCityId) {
        // Lists the permissions the service requests. Reject closes the screen; agree records the
        // grant on the server and opens the widget only if that call succeeds.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setDialogCancelable(true);
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_service_auth, null);
        builder.setContentView(mView);
        TextView mTitleTv = (TextView) mView.findViewById(R.id.title_tv);
        RecyclerView mContentRv = (RecyclerView) mView.findViewById(R.id.content_rcv);
        mContentRv.setLayoutManager(new LinearLayoutManager(this));
        UserAuthAdapter mAdapter = new UserAuthAdapter(this);
        mContentRv.setAdapter(mAdapter);
        ImageView mIconIv = (ImageView) mView.findViewById(R.id.icon_iv);
        Glide.with(this).load(data.getIconLoc()).into(mIconIv);
        // The title fills mTitle into an HTML string resource.
        mTitleTv.setText(Html.fromHtml(getString(R.string.str_auth_dialog_title, mTitle)));
        TextView rejectTv = (TextView) mView.findViewById(R.id.reject_tv);
        TextView agreeTv = (TextView) mView.findViewById(R.id.agree_tv);
        //解析content数据
        List<String> res = new ArrayList<>();
        try {
            // authList is parsed as a JSON array, and each element becomes one row through
            // toString. Empty or unparseable input leaves the list empty, but the dialog is still
            // shown.
            if (!TextUtils.isEmpty(data.getAuthList())) {
                JSONArray jsarray = JSONArray.parseArray(data.getAuthList());
                if (jsarray != null && jsarray.size() > 0) {
                    for (int j = 0; j < jsarray.size(); j++) {
                        res.add(jsarray.get(j).toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置数据
        mAdapter.setDataList(res);
        //设置监听
        rejectTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authDialog != null && authDialog.isShowing()) {
                    authDialog.dismiss();
                }
                finish();
            }
        });

        agreeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addUserAuthService(data, parkCode, parkId, parkMaketId, marketCityId);
            }
        });
        authDialog = builder.create();
        // Back cancels the dialog, but a touch outside it does not.
        authDialog.setCancelable(true);
        authDialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            authDialog.show();
        }
    }

    /**
     * 判断是否需要显示授权对话框
     */
    private void isShowAuthDialog(MccWidgetModel data, String parkCode, String parkId, String parkMaketId, String marketCityId) {
        // Only a userAuth value of exactly "reject" asks for permission. An empty or any other
        // value opens the widget directly.
        if (!TextUtils.isEmpty(data.getUserAuth())) {
            if (data.getUserAuth().equals("reject")) {
                showAuthDialog(data, parkCode, parkId, parkMaketId, marketCityId);
            } else {
                gotoWidget(data, parkCode, parkId, parkMaketId, marketCityId);
            }
        } else {
            gotoWidget(data, parkCode, parkId, parkMaketId, marketCityId);
        }
    }

    /**
     * 显示弹窗提示
     */
    private void showReliefDialog(final MccWidgetModel data, final String parkCode, final String parkId, final String parkMaketId, final String marketCityId) {
        // Non-cancelable disclaimer naming the provider, or using an empty name when none is
        // given.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setDialogCancelable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_relief, null);
        TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
        TextView okTv = (TextView) view.findViewById(R.id.ok_tv);
        contentTv.setText(Html.fromHtml(getString(R.string.str_relief_dialog_content, !TextUtils.isEmpty(data.getProviderName()) ? data.getProviderName() : "")));
        okTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reliefDialog != null && reliefDialog.isShowing()) {
                    reliefDialog.dismiss();
                }
                // popRelief is set and saved, so the disclaimer is skipped next time. openService
                // copies the stored flag onto each fresh server record for this app key.
                if (data != null) {
                    //设置提示过
                    data.setPopRelief(true);
                    SubWidgetHelper.saveWidgetInfo(ServiceDetailActivity.this, data);
                }
                openAuthWidget(data, parkCode, parkId, parkMaketId, marketCityId);
            }
        });
        builder.setContentView(view);
        reliefDialog = builder.create();
        if (!isFinishing()) {
            reliefDialog.show();
        }
    }

    /**
     * 打开相应的模块
     */
    private void openSubWidget(MccWidgetModel data, String parkCode, String parkId, String parkMaketId, String marketCityId) {
        //1为弹框提示，其他不弹
        if (!TextUtils.isEmpty(data.getIsThirdServer())) {
            // Only an isThirdServer value equal to "1" can trigger the disclaimer, and only while
            // popRelief is false. Every path ends in openAuthWidget.
            if (data.getIsThirdServer().equals("1")) {
                //没提示过
                if (!data.isPopRelief()) {
                    //显示提示，并且保存提示状态
                    showReliefDialog(data, parkCode, parkId, parkMaketId, marketCityId);
                } else {
                    openAuthWidget(data, parkCode, parkId, parkMaketId, marketCityId);
                }
            } else {
                openAuthWidget(data, parkCode, parkId, parkMaketId, marketCityId);
            }
        } else {
            openAuthWidget(data, parkCode, parkId, parkMaketId, marketCityId);
        }

    }

    private void openAuthWidget(final MccWidgetModel data, final String parkCode, final String parkId, final String parkMaketId, final String marketCityId) {
        // Holds the loading screen for at least 500 ms after onCreate. Example: if 320 ms have
        // passed, the check runs after 500 - 320 = 180 ms; at 600 ms it runs at once.
        long endTime = System.currentTimeMillis();

        if (endTime - startTime >= DISPLAY_INTERFACE_TIME) {
            //判断是否显示授权dialog
            isShowAuthDialog(data, parkCode, parkId, parkMaketId, marketCityId);
        } else {
            //延迟打开
            long delay = DISPLAY_INTERFACE_TIME - (endTime - startTime);
            // new Handler() binds to the calling thread's Looper, so callers need one, and the
            // delayed check runs on that same thread.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isShowAuthDialog(data, parkCode, parkId, parkMaketId, marketCityId);
                }
            }, delay);
        }
    }

    /**
     * 跳转至相应的业务界面
     */
    private void gotoWidget(MccWidgetModel data, String parkCode, String parkId, String parkMaketId, String marketCityId) {
        // Opening is skipped once the screen is closing, for example when a delayed post fires
        // after the user backed out.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (data == null) {
            return;
        }
        // Routes to the widget with the park values and the intent's mParam, then closes this
        // screen without a transition animation.
        ServiceAppUtil.openRouteSubWidgetForContext(this, data, parkCode, parkMaketId, marketCityId, mParam);
        overridePendingTransition(0,0);
        finish();
    }

    /**
     * Records the user's grant for this app key. On success the auth dialog is closed and the
     * widget opened. On failure a toast is shown and the dialog stays up, so the user can try
     * again or reject.
     */
    public void addUserAuthService(final MccWidgetModel data, final String parkCode, final String parkId, final String parkMaketId, final String marketCityId) {
        Map<String, String> params = new HashMap<>();
        params.put("appkey", data.getAppkey());
        // No body class is passed, since only the success flag and the message are read.
        HttpManager.RequestAsyncManager.requestPostMap(WeexApplication.getContext(), "https://api.service-host.example/appservice/serviceAuth/addUserAuthService", params, null, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel result) {
                if (result.isSuccess()) {
                    //关闭dialog
                    if (authDialog != null && authDialog.isShowing()) {
                        authDialog.dismiss();
                    }
                    gotoWidget(data, parkCode, parkId, parkMaketId, marketCityId);
                } else {
                    Toast.makeText(ServiceDetailActivity.this, result.getResMessage(), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onError(ResponseModel result) {
                Toast.makeText(ServiceDetailActivity.this, "网络异常请稍后重试", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAnimation();
        // Unregistering pairs with the register in onCreate, so the bus keeps no reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}

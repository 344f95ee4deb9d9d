/*
 * Looks up a service by its app key on the server, then routes the user into it, with no screen of
 * its own beyond a loading state and dialogs. The lookup in onCreate leads to openService, which
 * picks a launch mode from the service type, and every launch then passes through openSubWidget,
 * openAuthWidget and gotoWidget in that order. On the way, a disclaimer dialog can come first for
 * services flagged as third-party, and a permission dialog appears when the stored user
 * authorization is "reject"; agreeing calls the server before the launch goes on. Lookup failures
 * become a dialog or a toast, and most end paths call finish, so the activity lives only as long
 * as the lookup and any dialog it shows. Park identifiers, the app key and the agreement links are
 * written into fields once and read later by the async callbacks and click handlers.
 */
package com.aldemex.weexframe.business.serviceapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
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
import com.jaeger.library.StatusBarUtil;
import com.orhanobut.logger.Logger;
import com.aldemex.mcc.widget.model.MccWidgetModel;
import com.aldemex.mcc.widget.util.SubWidgetHelper;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.business.YCEvent;
import com.aldemex.weexframe.business.serviceapp.adapter.UserAuthAdapter;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.util.LoadingServiceAuthUtil;
import com.aldemex.weexframe.util.PackageUtil;
import com.aldemex.weexframe.util.ServiceAppUtil;
import com.aldemex.weexframe.weex.YCWeexJump;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoadingServiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys: newInstance writes them and onCreate reads them back, so both sides must
     * use the same constants.
     */
    private static final String KEY_APPKEY = "key_appkey";
    private static final String KEY_ICON = "key_icon";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_PARAM = "key_param";
    /**
     * Starts as the intent extra and is replaced by the server's appkey when the response carries
     * one; getServiceFail sends it along with the off-shelves event.
     */
    private String mAppKey;
    //app icon
    private String mIcon;
    //app title
    private String mTitle;
    /**
     * Opaque extra parameter that is only passed through, to DownloadServiceActivity or to
     * ServiceAppUtil.openRouteSubWidgetForContext.
     */
    private String mParam;


    /**
     * The park fields come from the selected park in onCreate, or fall back to "1" and empty
     * strings when no park is selected; they then travel down the launch chain as arguments.
     */
    private String mParkId;//园区id
    private String mParkCode;//园区code
    private String mMarketId;
    private String mMallCityId;
    /**
     * Set from the lookup response and given to the download page in gotoWidget; the local widget
     * lookup in openService reads datas.getAppId directly instead.
     */
    private String mAppId;
    private String mUserId;

    //服务协议链接
    private String mServiceAgreementUrl;

    //隐私政策链接
    private String mPrivacyPolicyUrl;

    /**
     * Resolved once in onCreate and used to colour the link spans in the authorization dialog.
     */
    @ColorInt
    private int highlightColor;

    /**
     * Each dialog is kept in a field so click handlers can check isShowing before they dismiss it;
     * calling a create method again replaces the reference.
     */
    private CustomDialog unCertifiedDialog;
    private CustomDialog unSettledDialog;
    private CustomDialog authDialog;
    private CustomDialog reliefDialog;

    //临时的widgetModel
    private MccWidgetModel tempMccWidgetModel = null;

    /**
     * 启动服务加载页面
     *
     * @param activity
     */
    public static void newInstance(Context activity, String appKey, String title, String icon, String param) {
        // The extras are read back in onCreate; only the app key is checked there, so a null
        // title, icon or param simply stays null until the server response fills the title and
        // icon.
        Intent intent = new Intent(activity, LoadingServiceActivity.class);
        intent.putExtra(KEY_APPKEY, appKey);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_ICON, icon);
        intent.putExtra(KEY_PARAM, param);
        activity.startActivity(intent);

        //去掉转场动画
        if (activity instanceof Activity) {
            ((Activity) activity).overridePendingTransition(0, 0);
        }
    }

    /**
     * The order matters: the window is styled first, then the extras and park are read, because
     * the network request started at the end needs mParkId.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_service);

        StatusBarUtil.setLightMode(this);
        // setStatusBarColor only exists from API 21; the two flags let the window draw its own
        // status bar background so the transparent colour takes effect.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        }
        highlightColor = getResources().getColor(R.color.app_color_brand);//高亮的颜色
        Intent intent = getIntent();
        if (intent != null) {
            mAppKey = intent.getStringExtra(KEY_APPKEY);
            mIcon = intent.getStringExtra(KEY_ICON);
            mTitle = intent.getStringExtra(KEY_TITLE);
            mParam = intent.getStringExtra(KEY_PARAM);
        }

        // 获取用户id
        mUserId = UserHelper.getUserId();

        /*
         * 设备当前所在的园区id
         */
        ParkModule parkModule = ParkHelper.getSelectPark(mUserId);
        // With no selected park the request still goes out, with park id and code "1" and empty
        // market and mall-city ids.
        if (parkModule != null) {
            mParkId = parkModule.getId();
            mParkCode = parkModule.getCode();
            mMarketId = parkModule.getMarketId();
            mMallCityId = parkModule.getMallCityId();
        } else {
            mParkId = "1";
            mParkCode = "1";
            mMarketId = "";
            mMallCityId = "";
        }
        // An empty or missing app key ends the page at once, without any network request.
        if (!TextUtils.isEmpty(mAppKey)) {
            getServiceInfoByAppId(mAppKey);
        } else {
            Toast.makeText(this, "appkey不能为空", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Shows the loading state, then posts the appkey and the current parkId; the body is parsed as
     * MccWidgetModel and the callback routes it to openService or getServiceFail.
     */
    private void getServiceInfoByAppId(final String appkey) {
        showLoadingProgress();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("appkey", appkey);
        paramsMap.put("parkId", mParkId);
        String url = "https://api.service-platform.example/openservice/api/service/openService";

        HttpManager.RequestAsyncManager.requestPostMap(WeexApplication.getContext(), url, paramsMap, MccWidgetModel.class, new HttpManager.HttpCallback() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onSuccess(ResponseModel model) {
                // The response can arrive after the user has left; returning early keeps it from
                // touching a closed activity or opening dialogs on it.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                hideLoadingProgress();
                if (model.isSuccess()) {
                    MccWidgetModel datas = (MccWidgetModel) model.getBody();
                    // A successful reply with no body goes to openService(null), which just
                    // finishes.
                    if (datas == null) {
                        openService(null);
                        return;
                    }
                    // Stamps the current park onto the model before openService stores it locally.
                    datas.setParkId(mParkId);
                    //同步appkey
                    if (TextUtils.isEmpty(datas.getAppkey())) {
                        datas.setAppkey(appkey);
                    } else {
                        mAppKey = datas.getAppkey();
                    }

                    // These fields feed gotoWidget (app id, icon, title) and the link spans in
                    // showAuthDialog (agreement and privacy URLs).
                    mAppId = datas.getAppId();
                    mServiceAgreementUrl = datas.getServiceAgreementUrl();
                    mPrivacyPolicyUrl = datas.getPrivacyPolicyUrl();
                    mIcon = datas.getIconLoc();
                    mTitle = datas.getName();

                    openService(datas);

                } else {

                    // The server error code decides in getServiceFail whether a dialog is shown or
                    // the page just toasts and closes.
                    getServiceFail(model.getRes().getErrorCode(), model.getResMessage());
                }
            }

            @Override
            public void onError(ResponseModel model) {
                // A transport failure passes an empty error code, so getServiceFail skips every
                // special case and toasts this message before finishing.
                hideLoadingProgress();
                getServiceFail("", "网络异常,请稍后重试");
            }
        });
    }

    // 打开服务
    private void openService(MccWidgetModel datas) {
        // Launch dispatcher: syncs the server model into local storage, reloads the local copy for
        // the current user, then chooses between the download page and a direct open by the
        // service type.
        if (datas == null) {
            finish();
            return;
        }

        //更新本地服务信息
        List<MccWidgetModel> list = new ArrayList<>();
        // The helper takes a list, so the single model is wrapped; the local copy is then read
        // back by user id and app id, so it keeps local fields such as download paths and version
        // state.
        list.add(datas);
        SubWidgetHelper.handleSubSearchWidgetList(LoadingServiceActivity.this, mUserId, mParkId, list);

        tempMccWidgetModel = SubWidgetHelper.getWidgetByUserNameAndWidgetId(
                LoadingServiceActivity.this, UserHelper.getUserId(), datas.getAppId());

        // 本地找不到服务信息时直接结束
        if (tempMccWidgetModel == null) {
            finish();
            return;
        }

        /**
         * 同步别名
         */
        tempMccWidgetModel.setAlias(datas.getAlias());

        // 调试查看
        Logger.e("ChildService:" + "appId=" + tempMccWidgetModel.getAppId()
                + " isHasUpgrade=" + tempMccWidgetModel.isHasUpgradeVersion()
                + " currentVersion=" + tempMccWidgetModel.getCurVersion()
                + " upgradeVersion=" + tempMccWidgetModel.getLocalVersion()
                + " localDownloadPath=" + tempMccWidgetModel.getLocalDownloadPath()
                + " pkgloc=" + tempMccWidgetModel.getPkgLoc());

        // Routing by type: weex or H5 goes to the download page when an upgrade exists or no local
        // file is found, and otherwise opens directly; web and mini programs open directly; native
        // opens only when its skip URL is valid; a third-party app opens only when installed; any
        // other type finishes. Example: a weex service with no upgrade and its file present calls
        // openSubWidget with false and opens directly.
        if (tempMccWidgetModel.isWeex() || tempMccWidgetModel.isH5()) {
            //weex和H5 需要进行版本检测
            if ((tempMccWidgetModel.isWeex() || tempMccWidgetModel.isH5())
                    && tempMccWidgetModel.isHasUpgradeVersion()) {
                //有最新版本,直接跳转到下载页面
                openSubWidget(tempMccWidgetModel, mParkCode, mParkId, mMarketId, mMallCityId, true);
            } else {
                //判断该服务是否已经下载
                if (ServiceAppUtil.checkLocalFileIsExist(LoadingServiceActivity.this, tempMccWidgetModel)) {
                    openSubWidget(tempMccWidgetModel, mParkCode, mParkId, mMarketId, mMallCityId, false);
                } else {
                    //未下载时跳转到下载页面
                    openSubWidget(tempMccWidgetModel, mParkCode, mParkId, mMarketId, mMallCityId, true);
                }
            }
        } else if (tempMccWidgetModel.isWeb()) {
            //web无需版本处理
            openSubWidget(tempMccWidgetModel, mParkCode, mParkId, mMarketId, mMallCityId, false);
        } else if (tempMccWidgetModel.isNative()) {
            //如果native包名有效才能打开
            if (ServiceAppUtil.isValidNativeWidget(tempMccWidgetModel.getSkipUrl())) {
                openSubWidget(tempMccWidgetModel, mParkCode, mParkId, mMarketId, mMallCityId, false);
            } else {
                finish();
            }
        } else if (tempMccWidgetModel.isWeChatMiniProgram()) {
            openSubWidget(tempMccWidgetModel, mParkCode, mParkId, mMarketId, mMallCityId, false);
        } else if (tempMccWidgetModel.isThirdApp()) {
            // For third-party apps the skip URL is used as the package name and pkgLoc as the
            // download link; the page finishes right after handing the link to the system.
            if (PackageUtil.exist(LoadingServiceActivity.this, tempMccWidgetModel.getSkipUrl())) {
                openSubWidget(tempMccWidgetModel, mParkCode, mParkId, mMarketId, mMallCityId, false);
            } else {
                gotoThirdAppDownloadUrl(tempMccWidgetModel.getPkgLoc());
                finish();
            }
        } else {
            finish();
        }

    }

    // 第三方服务APP未安装时,跳转到第三方下载地址
    private void gotoThirdAppDownloadUrl(String url) {
        // Any exception here, such as a null URL or no app able to handle the view intent, is
        // caught and shows a toast instead of crashing.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(LoadingServiceActivity.this, "打开服务失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * Shared click handler for the two buttons of the uncertified dialog only; the unsettled and
     * authorization dialogs use their own listeners. Both cases act only while that dialog is
     * showing, so a tap after dismissal does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                //取消
                if (unCertifiedDialog != null && unCertifiedDialog.isShowing()) {
                    unCertifiedDialog.dismiss();
                    finish();
                }
                break;
            case R.id.tv_send:
                //去认证
                if (unCertifiedDialog != null && unCertifiedDialog.isShowing()) {
                    unCertifiedDialog.dismiss();
                    // Opens the enterprise authentication weex page with the selected park's code;
                    // the page finishes whether or not a park is selected.
                    ParkModule module = ParkHelper.getSelectPark(UserHelper.getUserId());
                    if (module != null) {
                        //跳转到认证页面
                        YCWeexJump.toWeexPageFromContext(this,
                                "views/enterpriseAuth/index.js" + "?parkId=" + module.getCode());
                    }
                    finish();
                }
                break;
        }
    }

    /**
     * Non-cancelable, so only its two buttons close it; both buttons go through onClick. The
     * dialog is built but not shown if the activity is already finishing.
     */
    private void createUnCertifiedDialog() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setDialogCancelable(false);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_un_certified_settled, null);
        TextView cancelTv = layout.findViewById(R.id.tv_cancel);
        //暂不认证
        cancelTv.setText("暂不认证");
        cancelTv.setOnClickListener(this);
        //企业认证提示
        TextView tv_content = layout.findViewById(R.id.content_tv);
        tv_content.setText(getString(R.string.str_user_enterprise_authentication_prompt));
        TextView sendTv = layout.findViewById(R.id.tv_send);
        sendTv.setText("去认证");
        sendTv.setOnClickListener(this);
        customBuilder.setContentView(layout);
        unCertifiedDialog = customBuilder.create();
        if (!isFinishing()) {
            unCertifiedDialog.show();
        }
    }

    /**
     * Reuses the uncertified layout with the cancel button and divider hidden, leaving one confirm
     * button that dismisses the dialog and finishes.
     */
    private void createUnSettledDialog() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setDialogCancelable(false);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_un_certified_settled, null);
        TextView cancelTv = layout.findViewById(R.id.tv_cancel);
        cancelTv.setVisibility(View.GONE);
        layout.findViewById(R.id.un_certified_settled_line).setVisibility(View.GONE);
        TextView tv_content = layout.findViewById(R.id.content_tv);
        tv_content.setText("您所在企业未在当前园区入驻");
        TextView sendTv = layout.findViewById(R.id.tv_send);
        sendTv.setText("确定");
        sendTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unSettledDialog != null && unSettledDialog.isShowing()) {
                    unSettledDialog.dismiss();
                    finish();
                }
            }
        });
        customBuilder.setContentView(layout);
        unSettledDialog = customBuilder.create();
        if (!isFinishing()) {
            unSettledDialog.show();
        }
    }

    /**
     * Maps server error codes: 149001 and 149002 open a dialog and return, leaving the page open
     * behind it; 19004 posts an event and then falls through; every other code, including empty,
     * shows the message (or a default text when it is empty) and finishes.
     */
    private void getServiceFail(String errorCode, String message) {
        if ("149001".equals(errorCode)) {
            //企业未认证
            createUnCertifiedDialog();
            return;
        } else if (("149002").equals(errorCode)) {
            //企业未入驻
            createUnSettledDialog();
            return;
        } else if ("19004".equals(errorCode)) {
            // The event carries the app key so subscribers can act on this specific service.
            YCEvent event = new YCEvent(YCEvent.ACTION_SERVICE_OFF_SHELVES);
            event.addExtra("service_app_key", mAppKey);
            EventBus.getDefault().post(event);
        }

        Toast.makeText(LoadingServiceActivity.this, TextUtils.isEmpty(message) ? "打开服务失败" : message, Toast.LENGTH_SHORT).show();
        finish();


    }

    /**
     * Builds the authorization dialog from the service icon, the server title, the agreement links
     * and the permission list; reject finishes the page, while agree calls addUserAuthService and
     * keeps the launch arguments for after the server replies.
     */
    private void showAuthDialog(final MccWidgetModel data, final String parkCode,
                                final String parkId, final String marketId, final String mallCityId, final boolean isGotoDownloadPage) {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setDialogCancelable(false);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_service_auth, null);
        customBuilder.setContentView(layout);
        TextView titleTv = layout.findViewById(R.id.title_tv);
        RecyclerView contentRcv = layout.findViewById(R.id.content_rcv);
        contentRcv.setLayoutManager(new LinearLayoutManager(this));
        UserAuthAdapter authAdapter = new UserAuthAdapter(LoadingServiceActivity.this);
        contentRcv.setAdapter(authAdapter);
        ImageView iconIv = layout.findViewById(R.id.icon_iv);
        Glide.with(this).load(data.getIconLoc()).into(iconIv);
        // The title string resource is formatted with mTitle and rendered as HTML, so markup in
        // the resource styles the service name.
        titleTv.setText(Html.fromHtml(getString(R.string.str_auth_dialog_title, mTitle)));
        TextView agreement_tv = layout.findViewById(R.id.agreement_tv);

        //服务协议和隐私政策链接都存在
        if (!TextUtils.isEmpty(mServiceAgreementUrl) && !TextUtils.isEmpty(mPrivacyPolicyUrl)) {
            //创建服务协议spannableString
            CharSequence serviceSpannableString = LoadingServiceAuthUtil
                    .getServiceAndPrivacyAgreement(new ClickableSpan() {
                        // The spans read the URL fields when clicked, not when built, so they open
                        // whatever the fields hold at that moment.
                        @Override
                        public void onClick(@NonNull View view) {
                            //跳转服务协议的Webview
                            WebViewActivity.newInstance(LoadingServiceActivity.this,
                                    "服务协议", mServiceAgreementUrl, "", "", "", "");
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // 去掉下划线
                            ds.setUnderlineText(false);
                        }
                    }, new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            //跳转隐私政策协议的Webview
                            WebViewActivity.newInstance(LoadingServiceActivity.this,
                                    "隐私政策", mPrivacyPolicyUrl, "", "", "", "");
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // 去掉下划线
                            ds.setUnderlineText(false);
                        }
                    }, highlightColor);
            // LinkMovementMethod is needed for ClickableSpan taps to register; the transparent
            // highlight removes the pressed background on the link.
            agreement_tv.setText(serviceSpannableString);
            agreement_tv.setMovementMethod(LinkMovementMethod.getInstance());
            //选中后背景颜色透明
            agreement_tv.setHighlightColor(getResources().getColor(R.color.transparent));
            agreement_tv.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(mServiceAgreementUrl) && TextUtils.isEmpty(mPrivacyPolicyUrl)) {
            agreement_tv.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(mServiceAgreementUrl)) {
                CharSequence serviceSpannableString = LoadingServiceAuthUtil
                        .getServiceOrPrivacyAgreement(true, new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View view) {
                                //跳转服务协议的Webview
                                WebViewActivity.newInstance(LoadingServiceActivity.this,
                                        "服务协议", mServiceAgreementUrl, "", "", "", "");
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // 去掉下划线
                                ds.setUnderlineText(false);
                            }
                        }, highlightColor);
                agreement_tv.setText(serviceSpannableString);
            } else {
                CharSequence serviceSpannableString = LoadingServiceAuthUtil
                        .getServiceOrPrivacyAgreement(false, new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View view) {
                                //跳转隐私政策协议的Webview
                                WebViewActivity.newInstance(LoadingServiceActivity.this,
                                        "隐私政策", mPrivacyPolicyUrl, "", "", "", "");
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // 去掉下划线
                                ds.setUnderlineText(false);
                            }
                        }, highlightColor);
                agreement_tv.setText(serviceSpannableString);
            }
            agreement_tv.setMovementMethod(LinkMovementMethod.getInstance());
            //选中后背景颜色透明
            agreement_tv.setHighlightColor(getResources().getColor(R.color.transparent));
            agreement_tv.setVisibility(View.VISIBLE);
        }
        TextView rejectTv = layout.findViewById(R.id.reject_tv);
        TextView agreeTv = layout.findViewById(R.id.agree_tv);
        List<String> authList = new ArrayList<>();
        // authList is parsed as a JSON array string, each element turned into a row with toString;
        // for example a two-element array gives two rows. Malformed JSON is caught, and the list
        // keeps whatever was added before the error.
        try {
            if (!TextUtils.isEmpty(data.getAuthList())) {
                JSONArray jsonArray = JSONArray.parseArray(data.getAuthList());
                if (jsonArray != null && jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        authList.add(jsonArray.get(i).toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        authAdapter.setDataList(authList);
        // Reject finishes the page even if the dialog reference is missing or already dismissed.
        rejectTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authDialog != null && authDialog.isShowing()) {
                    authDialog.dismiss();
                }
                finish();
            }
        });
        // Agree leaves the dialog open until the server confirms, so on a failure reply the user
        // can still retry or reject.
        agreeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addUserAuthService(data, parkCode, parkId, marketId, mallCityId, isGotoDownloadPage);

            }
        });
        authDialog = customBuilder.create();
        // Together with the non-cancelable builder, this means only the two buttons can close the
        // dialog.
        authDialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            authDialog.show();
        }
    }

    /**
     * Disclaimer dialog naming the provider, or an empty name when there is none; OK records that
     * it was shown and then continues to the authorization check.
     */
    private void showReliefDialog(final MccWidgetModel data, final String parkCode,
                                  final String parkId, final String marketId, final String mallCityId, final boolean isGotoDownloadPage) {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setDialogCancelable(false);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_relief, null);
        TextView contentTv = layout.findViewById(R.id.content_tv);
        TextView okTv = layout.findViewById(R.id.ok_tv);

        contentTv.setText(Html.fromHtml(getString(R.string.str_relief_dialog_content, !TextUtils.isEmpty(data.getProviderName()) ? data.getProviderName() : "")));
        okTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reliefDialog != null && reliefDialog.isShowing()) {
                    reliefDialog.dismiss();
                }
                if (data != null) {
                    // Persisting popRelief through SubWidgetHelper makes openSubWidget skip this
                    // dialog on later launches of the same service.
                    data.setPopRelief(true);
                    SubWidgetHelper.saveWidgetInfo(LoadingServiceActivity.this, data);
                }


                openAuthWidget(data, parkCode, parkId, marketId, mallCityId, isGotoDownloadPage);
            }
        });
        customBuilder.setContentView(layout);
        reliefDialog = customBuilder.create();
        if (!isFinishing()) {
            reliefDialog.show();
        }
    }

    /**
     * First launch gate: only isThirdServer equal to "1" with popRelief still false shows the
     * disclaimer and returns; every other case, including empty or any other value, goes straight
     * to openAuthWidget. Example: "1" and not yet shown leads to showReliefDialog, and its OK
     * later calls openAuthWidget.
     */
    private void openSubWidget(final MccWidgetModel data, final String parkCode,
                               final String parkId, final String marketId, final String mallCityId, final boolean isGotoDownloadPage) {
        if (!TextUtils.isEmpty(data.getIsThirdServer())) {
            if (data.getIsThirdServer().equals("1")) {
                if (!data.isPopRelief()) {
                    //第三方服务首次打开弹出免责提示
                    showReliefDialog(data, parkCode, parkId, marketId, mallCityId, isGotoDownloadPage);
                    return;
                }
                openAuthWidget(data, parkCode, parkId, marketId, mallCityId, isGotoDownloadPage);
            } else {
                openAuthWidget(data, parkCode, parkId, marketId, mallCityId, isGotoDownloadPage);
            }
        } else {
            openAuthWidget(data, parkCode, parkId, marketId, mallCityId, isGotoDownloadPage);
        }


    }

    /**
     * Second gate: a userAuth of exactly "reject" shows the authorization dialog; empty or any
     * other value launches at once.
     */
    private void openAuthWidget(final MccWidgetModel data, final String parkCode,
                                final String parkId, final String marketId, final String mallCityId, final boolean isGotoDownloadPage) {
        if (!TextUtils.isEmpty(data.getUserAuth())) {
            if (data.getUserAuth().equals("reject")) {
                showAuthDialog(data, parkCode, parkId, marketId, mallCityId, isGotoDownloadPage);
                return;
            }
            gotoWidget(data, parkCode, parkId, marketId, mallCityId, isGotoDownloadPage);
        } else {
            gotoWidget(data, parkCode, parkId, marketId, mallCityId, isGotoDownloadPage);
        }
    }

    /**
     * Final step of every launch; it can be reached from async callbacks, so it stops if the page
     * is closing. Any exit that reaches the branch below finishes the page.
     */
    private void gotoWidget(MccWidgetModel data, String parkCode, String parkId, String marketId, String mallCityId, boolean isGotoDownloadPage) {
        //开始跳转
        if (isDestroyed() || isFinishing()) {
            return;
        }

        if (data == null) {
            return;
        }

        // The download page gets mAppId, the alias (or mTitle when the alias is empty), mIcon and
        // mParam; the direct route gets parkCode, marketId and mallCityId, but not parkId.
        if (isGotoDownloadPage) {
            //需要下载服务
            DownloadServiceActivity.newInstance(this, mAppId, TextUtils.isEmpty(data.getAlias()) ? mTitle : data.getAlias(),
                    mIcon, mParam);
        } else {
            //直接开启服务
            ServiceAppUtil.openRouteSubWidgetForContext(this, data, parkCode, marketId, mallCityId, mParam);
        }
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Posts the appkey with no response class; success dismisses the authorization dialog and
     * continues in gotoWidget, while failure only shows the server message or a network toast and
     * leaves the dialog up.
     */
    public void addUserAuthService(final MccWidgetModel data, final String parkCode,
                                   final String parkId, final String marketId, final String mallCityId, final boolean isGotoDownloadPage) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("appkey", data.getAppkey());
        HttpManager.RequestAsyncManager.requestPostMap(WeexApplication.getContext(), "https://api.service-platform.example/appservice/serviceAuth/addUserAuthService", paramsMap, null, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                if (model.isSuccess()) {
                    if (authDialog != null && authDialog.isShowing()) {
                        authDialog.dismiss();
                    }
                    gotoWidget(data, parkCode, parkId, marketId, mallCityId, isGotoDownloadPage);
                } else {
                    if (!TextUtils.isEmpty(model.getResMessage())) {
                        Toast.makeText(LoadingServiceActivity.this, model.getResMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onError(ResponseModel model) {
                Toast.makeText(LoadingServiceActivity.this, "网络异常请稍后重试", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Back closes the page with finish and does not call the superclass handler.
     */
    @Override
    public void onBackPressed() {
        // 按返回键直接关闭页面
        finish();
    }

    /**
     * Returns false to the base class's custom status bar hook; onCreate does its own status bar
     * styling.
     */
    @Override
    public boolean isShowCustomStatuBar() {
        return false;
    }


}

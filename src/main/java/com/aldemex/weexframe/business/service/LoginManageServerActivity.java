/*
 * Confirms a login request read from a scanned QR code, then asks the server to approve it. The
 * caller passes the raw scan content, an optional caption and an optional icon URL as extras.
 * onCreate fills the screen, falling back to a default caption and a built-in icon, and reads
 * cityName from the scan content's query string. Tapping OK runs submit, which sends the uuid from
 * that same query string. Its callback either finishes the screen on success or shows the failure;
 * back and cancel simply finish.
 */
package com.aldemex.weexframe.business.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bellelia.base.BaseActivity;
import com.bellelia.dialog.YCCustomDialogType;
import com.bellelia.dialog.YCCustomDialogUtils;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.YCEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginManageServerActivity extends BaseActivity implements View.OnClickListener {


    private static final String KEY_SCAN_CONTENT = "key_scan_content";
    private ImageView headLeftIv;
    private TextView headTitleTv;
    private RelativeLayout contentRly;
    private ImageView loginManageServerIv;
    private TextView tip1Tv;
    private TextView tip2Tv;
    private TextView emptyTv;
    private LinearLayout emptyLly;
    private TextView okTv;
    private TextView cancelTv;
    private String mScanContent;
    private String mIconUrl;
    private String mText;
    private static final String KEY_ICON_URL = "key_imageurl";
    private static final String KEY_TEXT = "key_text";

    /**
     * content must be the full scan string; without it the screen finishes in onCreate.
     */
    public static void newInstance(Context context, String content, String text, String imageurl) {
        Intent intent = new Intent(context, LoginManageServerActivity.class);
        intent.putExtra(KEY_SCAN_CONTENT, content);
        intent.putExtra(KEY_TEXT, text);
        intent.putExtra(KEY_ICON_URL, imageurl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_manage_server);

        // Fields stay null when the intent lacks an extra, and the TextUtils.isEmpty checks below
        // treat null and empty alike.
        if (getIntent() != null) {
            mScanContent = getIntent().getStringExtra(KEY_SCAN_CONTENT);
            mText = getIntent().getStringExtra(KEY_TEXT);
            mIconUrl = getIntent().getStringExtra(KEY_ICON_URL);
        }
        headLeftIv = (ImageView) findViewById(R.id.head_left_iv);
        headTitleTv = (TextView) findViewById(R.id.header_title_tv);
        contentRly = (RelativeLayout) findViewById(R.id.content_rly);
        loginManageServerIv = (ImageView) findViewById(R.id.login_manage_server_iv);
        tip1Tv = (TextView) findViewById(R.id.tip1_tv);
        if (!TextUtils.isEmpty(mText)) {
            tip1Tv.setText(mText);
        } else {
            tip1Tv.setText("管理后台登录确认");
        }
        if (!TextUtils.isEmpty(mIconUrl)) {
            Glide.with(this).load(mIconUrl).into(loginManageServerIv);
        } else {
            loginManageServerIv.setImageResource(R.drawable.ic_login_manage_server_pc);
        }

        tip2Tv = (TextView) findViewById(R.id.tip2_tv);
        emptyTv = (TextView) findViewById(R.id.empty_tv);
        emptyLly = (LinearLayout) findViewById(R.id.empty_lly);
        okTv = (TextView) findViewById(R.id.ok_tv);
        cancelTv = (TextView) findViewById(R.id.cancel_tv);

        headTitleTv.setText("");
        headLeftIv.setOnClickListener(this);
        okTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);

        // For example, scan content "x?uuid=u1&cityName=Beijing" gives "Beijing", and the location
        // line is shown. A missing key gives "" and the line is hidden.
        String value = getValueByKey("cityName");

        if (!TextUtils.isEmpty(value)) {
            tip2Tv.setText("您正在登录位于" + value + "附近的电脑设备");
            tip2Tv.setVisibility(View.VISIBLE);
        } else {
            tip2Tv.setVisibility(View.GONE);
        }

        // Checked only after the views are set up. getValueByKey already returns "" for a null
        // scan content, so setup completes before the screen closes.
        if (TextUtils.isEmpty(mScanContent)) {
            finish();
        }

    }


    /**
     * Parses key=value pairs after the first '?', splitting on '&' and then '=', and the first
     * pair whose key matches wins. With no '?', indexOf gives -1, so the whole string is parsed.
     * Any exception returns "", such as a null scan content or a matched pair without '=', so
     * callers only test for emptiness.
     */
    private String getValueByKey(String keyValue) {
        String value = "";
        try {
            // query part after "?"
            String content = mScanContent.substring(mScanContent.indexOf("?") + 1);
            String[] dates = content.split("&");
            for (int i = 0; i < dates.length; i++) {
                String[] mess = dates[i].split("=");
                if (mess[0].equals(keyValue)) {
                    value = mess[1];
                    break;
                }
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left_iv:
                finish();
                break;
            case R.id.cancel_tv:
                finish();
                break;
            case R.id.ok_tv:
                submit();
                break;
        }
    }

    /**
     * The uuid goes out as the sign parameter. If it is missing, an empty string is sent.
     */
    private void submit() {
        String uuid = getValueByKey("uuid");
        Map<String, String> map = new HashMap<>();
        map.put("sign", uuid);
        HttpManager.RequestAsyncManager.requestPostMap(LoginManageServerActivity.this
                , "https://api.parkplatform.example/platformservice/login/checkLoginByQRCode", map, null, new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel responseModel) {
                        // On success a toast is shown and a YCEvent with ACTION_CLOSE_SCAN_QRCODE
                        // is posted on the default EventBus before this screen finishes.
                        if (responseModel.isSuccess()) {
                            YCCustomDialogUtils.showCustomToast(LoginManageServerActivity.this, "扫码登录成功", YCCustomDialogType.CUSTOM_DIALOG_TYPE_ALERT);
                            EventBus.getDefault().post(new YCEvent(YCEvent.ACTION_CLOSE_SCAN_QRCODE));
                            finish();
                        } else {
                            if (!TextUtils.isEmpty(responseModel.getRes().getErrorCode())) {
                                // This one error code swaps the confirmation content for the empty
                                // layout showing the server's message, and the screen stays open.
                                // Any other non-empty code only shows the message as a toast.
                                if (responseModel.getRes().getErrorCode().equals("117010")) {
                                    contentRly.setVisibility(View.GONE);
                                    emptyLly.setVisibility(View.VISIBLE);
                                    emptyTv.setText(responseModel.getResMessage());
                                    return;
                                } else {
                                    YCCustomDialogUtils.showCustomToast(LoginManageServerActivity.this, responseModel.getResMessage(), YCCustomDialogType.CUSTOM_DIALOG_TYPE_ALERT);
                                    return;
                                }
                            }
                            // Reached when the failure carries no error code.
                            YCCustomDialogUtils.showCustomToast(LoginManageServerActivity.this, responseModel.getResMessage(), YCCustomDialogType.CUSTOM_DIALOG_TYPE_ALERT);
                        }
                    }

                    @Override
                    public void onError(ResponseModel responseModel) {
                        // Transport failures show a fixed retry toast and leave the screen open,
                        // so OK can be tapped again.
                        Toast.makeText(LoginManageServerActivity.this, "网络异常，请稍后重试", Toast.LENGTH_LONG).show();
                    }
                });
    }
}

/*
 * Logs in with an SMS code for a phone fixed by the caller: it asks the service for a code, then
 * posts the entered code to codeLogin. Country code and phone come only from the launch extras and
 * go into every request through body. On success it stores the token and returns RESULT_OK with
 * key_login_result set to LOGIN_SUCCESS.
 */
package com.dornemex.re.housekeeper.improve.login.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.lib.gui.BaseActivity;
import com.dornemex.lib.httplib.rxUtils.SwitchSchedulers;
import com.dornemex.lib.vp.IPresenter;
import com.dornemex.re.housekeeper.R;
import com.dornemex.re.housekeeper.improve.common.bean.LoginResult;
import com.dornemex.re.housekeeper.improve.common.retrofit.MessageObserver;
import com.dornemex.re.housekeeper.improve.common.retrofit.RetrofitManager;
import com.dornemex.re.housekeeper.improve.utils.RxUtils;
import com.dornemex.re.housekeeper.utils.LoginStoreUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证码登录。成功后返回 key_login_result = 1021（请求码 315）
 */
public class VerifyCodeActivity extends BaseActivity {
    public static final int REQ_CODE_LOGIN = 315;
    /**
     * Result value placed under key_login_result when the code login succeeds.
     */
    public static final int LOGIN_SUCCESS = 1021;
    private EditText mEtCode;
    private String mCountryCode;
    /**
     * Both are read once in initBundleData and reused unchanged by every request.
     */
    private String mPhone;

    public static void show(Activity activity, String countryCode, String phone) {
        Intent intent = new Intent(activity, VerifyCodeActivity.class);
        intent.putExtra("countryCode", countryCode);
        intent.putExtra("phone", phone);
        activity.startActivityForResult(intent, REQ_CODE_LOGIN);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.k_activity_verify_code;
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    protected void initBundleData() {
        mCountryCode = getIntent().getStringExtra("countryCode");
        mPhone = getIntent().getStringExtra("phone");
    }

    @Override
    protected void initView() {
        setTitle("验证码登录");
        ((TextView) findViewById(R.id.tv_phone)).setText(mPhone);
        mEtCode = findViewById(R.id.et_verify_code);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_get_verify_code).setOnClickListener(v -> getVerifyCode());
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void getVerifyCode() {
        // Sends the fixed type "2" together with the stored country code and phone.
        RetrofitManager.getService().fetchVerifyCode(body("type", "2"))
                .compose(SwitchSchedulers.applySchedulers())
                .compose(RxUtils.bindUntilDestroy(this))
                .subscribe(new MessageObserver<Object>(this) {
                    @Override
                    protected void onSuccess(Object entity) {
                        showMessage("验证码已发送");
                    }
                });
    }

    private void login() {
        String code = mEtCode.getText().toString().trim();
        // Only emptiness of the trimmed code is checked locally; its format is left to the server.
        if (TextUtils.isEmpty(code)) {
            showMessage(R.string.login_code_empty);
            return;
        }
        RetrofitManager.getService().codeLogin(body("code", code))
                .compose(SwitchSchedulers.applySchedulers())
                .compose(RxUtils.bindUntilDestroy(this))
                .subscribe(new MessageObserver<LoginResult>(this) {
                    @Override
                    protected void onSuccess(LoginResult entity) {
                        // The token is saved before setResult and finish, so the caller finds a
                        // stored token once it resumes.
                        LoginStoreUtil.saveToken(entity.token);
                        setResult(RESULT_OK, new Intent().putExtra("key_login_result", LOGIN_SUCCESS));
                        finish();
                    }
                });
    }

    @Override
    protected void initData() {
    }

    /**
     * Builds a new map with countryCode and phone plus one extra pair; a key equal to either of
     * those two would overwrite it.
     */
    private Map<String, String> body(String key, String value) {
        Map<String, String> body = new HashMap<>();
        body.put("countryCode", mCountryCode);
        body.put("phone", mPhone);
        body.put(key, value);
        return body;
    }
}

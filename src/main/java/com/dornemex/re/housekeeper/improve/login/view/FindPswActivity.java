/*
 * Requests an SMS code and submits the code plus a new password to the resetPassword endpoint,
 * serving both password recovery and account activation as chosen by the type extra. show starts
 * it for result with REQ_FIND_PSW, and on success it returns RESULT_OK with the trimmed phone
 * under "phone". Both requests are bound to the activity's destroy signal, so a late response
 * cannot act on a finished screen.
 */
package com.dornemex.re.housekeeper.improve.login.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.dornemex.lib.gui.BaseActivity;
import com.dornemex.lib.httplib.rxUtils.SwitchSchedulers;
import com.dornemex.lib.vp.IPresenter;
import com.dornemex.re.housekeeper.R;
import com.dornemex.re.housekeeper.improve.common.retrofit.MessageObserver;
import com.dornemex.re.housekeeper.improve.common.retrofit.RetrofitManager;
import com.dornemex.re.housekeeper.improve.utils.RxUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码（type 1）或激活账户（type 2）：手机验证码 + 新密码。成功后带回手机号 "phone"（请求码 1111）
 */
public class FindPswActivity extends BaseActivity {
    /**
     * Request code that show passes to startActivityForResult.
     */
    public static final int REQ_FIND_PSW = 1111;
    public static final int TYPE_FIND_PSW = 1;
    public static final int TYPE_ACTIVATE = 2;
    private EditText mEtPhone;
    private EditText mEtCode;
    private EditText mEtPassword;
    /**
     * Either TYPE_FIND_PSW or TYPE_ACTIVATE; it picks the title and is sent as the "type" form
     * field, e.g. 2 becomes "2".
     */
    private int mType;

    public static void show(Activity activity, String phone) {
        // Defaults to the find-password type.
        show(activity, phone, TYPE_FIND_PSW);
    }

    public static void show(Activity activity, String phone, int type) {
        Intent intent = new Intent(activity, FindPswActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, REQ_FIND_PSW);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.k_activity_find_psw;
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    protected void initBundleData() {
        // A missing extra falls back to TYPE_FIND_PSW, so callers using the two-argument show get
        // the recovery flow.
        mType = getIntent().getIntExtra("type", TYPE_FIND_PSW);
    }

    @Override
    protected void initView() {
        // Relies on mType being read already; any value other than TYPE_ACTIVATE gives the
        // find-password title.
        setTitle(mType == TYPE_ACTIVATE ? "账户激活" : "找回密码");
        mEtPhone = findViewById(R.id.et_phone_num);
        mEtCode = findViewById(R.id.et_verify_code);
        mEtPassword = findViewById(R.id.et_password);
        // Prefills the phone passed by the caller; a null extra leaves the field empty.
        mEtPhone.setText(getIntent().getStringExtra("phone"));
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_get_verify_code).setOnClickListener(v -> getVerifyCode());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> resetPassword());
    }

    @Override
    protected void initData() {
    }

    private void getVerifyCode() {
        String phone = mEtPhone.getText().toString().trim();
        // Only the phone is checked before asking for a code; input is trimmed, so spaces alone
        // count as empty.
        if (TextUtils.isEmpty(phone)) {
            showMessage(R.string.login_phone_empty);
            return;
        }
        Map<String, String> body = new HashMap<>();
        body.put("phone", phone);
        body.put("type", String.valueOf(mType));
        RetrofitManager.getService().fetchVerifyCode(body)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(RxUtils.bindUntilDestroy(this))
                .subscribe(new MessageObserver<Object>(this) {
                    @Override
                    protected void onSuccess(Object entity) {
                        showMessage("验证码已发送");
                    }
                });
    }

    private void resetPassword() {
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showMessage(R.string.login_phone_empty);
            return;
        } else if (TextUtils.isEmpty(code)) {
            showMessage(R.string.login_code_empty);
            return;
        } else if (password.length() < 6 || password.length() > 20) {
            showMessage(R.string.login_psw_input_err);
            return;
        }
        Map<String, String> body = new HashMap<>();
        body.put("phone", phone);
        body.put("code", code);
        body.put("password", password);
        // The form holds the same phone and type that getVerifyCode sends.
        body.put("type", String.valueOf(mType));
        RetrofitManager.getService().resetPassword(body)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(RxUtils.bindUntilDestroy(this))
                .subscribe(new MessageObserver<Object>(this) {
                    @Override
                    protected void onSuccess(Object entity) {
                        // phone is the value trimmed above, so the caller receives exactly what
                        // was submitted.
                        setResult(RESULT_OK, new Intent().putExtra("phone", phone));
                        finish();
                    }
                });
    }
}

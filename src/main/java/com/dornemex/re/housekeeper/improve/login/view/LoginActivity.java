/*
 * Phone-and-password login screen driven by a small step machine. Tapping the background, focusing
 * the password field or picking a country asks the presenter to check the typed phone. The
 * presenter's answer (registered, unRegistered or unActivated) sets currentAction, so the login
 * button next either logs in or registers with a verification code. A sent code starts a
 * one-second RxJava countdown that rewrites the get-code label. After a login, or a code login
 * reported back by VerifyCodeActivity, user info is fetched before the main screen opens and this
 * one finishes.
 */
package com.dornemex.re.housekeeper.improve.login.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.dornemex.lib.gui.BaseActivity;
import com.dornemex.re.housekeeper.R;
import com.dornemex.re.housekeeper.improve.common.GlobalManager;
import com.dornemex.re.housekeeper.improve.common.manager.UserManager;
import com.dornemex.re.housekeeper.improve.event.LoginEvent;
import com.dornemex.re.housekeeper.improve.login.contract.LoginContract;
import com.dornemex.re.housekeeper.improve.login.presenter.LoginPresenter;
import com.dornemex.re.housekeeper.improve.utils.RxUtils;
import com.dornemex.re.housekeeper.utils.LogUtils;
import com.dornemex.re.housekeeper.utils.LoginStoreUtil;
import com.dornemex.re.housekeeper.widget.dialog.ConfirmDialog;
import com.dornemex.re.housekeeper.widget.dialog.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginContract.View {

    @BindView(R.id.tv_login_title)
    TextView            mTvLoginTitle;
    @BindView(R.id.et_phone_num)
    EditText            mEtPhoneNum;
    @BindView(R.id.tv_get_verify_code)
    TextView            mTvGetVerifyCode;
    @BindView(R.id.label_country_code)
    TextView            mTvCountryCode;
    @BindView(R.id.et_verify_code)
    EditText            mEtVerifyCode;
    @BindView(R.id.et_password)
    EditText            mEtPassword;
    @BindView(R.id.iv_pwd_visible)
    ImageView           mIvPwdVisible;
    @BindView(R.id.tv_forget_psw)
    TextView            mTvForgetPassword;
    @BindView(R.id.tv_verify_code_login)
    TextView            mTvVerifyCodeLogin;
    @BindView(R.id.btn_login)
    Button              mBtnLogin;
    @BindView(R.id.llSwitchEnv)
    LinearLayout        llSwitchEnv;
    @BindView(R.id.rg_switch_env)
    RadioGroup          mRgSwitch;
    @BindView(R.id.btnAlpha)
    Button              btnEnvTest;
    @BindView(R.id.btnEnvReleaseAlpha)
    Button              btnEnvAlpha;
    @BindView(R.id.btnEnvRelease)
    Button              btnEnvRelease;
    @BindView(R.id.tvCurrentEnv)
    TextView            tvCurrentEnv;
    @BindView(R.id.tvCurrentIp)
    TextView            tvCurrentIP;
    /**
     * Handle to the running code countdown; disposed in onDestroy, or from inside a tick once the
     * label view has been cleared.
     */
    Disposable subscribe;
    private static final int ACTION_CHECK      = 101;// 检查账号
    private static final int ACTION_REGISTER   = 102;// 直接注册
    private static final int ACTION_LOGIN      = 103;// 登录
    private static final int PAGE_LOGIN      = 104;// 登录

    /**
     * currentAction starts at ACTION_CHECK and is moved to ACTION_LOGIN or ACTION_REGISTER only by
     * the presenter callbacks registered and unRegistered.
     */
    int      currentAction = ACTION_CHECK;// 根据字段 判断下一步
    int pageType = PAGE_LOGIN;
    /**
     * Null until a country comes back through request 24 in onActivityResult; the presenter
     * receives whatever it holds, so early checks pass null.
     */
    private String            mCountryCode;// 选择的国家
    private LoadingDialog     mLoadingDialog;
    /**
     * Refreshed from the phone field on each doNextAction and handed to the forgot-password and
     * code-login screens and to LoginStoreUtil, so it can lag the field if the user edits without
     * triggering a step.
     */
    private String            mPhone;
    private int[]             visibleRes    = new int[]{R.drawable.icon_psw_visible, R.drawable.icon_psw_invisible};

    /**
     * Plain startActivity with no request code, so the RESULT_OK set in enterMainAct is not
     * delivered back through this path.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected LoginPresenter getPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initBundleData() {
    }

    @Override
    protected void initView() {
        StatusBarUtil.setTransparent(this);
        // The transparent status bar set just before is then given a solid white, non-translucent
        // color.
        StatusBarUtil.setColorNoTranslucent(this, Color.WHITE);
        mLoadingDialog = new LoadingDialog(this);
        // The environment-switch panel is hidden on start.
        llSwitchEnv.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Tapping the background rechecks the account only once a phone is typed, so an empty
        // field shows no error from here.
        findViewById(R.id.container_login).setOnClickListener(v -> {
            String phone = mEtPhoneNum.getText().toString().trim();
            if (TextUtils.isEmpty(phone)){
                return;
            }
            doNextAction(ACTION_CHECK);
        });

        // Gaining password focus triggers the same check, letting the screen switch to register or
        // login mode before the user presses the button.
        mEtPassword.setOnFocusChangeListener((v, hasFocus) -> {
            String phone = mEtPhoneNum.getText().toString().trim();
            if (!hasFocus || TextUtils.isEmpty(phone)){
                return;
            }
            doNextAction(ACTION_CHECK);
        });
    }

    /**
     * All bound clicks arrive here and are told apart by view id; the login button runs whichever
     * step currentAction names at that moment.
     */
    @OnClick({R.id.tv_get_verify_code, R.id.tv_forget_psw, R.id.btn_login, R.id.tv_third_login, R.id.label_country_code, R.id.iv_pwd_visible, R.id.tv_verify_code_login, R.id.btnAlpha, R.id.btnEnvRelease, R.id.btnEnvReleaseAlpha})
    public void onViewClicked(View view) {
        LogUtils.e("触发了点击事件");
        if (view.getId() == R.id.tv_get_verify_code) {
            getVerifyCode();
        } else if (view.getId() == R.id.iv_pwd_visible) {
            // 密码可见切换暂不处理
        } else if (view.getId() == R.id.btn_login) {
            LogUtils.e("点击了登录按钮");
            doNextAction(currentAction);
        }
        else if (view.getId() == R.id.tv_forget_psw) {
            FindPswActivity.show(this, mPhone);
        }
        else if (view.getId() == R.id.tv_verify_code_login) {
            VerifyCodeActivity.show(this, mCountryCode, mPhone);
        }
    }


    /**
     * Reads both fields, validates for the given step, then calls the presenter. Register needs a
     * non-empty password and code and a trimmed password of 6 to 20 characters; for example 5
     * characters shows login_psw_input_err. Login only needs a non-empty password and passes "1"
     * as the last argument. Invalid input shows a message and returns without any presenter call.
     */
    private void doNextAction(int actionCheck) {
        mPhone = mEtPhoneNum.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        switch (actionCheck) {
            case ACTION_CHECK:
                mPhone = mEtPhoneNum.getText().toString().trim();
                if (TextUtils.isEmpty(mPhone)) {
                    showMessage(R.string.login_phone_empty);
                    return;
                }
                mPresenter.checkAccount(mCountryCode, mPhone);
                break;
            case ACTION_REGISTER:
                String code = mEtVerifyCode.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    showMessage(R.string.login_psw_empty);
                    return;
                } else if (TextUtils.isEmpty(code)) {
                    showMessage(R.string.login_code_empty);
                    return;
                } else if (password.length() < 6 || password.length() > 20) {
                    showMessage(R.string.login_psw_input_err);
                    return;
                }
                mPresenter.register(mCountryCode, mPhone, password, code);
                break;
            case ACTION_LOGIN:
                if (TextUtils.isEmpty(password)) {
                    showMessage(R.string.login_psw_empty);
                    return;
                }
                mPresenter.login(mCountryCode, mPhone, password, "1");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 非中国大陆区号不限制手机号长度
        mEtPhoneNum.setFilters(!TextUtils.isEmpty(mCountryCode) && !"86".equals(mCountryCode) ?
                new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)} :
                new InputFilter[]{new InputFilter.LengthFilter(11)});

        if (subscribe != null && !subscribe.isDisposed()) {
            return;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // A request is sent only when the label shows the idle get or resend text; while it shows
        // a countdown such as 42S, taps do nothing, which blocks repeat requests.
        String phone = mEtPhoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showMessage(R.string.login_phone_empty);
            return;
        }
        if (mTvGetVerifyCode.getText().toString().equals(getString(R.string.login_get_verify_code))
                || mTvGetVerifyCode.getText().toString().equals(getString(R.string.login_resend_verify_code))) {
            mPresenter.fetchVerifyCode(mCountryCode, phone, "1");
        }
    }

    @SuppressLint("SetTextI18n")
    private void setCodeTimer(long time) {
        long loopTime = time;
        subscribe = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(loopTime)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindUntilDestroy(this))
                .subscribe(aLong -> {
                    // unbind nulls the bound views, so a null label means the screen is gone and
                    // the timer stops itself.
                    if (mTvGetVerifyCode == null) {
                        if (subscribe != null) {
                            subscribe.dispose();
                        }
                    } else if ((loopTime - 1) - aLong <= 0) {
                        mTvGetVerifyCode.setText(R.string.login_resend_verify_code);
                    } else {
                        mTvGetVerifyCode.setText(String.valueOf((loopTime - 1) - aLong) + "S");
                    }
                });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscribe != null) {
            subscribe.dispose();
        }
    }

    @Override
    public void registered() {
        mTvLoginTitle.setText(R.string.login_phone_title);
        mTvForgetPassword.setVisibility(View.VISIBLE);
        mTvVerifyCodeLogin.setVisibility(View.VISIBLE);
        currentAction = ACTION_LOGIN;
        mBtnLogin.setText(getResources().getString(R.string.login_text_login));
    }

    @Override
    public void unRegistered() {
        mTvLoginTitle.setText(R.string.login_init_psw_title);
        mTvForgetPassword.setVisibility(View.GONE);
        mTvVerifyCodeLogin.setVisibility(View.GONE);
        currentAction = ACTION_REGISTER;

        // 修改登录按钮文案
        mBtnLogin.setText(getResources().getString(R.string.login_text_login));

    }

    @Override
    public void unActivated() {
        new ConfirmDialog.Builder()
                .setTitle("账户激活")
                .setContent("该账户未激活，是否前去激活？")
                .setConfirmListener(() -> FindPswActivity.show(this, mPhone, 2))
                .build(this).show();
    }

    @Override
    public void afterLogin() {
        enterMainAct();
    }

    /**
     * 进入主页面
     */
    private void enterMainAct() {
        showProgress();
        UserManager.getUserInfo(userInfo -> runOnUiThread(() -> {
            hideProgress();
            LoginStoreUtil.savePhone(this, mPhone);
            EventBus.getDefault().post(new LoginEvent());
            GlobalManager.enterMain(this);
            setResult(RESULT_OK);
            finish();
        }));
    }

    @Override
    public void sendSuccess() {
        // 61 gives a countdown from 60S down to 1S before the resend text returns, as traced in
        // setCodeTimer.
        setCodeTimer(61);
        mTvGetVerifyCode.requestFocus();
    }

    @Override
    public void showProgress() {
        mLoadingDialog.show();
    }

    @Override
    public void hideProgress() {
        mLoadingDialog.hide();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed on pause; later showProgress calls reuse the same dialog instance.
        mLoadingDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; cancelled results leave the fields and mode unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 24 returns the picked country code under shortNumber; it is shown as
                // +code and, if a phone is already typed, the account is rechecked under the new
                // code.
                case 24:
                    mCountryCode = (String) data.getSerializableExtra("shortNumber");
                    mTvCountryCode.setText(String.format("+%s", mCountryCode));
                    if (!TextUtils.isEmpty(mEtPhoneNum.getText().toString())) {
                        doNextAction(ACTION_CHECK);
                    }
                    break;
                case FindPswActivity.REQ_FIND_PSW:
                    if (data != null) {
                        String phone = data.getStringExtra("phone");
                        if (!TextUtils.isEmpty(phone)) {
                            mEtPhoneNum.setText(phone);
                            // Moving focus to the password field fires its focus listener, which
                            // rechecks the returned phone.
                            mEtPassword.requestFocus();
                        }
                    }
                    break;
                case VerifyCodeActivity.REQ_CODE_LOGIN:
                    // Only 1021 under key_login_result counts as a finished code login; any other
                    // value, including the default -1, stays on this screen.
                    if (data != null && data.getIntExtra("key_login_result", -1) == 1021) {
                        enterMainAct();
                    }
                    break;
                default:
                    break;
            }
        }

    }
}

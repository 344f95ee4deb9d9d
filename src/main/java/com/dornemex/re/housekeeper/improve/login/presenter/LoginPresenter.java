/*
 * Drives the phone login flow against the remote service: each public method builds a form map
 * from country code and phone, adds its own fields, and subscribes on the schedulers from
 * SwitchSchedulers. Results come back only through the View callbacks. register and login share
 * enter, which stores the returned token before telling the view. Every request uses ViewObserver,
 * so a failure hides progress and shows the server's message.
 */
package com.dornemex.re.housekeeper.improve.login.presenter;

import com.dornemex.lib.httplib.rxUtils.SwitchSchedulers;
import com.dornemex.lib.vp.IPresenter;
import com.dornemex.re.housekeeper.improve.common.bean.AccountStatus;
import com.dornemex.re.housekeeper.improve.common.bean.BaseResponse;
import com.dornemex.re.housekeeper.improve.common.bean.LoginResult;
import com.dornemex.re.housekeeper.improve.common.retrofit.BaseObserver;
import com.dornemex.re.housekeeper.improve.common.retrofit.RetrofitManager;
import com.dornemex.re.housekeeper.improve.login.contract.LoginContract;
import com.dornemex.re.housekeeper.utils.LoginStoreUtil;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * 登录页的账号检查、验证码、注册与登录
 */
public class LoginPresenter implements IPresenter {
    /**
     * The single view every callback goes to; ViewObserver, as an inner class, reaches it through
     * the enclosing presenter.
     */
    private final LoginContract.View mView;

    public LoginPresenter(LoginContract.View view) {
        mView = view;
    }

    public void checkAccount(String countryCode, String phone) {
        Map<String, String> body = account(countryCode, phone);
        RetrofitManager.getService().checkAccount(body)
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new ViewObserver<AccountStatus>() {
                    @Override
                    protected void onSuccess(AccountStatus entity) {
                        mView.hideProgress();
                        // Three-way mapping of the server status: REGISTERED leads to password
                        // login, UNACTIVATED to activation, and any other value is treated as a
                        // new account.
                        if (entity.status == AccountStatus.REGISTERED) {
                            mView.registered();
                        } else if (entity.status == AccountStatus.UNACTIVATED) {
                            mView.unActivated();
                        } else {
                            mView.unRegistered();
                        }
                    }
                });
    }

    public void fetchVerifyCode(String countryCode, String phone, String type) {
        Map<String, String> body = account(countryCode, phone);
        // type is sent as given, so the caller decides which kind of code is requested.
        body.put("type", type);
        mView.showProgress();
        RetrofitManager.getService().fetchVerifyCode(body)
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new ViewObserver<Object>() {
                    @Override
                    protected void onSuccess(Object entity) {
                        mView.hideProgress();
                        mView.sendSuccess();
                    }
                });
    }

    public void register(String countryCode, String phone, String password, String code) {
        Map<String, String> body = account(countryCode, phone);
        body.put("password", password);
        body.put("code", code);
        mView.showProgress();
        // register and login differ only in their form fields and endpoint; both finish through
        // enter.
        enter(RetrofitManager.getService().register(body));
    }

    public void login(String countryCode, String phone, String password, String type) {
        Map<String, String> body = account(countryCode, phone);
        body.put("password", password);
        body.put("type", type);
        mView.showProgress();
        enter(RetrofitManager.getService().login(body));
    }

    /** 保存 token 后进入 */
    private void enter(Observable<BaseResponse<LoginResult>> request) {
        request.compose(SwitchSchedulers.applySchedulers())
                .subscribe(new ViewObserver<LoginResult>() {
                    @Override
                    protected void onSuccess(LoginResult entity) {
                        mView.hideProgress();
                        // The token is written before afterLogin, so any screen opened from that
                        // callback already reads it through LoginStoreUtil.getToken.
                        LoginStoreUtil.saveToken(entity.token);
                        mView.afterLogin();
                    }
                });
    }

    /**
     * Returns a fresh mutable map on each call, so callers can add their own keys without
     * affecting other requests.
     */
    private static Map<String, String> account(String countryCode, String phone) {
        Map<String, String> body = new HashMap<>();
        body.put("countryCode", countryCode);
        body.put("phone", phone);
        return body;
    }

    /** 失败时收起进度并提示服务端的信息 */
    private abstract class ViewObserver<T> extends BaseObserver<T> {
        @Override
        public void onFailure(int errorCode, String msg) {
            // super runs first, so BaseObserver's own failure handling still happens before the
            // view is updated.
            super.onFailure(errorCode, msg);
            mView.hideProgress();
            mView.showMessage(msg);
        }
    }
}

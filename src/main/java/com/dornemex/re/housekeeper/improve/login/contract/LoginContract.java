/*
 * Defines the callbacks a login screen implements so LoginPresenter can report account state, code
 * sending, success, progress and server messages back to it.
 */
package com.dornemex.re.housekeeper.improve.login.contract;

/**
 * 登录 / 注册
 */
public interface LoginContract {

    interface View {
        /** 账号已注册：密码登录 */
        void registered();

        /** 新账号：设置密码并注册 */
        void unRegistered();

        /** 账号未激活 */
        void unActivated();

        /** 登录或注册成功 */
        void afterLogin();

        /** 验证码已发送 */
        void sendSuccess();

        void showProgress();

        void hideProgress();

        void showMessage(String message);
    }
}

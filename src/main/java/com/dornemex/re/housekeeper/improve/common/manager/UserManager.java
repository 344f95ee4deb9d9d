/*
 * Fetches the current user through RetrofitManager on the schedulers from SwitchSchedulers. Before
 * handing the result to the listener, it stores allowBatch in LoginStoreUtil, and it passes null
 * on any failure.
 */
package com.dornemex.re.housekeeper.improve.common.manager;

import com.dornemex.lib.httplib.rxUtils.SwitchSchedulers;
import com.dornemex.re.housekeeper.improve.common.bean.UserInfo;
import com.dornemex.re.housekeeper.improve.common.retrofit.BaseObserver;
import com.dornemex.re.housekeeper.improve.common.retrofit.RetrofitManager;
import com.dornemex.re.housekeeper.utils.LoginStoreUtil;

/**
 * 当前用户信息
 */
public class UserManager {

    /** 取用户信息并保存是否允许批量操作；回调一次，失败时为 null */
    public static void getUserInfo(OnUserInfoListener listener) {
        // The listener is called once per reply: with the user on code 0, or with null on a server
        // error code or a network failure.
        RetrofitManager.getService().getUserInfo()
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new BaseObserver<UserInfo>() {
                    @Override
                    protected void onSuccess(UserInfo userInfo) {
                        // A code 0 reply with null data skips the store step but still reaches the
                        // listener as null, which looks the same to the caller as a failure.
                        if (userInfo != null) {
                            LoginStoreUtil.setIsAllowBatch(userInfo.allowBatch);
                        }
                        listener.onUserInfo(userInfo);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // super keeps the log line of the failed request.
                        super.onFailure(errorCode, msg);
                        listener.onUserInfo(null);
                    }
                });
    }

    public interface OnUserInfoListener {
        void onUserInfo(UserInfo userInfo);
    }
}

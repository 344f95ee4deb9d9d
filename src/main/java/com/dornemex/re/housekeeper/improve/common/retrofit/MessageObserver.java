/*
 * BaseObserver that also shows the failure text on the given BaseActivity, whether it is the
 * server's msg or the fixed network message.
 */
package com.dornemex.re.housekeeper.improve.common.retrofit;

import com.dornemex.lib.gui.BaseActivity;

/**
 * 失败时在页面上提示服务端的信息
 */
public abstract class MessageObserver<T> extends BaseObserver<T> {
    private final BaseActivity<?> mActivity;

    public MessageObserver(BaseActivity<?> activity) {
        mActivity = activity;
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        // super keeps the log line before the message is shown.
        super.onFailure(errorCode, msg);
        mActivity.showMessage(msg);
    }
}

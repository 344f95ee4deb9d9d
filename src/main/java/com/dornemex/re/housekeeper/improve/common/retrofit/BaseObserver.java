/*
 * Unwraps BaseResponse for subscribers. Code 0 calls onSuccess with data, and any other code calls
 * onFailure with the server code and msg. A transport error calls onFailure with NETWORK_ERROR.
 * onSubscribe and onComplete do nothing, so subclasses only implement onSuccess and optionally
 * override onFailure.
 */
package com.dornemex.re.housekeeper.improve.common.retrofit;

import com.dornemex.re.housekeeper.improve.common.bean.BaseResponse;
import com.dornemex.re.housekeeper.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 解开 {code, msg, data}：code 为 0 时 onSuccess(data)，否则 onFailure(code, msg)；网络错误为 onFailure(-1, …)
 */
public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {
    public static final int NETWORK_ERROR = -1;

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        // data can be null even on code 0, so onSuccess implementations must handle null.
        if (response.code == 0) {
            onSuccess(response.data);
        } else {
            onFailure(response.code, response.msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        // The real Throwable only goes to the log; onFailure always gets NETWORK_ERROR and a fixed
        // user-facing message.
        onFailure(NETWORK_ERROR, "网络异常，请稍后重试");
        LogUtils.e(String.valueOf(e));
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(T entity);

    /**
     * The default failure handling only logs; overrides call super to keep that log line.
     */
    public void onFailure(int errorCode, String msg) {
        LogUtils.e("请求失败 " + errorCode + ": " + msg);
    }
}

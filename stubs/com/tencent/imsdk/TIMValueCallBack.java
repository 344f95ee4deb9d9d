// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}

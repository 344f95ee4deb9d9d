/*
 * Base for presenters that reach their view only through a weak reference: attach stores it, and
 * detach first runs the subclass's onDestroy and then drops it. The inner BaseHttpCallback calls
 * onRequestEnd before anything else on every response. It then sends a response to onServerSuccess
 * or onServerError according to the response's own success flag, and sends a transport error to
 * the view's network tip.
 */
package com.bellelia.base.mvp;

import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<V extends BaseView> {

    private WeakReference<V> weakView;

    public void attach(V view) {
        this.weakView = new WeakReference<>(view);
    }

    public void detach() {
        onDestroy();
        if (weakView != null) {
            this.weakView.clear();
            this.weakView = null;
        }
    }

    public V getView() {
        // isViewAttached only checks the reference holder, so a view that has already been
        // collected still yields null here; callers must null-check the result.
        return isViewAttached() ? weakView.get() : null;
    }

    public boolean isViewAttached() {
        return weakView != null;
    }

    /**
     * presenter 销毁时调用
     */
    public abstract void onDestroy();

    /**
     * 默认的 Http 回调,可以继承重写系列方法,为了方便
     */
    public class BaseHttpCallback implements HttpManager.HttpCallback {

        @Override
        public void onSuccess(ResponseModel response) {
            onRequestEnd();
            if (response.isSuccess()) {
                onServerSuccess(response);
            } else {
                onServerError(response);
            }
        }

        @Override
        public void onError(ResponseModel error) {
            onRequestEnd();
            if (getView() != null) {
                getView().showNetErrorTip(error);
            }
        }

        protected void onServerSuccess(ResponseModel responseModel) {

        }

        protected void onServerError(ResponseModel responseModel) {

        }

        protected void onRequestEnd() {

        }
    }

}

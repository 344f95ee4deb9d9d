/*
 * Screen contract for presenters; the default overload splits a response into its exception and
 * error message for the two-argument network tip.
 */
package com.bellelia.base.mvp;

import com.bellelia.net.ResponseModel;

public interface BaseView<P extends BasePresenter> {

    void showLoading();

    void hideLoading();

    void showServerErrorTip(String msg);

    void showNetErrorTip(Throwable e, String text);

    default void showNetErrorTip(ResponseModel responseModel) {
        showNetErrorTip(responseModel.getException(), responseModel.getErrorMessage());
    }

}

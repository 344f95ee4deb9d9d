/*
 * Ties a presenter to the activity's lifecycle and turns the BaseView error callbacks into
 * dialogs. Subclasses supply the presenter through createPresent, which runs once in onCreate
 * after the base activity has run its own onCreate. A null result means no presenter, and attach
 * and detach both check for it.
 */
package com.bellelia.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.aldemex.base.lib.R;
import com.bellelia.base.mvp.BasePresenter;
import com.bellelia.base.mvp.BaseView;
import com.bellelia.dialog.YCCustomDialogType;

/**
 * Activity tied to a presenter, as MvpBaseFragment: attached in onCreate, detached in onDestroy.
 */
public abstract class MvpBaseActivity extends BaseActivity implements BaseView {

    protected BasePresenter mPresent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the base activity's setup is done before the presenter is
        // created and attached.
        mPresent = createPresent();
        if (mPresent != null) {
            mPresent.attach(this);
        }
    }

    /**
     * Return null for an activity without a presenter; getPresenter then also returns null.
     */
    abstract protected BasePresenter createPresent();

    public BasePresenter getPresenter() {
        return mPresent;
    }

    @Override
    protected void onDestroy() {
        if (mPresent != null) {
            // Detached before super.onDestroy, the reverse of the order used in onCreate.
            mPresent.detach();
        }
        super.onDestroy();
    }

    @Override
    public void showNetErrorTip(Throwable throwable, String methodName) {
        // The throwable and method name are ignored; every network failure shows the same alert
        // text from resources.
        showCustomDialog(YCCustomDialogType.CUSTOM_DIALOG_TYPE_ALERT, getString(R.string.state_net_error));
    }

    @Override
    public void showServerErrorTip(String error) {
        // The server's message is shown as given, with the error icon.
        showCustomDialog(YCCustomDialogType.CUSTOM_DIALOG_TYPE_ERROR, error);
    }
}

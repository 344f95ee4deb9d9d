/*
 * Fragment base that creates its presenter in onCreate, attaches this fragment as the view, and
 * detaches it in onDestroy. It keeps a progress dialog of its own, separate from the dialog field
 * in BaseFragment, so showProgress and hideProgress never touch the loading dialog from
 * showLoadingProgress. Network and server error tips go through BaseFragment.showCustomDialog and
 * so appear only while the fragment is visible.
 */
package com.bellelia.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bellelia.base.mvp.BasePresenter;
import com.bellelia.base.mvp.BaseView;
import com.bellelia.dialog.YCCustomDialog;
import com.bellelia.dialog.YCCustomDialogType;
import com.bellelia.dialog.YCCustomDialogUtils;
import com.aldemex.base.lib.R;

public abstract class MvpBaseFragment extends BaseFragment implements BaseView {

    protected BasePresenter mPresent;

    private YCCustomDialog errTipDialog;
    private YCCustomDialog toastCustomView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before the fragment's view exists; a null presenter is allowed and is
        // then never attached or detached.
        mPresent = createPresent();
        if (mPresent != null) {
            mPresent.attach(this);
        }
    }


    abstract protected BasePresenter createPresent();

    @Override
    public void onDestroy() {
        if (mPresent != null) {
            mPresent.detach();
        }
        super.onDestroy();
    }

    protected final void showProgress() {
        showProgress(YCCustomDialogType.CUSTOM_DIALOG_TYPE_LOAD, "请稍等...");
    }

    protected final void showProgress(String message) {
        showProgress(YCCustomDialogType.CUSTOM_DIALOG_TYPE_NORMAL, message);
    }

    protected final void showProgress(YCCustomDialogType dialogType, String message) {
        hideToastCustomDialog();
        // Loading dialogs get 10 as their time argument and every other type gets 1; a null
        // message becomes an empty string.
        float time = dialogType == YCCustomDialogType.CUSTOM_DIALOG_TYPE_LOAD ? 10f : 1f;
        // With no activity attached, the call only cancels the previous dialog.
        if(getActivity() != null) {
            toastCustomView = YCCustomDialogUtils.showCustomToast(getActivity(), message == null ? "" : message, dialogType, time);
            toastCustomView.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (toastCustomView == dialog) {
                        toastCustomView = null;
                    }
                }
            });
        }

    }

    protected final void hideProgress() {
        hideToastCustomDialog();
    }

    private void hideToastCustomDialog() {
        if (toastCustomView != null) {
            toastCustomView.cancel();
        }
    }


    @Override
    public void showNetErrorTip(Throwable throwable, String methodName) {
        showCustomDialog(YCCustomDialogType.CUSTOM_DIALOG_TYPE_ALERT, YCBaseApplication.getContext().getString(R.string.state_net_error));
    }

    @Override
    public void showServerErrorTip(String error) {
        showCustomDialog(YCCustomDialogType.CUSTOM_DIALOG_TYPE_ERROR, error);
    }

}

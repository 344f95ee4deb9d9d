/*
 * Fragment base that shows short toasts and one loading or status dialog at a time, held in
 * toastCustomDialog. Showing either kind cancels the current one first, and showCustomDialog does
 * nothing while the fragment is not visible.
 */
package com.bellelia.base;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.bellelia.dialog.YCCustomDialog;
import com.bellelia.dialog.YCCustomDialogType;
import com.bellelia.dialog.YCCustomDialogUtils;
import com.aldemex.base.lib.R;

public class BaseFragment extends Fragment {

    private  YCCustomDialog errTipDialog;

    private YCCustomDialog toastCustomDialog;

    private boolean isDialogCancelable =  true;

    /**
     * getContext() is null once the fragment is detached, so call this only while attached.
     */
    public void showToast(String content) {
        Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
    }

    protected void showLoadingProgress() {
        hideLoadingProgress();
        toastCustomDialog = YCCustomDialogUtils.showCustomToast(getActivity(), getString(R.string.state_loading_message), YCCustomDialogType.CUSTOM_DIALOG_TYPE_LOAD, -1f);
        toastCustomDialog.setCancelable(isDialogCancelable);
        toastCustomDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialogInterface){
                // Clears the field only if it still holds this dialog, so a late cancel from a
                // replaced dialog cannot drop the newer one.
                if (toastCustomDialog == dialogInterface) {
                    toastCustomDialog = null;
                }
            }
        });
    }

    protected void hideLoadingProgress() {
        if (toastCustomDialog != null ) {
            toastCustomDialog.cancel();
        }
    }

    protected void showCustomDialog(YCCustomDialogType dialogType, String value) {
        if (!isVisible()) {
            return;
        }
        hideLoadingProgress();
        toastCustomDialog = YCCustomDialogUtils.showCustomToast(getActivity(), value, dialogType);
    }

}

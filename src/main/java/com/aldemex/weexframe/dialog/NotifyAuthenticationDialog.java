/*
 * Shows a two-button dialog. The cancel button just closes it. The confirm button closes it, looks
 * up the auth provider through ARouter, and opens the user auth page for the park currently
 * selected for the logged-in user.
 */
package com.aldemex.weexframe.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aldemex.router.service.auth.IAuthProvider;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.bellelia.user.UserHelper;

/**
 * 注册成功后进入主页时的提示：去做企业认证（当前园区的认证页），或暂不认证
 */
public class NotifyAuthenticationDialog extends Dialog {
    /**
     * Kept for the navigation call, which needs an Activity rather than the dialog's own context.
     */
    private final Activity activity;

    public NotifyAuthenticationDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notify_authentication);
        // Touches outside the dialog are ignored; it closes through its buttons or the back key,
        // which stays enabled.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.notify_auth_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        findViewById(R.id.notify_auth_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before navigating, so it is not left showing behind the auth
                // page.
                cancel();
                // When no provider is registered, the dialog only closes and nothing opens.
                IAuthProvider authProvider = ARouter.getInstance().navigation(IAuthProvider.class);
                if (authProvider != null) {
                    ParkModule park = ParkHelper.getSelectPark(UserHelper.getUserId());
                    // An empty string stands for no selected park.
                    authProvider.gotoUserAuth(activity, park == null ? "" : park.getId());
                }
            }
        });
    }
}

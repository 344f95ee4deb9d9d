/*
 * Launches and hosts the Weex login page as a WXPageActivity subclass. The static starters resolve
 * the login bundle URL and build an Intent carrying the shared Weex parameters, a translucency
 * flag and an optional status bar color. They then choose which context starts it. While alive,
 * the activity listens on the default EventBus for a YCEvent asking it to hide the soft keyboard.
 * On destroy it unregisters and closes any update dialog.
 */
package com.aldemex.weexframe.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.orhanobut.logger.Logger;
import com.aldemex.weexframe.business.YCEvent;
import com.aldemex.weexframe.update.CustomUpdateDialog;
import com.aldemex.weexframe.util.tencent.Foreground;
import com.aldemex.weexframe.weex.WeexConfig;
import com.aldemex.weexframe.weex.YCWeexJump;
import com.wx.aldemex.core.WeexCoreManager;
import com.wx.aldemex.core.activity.WXPageActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends WXPageActivity {
    private static final String TAG = "LoginActivity";
    private CustomUpdateDialog updateDialog = null;

    public static void startLoginActivity(Context context){
        startLoginActivity(context,false);
    }

    /**
     * Does nothing when context is null.
     */
    public static void startLoginActivity(Context context,boolean isTranslucent){
        if ( context == null ){
            return;
        }
        String mUrl =   WeexConfig.getInstance().getDefaultWeexPage(context.getApplicationContext(),"views/user/login.js");

        if ( Uri.parse(mUrl).getScheme() == null ){
            mUrl =  WeexCoreManager.getAssessURL(mUrl);
        }

        Intent intent = new Intent(context,LoginActivity.class);
        intent.setData(Uri.parse(mUrl));
        intent.putExtra("COMMON_PARAMS_KEY", YCWeexJump.getToWeexParams());
        intent.putExtra("TranslucentBackground",isTranslucent);
        // Zero means no status bar color is configured, so the extra is left out.
        if ( WeexCoreManager.getStatusColor() != 0 ) {
            intent.putExtra("key_status_bar_color", WeexCoreManager.getStatusColor());
        }
        // Starting from an Activity clears the existing task, so login becomes the only activity
        // in it.
        if (context instanceof Activity ){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }else{
            // From a non-Activity context the tracked foreground activity is preferred. If no
            // activity is held or its reference was cleared, NEW_TASK is needed to start from a
            // plain context.
            if ( Foreground.get().getCurrentActivity() == null || Foreground.get().getCurrentActivity().get() == null ) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else{
                Foreground.get().getCurrentActivity().get().startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The guard keeps a second onCreate on the same instance from registering twice, which
        // EventBus rejects.
        if ( ! EventBus.getDefault().isRegistered(this) ){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops events from reaching a destroyed activity and releases the
        // bus's reference to it.
        EventBus.getDefault().unregister(this);
        if (updateDialog != null) {
            updateDialog.closeDialog();
            updateDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideKeyBoard(YCEvent event) {
        // Only ACTION_LOGIN_PAGE_HIDE_KEYBORAD is acted on; other action types fall through to
        // default.
        switch (event.actionType) {
            // hide keyboard event
            case YCEvent.ACTION_LOGIN_PAGE_HIDE_KEYBORAD:
                Logger.t(TAG).i("登录页面关闭软键盘");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hiding needs a focused view's window token. With no focus there is nothing to
                // hide, and the call is skipped.
                if (imm.isActive()
                        && getCurrentFocus() != null
                        && getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;

            default:
                break;
        }   }
}

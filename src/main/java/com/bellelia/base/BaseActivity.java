/*
 * Base activity that rescales screen density so every screen is treated as 360 dp wide. It also
 * pins the font scale at 1.0, gives a white light-mode status bar by default, and offers helpers
 * for a loading or toast dialog and a title/confirm dialog. onCreate calls updateDensity before
 * any layout a subclass inflates after super.onCreate, so dp and sp values resolve against the
 * rescaled metrics. The first updateDensity on an instance records the original densities and
 * registers a font-change callback on the application. onDestroy cancels any showing dialogs and
 * unregisters that callback.
 */
package com.bellelia.base;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.bellelia.dialog.YCCustomDialog;
import com.bellelia.dialog.YCCustomDialogType;
import com.bellelia.dialog.YCCustomDialogUtils;
import com.bellelia.track.UmengTrackManager;
import com.bellelia.widget.CustomDialog;
import com.jaeger.library.StatusBarUtil;
import com.orhanobut.logger.Logger;
import com.aldemex.base.lib.R;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Holds whichever of the title dialog or custom-view dialog was shown last; both show methods
     * close it first, and closeTitleDialog and onDestroy cancel it.
     */
    protected CustomDialog titleConDialog;

    private YCCustomDialog toastCustomDialog;

    private float density;
    private float scalldensity;

    private ComponentCallbacks densityCallbacks;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("AppCompatActivity" + getClass().getSimpleName() );
        updateDensity();
        // Light mode gives dark status bar icons, which stay readable on the white color set next;
        // subclasses opt out by overriding isShowCustomStatuBar.
        if (isShowCustomStatuBar()){
            StatusBarUtil.setLightMode(this);
            StatusBarUtil.setColor(this, getResources().getColor(android.R.color.white), 0);
        }
    }

    public void updateDensity() {
        DisplayMetrics displayMetrics = getApplication().getResources().getDisplayMetrics();
        if (density == 0) {
            density = displayMetrics.density;
            scalldensity = displayMetrics.scaledDensity;

            densityCallbacks = new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration configuration) {
                    // Refreshes the stored scaled density after a system font change, so the next
                    // updateDensity derives its sp scale from the new value.
                    if (configuration != null && configuration.fontScale > 0) {
                        scalldensity = getApplication().getResources().getDisplayMetrics().scaledDensity;
                    }
                }
                @Override
                public void onLowMemory() {

                }
            };
            // Registered on the application rather than the activity, so it outlives this instance
            // unless onDestroy unregisters it; the anonymous class holds a reference to this
            // activity.
            getApplication().registerComponentCallbacks(densityCallbacks);
        }
        // Target density is width in pixels over 360, so a 1080 px wide screen gets 3.0 and always
        // measures 360 dp across.
        float targetDesity = displayMetrics.widthPixels / 360f;
        // Keeps the user's font ratio: with an original density of 2.0 and scaled density of 2.4
        // (ratio 1.2) on a 1080 px screen, the result is 1.2 × 3.0 = 3.6.
        float targetScalldensity = scalldensity / density * targetDesity;
        // 1080 px gives 480; 1000 px gives a density of 2.78 and a densityDpi of 444.
        int targetDensity = (int) (targetDesity * 160);

        // Both the application's metrics and the activity's own Resources metrics are set, since
        // the activity's getResources may hand back a separate DisplayMetrics object.
        displayMetrics.density = targetDesity;
        displayMetrics.scaledDensity = targetScalldensity;
        displayMetrics.densityDpi = targetDensity;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        dm.density = targetDesity;
        dm.scaledDensity = targetScalldensity;
        dm.densityDpi = targetDensity;
    }

    @Override
    public Resources getResources() {
        // Resets the font scale to 1.0 on every access where it differs, so text sized in sp
        // ignores the system font-size setting; when it is already 1.0 no update is made.
        Resources resources = super.getResources();
        if (resources != null) {
            Configuration config = resources.getConfiguration();
            if (config != null && config.fontScale != 1.0f) {
                config.fontScale = 1.0f;
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            }
        }

        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Re-pins the font scale through getResources before the superclass handles the new
        // configuration.
        if (config.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onDestroy() {
        if (toastCustomDialog != null && toastCustomDialog.isShowing()) {
            toastCustomDialog.cancel();
        }
        closeTitleDialog();
        if (densityCallbacks != null) {
            getApplication().unregisterComponentCallbacks(densityCallbacks);
            densityCallbacks = null;
        }
        super.onDestroy();
    }

    public void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onResume() {
        super.onResume();

        if(isActivityUseTrack()){
            UmengTrackManager.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(isActivityUseTrack()){
            UmengTrackManager.onPause(this);
        }
    }

    protected void showLoadingProgress() {
        hideLoadingProgress();
        // Any earlier loading dialog is cancelled first; this one gets 15f as its time argument
        // and is made non-cancelable, so only hideLoadingProgress, closeCustomDialog or onDestroy
        // dismiss it.
        toastCustomDialog = YCCustomDialogUtils.showCustomToast(this, getString(R.string.state_loading_message), YCCustomDialogType.CUSTOM_DIALOG_TYPE_LOAD, 15f);
        toastCustomDialog.setCancelable(false);
    }

    protected void hideLoadingProgress() {
        if (toastCustomDialog != null && toastCustomDialog.isShowing()) {
            toastCustomDialog.cancel();
        }
    }

    private void showTitleConDialog(String title, String msg, boolean isCancelable, boolean isShowCancelTxt,
                                   String cancelTxtColor, String confirmTxtColor,String cancelTxt, String confirmTxt,
                                   View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        // Cancelling the previous dialog first keeps a single dialog in titleConDialog.
        closeTitleDialog();
        CustomDialog.Builder builder = new CustomDialog.Builder(this);

        builder.setTitle(title)
                .setConMsg(msg)
                .setDialogCancelable(isCancelable)
                .isNegativeShow(isShowCancelTxt);

        builder.setPositiveColor(confirmTxtColor).setPositive(confirmTxt)
                .setPositiveClickListener(confirmListener);
        // Cancel text, color and listener are applied only when the cancel button is shown;
        // otherwise those arguments are ignored.
        if(isShowCancelTxt) {
            builder.setNegativeColor(cancelTxtColor).setNegative(cancelTxt)
                    .setNegativeClickListener(cancelListener);
        }

        titleConDialog = builder.create();
        titleConDialog.show();
    }


    public void showDefaultTitleDialog(String title, String msg, boolean isCancelable,
                                                String cancelTxt, String confirmTxt,
                                                View.OnClickListener cancelListener, View.OnClickListener confirmListener) {

        showTitleConDialog(title, msg, isCancelable, true, null, null,
                cancelTxt, confirmTxt, cancelListener, confirmListener);

    }

    public void showTitleDialogNoCancelView(String title, String msg, boolean isCancelable,String confirmTxt, View.OnClickListener confirmListener) {
        showTitleConDialog(title, msg, isCancelable, false, null, null, "", confirmTxt, null, confirmListener);
    }

    protected void showDialogCustomView(View vContent, int gravity, float widthPercentage, boolean isCancelable) {
        closeTitleDialog();
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // Shares titleConDialog with the title dialogs, so showing a custom view replaces any open
        // title dialog and closeTitleDialog closes it.
        builder.setDialogCancelable(isCancelable)
                .setWidthPercentage(widthPercentage)
                .setWindowGravity(gravity)
                .setContentView(vContent);

        titleConDialog = builder.create();
        titleConDialog.show();
    }

    protected void closeTitleDialog() {
        if (titleConDialog != null && titleConDialog.isShowing()) {
            titleConDialog.cancel();
        }
    }

    protected void closeCustomDialog(){
        if (toastCustomDialog != null && toastCustomDialog.isShowing()) {
            toastCustomDialog.cancel();
        }
    }

    protected YCCustomDialog showCustomDialog(YCCustomDialogType dialogType, String value) {
        return showCustomDialog(dialogType, value, 1f);
    }

    protected YCCustomDialog showCustomDialog(YCCustomDialogType dialogType, String value, float timeSecond) {
        // Returns null while the activity is finishing or destroyed, so callers of either overload
        // must check the result before using it.
        if (isFinishing() || isDestroyed()) {
            return null;
        }
        closeCustomDialog();
        toastCustomDialog = YCCustomDialogUtils.showCustomToast(this, value, dialogType, timeSecond);
        return toastCustomDialog;
    }

    /**
     * 是否需要使用默认的友盟统计 默认true
     * @return
     */
    public boolean isActivityUseTrack(){
        return  true;
    }

    /**
     * 是否使用自定义状态栏风格 默认 true
     * @return
     */
    public boolean isShowCustomStatuBar(){
        return true;
    }
}

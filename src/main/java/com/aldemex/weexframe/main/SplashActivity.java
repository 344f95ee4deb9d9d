/*
 * Entry screen that gates startup on the privacy agreement, then routes to login, the main screen
 * or park selection. onCreate starts at once if consent is already recorded; otherwise it shows
 * the agreement dialog, and accepting saves the three agreement records, runs the application's
 * deferred init and then calls start. start polls on the main thread until WeexConfig reports its
 * init complete, then picks the next screen and finishes. onDestroy drops pending polls and
 * cancels the dialog.
 */
package com.aldemex.weexframe.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.bellelia.user.UserHelper;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.base.util.ApplicationHelper;
import com.aldemex.weexframe.privacy.PrivacyAgreementHelper;
import com.aldemex.weexframe.privacy.PrivacyAgreementModule;
import com.aldemex.weexframe.privacy.YCPrivacyAgreementDialog;
import com.aldemex.weexframe.privacy.YCPrivacyAgreementListener;
import com.aldemex.weexframe.weex.WeexConfig;
import com.aldemex.weexframe.business.serviceapp.WebViewActivity;

/**
 * 启动页（应用的入口）
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * A main-looper handler, so the polling Runnable runs on the UI thread and can be cancelled in
     * onDestroy.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MainPresenterImpl presenter;
    private YCPrivacyAgreementDialog privacyAgreementDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MainPresenterImpl(getApplicationContext());
        WeexApplication application = (WeexApplication) getApplication();
        if (application.isUserAgreePrivacyPolicy(this)) {
            start();
            return;
        }
        privacyAgreementDialog = new YCPrivacyAgreementDialog(this);
        privacyAgreementDialog.setAgreementData(PrivacyAgreementHelper.getDisplayLocalPrivacyAgreement(this));
        privacyAgreementDialog.setPrivacyAgreementListener(new YCPrivacyAgreementListener() {
            @Override
            public void onClickAgreementAgree(boolean agreed, PrivacyAgreementModule module) {
                if (agreed) {
                    UserHelper.savePrivacyPolicy(module.getPrivacyPolicy());
                    UserHelper.saveServiceAgreement(module.getServiceAgreement());
                    UserHelper.saveProtectionRules(module.getProtectionRules());
                    // manualInitApplication runs before start, whose polling waits on WeexConfig
                    // being initialised.
                    application.manualInitApplication();
                    start();
                } else {
                    // Declining closes the splash without saving anything.
                    finish();
                }
            }

            @Override
            public void onClickAgreement(String url) {
                // Agreement links open in a web page; the other parameters are passed as empty
                // strings.
                WebViewActivity.newInstance(SplashActivity.this, "", url, "", "", "", "");
            }
        });
        privacyAgreementDialog.show();
    }

    private void start() {
        presenter.checkWeexFile(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Stops the poll if the activity was closed while it was waiting.
                if (isFinishing()) {
                    return;
                }
                if (!WeexConfig.getInstance().isInitComplete()) {
                    // Re-posts itself every 100 ms with no upper bound, so the splash stays as
                    // long as init takes.
                    handler.postDelayed(this, 100);
                    return;
                }
                // A true result from openLoginActivity means it handled navigation. Only on false
                // does the park check choose between the main screen, with HOME_PAGE_FROM_TYPE set
                // to 6, and park selection.
                if (!presenter.openLoginActivity(SplashActivity.this, 0)) {
                    if (ApplicationHelper.parkIsSelect()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("HOME_PAGE_FROM_TYPE", 6);
                        startActivity(new android.content.Intent(SplashActivity.this, MainActivity.class).putExtras(bundle));
                    } else {
                        presenter.openSelectParkActivity(SplashActivity.this, 0);
                    }
                }
                // Once init is complete, the splash finishes in every branch.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending post, including the self-re-posting poll.
        handler.removeCallbacksAndMessages(null);
        if (privacyAgreementDialog != null) {
            privacyAgreementDialog.cancel();
        }
        super.onDestroy();
    }
}

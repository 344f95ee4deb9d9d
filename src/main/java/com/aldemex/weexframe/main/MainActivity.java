/*
 * Runs the app's main screen: a four-page ViewPager (home service, messages, discover, shop)
 * driven by a bottom tab indicator, with an MVP presenter doing the data work. onCreate builds the
 * views and pager, hands any saved restore flag and tab index to the presenter, then starts the
 * launcher flow that loads the park and runs the notification and update checks. EventBus YCEvent
 * actions show or hide the bottom bar, or close dialogs on logout, and permission and activity
 * results for shop and IM flows are sent back out as events. The fragments list, filled by
 * MainAdapter, is shared with tab double-click and park refresh. bottomTabIndex is kept by the
 * page listener and saved with the instance state.
 */
package com.aldemex.weexframe.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bellelia.base.MvpBaseActivity;
import com.bellelia.base.mvp.BasePresenter;
import com.bellelia.user.UserHelper;
import com.bellelia.utils.ThreadUtils;
import com.bellelia.utils.permission.PermissionManager;
import com.orhanobut.logger.Logger;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.business.ChangeParkListener;
import com.aldemex.weexframe.business.QrCodeActivity;
import com.aldemex.weexframe.business.YCEvent;
import com.aldemex.weexframe.business.contact.view.activity.TransmitMessageActivity;
import com.aldemex.weexframe.business.contact.view.activity.TransmitMultiMessageActivity;
import com.aldemex.weexframe.business.discover.DiscoverFragment;
import com.aldemex.weexframe.business.message.view.fragment.MessageFragment;
import com.aldemex.weexframe.business.service.HomeServiceFragment;
import com.aldemex.weexframe.business.serviceapp.WebViewActivity;
import com.aldemex.weexframe.business.shop.ShopActivity;
import com.aldemex.weexframe.business.shop.ShopFragment;
import com.aldemex.weexframe.business.shop.event.ShopEvent;
import com.aldemex.weexframe.dialog.manager.PopupWindowManagerRetriever;
import com.aldemex.weexframe.navigator.AlphaTabsIndicator;
import com.aldemex.weexframe.privacy.PrivacyAgreementModule;
import com.aldemex.weexframe.privacy.YCPrivacyAgreementDialog;
import com.aldemex.weexframe.privacy.YCPrivacyAgreementListener;
import com.aldemex.weexframe.statistics.YCStatistics;
import com.aldemex.weexframe.track.YCTrackEventHelper;
import com.aldemex.weexframe.update.CustomUpdateDialog;
import com.aldemex.weexframe.util.StatusBarUtil;
import com.aldemex.weexframe.weex.YCWeexJump;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends MvpBaseActivity implements MainContract.View, AlphaTabsIndicator.OnTabDoubleClickListener {

    private final String TAG = "main_page";
    /**
     * Request code for the camera permission asked before opening the QR scanner;
     * onRequestPermissionsResult retries the launch when it is granted.
     */
    private final int REQUEST_GET_SYSTEM_CAMERA_PERMISSION = 1001;
    /**
     * Request code handed to the presenter's shareFileToIm; when storage permission comes back
     * granted, the share is run again.
     */
    private static final int REQUEST_CODE_SHARE_FILE_LOAD_PERMISSION = 1002;

    private AlphaTabsIndicator alphaTabsIndicator;
    private ViewPager mViewPager;
    private ImageView logoIv;
    private LinearLayout bottomBgLly;
    private FrameLayout bottomFly;
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always fall outside the 2000 ms window.
     */
    private long preOnBackPressTime = 0;
    /**
     * Index of the selected pager page, set in onPageSelected and saved in onSaveInstanceState;
     * ACTION_HIDE_MAIN_BOTTOM is honoured only while it is 3.
     */
    private int bottomTabIndex = 0;

    /**
     * True only when the activity was rebuilt from saved state; it makes
     * MainAdapter.instantiateItem swap in the fragments the FragmentManager restored.
     */
    private boolean isSystemRestore = false;

    /**
     * Pager pages in tab order: 0 home service, 1 message, 2 discover, 3 shop. onTabDoubleClick
     * expects index 2 to be the DiscoverFragment.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private View mainHeadView, maskPopView;

    private YCPrivacyAgreementDialog privacyAgreementDialog;

    /**
     * A null bundle starts the activity with no extras, which onNewIntent then ignores.
     */
    public static void toMainActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MainActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean isShowCustomStatuBar() {
        return false;
    }

    @Override
    public boolean isActivityUseTrack() {
        // 针对主页Activity，不需要调用Track的方法
        return false;
    }

    /**
     * initView must run before startLauncherFlow, because the launcher flow sets the visibility of
     * bottomFly and bottomBgLly, which initView assigns. The restore values go to the presenter
     * before init() is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        initView();
        if (savedInstanceState != null) {
            isSystemRestore = savedInstanceState.getBoolean("KEY_MAIN_RECOVER", false);
            int tabIndex = savedInstanceState.getInt("KEY_MAIN_RECOVER_TAB_INDEX", 0);
            getPresenter().setRecoverData(isSystemRestore, tabIndex);
        }
        getPresenter().init();
        startLauncherFlow();
        getPresenter().openNotifyAuthenticationDialog(this, getIntent());
        getPresenter().synchronizationIMBaseData();
        // The openApp statistics call is posted to the main thread one second after creation.
        ThreadUtils.postMainThreadDelay(YCStatistics::openApp, 1000);
        getPresenter().getDnsTransform();
    }

    /**
     * Intents with no extras are ignored. With extras, the screen always goes back to tab 0 and
     * reruns the launcher flow.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // A missing HOME_PAGE_FROM_TYPE reads as -1 and takes the else branch. Only value 2 also
        // reloads the park into the fragments and posts ACTION_SWITCH_PARK to other subscribers.
        if (extras.getInt("HOME_PAGE_FROM_TYPE", -1) == 2) {
            refreshPark();
            // notify that the park has changed
            EventBus.getDefault().post(new YCEvent(YCEvent.ACTION_SWITCH_PARK));
            reLoginRefreshMainTab();
            startLauncherFlow();
        } else {
            reLoginRefreshMainTab();
            startLauncherFlow();
        }
    }


    private void reLoginRefreshMainTab() {
        if (alphaTabsIndicator != null) {
            // jump to the home tab
            alphaTabsIndicator.setTabCurrentItem(0);
        }
    }

    /**
     * Unregisters from EventBus and dismisses the update and privacy dialogs before
     * super.onDestroy, so no event or dialog outlives the activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (updateDialog != null) {
            updateDialog.closeDialog();
            updateDialog = null;
        }

        Logger.t(TAG).i("关闭privacyAgreementDialog：" + privacyAgreementDialog);

        if (privacyAgreementDialog != null) {
            privacyAgreementDialog.cancel();
            privacyAgreementDialog = null;
        }

        super.onDestroy();
    }

    /**
     * The pending activity page and shop URL stored on WeexApplication are opened only when
     * checkAutoLogin passes. Each is reset to "" after use so it opens once; if the user is not
     * logged in, they stay pending for a later resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Forward a file shared from outside to IM.
        getPresenter().shareFileToIm(this, REQUEST_CODE_SHARE_FILE_LOAD_PERMISSION);
        // 打开待跳转的活动页
        if (!TextUtils.isEmpty(WeexApplication.getActiveId()) && UserHelper.checkAutoLogin()) {
            YCWeexJump.toWeexPage(this, YCWeexJump.getActiveWeexUrl(WeexApplication.getActiveId()));
            WeexApplication.setActiveId("");
        }

        // 跳转商城
        if (!TextUtils.isEmpty(WeexApplication.getShopWebPageUrl()) && UserHelper.checkAutoLogin()) {
            ShopActivity.newInstance(this, WeexApplication.getShopWebPageUrl());
            WeexApplication.setShopWebPageUrl("");
        }
    }

    @Override
    protected BasePresenter createPresent() {
        return new MainPresenterImpl(getApplicationContext());
    }

    /**
     * KEY_MAIN_RECOVER is always written as true, so a non-null savedInstanceState in onCreate
     * marks a system restore, and the tab index travels with it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("KEY_MAIN_RECOVER", true);
        outState.putInt("KEY_MAIN_RECOVER_TAB_INDEX", bottomTabIndex);
        super.onSaveInstanceState(outState);
    }

    /**
     * The cast assumes mPresent holds the MainPresenterImpl built in createPresent. That type also
     * carries setRecoverData, synchronizationIMBaseData and getDnsTransform, which the contract
     * does not declare.
     */
    @Override
    public MainPresenterImpl getPresenter() {
        return (MainPresenterImpl) mPresent;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Building MainAdapter fills the fragments list. The adapter is also the page listener, and an
     * offscreen limit of 1 keeps one neighbouring page alive on each side of the current one.
     */
    private void initView() {
        bottomFly = (FrameLayout) findViewById(R.id.bottom_fly);
        logoIv = (ImageView) findViewById(R.id.logo_iv);
        mainHeadView = findViewById(R.id.main_head_view);
        bottomBgLly = (LinearLayout) findViewById(R.id.bottom_bg_lly);
        maskPopView = findViewById(R.id.pop_open_mask);
        mViewPager = findViewById(R.id.mViewPager);
        MainAdapter adapter = new MainAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(adapter);
        mViewPager.setOffscreenPageLimit(1);
        alphaTabsIndicator = findViewById(R.id.alphaIndicator);
        alphaTabsIndicator.setViewPager(mViewPager);
        alphaTabsIndicator.setOnTabDoubleClickListener(this);
    }

    /**
     * 再按一次退出应用
     */
    @Override
    public void onBackPressed() {
        // While the bottom bar is hidden (the shop has taken over), back is posted as
        // ACTION_SHOP_SECOND_BACK_PRESS instead of leaving. Otherwise two presses within 2000 ms
        // exit. For example, a press at t=10000 shows the toast; a second at 11500 gives 1500 <
        // 2000 and exits; one at 12500 gives 2500, so the toast shows again and the timestamp
        // resets.
        if (bottomBgLly.getVisibility() == View.GONE) {
            EventBus.getDefault().post(new YCEvent(YCEvent.ACTION_SHOP_SECOND_BACK_PRESS));
        } else {
            if (System.currentTimeMillis() - preOnBackPressTime < 2000) {
                super.onBackPressed();
            } else {
                preOnBackPressTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setMaskPopViewVisibility(boolean isShow) {
        if (maskPopView != null) {
            maskPopView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only tab 2 reacts, and only when the list holds at least three entries and the one at index
     * 2 is a DiscoverFragment.
     */
    @Override
    public void onTabDoubleClick(int index) {
        if (index == 2) {
            if (fragments != null && fragments.size() >= 3) {
                Fragment doubleClickFragment = fragments.get(2);
                if (doubleClickFragment instanceof DiscoverFragment) {
                    ((DiscoverFragment) doubleClickFragment).doubleClickRefreshPage();
                }
            }
        }
    }

    /**
     * Below Android M, permissions are granted at install time, so the scanner opens directly.
     * From M on, it opens only if the camera permission set is already held; otherwise it is
     * requested with REQUEST_GET_SYSTEM_CAMERA_PERMISSION.
     */
    public void getSystemCameraPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            launchCameraAction();
        } else {
            if (PermissionManager.getInstance().checkPermissions(this, PermissionManager.CAMERA_PERMISSIONS)) {
                launchCameraAction();
            } else {
                PermissionManager.getInstance().requestDevicesPermissions(this, "扫一扫功能需要获取您的相机权限,存储卡读写权限", PermissionManager.CAMERA_PERMISSIONS, REQUEST_GET_SYSTEM_CAMERA_PERMISSION);
            }
        }
    }

    /**
     * PermissionManager is synced with the result before any branch re-checks permissions. Code
     * 1024 posts ACTION_SHOP_TAKE_CAMERA with success "1" or "0". Codes 999 and 1277 are forwarded
     * unchanged as ACTION_SHOP_PERMISSION_RETURN, with the code as an extra.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        PermissionManager.getInstance().syncPermissionResult(permission, grantResults);
        switch (requestCode) {
            case REQUEST_GET_SYSTEM_CAMERA_PERMISSION:
                if (PermissionManager.getInstance().checkPermissions(this, PermissionManager.CAMERA_PERMISSIONS)) {
                    launchCameraAction();
                } else {
                    showToast("请打开【相机】【存储】权限开关，并重试操作");
                }
                break;
            case REQUEST_CODE_SHARE_FILE_LOAD_PERMISSION:
                if (PermissionManager.getInstance().checkPermissions(this, PermissionManager.STORAGE_PERMISSIONS)) {
                    getPresenter().shareFileToIm(this, REQUEST_CODE_SHARE_FILE_LOAD_PERMISSION);
                } else {
                    showToast("请打开【存储权限】开关，并重试选择文件操作");
                }
                break;
            case 1024:
                if (PermissionManager.getInstance().checkPermissions(this, PermissionManager.CAMERA_PERMISSIONS)) {
                    YCEvent cameraSuccessPermissionEvent = new YCEvent(YCEvent.ACTION_SHOP_TAKE_CAMERA);
                    cameraSuccessPermissionEvent.addExtra("success", "1");
                    EventBus.getDefault().post(cameraSuccessPermissionEvent);

                } else {
                    YCEvent cameraFailPermissionEvent = new YCEvent(YCEvent.ACTION_SHOP_TAKE_CAMERA);
                    cameraFailPermissionEvent.addExtra("success", "0");
                    EventBus.getDefault().post(cameraFailPermissionEvent);

                    showToast("请打开【相机】【存储】开关，并重试拍照操作");
                }
                break;
            case 999:
            case 1277:
                {
                    YCEvent event = new YCEvent(YCEvent.ACTION_SHOP_PERMISSION_RETURN);
                    event.addExtra("requestPermissionCode", requestCode);
                    EventBus.getDefault().post(event);
                }

                break;
            default:
                break;
        }

    }

    /**
     * scanGallery=true is passed to QrCodeActivity along with the launch.
     */
    private void launchCameraAction() {
        Intent intent = new Intent(this, QrCodeActivity.class);
        intent.putExtra("scanGallery", true);
        startActivity(intent);
    }

    /**
     * Codes 1227 and 36865 are re-posted as ShopEvent with the raw result. Code 102 clears the
     * static message holders of both transmit activities. Code 100 only shows a toast on M and
     * later when overlay drawing is still not allowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1227:
                EventBus.getDefault().post(new ShopEvent(requestCode, resultCode, data));
                break;
            case 36865:
                EventBus.getDefault().post(new ShopEvent(requestCode, resultCode, data));
                break;
            case 102:
                TransmitMessageActivity.setTransmitMessage(null);
                TransmitMultiMessageActivity.setTransmitMessageList(null);
                break;
            case 100:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(this)) {
                        Toast.makeText(this, "前端消息通知权限已被拒绝", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shows the unread count on tab 1. It returns false when the indicator has not been set up
     * yet, so the caller can tell whether the badge was applied.
     */
    public boolean refreshMessageBadge(int messageNum) {
        if (alphaTabsIndicator != null) {
            alphaTabsIndicator.getTabView(1).showNumber(messageNum);
            return true;
        }
        return false;
    }

    private CustomUpdateDialog updateDialog = null;

    /**
     * Delivered on the main thread because every branch changes views. ACTION_HIDE_MAIN_BOTTOM
     * hides the bar only on the shop tab (index 3), while ACTION_REFRESH_HIDE_BOTTOM hides it on
     * any tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainPageEvent(YCEvent event) {
        switch (event.actionType) {
            case YCEvent.ACTION_SHOW_MAIN_BOTTOM:
                bottomFly.setVisibility(View.VISIBLE);
                bottomBgLly.setVisibility(View.VISIBLE);
                break;
            case YCEvent.ACTION_HIDE_MAIN_BOTTOM:
                if (bottomTabIndex == 3) {
                    bottomFly.setVisibility(View.GONE);
                    bottomBgLly.setVisibility(View.GONE);
                }
                break;
            case YCEvent.ACTION_REFRESH_HIDE_BOTTOM:
                bottomFly.setVisibility(View.GONE);
                bottomBgLly.setVisibility(View.GONE);
                break;
            case YCEvent.ACTION_REFRESH_SHOW_BOTTOM:
                bottomFly.setVisibility(View.VISIBLE);
                bottomBgLly.setVisibility(View.VISIBLE);
                break;
            case YCEvent.ACTION_LOGOUT:
                PopupWindowManagerRetriever.get().release(this);
                getPresenter().closeNotifyAuthenticationDialog();
                hidePrivacyAgreement();
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the park, then passes its code to the fragments, using "1" when the presenter has no
     * park module. The loop returns at the first fragment that is not a ChangeParkListener, so
     * fragments after it in tab order are not told.
     */
    private void refreshPark() {
        getPresenter().loadPark();
        YCStatistics.event("switchPark", "");
        if (fragments == null) {
            return;
        }

        String code = "1";
        if (getPresenter().getParkModule() == null) {
        } else {
            code = getPresenter().getParkModule().getCode();
        }
        for (Fragment fragment : fragments) {
            if (fragment instanceof ChangeParkListener) {
                ((ChangeParkListener) fragment).changePark(code);
            } else {
                return;
            }
        }
    }

    /**
     * app 开屏启动流程
     */
    private void startLauncherFlow() {
        // Makes the bottom bar visible again, since shop events may have hidden it before a new
        // intent reran this flow.
        getPresenter().loadPark();
        bottomFly.setVisibility(View.VISIBLE);
        bottomBgLly.setVisibility(View.VISIBLE);
        //检查是否开启通知选项
        getPresenter().checkOpenNotification(this);
        //检查灰度升级
        getPresenter().checkGrayUpdate(this);
    }

    private void hidePrivacyAgreement() {
        if (privacyAgreementDialog != null) {
            privacyAgreementDialog.cancel();
            privacyAgreementDialog = null;
        }

    }

    /**
     * [显示隐私协议]
     */
    @Override
    public void showPrivacyAgreement(PrivacyAgreementModule privacyAgreementModule) {

        // Any open dialog is closed first, so at most one exists; a null module only closes it.
        // Declining calls super.onBackPressed directly, skipping this class's two-press and shop
        // handling.
        hidePrivacyAgreement();

        if (privacyAgreementModule == null) {
            return;
        }

        privacyAgreementDialog = new YCPrivacyAgreementDialog(this);
        privacyAgreementDialog.setAgreementData(privacyAgreementModule);
        privacyAgreementDialog.setPrivacyAgreementListener(new YCPrivacyAgreementListener() {
            @Override
            public void onClickAgreementAgree(boolean agreed, PrivacyAgreementModule privacyAgreementModule) {
                if (agreed) {
                    UserHelper.savePrivacyPolicy(privacyAgreementModule.getPrivacyPolicy());
                    UserHelper.saveServiceAgreement(privacyAgreementModule.getServiceAgreement());
                    UserHelper.saveProtectionRules(privacyAgreementModule.getProtectionRules());
                } else {
                    MainActivity.super.onBackPressed();
                }
            }

            @Override
            public void onClickAgreement(String url) {
                WebViewActivity.newInstance(MainActivity.this, "", url, "", "", "", "");
            }
        });

        privacyAgreementDialog.show();
    }

    /**
     * The constructor clears the shared list before adding the four pages, so building a new
     * adapter never leaves duplicate pages.
     */
    private class MainAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        MainAdapter(FragmentManager fm) {
            super(fm);
            fragments.clear();
            fragments.add(HomeServiceFragment.newInstance());
            fragments.add(MessageFragment.newInstance());
            fragments.add(DiscoverFragment.newInstance(getApplicationContext()));
            fragments.add(ShopFragment.newInstance("", true));

        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * FragmentPagerAdapter returns the fragment the FragmentManager already holds for this
         * position, if there is one. After a restore, that is the restored instance rather than
         * the new one in the list. For example, at position 1, the list entry is replaced, so
         * badge and park updates reach the MessageFragment actually on screen.
         */
        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment =   ((Fragment) super.instantiateItem(container, position));
            if (isSystemRestore && !fragment.equals(fragments.get(position))) {
                fragments.set(position, fragment);
            }
            return fragment;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Case 1 has no break and falls through to case 2, so the message and discover tabs share
         * the white immersive status bar with dark icons. Tab 0 restores the transparent bar and
         * posts ACTION_REFRESH_HOME_STATUS; tab 3 also logs the shop entry track event.
         */
        @Override
        public void onPageSelected(int position) {
            bottomTabIndex = position;
            switch (position) {
                case 0:
                    logoIv.setVisibility(View.VISIBLE);
                    //恢复透明状态栏
                    // Restore transparent status bar
                    StatusBarUtil.setPaddingZero(MainActivity.this, mainHeadView);
                    EventBus.getDefault().post(new YCEvent(YCEvent.ACTION_REFRESH_HOME_STATUS));
                    break;
                case 1:

                case 2:
                    logoIv.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    StatusBarUtil.immersive(MainActivity.this, MainActivity.this.getResources().getColor(R.color.white));
                    StatusBarUtil.setPaddingStatuBar(MainActivity.this, mainHeadView);
                    StatusBarUtil.darkMode(MainActivity.this);
                    break;
                case 3:
                    logoIv.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

                    YCTrackEventHelper.getInstance().event(MainActivity.this, "E_Commerce_Entry", "主入口");
                    StatusBarUtil.immersive(MainActivity.this, MainActivity.this.getResources().getColor(R.color.white));
                    StatusBarUtil.setPaddingStatuBar(MainActivity.this, mainHeadView);
                    StatusBarUtil.darkMode(MainActivity.this);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}

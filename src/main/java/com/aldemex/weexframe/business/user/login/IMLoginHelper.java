/*
 * Logs the current app user in to the IM SDK and cleans up on logout. Static flags, shared by
 * every caller, record whether login succeeded and whether an attempt is running. The running flag
 * blocks overlapping attempts, and each change of the success flag is passed to the connected
 * listener held by TencentImHelper. login takes the identity id and signature from UserHelper,
 * skips the SDK call when that user is already logged in, and hands the result to IMCallback.
 * IMCallback retries some error codes after a one-second pause, forces logout on one code, and on
 * success turns on offline push and loads conversations.
 */
package com.aldemex.weexframe.business.user.login;

import android.content.Context;
import android.text.TextUtils;

import com.bellelia.thread.YCThreadManager;
import com.bellelia.thread.task.YCRunnable;
import com.bellelia.user.UserHelper;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.aldemex.weexframe.business.YCEvent;
import com.aldemex.weexframe.business.message.IMConversationChatManager;
import com.aldemex.weexframe.im.TIMPushHelper;
import com.aldemex.weexframe.listener.InterfaceImUserConnectedListener;
import com.aldemex.weexframe.util.CaCheUtil;
import com.aldemex.weexframe.util.tencent.TencentImHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IMLoginHelper {
    // 日志输出标志
    private static final String TAG = IMLoginHelper.class.getSimpleName();
    /**
     * Holds the latest login outcome; it is assigned only in setUserLoginSuccess, so the connected
     * listener hears of each change.
     */
    private static boolean userLoginSuccess = false;
    /**
     * Set just before the SDK login call; cleared by either callback, by missing credentials and
     * by logout. login returns early while it is true.
     */
    private static boolean imLogining = false;
    /**
     * Start time of the current SDK login call, used only to log how long it took on success.
     */
    private static long loginStart;

    public static boolean isUserLoginSuccess() {
        return userLoginSuccess;
    }

    private static void setImLogining(boolean login) {
        imLogining = login;
    }

    /**
     * Each call is forwarded to the listener as CONNECTED or DISCONNECTED, even when the value has
     * not changed.
     */
    private static void setUserLoginSuccess(boolean login) {
        userLoginSuccess = login;
        refreshImLoginStatus(login ? InterfaceImUserConnectedListener.ConnectedType.CONNECTED : InterfaceImUserConnectedListener.ConnectedType.DISCONNECTED);
    }

    /**
     * With no listener registered the state is only logged.
     */
    public static void refreshImLoginStatus(InterfaceImUserConnectedListener.ConnectedType connectedType){
        InterfaceImUserConnectedListener listener = TencentImHelper.getInstance().getImUserConnectedListener();
        if (listener != null){
            Logger.t(TAG).e("InterfaceImUserConnectedListener is not null");
            listener.onIMUserConnectedListener(connectedType);
        }else {
            Logger.t(TAG).e("InterfaceImUserConnectedListener is null");
        }
    }


    /**
     * Clears the webview cache on the calling thread and does the rest on a background thread.
     * imLogining is reset there so a later login is not blocked. The SDK logout is skipped when no
     * IM user is logged in, its result is only logged, and exceptions are printed and swallowed.
     */
    public static void logoutAppIMCleanCache() {
        CaCheUtil.cleanWebviewCache();
        YCThreadManager.getInstance().execute(new YCRunnable() {
            @Override
            public void run() {
                try {
                    UserHelper.clearLoginInfo();
                    imLogining = false;
                    if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
                        return;
                    }
                    TIMManager.getInstance().logout(new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            Logger.t(TAG).i("TIMManager.getInstance().logout--onError");
                        }

                        @Override
                        public void onSuccess() {
                            Logger.t(TAG).i("TIMManager.getInstance().logout--onSuccess");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 强制退出app，跳转到登录页面
     */
    public static void toLoginPage(String tag, Context mContext) {
        Logger.t("jordan").e("toLoginPage tag:" + tag);
        // LoginHelper.logout posts the logout event and opens the login screen; the tag only
        // appears in the log.
        LoginHelper.logout(mContext);
    }

    /**
     * 手动点击登录回调
     */
    public static void manualLogin(Context context) {
        // Only manual login initializes the conversation manager first; both paths start at
        // attempt count 1.
        IMConversationChatManager.getInstance().init();
        login(context, 1);
    }

    /**
     * 自动点击登录回调
     */
    public static void autoLogin(Context context) {
        login(context, 1);
    }

    /**
     * 登录主逻辑
     */
    private static void login(final Context context, final int loginCount) {
        //如果已经在登录流程中，就不再进行登录操作
        if (imLogining) {
            Logger.t(TAG).e("IM登录登录中。。。");
            return;
        }
        final String userIdentityId = UserHelper.getUserIdentityId();
        final String userSign = UserHelper.getUserSign();
        //如果已经登录成功，那么其实就没必要进行登录流程
        if (TIMManager.getInstance().getLoginUser().equals(userIdentityId)) {
            // Already logged in as this identity: success is marked and conversations are reloaded
            // from the SDK without a new login, and imLogining is left untouched.
            setUserLoginSuccess(true);
            Logger.t(TAG).e("IM已经登录，无需再次登录");
            long start = System.currentTimeMillis();
            List list = TIMManagerExt.getInstance().getConversationList();
            long end = System.currentTimeMillis();
            Logger.t(TAG).e("IM已登录--拉取会话列表用时（毫秒）：" + (end - start));
            // An empty list leaves the manager's offline conversations unchanged.
            if (list != null && list.size() > 0) {
                IMConversationChatManager.getInstance().setOfflineConversationList(UserHelper.getUserIdentityId(), list, TAG +
                        "IM已登录---拉取会话列表");
            }

            return;
        }
        // Set before the credential check, so that check has to clear it again or every later
        // login would return early.
        imLogining = true;
        Logger.t(TAG).e("IM登录 " +
                "\nUserIdentityId：" + userIdentityId
                + " \nId:" + userIdentityId + "\n imLogining:" + imLogining);
        //如果参数有问题，那么直接返回，不再进行登录流程
        if (userIdentityId == null || userSign == null) {
            imLogining = false;
            return;
        }
        loginStart = System.currentTimeMillis();
        // The callback gets the application context rather than the caller's context.
        TIMManager.getInstance().login(userIdentityId, userSign, new IMCallback(context.getApplicationContext(), loginCount));

    }

    /**
     * 登录后回调
     */
    static class IMCallback implements TIMCallBack {

        /**
         * Application context, used for the forced logout and for push binding.
         */
        private Context context;

        /**
         * 1 on the first attempt and one more on each retry; it is only passed on and logged.
         */
        private int loginCount = 0;

        IMCallback(Context context, int loginCount) {
            this.context = context;
            this.loginCount = loginCount;
        }

        @Override
        public void onError(int code, String desc) {
            // State is reset before the switch, so a retry gets past the imLogining check and the
            // listener sees DISCONNECTED even when a retry follows.
            setUserLoginSuccess(false);
            setImLogining(false);
            //登录失败，根据错误码决定是否重试
            Logger.t(TAG).e("IM登录失败####################### \n错误码：" + code + "\n错误信息:" + desc+ "  imLogining:" + imLogining + "  loginCount:" + loginCount);
            TencentImHelper.getInstance().initIMLocalStorage("IM 登录失败，初始化本地存储");
            switch (code) {
                // This code ends the session: IM and login data are cleared, then the login page
                // opens.
                case 6208:
                    // 强制退出当前app，登出
                    logoutAppIMCleanCache();
                    toLoginPage("6208 im login fail", context);
                    break;
                // These four codes retry: a pooled thread sleeps one second and calls login with
                // the count raised, so a failure on attempt 1 leads to attempt 2 about a second
                // later. A retry is dropped if another attempt has set imLogining in the meantime.
                case 6200:
                case 6201:
                case 6012:
                case 6016:
                    //延迟1秒后重新执行登录操作
                    YCThreadManager.getInstance().execute(new YCRunnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            login(context, loginCount+1);
                        }
                    });

                    return;
                // Any other code ends with the failure state set and no retry.
                default:
            }
        }

        @Override
        public void onSuccess() {
            setUserLoginSuccess(true);
            setImLogining(false);
            Logger.t(TAG).e("IM登录成功####################### 耗时：" + (System.currentTimeMillis() - loginStart));
            YCEvent loginIm = new YCEvent(YCEvent.ACTION_IM_LOGIN_SUCCESS);
            EventBus.getDefault().post(loginIm);
            Logger.t(TAG).e("IM登录成功#######################   ，login_im  onSuccess" + "   imLogining:" + imLogining + " thread id:" + Thread.currentThread().getId());
            // Offline push is turned on after every successful login, then TIMPushHelper binds
            // push with the stored context.
            TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
            settings.setEnabled(true);
            TIMManager.getInstance().setOfflinePushSettings(settings);

            TIMPushHelper.bindingPushToTIM(context);
            // If the manager already holds conversations, the SDK list is not loaded again.
            if (IMConversationChatManager.getInstance().getConversationList().size() > 0) {
                return;
            }
            long start = System.currentTimeMillis();
            List list = TIMManagerExt.getInstance().getConversationList();
            long end = System.currentTimeMillis();
            Logger.t(TAG).e("拉取会话列表用时（毫秒）：" + (end - start));
            if (list == null || list.size() <= 0) {
                Logger.t(TAG).e("IM登录成功-获取会话数量 list is null or list.size()=0");
                return;
            }
            Logger.t(TAG).e("IM登录成功-获取会话数量）：" + list.size());
            IMConversationChatManager.getInstance().setOfflineConversationList(UserHelper.getUserIdentityId(), list, TAG +
                    "IM 登录成功-拉取会话列表");


        }
    }

}

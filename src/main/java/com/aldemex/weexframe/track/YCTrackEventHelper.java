/*
 * Writes tracking events to the debug log, each followed by a shared suffix naming the current
 * user and company. The suffix is built on first use from UserHelper and cached in the singleton
 * until resetTrackParams clears it.
 */
package com.aldemex.weexframe.track;

import android.content.Context;
import android.util.Log;

import com.bellelia.user.UserHelper;

/**
 * 事件统计。不接入友盟 SDK，只把事件和公共参数（当前用户、公司）写入日志。
 * 公共参数取一次后缓存，登录或切换园区后由 resetTrackParams 清掉重取。
 */
public class YCTrackEventHelper {
    private static final String TAG = "YCTrackEvent";
    private static final YCTrackEventHelper INSTANCE = new YCTrackEventHelper();
    /**
     * Null means the next event rebuilds the suffix from UserHelper.
     */
    private String trackParams;

    public static YCTrackEventHelper getInstance() {
        return INSTANCE;
    }

    public void event(Context context, String eventId) {
        event(context, eventId, null);
    }

    public void event(Context context, String eventId, String label) {
        // A null label is left out; with label "home" the line reads as eventId, " [home]", then
        // the user and company suffix.
        Log.d(TAG, eventId + (label == null ? "" : " [" + label + "]") + " " + getTrackParams());
    }

    /**
     * Synchronized with getTrackParams, so a reset cannot interleave with a half-finished rebuild.
     */
    public synchronized void resetTrackParams() {
        trackParams = null;
    }

    private synchronized String getTrackParams() {
        if (trackParams == null) {
            trackParams = "userId=" + UserHelper.getUserId() + " companyId=" + UserHelper.getCompanyId();
        }
        return trackParams;
    }
}

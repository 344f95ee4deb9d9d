/*
 * Logs each Weex tracking event at debug level under the WeexTrack tag as the event id, type and
 * parameter map; the context and performance data are not used.
 */
package com.wx.aldemex.core.adapter;

import android.content.Context;

import com.orhanobut.logger.Logger;

import java.io.Serializable;
import java.util.Map;

import org.apache.weex.adapter.IWXUserTrackAdapter;
import org.apache.weex.common.WXPerformance;

/**
 * Weex 埋点：写入日志
 */
public class WeexTrackAdapter implements IWXUserTrackAdapter {

    @Override
    public void commit(Context context, String eventId, String type, WXPerformance perf, Map<String, Serializable> params) {
        Logger.t("WeexTrack").d(eventId + " " + type + " " + params);
    }
}

/*
 * Weex tracking adapter whose commit only writes the event id, type and params to the debug log
 * under tag YCWeexTrack; the context and WXPerformance arguments are not read.
 */
package com.aldemex.weexframe.weex;

import android.content.Context;
import android.util.Log;

import org.apache.weex.adapter.IWXUserTrackAdapter;
import org.apache.weex.common.WXPerformance;

import java.io.Serializable;
import java.util.Map;

/**
 * Weex 的埋点适配器：Weex 上报的事件只写入日志（同 UmengTrackManager）
 */
public class YCWeexTrackAdapter implements IWXUserTrackAdapter {
    private static final String TAG = "YCWeexTrack";

    @Override
    public void commit(Context context, String eventId, String type, WXPerformance perf, Map<String, Serializable> params) {
        Log.d(TAG, eventId + " " + type + " " + params);
    }
}

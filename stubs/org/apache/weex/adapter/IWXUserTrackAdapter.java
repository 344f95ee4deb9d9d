// Stand-in for the Weex runtime (Apache Weex), which no registry serves: called members only.
package org.apache.weex.adapter;

import android.content.Context;

import org.apache.weex.common.WXPerformance;

import java.io.Serializable;
import java.util.Map;

public interface IWXUserTrackAdapter {
    void commit(Context context, String eventId, String type, WXPerformance perf, Map<String, Serializable> params);
}

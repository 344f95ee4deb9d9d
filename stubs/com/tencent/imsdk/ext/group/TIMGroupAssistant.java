// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.IMStore;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupAssistant {
    private static final TIMGroupAssistant INSTANCE = new TIMGroupAssistant();

    public static TIMGroupAssistant getInstance() {
        return INSTANCE;
    }

    /** The logged-in user's groups among groupIds, or all of them when groupIds is null. */
    public List<TIMGroupCacheInfo> getGroups(List<String> groupIds) {
        List<TIMGroupCacheInfo> out = new ArrayList<>();
        for (TIMGroupDetailInfo i : IMStore.groups(TIMManager.getInstance().getLoginUser(), groupIds)) {
            out.add(new TIMGroupCacheInfo(i));
        }
        return out;
    }
}

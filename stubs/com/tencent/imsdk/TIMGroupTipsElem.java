// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

/** A group event (members joined, left, were removed or changed), told to the group's members. */
public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType tipsType;
    private final String groupId, opUser;
    private final Map<String, TIMGroupMemberInfo> members;
    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    TIMGroupTipsElem(TIMGroupTipsType tipsType, String groupId, String opUser, Map<String, TIMGroupMemberInfo> members) {
        type = TIMElemType.GroupTips;
        this.tipsType = tipsType;
        this.groupId = groupId;
        this.opUser = opUser;
        this.members = members;
        for (String id : members.keySet()) {
            profiles.put(id, new TIMUserProfile(id));
        }
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOpUser() {
        return opUser;
    }

    public TIMUserProfile getOpUserInfo() {
        return new TIMUserProfile(opUser);
    }

    public Map<String, TIMGroupMemberInfo> getChangedGroupMemberInfo() {
        return members;
    }

    public Map<String, TIMUserProfile> getChangedUserInfo() {
        return profiles;
    }
}

// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk.ext.group;

/** A group as the store holds it when asked. */
public class TIMGroupDetailInfo {
    private final String groupId, groupName, groupOwner, groupType;
    private final long memberNum;

    public TIMGroupDetailInfo(String groupId, String groupName, String groupOwner, String groupType, long memberNum) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupOwner = groupOwner;
        this.groupType = groupType;
        this.memberNum = memberNum;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public String getGroupType() {
        return groupType;
    }

    public long getMemberNum() {
        return memberNum;
    }
}

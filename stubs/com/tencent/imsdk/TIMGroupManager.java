// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk;

import java.util.Collections;
import java.util.List;

/**
 * Group changes as the IM server makes them, done as the logged-in user (the member lists take
 * user ids here). Members are told by group tips; a dissolved group by a System message.
 */
public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /** The logged-in user owns the new group and is its first member; the callback gets the id. */
    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> cb) {
        IMStore.createGroup(user(), param.groupId, param.type, param.name, param.members, cb);
    }

    public void inviteGroupMember(String groupId, List<String> users, TIMCallBack cb) {
        IMStore.changeMembers(user(), groupId, users, TIMGroupTipsType.Join, cb);
    }

    public void deleteGroupMember(String groupId, List<String> users, TIMCallBack cb) {
        IMStore.changeMembers(user(), groupId, users, TIMGroupTipsType.Kick, cb);
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        IMStore.changeMembers(user(), groupId, Collections.singletonList(user()), TIMGroupTipsType.Quit, cb);
    }

    public void deleteGroup(String groupId, TIMCallBack cb) {
        IMStore.deleteGroup(user(), groupId, cb);
    }

    private static String user() {
        return TIMManager.getInstance().getLoginUser();
    }

    public static class CreateGroupParam {
        final String type, name;
        String groupId;
        List<TIMGroupMemberInfo> members;

        /** type: "Private", "Public", "ChatRoom"... */
        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public CreateGroupParam setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public CreateGroupParam setMembers(List<TIMGroupMemberInfo> members) {
            this.members = members;
            return this;
        }
    }
}

// Part of the app's servers' stand-in (see BackendServer): IM groups as the app's own server keeps them (owner,
// join option, members, name cards, who saved them) and the system notices of each user. State from
// seed/contact_message.json. Membership changes are made in the IM stand-in's group too (IMStore). The changes made
// here are told to the group's members by the one who made them (Contacts.tellGroup): 13 a new name, 22 a new join
// option, 24 the invitees the owner confirmed (with their inviter), 32 a new owner.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.IMStore;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsType;

import java.util.ArrayList;
import java.util.List;

public class ContactMessage {
    private final JSONObject state = (JSONObject) BackendServer.seed("contact_message");
    private final BackendServer server;

    public ContactMessage(BackendServer server) {
        this.server = server;
        for (Object o : state.getJSONArray("groups")) {
            imCreate((JSONObject) o);
        }
        // 群资料：群名称（群成员），入群方式（仅群主）
        server.route("/imservice/group/modifyGroupBaseInfo", call -> {
            JSONObject body = call.json();
            JSONObject group = group(body.getString("groupId"));
            String name = body.getString("groupName");
            String option = body.getString("applyJoinOption");
            if (group == null || option == null && !group.getJSONArray("members").contains(call.userId())) {
                return BackendServer.fail(group == null ? "404" : "403", group == null ? "群不存在" : "你已不在该群");
            }
            if (option != null) {
                String refused = ownerCheck(group, call.userId());
                if (refused != null) {
                    return BackendServer.fail("403", refused);
                }
                if (!"FreeAccess".equals(option) && !"NeedPermission".equals(option) && !"DisableApply".equals(option)) {
                    return BackendServer.fail("400", "入群方式无效");
                }
                group.put("applyJoinOption", option);
                JSONObject info = new JSONObject(true);
                info.put("open", "NeedPermission".equals(option));
                contacts().tellGroup(22, call.userId(), group, info);
            }
            if (name != null) {
                if (name.trim().isEmpty()) {
                    return BackendServer.fail("400", "群名称不能为空");
                }
                group.put("groupName", name);
                IMStore.renameGroup(group.getString("groupId"), name);
                contacts().tellGroup(13, call.userId(), group, new JSONObject(true));
            }
            return BackendServer.ok(detail(group, call.userId()));
        });
        // 群主转让给群内另一成员
        server.route("/imservice/groupMember/transferGroup", call -> {
            JSONObject body = call.json();
            JSONObject group = group(body.getString("groupId"));
            String refused = ownerCheck(group, call.userId());
            if (refused != null) {
                return BackendServer.fail("403", refused);
            }
            String member = body.getString("memberAccount");
            if (member == null || member.equals(call.userId()) || !group.getJSONArray("members").contains(member)) {
                return BackendServer.fail("400", "该用户不是群成员");
            }
            group.put("ownerAccount", member);
            JSONObject info = new JSONObject(true);
            info.put("ownerInfo", contacts().person(member, group));
            info.put("manualTransfer", true);
            contacts().tellGroup(32, call.userId(), group, info);
            return BackendServer.ok(null);
        });
        // 群主确认成员的邀请：被邀请人入群
        server.route("/imservice/groupApproval/ownerAffirm", call -> {
            JSONObject body = call.json();
            JSONObject group = group(body.getString("groupId"));
            String refused = ownerCheck(group, call.userId());
            if (refused != null) {
                return BackendServer.fail("403", refused);
            }
            JSONArray members = group.getJSONArray("members");
            if (!members.contains(body.getString("inviterAccount"))) {
                return BackendServer.fail("400", "邀请人不是群成员");
            }
            JSONArray invitees = body.getJSONArray("beDisposedAccountList");
            List<String> joined = invitees == null ? new ArrayList<>() : invitees.toJavaList(String.class);
            join(group, call.userId(), joined);
            JSONObject info = contacts().changed(joined);
            info.put("inviterInfo", contacts().person(body.getString("inviterAccount"), group));
            contacts().tellGroup(24, call.userId(), group, info);
            return BackendServer.ok(null);
        });
        // 系统通知，pageNum 从 0 起
        server.route("/userservice/userMessage/showMessageList", call -> {
            String me = call.userId();
            if (me == null) {
                return BackendServer.fail("401", "未登录");
            }
            JSONObject body = call.json();
            int pageNum = body.getIntValue("pageNum");
            int pageSize = Math.max(1, body.getIntValue("pageSize"));
            JSONArray mine = new JSONArray();
            for (Object o : state.getJSONArray("notices")) {
                JSONObject notice = (JSONObject) o;
                if (me.equals(notice.getString("to")) && body.getString("messageType").equals("system")) {
                    JSONObject row = new JSONObject(true);
                    row.putAll(notice);
                    row.remove("to");
                    mine.add(row);
                }
            }
            JSONObject page = new JSONObject(true);
            page.put("pages", (mine.size() + pageSize - 1) / pageSize);
            page.put("list", new JSONArray(mine.subList(Math.min(mine.size(), pageNum * pageSize),
                    Math.min(mine.size(), (pageNum + 1) * pageSize))));
            return BackendServer.ok(page);
        });
        // 通知已读
        server.route("/messageservice/userMessage/batchRead", call -> {
            String me = call.userId();
            if (me == null) {
                return BackendServer.fail("401", "未登录");
            }
            for (Object o : call.jsonArray()) {
                JSONObject read = (JSONObject) o;
                for (Object n : state.getJSONArray("notices")) {
                    JSONObject notice = (JSONObject) n;
                    if (me.equals(notice.getString("to")) && notice.getString("mId").equals(read.getString("mId"))) {
                        notice.put("readState", read.getIntValue("readState"));
                    }
                }
            }
            return BackendServer.ok(null);
        });
    }

    private Contacts contacts() {
        return server.api(Contacts.class);
    }

    /** The group with this id, or null (tests read and change it). */
    public JSONObject group(String groupId) {
        for (Object o : state.getJSONArray("groups")) {
            if (((JSONObject) o).getString("groupId").equals(groupId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** All groups (live: Chat and Contacts add and change them). */
    public JSONArray groups() {
        return state.getJSONArray("groups");
    }

    /** Adds the users not in the group yet, in the IM group too (the members are told), as op. */
    public void join(JSONObject group, String op, List<String> users) {
        List<String> added = new ArrayList<>();
        for (String user : users) {
            if (!group.getJSONArray("members").contains(user) && !added.contains(user)) {
                added.add(user);
            }
        }
        group.getJSONArray("members").addAll(added);
        IMStore.changeMembers(op, group.getString("groupId"), added, TIMGroupTipsType.Join, null);
    }

    /** The new group in the IM stand-in: its owner and the other members. */
    void imCreate(JSONObject group) {
        List<TIMGroupMemberInfo> members = new ArrayList<>();
        for (Object member : group.getJSONArray("members")) {
            if (!member.equals(group.getString("ownerAccount"))) {
                members.add(new TIMGroupMemberInfo((String) member));
            }
        }
        IMStore.createGroup(group.getString("ownerAccount"), group.getString("groupId"), "Private",
                group.getString("groupName"), members, null);
    }

    /** The caller's notice with this mId, or null. */
    public JSONObject notice(String mId) {
        for (Object o : state.getJSONArray("notices")) {
            if (((JSONObject) o).getString("mId").equals(mId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static String ownerCheck(JSONObject group, String caller) {
        if (group == null) {
            return "群不存在";
        }
        return group.getString("ownerAccount").equals(caller) ? null : "只有群主才能进行此操作";
    }

    /** The group as GroupDetailFromVK reads it, for this caller. */
    JSONObject detail(JSONObject group, String caller) {
        JSONObject detail = new JSONObject(true);
        detail.put("groupName", group.getString("groupName"));
        detail.put("groupType", group.getString("groupType"));
        detail.put("applyJoinOption", group.getString("applyJoinOption"));
        detail.put("isOwner", group.getString("ownerAccount").equals(caller));
        detail.put("companyId", group.getString("companyId"));
        detail.put("companyName", group.getString("companyName"));
        detail.put("faceurl", group.getString("faceurl"));
        detail.put("isContact", group.getJSONArray("contacts") != null && group.getJSONArray("contacts").contains(caller));
        return detail;
    }
}

// Part of the app's servers' stand-in (see BackendServer): each user's friends (with remark and phone), friend
// requests and their state, user profiles with the companies two users share, groups saved to the contacts, name
// cards and conversation settings. Groups themselves are ContactMessage's. State from seed/contacts.json.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Contacts {
    private final JSONObject state = (JSONObject) BackendServer.seed("contacts");
    private final BackendServer server;

    public Contacts(BackendServer server) {
        this.server = server;
        // 好友列表
        server.route("/userservice/userFriend/getFriendList", call -> {
            String me = call.userId();
            if (me == null) {
                return BackendServer.fail("401", "未登录");
            }
            JSONArray rows = new JSONArray();
            for (Object o : friends(me)) {
                JSONObject friend = (JSONObject) o;
                JSONObject user = users().byId(friend.getString("friendIdentifyId"));
                JSONObject row = new JSONObject(true);
                row.put("friendIdentifyId", friend.getString("friendIdentifyId"));
                row.put("userName", user == null ? "" : user.getString("userName"));
                row.put("aliasName", user == null ? "" : user.getString("aliasName"));
                row.put("remark", friend.getString("remark"));
                row.put("mobilePhone", friend.getString("mobilePhone"));
                row.put("headIconUrl", user == null ? "" : user.getString("headIconUrl"));
                rows.add(row);
            }
            return BackendServer.ok(rows);
        });
        // 用户资料：好友、同事（同一企业）、共同的企业
        server.route("/userservice/userCenter/getUserInfo/*", call -> {
            String me = call.userId();
            JSONObject user = users().byId(call.lastSegment());
            if (me == null || user == null) {
                return me == null ? BackendServer.fail("401", "未登录") : BackendServer.fail("404", "用户不存在");
            }
            JSONObject friend = friend(me, user.getString("identityId"));
            JSONArray shared = sharedCompanies(me, user.getString("identityId"));
            JSONObject info = new JSONObject(true);
            info.put("identityId", user.getString("identityId"));
            info.put("userId", user.getString("userId"));
            info.put("aliasName", user.getString("aliasName"));
            info.put("userName", user.getString("userName"));
            info.put("headIconUrl", user.getString("headIconUrl"));
            info.put("remark", friend == null ? "" : friend.getString("remark"));
            info.put("mobilePhone", friend == null ? "" : friend.getString("mobilePhone"));
            info.put("isFriend", friend != null);
            info.put("isColleague", !shared.isEmpty());
            info.put("companyName", shared.isEmpty() ? "" : shared.getJSONObject(0).getString("companyName"));
            info.put("intersectCount", shared.size());
            return BackendServer.ok(info);
        });
        // 发送好友申请：已是好友，或对方允许任何人添加（直接成为好友），否则对方收到待处理的申请
        server.route("/userservice/userFriend/sendAddFriendRequest", call -> {
            String me = call.userId();
            JSONObject body = call.json();
            String to = body.getString("friendId");
            if (me == null || users().byId(to) == null || me.equals(to)) {
                return BackendServer.fail("400", "无法添加该用户");
            }
            JSONObject result = new JSONObject(true);
            result.put("isAllowAny", false);
            result.put("isFriend", friend(me, to) != null);
            if (friend(me, to) == null) {
                if (state.getJSONArray("allowAny").contains(to)) {
                    befriend(me, to);
                    result.put("isAllowAny", true);
                } else {
                    JSONObject request = request(me, to);
                    if (request == null) {
                        request = new JSONObject(true);
                        request.put("from", me);
                        request.put("to", to);
                        state.getJSONArray("requests").add(request);
                    }
                    request.put("addWording", body.getString("addWording"));
                    request.put("logStatus", "dealing");
                }
            }
            return BackendServer.ok(result);
        });
        // 同意、拒绝、删除收到的申请
        server.route("/userservice/userFriend/acceptFriend", call -> answer(call, "accept"));
        server.route("/userservice/userFriend/refuseFriendRequest", call -> answer(call, "refuse"));
        server.route("/userservice/userFriend/deleteFriendRequest", call -> {
            JSONObject request = request(call.json().getString("friendId"), call.userId());
            if (request == null) {
                return BackendServer.fail("404", "申请不存在");
            }
            state.getJSONArray("requests").remove(request);
            return BackendServer.ok(null);
        });
        // 收到的好友申请
        server.route("/userservice/userFriend/getRequestLogList", call -> {
            String me = call.userId();
            JSONArray rows = new JSONArray();
            for (Object o : state.getJSONArray("requests")) {
                JSONObject request = (JSONObject) o;
                if (request.getString("to").equals(me)) {
                    JSONObject user = users().byId(request.getString("from"));
                    JSONObject row = new JSONObject(true);
                    row.put("sendIdentifyId", request.getString("from"));
                    row.put("aliasName", user == null ? "" : user.getString("aliasName"));
                    row.put("headIconUrl", user == null ? "" : user.getString("headIconUrl"));
                    row.put("addWording", request.getString("addWording"));
                    row.put("logStatus", request.getString("logStatus"));
                    rows.add(row);
                }
            }
            return BackendServer.ok(rows);
        });
        server.route("/userservice/userFriend/updateToAlreadyRead", call -> BackendServer.ok(null));
        // 删除好友（双方）
        server.route("/userservice/userFriend/removeUserFriend", call -> {
            String me = call.userId();
            String other = call.json().getString("friendId");
            if (friend(me, other) == null) {
                return BackendServer.fail("400", "已不是好友");
            }
            friends(me).remove(friend(me, other));
            friends(other).remove(friend(other, me));
            return BackendServer.ok(null);
        });
        // 好友备注与电话
        server.route("/userservice/userFriendComment/updateFriendComment", call -> {
            JSONObject body = call.json();
            JSONObject friend = friend(call.userId(), body.getString("friendId"));
            if (friend == null) {
                return BackendServer.fail("400", "不是好友");
            }
            friend.put("remark", body.getString("remark") == null ? "" : body.getString("remark"));
            friend.put("mobilePhone", body.getString("mobilePhone") == null ? "" : body.getString("mobilePhone"));
            return BackendServer.ok(null);
        });
        // 群详情：资料、成员（含群名片、好友备注）、是否群主、是否保存到通讯录
        server.route("/userservice/group/getGroupMember", call -> {
            String me = call.userId();
            JSONObject group = groups().group(call.json().getString("groupId"));
            if (me == null || group == null) {
                return BackendServer.fail("404", "群不存在");
            }
            JSONObject detail = new JSONObject(true);
            detail.put("groupName", group.getString("groupName"));
            detail.put("groupType", group.getString("groupType"));
            detail.put("applyJoinOption", group.getString("applyJoinOption"));
            detail.put("faceurl", group.getString("faceurl"));
            detail.put("companyId", group.getString("companyId"));
            detail.put("companyName", group.getString("companyName"));
            detail.put("isOwner", me.equals(group.getString("ownerAccount")));
            detail.put("isContact", savedGroups(me).contains(group.getString("groupId")));
            JSONArray members = new JSONArray();
            for (Object o : group.getJSONArray("members")) {
                String account = (String) o;
                JSONObject user = users().byId(account);
                JSONObject friend = friend(me, account);
                JSONObject member = new JSONObject(true);
                member.put("memberAccount", account);
                member.put("userName", user == null ? "" : user.getString("userName"));
                member.put("aliasName", user == null ? "" : user.getString("aliasName"));
                member.put("headIconUrl", user == null ? "" : user.getString("headIconUrl"));
                member.put("nameCard", nameCards(group.getString("groupId")).getString(account));
                member.put("remark", friend == null ? "" : friend.getString("remark"));
                members.add(member);
            }
            detail.put("memberList", members);
            return BackendServer.ok(detail);
        });
        // 自己的群名片
        server.route("/imservice/groupMember/modifyGroupMemberInfo", call -> {
            JSONObject body = call.json();
            JSONObject group = groups().group(body.getString("groupId"));
            if (group == null || !group.getJSONArray("members").contains(call.userId())) {
                return BackendServer.fail("403", "你不在该群中");
            }
            nameCards(group.getString("groupId")).put(call.userId(), body.getString("nameCard"));
            return BackendServer.ok(null);
        });
        // 邀请入群：群主或可自由加入时直接入群，否则需群主确认
        server.route("/imservice/groupApproval/batchInvite", call -> {
            JSONObject body = call.json();
            JSONObject group = groups().group(body.getString("groupId"));
            if (group == null || !group.getJSONArray("members").contains(call.userId())) {
                return BackendServer.fail("403", "你不在该群中");
            }
            boolean needPermission = !call.userId().equals(group.getString("ownerAccount"))
                    && !"FreeAccess".equals(group.getString("applyJoinOption"));
            JSONArray invitees = body.getJSONArray("beDisposedAccountList");
            for (int i = 0; !needPermission && invitees != null && i < invitees.size(); i++) {
                if (!group.getJSONArray("members").contains(invitees.getString(i))) {
                    group.getJSONArray("members").add(invitees.getString(i));
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("isNeedPermission", needPermission);
            return BackendServer.ok(result);
        });
        // 退群：群主退出时群主转给下一位成员
        server.route("/imservice/groupMember/quitGroup", call -> {
            String me = call.userId();
            JSONObject group = groups().group(call.json().getString("groupId"));
            if (group == null || !group.getJSONArray("members").remove(me)) {
                return BackendServer.fail("403", "你不在该群中");
            }
            if (me.equals(group.getString("ownerAccount"))) {
                JSONArray members = group.getJSONArray("members");
                group.put("ownerAccount", members.isEmpty() ? "" : members.getString(0));
            }
            savedGroups(me).remove(group.getString("groupId"));
            return BackendServer.ok(null);
        });
        // 保存到通讯录的群
        server.route("/imservice/group/getGroupInfoContact", call -> {
            JSONArray rows = new JSONArray();
            for (Object id : savedGroups(call.userId())) {
                JSONObject group = groups().group((String) id);
                if (group != null) {
                    JSONObject row = new JSONObject(true);
                    row.put("groupId", group.getString("groupId"));
                    row.put("name", group.getString("groupName"));
                    row.put("groupType", group.getString("groupType"));
                    row.put("faceurl", group.getString("faceurl"));
                    row.put("companyId", group.getString("companyId"));
                    row.put("companyName", group.getString("companyName"));
                    rows.add(row);
                }
            }
            return BackendServer.ok(rows);
        });
        server.route("/imservice/groupContact/groupadd", call -> {
            JSONObject group = groups().group(call.json().getString("groupId"));
            if (group == null || !group.getJSONArray("members").contains(call.userId())) {
                return BackendServer.fail("403", "你不在该群中");
            }
            if (!savedGroups(call.userId()).contains(group.getString("groupId"))) {
                savedGroups(call.userId()).add(group.getString("groupId"));
            }
            return BackendServer.ok(null);
        });
        server.route("/imservice/groupContact/cancelGroup", call -> {
            savedGroups(call.userId()).remove(call.json().getString("groupId"));
            return BackendServer.ok(null);
        });
        // 会话设置（置顶、免打扰、清空时间），按用户与会话保存；清空时间回给调用方
        server.route("/userservice/dialogueInfo/updateByDialogue", call -> {
            String me = call.userId();
            if (me == null) {
                return BackendServer.fail("401", "未登录");
            }
            JSONObject body = call.json();
            JSONObject mine = state.getJSONObject("dialogues").getJSONObject(me);
            if (mine == null) {
                mine = new JSONObject(true);
                state.getJSONObject("dialogues").put(me, mine);
            }
            JSONObject setting = mine.getJSONObject(body.getString("dialogueId"));
            if (setting == null) {
                setting = new JSONObject(true);
                mine.put(body.getString("dialogueId"), setting);
            }
            for (String key : new String[]{"stickied", "noDisturb", "clearChatTime", "targetName"}) {
                if (body.containsKey(key)) {
                    setting.put(key, body.get(key));
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("clearChatTime", setting.getLongValue("clearChatTime"));
            return BackendServer.ok(result);
        });
        // 企业里按姓名找同事
        server.route("/platformservice/orgUserInfo/searchOrgExclusive", call -> {
            JSONObject body = call.json();
            String input = body.getString("input") == null ? "" : body.getString("input");
            JSONArray rows = new JSONArray();
            for (Object o : users().all()) {
                JSONObject user = (JSONObject) o;
                if (inCompany(user.getString("identityId"), body.getString("companyId"))
                        && (user.getString("userName").contains(input) || user.getString("aliasName").contains(input))) {
                    JSONObject row = new JSONObject(true);
                    row.put("identityId", user.getString("identityId"));
                    row.put("userName", user.getString("userName"));
                    row.put("aliasName", user.getString("aliasName"));
                    row.put("headIconUrl", user.getString("headIconUrl"));
                    rows.add(row);
                }
            }
            return BackendServer.ok(rows);
        });
    }

    private Object answer(BackendServer.Call call, String status) {
        JSONObject request = request(call.json().getString("friendId"), call.userId());
        if (request == null || !"dealing".equals(request.getString("logStatus"))) {
            return BackendServer.fail("400", "申请已处理");
        }
        request.put("logStatus", status);
        if ("accept".equals(status)) {
            befriend(request.getString("from"), request.getString("to"));
        }
        return BackendServer.ok(null);
    }

    private Users users() {
        return server.api(Users.class);
    }

    private ContactMessage groups() {
        return server.api(ContactMessage.class);
    }

    /** This user's friends (live). */
    public JSONArray friends(String user) {
        JSONArray friends = state.getJSONObject("friends").getJSONArray(user);
        if (friends == null) {
            friends = new JSONArray();
            state.getJSONObject("friends").put(user, friends);
        }
        return friends;
    }

    private JSONObject friend(String user, String other) {
        for (Object o : friends(user)) {
            if (((JSONObject) o).getString("friendIdentifyId").equals(other)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private void befriend(String a, String b) {
        for (String[] pair : new String[][]{{a, b}, {b, a}}) {
            if (friend(pair[0], pair[1]) == null) {
                JSONObject friend = new JSONObject(true);
                friend.put("friendIdentifyId", pair[1]);
                friend.put("remark", "");
                friend.put("mobilePhone", "");
                friends(pair[0]).add(friend);
            }
        }
    }

    /** The request from one user to another, or null. */
    public JSONObject request(String from, String to) {
        for (Object o : state.getJSONArray("requests")) {
            JSONObject request = (JSONObject) o;
            if (request.getString("from").equals(from) && request.getString("to").equals(to)) {
                return request;
            }
        }
        return null;
    }

    private JSONArray companies(String user) {
        JSONArray companies = state.getJSONObject("companies").getJSONArray(user);
        return companies == null ? new JSONArray() : companies;
    }

    private boolean inCompany(String user, String companyId) {
        for (Object o : companies(user)) {
            if (((JSONObject) o).getString("companyId").equals(companyId)) {
                return true;
            }
        }
        return false;
    }

    private JSONArray sharedCompanies(String a, String b) {
        JSONArray shared = new JSONArray();
        for (Object o : companies(a)) {
            if (inCompany(b, ((JSONObject) o).getString("companyId"))) {
                shared.add(o);
            }
        }
        return shared;
    }

    private JSONArray savedGroups(String user) {
        JSONArray saved = state.getJSONObject("savedGroups").getJSONArray(user);
        if (saved == null) {
            saved = new JSONArray();
            state.getJSONObject("savedGroups").put(user, saved);
        }
        return saved;
    }

    private JSONObject nameCards(String groupId) {
        JSONObject cards = state.getJSONObject("nameCards").getJSONObject(groupId);
        if (cards == null) {
            cards = new JSONObject(true);
            state.getJSONObject("nameCards").put(groupId, cards);
        }
        return cards;
    }
}

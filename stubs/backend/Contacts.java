// Part of the app's servers' stand-in (see BackendServer): each user's friends (with the caller's remark and their
// places in the companies both are approved in), friend requests, the companies and their approved staff, user
// profiles as the caller sees them, and the contact side of groups (name cards, invitations, quitting, groups saved
// to the contacts). State from seed/contacts.json; the groups are ContactMessage's. A friend request reaches its
// addressee as an IM message from FRIEND_INFORM, an accepted one as a userAction-19 message from the acceptor, and
// an invitation awaiting the owner as a userAction-23 message from the inviter into the group, all sent through
// the IM stand-in. Each change of a group is told to its members the same way, from whoever made it (tellGroup):
// 24 for invitees who join at once, 25 for a member who quits (to those who stay), 21 for removed members (to
// them too). The caller's approved companies answer 企业群's company choice.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.IMStore;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Contacts {
    /** The IM account that tells a user of friend requests. */
    static final String FRIEND_INFORM = "FRIEND_INFORM";
    private static final String FRIEND = "/userservice/userFriend/";
    private static final String GROUP = "/imservice/";

    private final JSONObject state = (JSONObject) BackendServer.seed("contacts");
    private final BackendServer server;

    public Contacts(BackendServer server) {
        this.server = server;
        server.route(FRIEND + "getFriendList", call -> signedIn(call, me -> {
            JSONArray list = new JSONArray();
            for (JSONObject row : rows("friends", "owner", me)) {
                JSONObject friend = user(row.getString("friend"));
                JSONObject item = new JSONObject(true);
                item.put("friendId", friend.getString("userId"));
                item.put("userId", user(me).getString("userId"));
                item.put("friendIdentifyId", friend.getString("identityId"));
                item.put("aliasName", friend.getString("aliasName"));
                item.put("userName", friend.getString("userName"));
                item.put("remark", row.getString("remark"));
                item.put("headIconUrl", friend.getString("headIconUrl"));
                item.put("mobilePhone", row.getString("mobilePhone"));
                // the friend's places in the companies both are approved in: the app's colleague table
                JSONArray places = new JSONArray();
                for (JSONObject company : companies(me, friend.getString("identityId"), true)) {
                    places.add(orgUserInfo(friend.getString("userId"), company, friend.getString("identityId")));
                }
                item.put("orgUserInfoList", places);
                list.add(item);
            }
            return BackendServer.ok(list);
        }));
        server.route(FRIEND + "sendAddFriendRequest", call -> signedIn(call, me -> {
            JSONObject body = call.json();
            JSONObject other = user(body.getString("friendId"));
            if (other == null || other.getString("identityId").equals(me)) {
                return BackendServer.fail("400", other == null ? "用户不存在" : "不能添加自己为好友");
            }
            String id = other.getString("identityId");
            JSONObject answer = new JSONObject(true);
            // still the other's friend (the caller had deleted them): friends again at once
            boolean isFriend = friend(id, me) != null;
            answer.put("isAllowAny", isFriend);
            answer.put("isFriend", isFriend);
            if (isFriend) {
                befriend(me, id);
                tellAgreed(me, id);
                return BackendServer.ok(answer);
            }
            JSONObject request = request(me, id);
            if (request == null) {
                request = new JSONObject(true);
                request.put("from", me);
                request.put("to", id);
            }
            state.getJSONArray("requests").remove(request);
            state.getJSONArray("requests").add(request);
            request.put("addWording", body.getString("addWording"));
            request.put("logStatus", "dealing");
            request.put("read", false);
            TIMTextElem text = new TIMTextElem();
            text.setText(name(user(me)) + "请求添加你为好友");
            send(FRIEND_INFORM, TIMConversationType.C2C, id, text);
            return BackendServer.ok(answer);
        }));
        server.route(FRIEND + "acceptFriend", call -> signedIn(call, me -> {
            String from = id(call.json().getString("friendId"));
            JSONObject request = request(from, me);
            if (request == null || !"dealing".equals(request.getString("logStatus"))) {
                return BackendServer.fail("404", "好友请求不存在或已处理");
            }
            request.put("logStatus", "accept");
            befriend(me, from);
            befriend(from, me);
            tellAgreed(me, from);
            return BackendServer.ok(null);
        }));
        server.route(FRIEND + "refuseFriendRequest", call -> signedIn(call, me -> {
            JSONObject request = request(id(call.json().getString("friendId")), me);
            if (request == null || !"dealing".equals(request.getString("logStatus"))) {
                return BackendServer.fail("404", "好友请求不存在或已处理");
            }
            request.put("logStatus", "refuse");
            return BackendServer.ok(null);
        }));
        // one-sided: the other keeps the caller until they delete too
        server.route(FRIEND + "removeUserFriend", call -> signedIn(call, me -> {
            String other = id(call.json().getString("friendId"));
            JSONObject row = friend(me, other);
            if (row == null) {
                return BackendServer.fail("404", "对方不是你的好友");
            }
            state.getJSONArray("friends").remove(row);
            for (JSONObject request : new JSONObject[]{request(other, me), request(me, other)}) {
                if (request != null && "accept".equals(request.getString("logStatus"))) {
                    request.put("logStatus", "delete");
                }
            }
            return BackendServer.ok(null);
        }));
        server.route(FRIEND + "deleteFriendRequest", call -> signedIn(call, me -> {
            JSONObject request = request(id(call.json().getString("friendId")), me);
            if (request == null) {
                return BackendServer.fail("404", "好友请求不存在");
            }
            state.getJSONArray("requests").remove(request);
            return BackendServer.ok(null);
        }));
        // the requests the caller received, newest first
        server.route(FRIEND + "getRequestLogList", call -> signedIn(call, me -> {
            JSONArray list = new JSONArray();
            for (JSONObject request : rows("requests", "to", me)) {
                JSONObject sender = user(request.getString("from"));
                JSONObject item = new JSONObject(true);
                item.put("sendIdentifyId", sender.getString("identityId"));
                item.put("aliasName", name(sender));
                item.put("headIconUrl", sender.getString("headIconUrl"));
                item.put("addWording", request.getString("addWording"));
                item.put("logStatus", request.getString("logStatus"));
                list.add(0, item);
            }
            return BackendServer.ok(list);
        }));
        server.route(FRIEND + "updateToAlreadyRead", call -> signedIn(call, me -> {
            for (JSONObject request : rows("requests", "to", me)) {
                request.put("read", true);
            }
            return BackendServer.ok(null);
        }));
        server.route("/userservice/userFriendComment/updateFriendComment", call -> signedIn(call, me -> {
            JSONObject body = call.json();
            JSONObject row = friend(me, id(body.getString("friendId")));
            if (row == null) {
                return BackendServer.fail("404", "对方不是你的好友");
            }
            row.put("remark", body.getString("remark") == null ? "" : body.getString("remark"));
            row.put("mobilePhone", body.getString("mobilePhone") == null ? "" : body.getString("mobilePhone"));
            JSONObject answer = new JSONObject(true);
            answer.put("remark", row.getString("remark"));
            answer.put("mobilePhone", row.getString("mobilePhone"));
            return BackendServer.ok(answer);
        }));
        server.route("/userservice/userCenter/getUserInfo/*", call -> signedIn(call, me -> {
            JSONObject other = user(call.lastSegment());
            return other == null ? BackendServer.fail("404", "用户不存在") : BackendServer.ok(profile(me, other));
        }));
        server.route("/userservice/userCenter/queryUserInfo", call -> signedIn(call, me -> {
            JSONObject user = user(me);
            JSONObject detail = new JSONObject(true);
            detail.put("identityId", me);
            detail.put("userId", user.getString("userId"));
            detail.put("userName", user.getString("userName"));
            detail.put("aliasName", user.getString("aliasName"));
            detail.put("headIconUrl", user.getString("headIconUrl"));
            JSONArray approvals = new JSONArray();
            for (JSONObject company : companies(me, null, false)) {
                JSONObject staff = staff(company, me);
                JSONObject item = companyInfo(company, staff);
                approvals.add(item);
                if (detail.get("approvalsBaseInfoList") == null && "end_review".equals(item.getString("approvalsStatus"))) {
                    detail.put("approvalsBaseInfoList", card(company, staff));
                }
            }
            detail.put("companyStaffApprovals", approvals);
            return BackendServer.ok(detail);
        }));
        // the caller's approved companies, with the caller's place in each
        server.route("/platformservice/orgUserInfo/getCompanyInfoListByUuid", call -> signedIn(call, me -> {
            JSONArray list = new JSONArray();
            for (JSONObject company : companies(me, null, true)) {
                list.add(card(company, staff(company, me)));
            }
            return BackendServer.ok(list);
        }));
        // the approved companies of both the caller and the user {identityId}
        server.route("/platformservice/orgUserInfo/getIntersectInfos", call -> signedIn(call, me -> {
            String other = id(call.json().getString("identityId"));
            JSONArray list = new JSONArray();
            for (JSONObject company : companies(me, other, true)) {
                list.add(companyInfo(company, staff(company, me)));
            }
            return BackendServer.ok(list);
        }));
        // the company's approved staff but the caller whose name or alias holds the input
        server.route("/platformservice/orgUserInfo/searchOrgExclusive", call -> signedIn(call, me -> {
            JSONObject body = call.json();
            String input = body.getString("input") == null ? "" : body.getString("input").trim();
            JSONArray list = new JSONArray();
            for (Object c : state.getJSONArray("companies")) {
                JSONObject company = (JSONObject) c;
                if (!company.getString("companyId").equals(body.getString("companyId"))) {
                    continue;
                }
                for (Object s : company.getJSONArray("staff")) {
                    JSONObject staff = (JSONObject) s;
                    JSONObject user = user(staff.getString("identityId"));
                    if (user == null || me.equals(staff.getString("identityId"))
                            || !"end_review".equals(staff.getString("approvalsStatus"))
                            || !user.getString("userName").contains(input) && !user.getString("aliasName").contains(input)) {
                        continue;
                    }
                    JSONObject item = new JSONObject(true);
                    item.put("identityId", user.getString("identityId"));
                    item.put("userName", user.getString("userName"));
                    item.put("aliasName", user.getString("aliasName"));
                    item.put("headIconUrl", user.getString("headIconUrl"));
                    item.put("departmentName", staff.getString("orgName"));
                    item.put("jobTitle", staff.getString("job"));
                    list.add(item);
                }
            }
            return BackendServer.ok(list);
        }));
        server.route(GROUP + "groupMember/modifyGroupMemberInfo", call -> member(call, (me, group) -> {
            JSONObject cards = group.getJSONObject("nameCards");
            if (cards == null) {
                group.put("nameCards", cards = new JSONObject());
            }
            String card = call.json().getString("nameCard");
            cards.put(me, card == null ? "" : card);
            return BackendServer.ok(null);
        }));
        // a member's invitation: pending the owner's confirmation (groupApproval/ownerAffirm) in a NeedPermission group
        server.route(GROUP + "groupApproval/batchInvite", call -> member(call, (me, group) -> {
            JSONArray invitees = call.json().getJSONArray("beDisposedAccountList");
            boolean needPermission = "NeedPermission".equals(group.getString("applyJoinOption"))
                    && !me.equals(group.getString("ownerAccount"));
            List<String> ids = new ArrayList<>();
            for (int i = 0; invitees != null && i < invitees.size(); i++) {
                ids.add(id(invitees.getString(i)));
            }
            if (needPermission) {
                askOwner(me, group, ids, call.json().getString("addWording"));
            } else {
                groups().join(group, me, ids);
                tellGroup(24, me, group, changed(ids));
            }
            JSONObject answer = new JSONObject(true);
            answer.put("isNeedPermission", needPermission);
            return BackendServer.ok(answer);
        }));
        // the owner's leaving hands the group to the next member; the last one's leaving ends it
        server.route(GROUP + "groupMember/quitGroup", call -> member(call, (me, group) -> {
            JSONArray members = group.getJSONArray("members");
            members.remove(me);
            if (members.isEmpty()) {
                groups().groups().remove(group);
            } else if (me.equals(group.getString("ownerAccount"))) {
                group.put("ownerAccount", members.getString(0));
            }
            tellGroup(25, me, group, changed(Collections.singletonList(me)));
            IMStore.changeMembers(me, group.getString("groupId"), Collections.singletonList(me), TIMGroupTipsType.Quit, null);
            return BackendServer.ok(null);
        }));
        server.route(GROUP + "groupMember/batchDelete", call -> member(call, (me, group) -> {
            if (!me.equals(group.getString("ownerAccount"))) {
                return BackendServer.fail("403", "只有群主才能进行此操作");
            }
            List<String> removed = new ArrayList<>();
            for (Object account : call.json().getJSONArray("memberAccountList")) {
                String id = id((String) account);
                if (!me.equals(id) && group.getJSONArray("members").remove(id)) {
                    removed.add(id);
                }
            }
            if (!removed.isEmpty()) {
                tellGroup(21, me, group, changed(removed));
            }
            IMStore.changeMembers(me, group.getString("groupId"), removed, TIMGroupTipsType.Kick, null);
            return BackendServer.ok(null);
        }));
        // the groups the caller saved to the contacts and is still in
        server.route(GROUP + "group/getGroupInfoContact", call -> signedIn(call, me -> BackendServer.ok(groupRows(me, true))));
        // all the caller's groups
        server.route(GROUP + "group/queryGroupList", call -> signedIn(call, me -> BackendServer.ok(groupRows(me, false))));
        server.route(GROUP + "groupContact/groupadd", call -> member(call, (me, group) -> {
            JSONArray contacts = group.getJSONArray("contacts");
            if (contacts == null) {
                group.put("contacts", contacts = new JSONArray());
            }
            if (!contacts.contains(me)) {
                contacts.add(me);
            }
            return BackendServer.ok(null);
        }));
        server.route(GROUP + "groupContact/cancelGroup", call -> member(call, (me, group) -> {
            if (group.getJSONArray("contacts") != null) {
                group.getJSONArray("contacts").remove(me);
            }
            return BackendServer.ok(null);
        }));
    }

    interface Signed {
        Object handle(String me) throws Exception;
    }

    interface InGroup {
        Object handle(String me, JSONObject group) throws Exception;
    }

    static Object signedIn(BackendServer.Call call, Signed handler) throws Exception {
        String me = call.userId();
        return me == null ? BackendServer.fail("401", "未登录") : handler.handle(me);
    }

    /** The body's groupId must name a group that holds the caller. */
    private Object member(BackendServer.Call call, InGroup handler) throws Exception {
        return signedIn(call, me -> {
            JSONObject group = groups().group(call.json().getString("groupId"));
            if (group == null || !group.getJSONArray("members").contains(me)) {
                return BackendServer.fail(group == null ? "404" : "403", group == null ? "群不存在" : "你已不在该群");
            }
            return handler.handle(me, group);
        });
    }

    /** The caller's groups (only those saved to the contacts if saved) as GroupProfileInfo reads them. */
    private JSONArray groupRows(String me, boolean saved) {
        JSONArray list = new JSONArray();
        for (Object o : groups().groups()) {
            JSONObject group = (JSONObject) o;
            JSONArray contacts = group.getJSONArray("contacts");
            boolean contact = contacts != null && contacts.contains(me);
            if ((contact || !saved) && group.getJSONArray("members").contains(me)) {
                JSONObject item = new JSONObject(true);
                item.put("groupId", group.getString("groupId"));
                item.put("name", group.getString("groupName"));
                item.put("groupType", group.getString("groupType"));
                item.put("faceurl", group.getString("faceurl"));
                item.put("ownerAccount", group.getString("ownerAccount"));
                item.put("applyJoinOption", group.getString("applyJoinOption"));
                item.put("companyId", group.getString("companyId"));
                item.put("companyName", group.getString("companyName"));
                item.put("contact", contact);
                list.add(item);
            }
        }
        return list;
    }

    private ContactMessage groups() {
        return server.api(ContactMessage.class);
    }

    /** The user with this identityId or userId, or null. */
    JSONObject user(String account) {
        Users users = server.api(Users.class);
        JSONObject user = users.byId(account);
        for (int i = 0; user == null && account != null && i < users.all().size(); i++) {
            if (account.equals(users.all().getJSONObject(i).getString("userId"))) {
                user = users.all().getJSONObject(i);
            }
        }
        return user;
    }

    /** The identityId of an identityId or userId (unknown ones as they are). */
    String id(String account) {
        JSONObject user = user(account);
        return user == null ? account : user.getString("identityId");
    }

    static String name(JSONObject user) {
        String name = user.getString("userName");
        return name == null || name.isEmpty() ? user.getString("aliasName") : name;
    }

    /** owner's row of friend, or null. */
    public JSONObject friend(String owner, String friend) {
        for (JSONObject row : rows("friends", "owner", owner)) {
            if (row.getString("friend").equals(friend)) {
                return row;
            }
        }
        return null;
    }

    /** The request from → to, or null. */
    public JSONObject request(String from, String to) {
        for (JSONObject request : rows("requests", "to", to)) {
            if (request.getString("from").equals(from)) {
                return request;
            }
        }
        return null;
    }

    private List<JSONObject> rows(String table, String key, String value) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : state.getJSONArray(table)) {
            if (((JSONObject) o).getString(key).equals(value)) {
                rows.add((JSONObject) o);
            }
        }
        return rows;
    }

    private void befriend(String owner, String friend) {
        if (friend(owner, friend) == null) {
            JSONObject row = new JSONObject(true);
            row.put("owner", owner);
            row.put("friend", friend);
            row.put("remark", "");
            row.put("mobilePhone", "");
            state.getJSONArray("friends").add(row);
        }
    }

    /** userAction 19 from the one who agreed (op) to the other. */
    private void tellAgreed(String op, String other) {
        JSONObject info = new JSONObject(true);
        info.put("opUserId", op);
        info.put("opUserInfo", userInfo(user(op)));
        info.put("changeUserInfo", userInfo(user(other)));
        send(op, TIMConversationType.C2C, other, userAction(19, info));
    }

    /** userAction 23 from the inviter into the group, shown to the owner with its link to confirm the invitees. */
    private void askOwner(String inviter, JSONObject group, List<String> invitees, String wording) {
        JSONObject info = changed(invitees);
        info.put("addWording", wording);
        tellGroup(23, inviter, group, info);
    }

    /** customInfo naming the users a change is about (changeUserList). */
    JSONObject changed(List<String> ids) {
        JSONArray changed = new JSONArray();
        for (String id : ids) {
            changed.add(person(id));
        }
        JSONObject info = new JSONObject(true);
        info.put("changeUserList", changed);
        return info;
    }

    /**
     * userAction action from op into the group, after the change: info with the group's id, name, type and owner,
     * and op as the group shows them (with op's name card).
     */
    void tellGroup(int action, String op, JSONObject group, JSONObject info) {
        info.put("groupId", group.getString("groupId"));
        info.put("groupName", group.getString("groupName"));
        info.put("groupType", group.getString("groupType"));
        info.put("ownerAccount", group.getString("ownerAccount"));
        info.put("opUserInfo", person(op, group));
        send(op, TIMConversationType.Group, group.getString("groupId"), userAction(action, info));
    }

    /** A member as group messages name them, with their name card in the group. */
    JSONObject person(String id, JSONObject group) {
        JSONObject cards = group.getJSONObject("nameCards");
        JSONObject person = person(id);
        person.put("nameCard", cards == null || cards.getString(id) == null ? "" : cards.getString(id));
        return person;
    }

    /** A user as group messages name them (aliasName is the name shown); an unknown account by its id. */
    private JSONObject person(String id) {
        JSONObject user = user(id);
        JSONObject person = new JSONObject(true);
        person.put("identityId", id);
        person.put("uuid", user == null ? "" : user.getString("userId"));
        person.put("aliasName", user == null ? id : name(user));
        person.put("headIconUrl", user == null ? "" : user.getString("headIconUrl"));
        return person;
    }

    private static TIMCustomElem userAction(int action, JSONObject info) {
        JSONObject data = new JSONObject(true);
        data.put("userAction", action);
        data.put("customInfo", info);
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.toJSONString().getBytes(StandardCharsets.UTF_8));
        return elem;
    }

    private static JSONObject userInfo(JSONObject user) {
        JSONObject info = new JSONObject(true);
        info.put("userId", user.getString("identityId"));
        info.put("identityId", user.getString("identityId"));
        info.put("nickName", name(user));
        info.put("headIconUrl", user.getString("headIconUrl"));
        return info;
    }

    /** A message through the IM stand-in, as the sender. */
    static void send(String from, TIMConversationType type, String to, TIMElem elem) {
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        TIMManager.getInstanceById(from).getConversation(type, to).sendMessage(message, null);
    }

    /** The companies with the user on their staff (approved ones only if approved); with other, both on it. */
    List<JSONObject> companies(String user, String other, boolean approved) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : state.getJSONArray("companies")) {
            JSONObject company = (JSONObject) o;
            JSONObject mine = staff(company, user);
            JSONObject theirs = other == null ? null : staff(company, other);
            if (mine != null && (other == null || theirs != null) && (!approved
                    || "end_review".equals(mine.getString("approvalsStatus"))
                    && (theirs == null || "end_review".equals(theirs.getString("approvalsStatus"))))) {
                list.add(company);
            }
        }
        return list;
    }

    private static JSONObject staff(JSONObject company, String user) {
        for (Object s : company.getJSONArray("staff")) {
            if (((JSONObject) s).getString("identityId").equals(user)) {
                return (JSONObject) s;
            }
        }
        return null;
    }

    /** The company with the user's place in it (department, job, phones, email). */
    private static JSONObject card(JSONObject company, JSONObject staff) {
        JSONObject card = companyInfo(company, staff);
        card.put("orgName", staff.getString("orgName"));
        card.put("job", staff.getString("job"));
        card.put("phone", staff.getString("phone"));
        card.put("telephone", staff.getString("telephone"));
        card.put("email", staff.getString("email"));
        return card;
    }

    private static JSONObject companyInfo(JSONObject company, JSONObject staff) {
        JSONObject item = new JSONObject(true);
        item.put("companyId", company.getString("companyId"));
        item.put("companyName", company.getString("companyName"));
        item.put("approvalsStatus", staff.getString("approvalsStatus"));
        return item;
    }

    /** The user's place (id) in the company as UserCompanyInfo reads it. */
    private static JSONObject orgUserInfo(String uuid, JSONObject company, String id) {
        JSONObject staff = staff(company, id);
        JSONObject info = new JSONObject(true);
        info.put("uuid", uuid);
        info.put("identityId", id);
        info.put("companyId", company.getString("companyId"));
        info.put("email", staff.getString("email"));
        info.put("mobile", staff.getString("phone"));
        info.put("jobTitle", staff.getString("job"));
        return info;
    }

    /** A user as the caller sees them: the caller's remark, friendship and shared companies. */
    private JSONObject profile(String me, JSONObject other) {
        String id = other.getString("identityId");
        JSONObject row = friend(me, id);
        List<JSONObject> shared = companies(me, id, true);
        JSONObject profile = new JSONObject(true);
        profile.put("identityId", id);
        profile.put("userId", other.getString("userId"));
        profile.put("aliasName", other.getString("aliasName"));
        profile.put("userName", other.getString("userName"));
        profile.put("headIconUrl", other.getString("headIconUrl"));
        profile.put("mobilePhone", row == null ? "" : row.getString("mobilePhone"));
        profile.put("remark", row == null ? "" : row.getString("remark"));
        profile.put("isFriend", row != null);
        profile.put("isColleague", !shared.isEmpty());
        profile.put("companyName", shared.isEmpty() ? "" : shared.get(0).getString("companyName"));
        profile.put("intersectCount", shared.size());
        JSONArray infos = new JSONArray();
        for (JSONObject company : shared) {
            infos.add(orgUserInfo(user(me).getString("userId"), company, id));
        }
        profile.put("intersectInfoList", infos);
        return profile;
    }
}

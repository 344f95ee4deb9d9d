// Part of the app's servers' stand-in (see BackendServer): the chat side of the app's server. Each user's
// conversation settings (stick, no-disturb, clear time, @ mark; the platform service accounts' names), the
// messages a user may still send to a stranger, messages sent to service numbers, group creation (with its IM
// group) and a group's detail with its members for the caller. State from seed/chat.json; groups are
// ContactMessage's, users Contacts'.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Chat {
    private static final String DIALOGUE = "/userservice/dialogueInfo/";

    private final JSONObject state = (JSONObject) BackendServer.seed("chat");
    private final BackendServer server;
    private int groupSeq;

    public Chat(BackendServer server) {
        this.server = server;
        // the given values (stickied, noDisturb, clearChatTime, target…) are kept; the answer is the whole setting
        server.route(DIALOGUE + "updateByDialogue", call -> Contacts.signedIn(call, me -> {
            JSONObject body = call.json();
            if (body.getString("dialogueId") == null) {
                return BackendServer.fail("400", "会话不存在");
            }
            JSONObject setting = setting(me, body.getString("dialogueId"));
            for (String key : new String[]{"dialogue", "stickied", "noDisturb", "clearChatTime", "targetUuid",
                    "targetName", "companyId"}) {
                if (body.containsKey(key)) {
                    setting.put(key, body.get(key));
                }
            }
            return BackendServer.ok(setting);
        }));
        server.route(DIALOGUE + "updateAtByDialogue", call -> Contacts.signedIn(call, me -> {
            JSONObject body = call.json();
            if (body.getString("dialogueId") == null) {
                return BackendServer.fail("400", "会话不存在");
            }
            JSONObject setting = setting(me, body.getString("dialogueId"));
            setting.put("at", body.getBooleanValue("at"));
            return BackendServer.ok(setting);
        }));
        // the platform service accounts' dialogues come named as their chat configs (CoreWeex) name them
        server.route(DIALOGUE + "showDialogueList", call -> Contacts.signedIn(call, me -> {
            for (Object o : server.api(CoreWeex.class).chatConfigs) {
                JSONObject setting = setting(me, ((JSONObject) o).getString("identityId"));
                setting.putIfAbsent("targetName", ((JSONObject) o).getString("name"));
                setting.putIfAbsent("headIconUrl", ((JSONObject) o).getString("headUrl"));
            }
            JSONArray list = new JSONArray();
            for (Object o : state.getJSONArray("dialogues")) {
                if (me.equals(((JSONObject) o).getString("owner"))) {
                    list.add(o);
                }
            }
            return BackendServer.ok(list);
        }));
        // each message to a user who isn't the caller's friend takes one of strangerMessageLimit; below 0 none is left
        server.route(DIALOGUE + "sendStrangerMessage", call -> Contacts.signedIn(call, me -> {
            String friend = contacts().id(call.json().getString("friendId"));
            if (friend == null || contacts().user(friend) == null) {
                return BackendServer.fail("404", "用户不存在");
            }
            JSONObject setting = setting(me, friend);
            int remain = setting.containsKey("remainMessageCount") ? setting.getIntValue("remainMessageCount")
                    : state.getIntValue("strangerMessageLimit");
            if (contacts().friend(me, friend) == null) {
                remain = Math.max(-1, remain - 1);
                setting.put("remainMessageCount", remain);
            }
            JSONObject answer = new JSONObject(true);
            answer.put("remainMessageCount", remain);
            return BackendServer.ok(answer);
        }));
        server.route("/openservice/api/serviceMessageInfo/sendMessage", call -> Contacts.signedIn(call, me -> {
            JSONObject body = call.json();
            if (body.getString("imId") == null || body.getString("message") == null) {
                return BackendServer.fail("400", "消息不能为空");
            }
            JSONObject message = new JSONObject(true);
            message.put("from", me);
            message.put("imId", body.getString("imId"));
            message.put("message", body.getString("message"));
            state.getJSONArray("serviceMessages").add(message);
            return BackendServer.ok(null);
        }));
        // the caller owns the new group; memberList holds the members' accounts (the caller's among them)
        server.route("/imservice/group/createGroup", call -> Contacts.signedIn(call, me -> {
            JSONObject body = call.json();
            JSONArray members = new JSONArray();
            members.add(me);
            JSONArray list = body.getJSONArray("memberList");
            for (int i = 0; list != null && i < list.size(); i++) {
                String id = contacts().id(list.getJSONObject(i).getString("memberAccount"));
                if (contacts().user(id) == null) {
                    return BackendServer.fail("400", "成员不存在");
                }
                if (!members.contains(id)) {
                    members.add(id);
                }
            }
            if (members.size() < 2) {
                return BackendServer.fail("400", "群成员不足");
            }
            JSONObject group = new JSONObject(true);
            group.put("groupId", "g_" + ++groupSeq + "_" + Long.toString(System.nanoTime(), 36));
            group.put("groupName", body.getString("name"));
            group.put("groupType", body.getString("groupType"));
            group.put("ownerAccount", me);
            group.put("applyJoinOption", "FreeAccess");
            group.put("companyId", body.getString("companyId"));
            group.put("companyName", body.getString("companyName"));
            group.put("faceurl", "");
            group.put("members", members);
            groups().groups().add(group);
            groups().imCreate(group);
            JSONObject answer = new JSONObject(true);
            answer.put("groupId", group.getString("groupId"));
            answer.put("faceurl", group.getString("faceurl"));
            return BackendServer.ok(answer);
        }));
        // any signed-in user may look; memberList tells a non-member that they are not in it
        server.route("/userservice/group/getGroupMember", call -> Contacts.signedIn(call, me -> {
            JSONObject group = groups().group(call.json().getString("groupId"));
            if (group == null) {
                return BackendServer.fail("404", "群不存在");
            }
            JSONObject detail = groups().detail(group, me);
            boolean owner = me.equals(group.getString("ownerAccount"));
            JSONObject config = new JSONObject(true);
            config.put("addMember", item(true, null));
            config.put("delMember", item(owner, null));
            config.put("quitGroup", item(true, owner && group.getJSONArray("members").size() > 1
                    ? "退出后群主将转让给下一位群成员" : null));
            detail.put("config", config);
            JSONObject setting = find(me, group.getString("groupId"));
            detail.put("stickied", setting != null && setting.getBooleanValue("stickied"));
            detail.put("noDisturb", setting != null && setting.getBooleanValue("noDisturb"));
            JSONObject cards = group.getJSONObject("nameCards");
            JSONArray memberList = new JSONArray();
            for (Object account : group.getJSONArray("members")) {
                JSONObject user = contacts().user((String) account);
                JSONObject friend = contacts().friend(me, (String) account);
                JSONObject member = new JSONObject(true);
                member.put("groupId", group.getString("groupId"));
                member.put("memberAccount", account);
                member.put("role", account.equals(group.getString("ownerAccount")) ? "Owner" : "Member");
                member.put("nameCard", cards == null || cards.getString((String) account) == null ? ""
                        : cards.getString((String) account));
                member.put("remark", friend == null ? "" : friend.getString("remark"));
                member.put("userName", user == null ? "" : user.getString("userName"));
                member.put("aliasName", user == null ? "" : user.getString("aliasName"));
                member.put("headIconUrl", user == null ? "" : user.getString("headIconUrl"));
                memberList.add(member);
            }
            detail.put("memberList", memberList);
            return BackendServer.ok(detail);
        }));
    }

    private static JSONObject item(boolean visible, String hint) {
        JSONObject item = new JSONObject(true);
        item.put("visibility", visible);
        item.put("enabled", visible);
        item.put("dialog", hint != null);
        item.put("singleButton", false);
        item.put("hint", hint);
        return item;
    }

    private Contacts contacts() {
        return server.api(Contacts.class);
    }

    private ContactMessage groups() {
        return server.api(ContactMessage.class);
    }

    /** The owner's setting of a conversation, or null. */
    public JSONObject find(String owner, String dialogueId) {
        for (Object o : state.getJSONArray("dialogues")) {
            JSONObject setting = (JSONObject) o;
            if (owner.equals(setting.getString("owner")) && dialogueId.equals(setting.getString("dialogueId"))) {
                return setting;
            }
        }
        return null;
    }

    private JSONObject setting(String owner, String dialogueId) {
        JSONObject setting = find(owner, dialogueId);
        if (setting == null) {
            setting = new JSONObject(true);
            setting.put("owner", owner);
            setting.put("uuid", contacts().user(owner).getString("userId"));
            setting.put("dialogueId", dialogueId);
            setting.put("stickied", false);
            setting.put("noDisturb", false);
            setting.put("at", false);
            setting.put("clearChatTime", 0L);
            state.getJSONArray("dialogues").add(setting);
        }
        return setting;
    }
}

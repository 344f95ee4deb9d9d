// Part of the app's servers' stand-in (see BackendServer): each user's friend list (seed/friends.json: the
// friends' identityIds with the caller's remark for them), answered from the seeded users.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Friends {
    private final JSONObject friends = (JSONObject) BackendServer.seed("friends");

    public Friends(BackendServer server) {
        server.route("/userservice/userFriend/getFriendList", call -> {
            JSONObject me = call.user();
            if (me == null) {
                return BackendServer.fail("401", "请先登录");
            }
            JSONArray list = new JSONArray();
            JSONArray mine = friends.getJSONArray(me.getString("identityId"));
            for (int i = 0; mine != null && i < mine.size(); i++) {
                JSONObject entry = mine.getJSONObject(i);
                JSONObject friend = server.api(Users.class).byId(entry.getString("identityId"));
                if (friend == null) {
                    continue;
                }
                JSONObject info = new JSONObject(true);
                info.put("friendId", friend.getString("userId"));
                info.put("userId", me.getString("userId"));
                info.put("friendIdentifyId", friend.getString("identityId"));
                info.put("aliasName", friend.getString("aliasName"));
                info.put("userName", friend.getString("userName"));
                info.put("remark", entry.getString("remark"));
                info.put("headIconUrl", friend.getString("headIconUrl"));
                info.put("mobilePhone", friend.getString("mobile"));
                list.add(info);
            }
            return BackendServer.ok(list);
        });
    }
}

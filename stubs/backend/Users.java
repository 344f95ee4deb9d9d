// Part of the app's servers' stand-in (see BackendServer): the seeded users, each with the token that the app
// sends as "Authorization: Bearer <token>" once logged in. Other API areas find the caller through it.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Users {
    private final JSONArray users = (JSONArray) BackendServer.seed("users");

    public Users(BackendServer server) {
    }

    /** The user holding this token, or null. */
    public JSONObject byToken(String token) {
        return find("token", token);
    }

    /** The user with this identityId, or null. */
    public JSONObject byId(String identityId) {
        return find("identityId", identityId);
    }

    /** All users (live: changes stay for this server's run). */
    public JSONArray all() {
        return users;
    }

    private JSONObject find(String key, String value) {
        for (int i = 0; value != null && i < users.size(); i++) {
            if (value.equals(users.getJSONObject(i).getString(key))) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }
}

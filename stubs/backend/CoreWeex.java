// Part of the app's servers' stand-in (see BackendServer): what the core's Weex modules call. The OAuth server
// (uaa) of the apps that sign in with the caller's account: an SSO token, an authorization code for an app
// (appid), the code exchanged once for a token pair, a refresh, and the user behind a token; the chat pages of
// the platform's service accounts (seed/core_weex.json); and the shop's token with the caller's info.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class CoreWeex {
    private final BackendServer server;
    final JSONArray chatConfigs = ((JSONObject) BackendServer.seed("core_weex")).getJSONArray("chatConfigs");
    /** Authorization code → {identityId, appid}, used once. */
    private final Map<String, JSONObject> codes = new LinkedHashMap<>();
    /** Access and refresh tokens → their grant {identityId, appid}. */
    private final Map<String, JSONObject> accessTokens = new LinkedHashMap<>();
    private final Map<String, JSONObject> refreshTokens = new LinkedHashMap<>();
    private int issued;

    public CoreWeex(BackendServer server) {
        this.server = server;
        server.route("/uaa/iam/getSSOToken", call -> Core.signedIn(call, "sso-" + call.userId() + "-" + next()));
        server.route("/uaa/connect/oauth2/authorize", this::authorize);
        server.route("/uaa/sns/oauth2/access_token", call -> accessToken(call.json()));
        server.route("/uaa/sns/userinfo", call -> userInfo(call.json()));
        server.route("/imservice/chatConfig/selectByIdentityId", call -> chatConfig(call.json().getString("identityId")));
        server.route("/openservice/api/getTokenAndUserinfo", this::shopUserInfo);
    }

    private synchronized int next() {
        return ++issued;
    }

    private synchronized Object authorize(BackendServer.Call call) {
        String appid = call.json().getString("appid");
        if (call.user() == null) {
            return BackendServer.fail("401", "登录已失效，请重新登录");
        }
        if (appid == null || appid.isEmpty()) {
            return BackendServer.fail("40013", "appid不能为空");
        }
        String code = "code-" + next();
        codes.put(code, grant(call.userId(), appid));
        JSONObject data = new JSONObject(true);
        data.put("code", code);
        data.put("state", call.json().getString("state"));
        return BackendServer.ok(data);
    }

    private synchronized Object accessToken(JSONObject body) {
        JSONObject grant = codes.remove(body.getString("code"));
        if (grant == null || !grant.getString("appid").equals(body.getString("appid"))) {
            return BackendServer.fail("40029", "code无效");
        }
        return BackendServer.ok(tokens(grant));
    }

    /** A refresh token of an app's grant (the app's own refresh tokens are Core's). */
    synchronized Object refreshOAuth(JSONObject body) {
        JSONObject grant = refreshTokens.remove(body.getString("refresh_token"));
        if (grant == null) {
            return BackendServer.fail("40030", "refresh_token无效");
        }
        return BackendServer.ok(tokens(grant));
    }

    private synchronized Object userInfo(JSONObject body) {
        JSONObject grant = accessTokens.get(body.getString("access_token"));
        if (grant == null || !openid(grant).equals(body.getString("openid"))) {
            return BackendServer.fail("40001", "access_token无效");
        }
        JSONObject user = server.api(Users.class).byId(grant.getString("identityId"));
        JSONObject data = new JSONObject(true);
        data.put("openid", openid(grant));
        data.put("userName", user.getString("userName"));
        data.put("headIconUrl", user.getString("headIconUrl"));
        data.put("mobile", user.getString("mobile"));
        return BackendServer.ok(data);
    }

    private Object chatConfig(String identityId) {
        for (Object o : chatConfigs) {
            if (((JSONObject) o).getString("identityId").equals(identityId)) {
                return BackendServer.ok(o);
            }
        }
        return BackendServer.fail("404", "服务号不存在");
    }

    /** The shop's (or the given appkey's) service token with the caller's info. */
    private Object shopUserInfo(BackendServer.Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return BackendServer.fail("401", "登录已失效，请重新登录");
        }
        String appkey = call.json().getString("appkey");
        JSONObject data = server.api(CoreServices.class).serviceToken(call.userId(), appkey == null ? "shop" : appkey);
        JSONObject info = new JSONObject(true);
        info.put("userName", user.getString("userName"));
        info.put("mobile", user.getString("mobile"));
        info.put("headIconUrl", user.getString("headIconUrl"));
        data.put("userInfo", info);
        return BackendServer.ok(data);
    }

    private static JSONObject grant(String identityId, String appid) {
        JSONObject grant = new JSONObject();
        grant.put("identityId", identityId);
        grant.put("appid", appid);
        return grant;
    }

    private static String openid(JSONObject grant) {
        return "o-" + grant.getString("appid") + "-" + grant.getString("identityId");
    }

    private JSONObject tokens(JSONObject grant) {
        int n = next();
        JSONObject data = new JSONObject(true);
        data.put("access_token", "at-" + grant.getString("appid") + "-" + n);
        data.put("openid", openid(grant));
        data.put("refresh_token", "rt-" + grant.getString("appid") + "-" + n);
        data.put("expires_in", 7200);
        accessTokens.put(data.getString("access_token"), grant);
        refreshTokens.put(data.getString("refresh_token"), grant);
        return data;
    }
}

// Part of the app's servers' stand-in (see BackendServer): the core's user centre. Login by account and
// password (the user's token and a refresh token), token refresh (a new token replaces the old one; an
// expired token gets errorCode "401", a refused refresh token an error), the
// caller's current company, the domain table, parks by code and the caller's last chosen park, and the QR codes
// the scanner sends on (admin console login, open-platform login, app QR codes, joining a group by its QR code, told
// to the group as userAction 26 from the one who joined).
// Parks, companies, QR codes and pending open-platform logins come from seed/core.json.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Core {
    private final BackendServer server;
    private final JSONObject seed = (JSONObject) BackendServer.seed("core");
    /** App refresh token → identityId. */
    private final Map<String, String> refreshTokens = new LinkedHashMap<>();
    /** identityId → the park and company the user chose last. */
    private final Map<String, JSONObject> lastParks = new LinkedHashMap<>();
    private int issued;

    public Core(BackendServer server) {
        this.server = server;
        server.route("/userservice/userCenter/login", call -> login(call.json()));
        server.route("/uaa/sns/oauth2/refresh_token", this::refreshToken);
        server.route("/userservice/userCenter/getCompanyInfo", call -> signedIn(call, companyInfo(call.userId())));
        server.route("/canaryservice/appDeal/getDnsTran", call -> BackendServer.ok(seed.getJSONArray("dnsTransform")));
        server.route("/platformservice/parkBaseInfo/getSimpleParkInfoByCode", this::parkByCode);
        server.route("/userservice/userCenter/lastSelectPark", this::lastSelectPark);
        server.route("/platformservice/login/checkPermission", this::checkPermission);
        server.route("/userservice/userCenter/devLoginByQRCode", this::devLoginByQRCode);
        server.route("/platformservice/qrCodeInfo/qrcode", this::qrCode);
        server.route("/imservice/group/qrInvite", this::qrInvite);
        server.route("/platformservice/qrCodeInfo/v3/qrcode", this::qrCodeV3);
    }

    /** Ends the caller's token as the server would when it expires: its next call gets errorCode "401". */
    public synchronized void expireToken(String identityId) {
        server.api(Users.class).byId(identityId).put("token", "expired-" + identityId + "-" + (++issued));
    }

    /** Refuses the caller's refresh tokens from now on, as the server does when the session has ended. */
    public synchronized void refuseRefresh(String identityId) {
        refreshTokens.values().removeIf(identityId::equals);
    }

    /** All parks. */
    public JSONArray parks() {
        return seed.getJSONArray("parks");
    }

    /** The park with this id or code, or null. */
    public JSONObject park(String idOrCode) {
        for (Object o : seed.getJSONArray("parks")) {
            JSONObject park = (JSONObject) o;
            if (park.getString("id").equals(idOrCode) || park.getString("code").equals(idOrCode)) {
                return park;
            }
        }
        return null;
    }

    /** The name of a company, or null. */
    public String companyName(String companyId) {
        return seed.getJSONObject("companies").getString(companyId);
    }

    /** The companies the user belongs to (ids). */
    public JSONArray companies(String identityId) {
        JSONArray ids = seed.getJSONObject("userCompanies").getJSONArray(identityId);
        return ids == null ? new JSONArray() : ids;
    }

    /** The user's current company: the one chosen with the last park, else the first; null when none. */
    public synchronized String currentCompany(String identityId) {
        JSONObject last = lastParks.get(identityId);
        if (last != null && companies(identityId).contains(last.getString("companyId"))) {
            return last.getString("companyId");
        }
        JSONArray ids = companies(identityId);
        return ids.isEmpty() ? null : ids.getString(0);
    }

    /** The park the user chose last ({parkId, companyId}), or null. */
    public synchronized JSONObject lastPark(String identityId) {
        return lastParks.get(identityId);
    }

    static Object signedIn(BackendServer.Call call, Object data) {
        return call.user() == null ? BackendServer.fail("401", "登录已失效，请重新登录") : BackendServer.ok(data);
    }

    private synchronized Object login(JSONObject body) {
        String account = body.getString("account");
        JSONObject user = null;
        for (Object o : server.api(Users.class).all()) {
            JSONObject u = (JSONObject) o;
            if (account != null && (account.equals(u.getString("mobile")) || account.equals(u.getString("aliasName")))) {
                user = u;
            }
        }
        if (user == null || !user.getString("password").equals(body.getString("password"))) {
            return BackendServer.fail("10001", "账号或密码错误");
        }
        JSONObject token = new JSONObject(true);
        token.put("access_token", user.getString("token"));
        token.put("token_type", "bearer");
        token.put("refresh_token", newRefreshToken(user.getString("identityId")));
        token.put("expires_in", 7200);
        token.put("uuid", user.getString("userId"));
        JSONObject data = new JSONObject(true);
        data.put("accessToken", token);
        data.put("identityId", user.getString("identityId"));
        data.put("userSig", "sig-" + user.getString("identityId"));
        data.put("userName", user.getString("userName"));
        data.put("userAccount", user.getString("aliasName"));
        data.put("mobilePhone", user.getString("mobile"));
        data.put("headIconPath", user.getString("headIconUrl"));
        return BackendServer.ok(data);
    }

    private String newRefreshToken(String identityId) {
        String refresh = "refresh-" + identityId + "-" + (++issued);
        refreshTokens.put(refresh, identityId);
        return refresh;
    }

    /** The app's own refresh token gets a new token pair; any other goes to the OAuth server (CoreWeex). */
    private synchronized Object refreshToken(BackendServer.Call call) {
        JSONObject body = call.json();
        String identityId = refreshTokens.remove(body.getString("refresh_token"));
        if (identityId == null) {
            return server.api(CoreWeex.class).refreshOAuth(body);
        }
        JSONObject user = server.api(Users.class).byId(identityId);
        user.put("token", "token-" + identityId + "-" + (++issued));
        JSONObject refresh = new JSONObject();
        refresh.put("value", newRefreshToken(identityId));
        JSONObject data = new JSONObject(true);
        data.put("access_token", user.getString("token"));
        data.put("token_type", "bearer");
        data.put("refresh_token", refresh);
        data.put("expires_in", 7200);
        return BackendServer.ok(data);
    }

    private JSONObject companyInfo(String identityId) {
        String companyId = identityId == null ? null : currentCompany(identityId);
        JSONObject data = new JSONObject(true);
        data.put("companyId", companyId == null ? "" : companyId);
        data.put("companyName", companyId == null ? "" : companyName(companyId));
        return data;
    }

    private Object parkByCode(BackendServer.Call call) {
        String code = call.json().getString("parkCode");
        JSONObject park = code == null || code.isEmpty() ? null : park(code);
        if (park == null) {
            return BackendServer.fail("12001", "园区码无效");
        }
        JSONObject info = (JSONObject) park.clone();
        info.remove("companies");
        JSONArray userCompany = new JSONArray();
        String me = call.userId();
        String current = me == null ? null : currentCompany(me);
        for (Object id : me == null ? new JSONArray() : companies(me)) {
            JSONObject company = new JSONObject(true);
            company.put("companyId", id);
            company.put("current", id.equals(current));
            userCompany.add(company);
        }
        JSONObject data = new JSONObject(true);
        data.put("parkBaseInfo", info);
        data.put("userCompany", userCompany);
        return BackendServer.ok(data);
    }

    private synchronized Object lastSelectPark(BackendServer.Call call) {
        String me = call.userId();
        if (me == null) {
            return BackendServer.fail("401", "登录已失效，请重新登录");
        }
        JSONObject body = call.json();
        if (park(body.getString("parkId")) == null) {
            return BackendServer.fail("12001", "园区不存在");
        }
        JSONObject choice = new JSONObject(true);
        choice.put("parkId", body.getString("parkId"));
        choice.put("companyId", body.getString("companyId"));
        lastParks.put(me, choice);
        return BackendServer.ok(null);
    }

    /** The console shows a QR code whose URL carries the login's uuid (query key uuid); a pending one may be confirmed. */
    private Object checkPermission(BackendServer.Call call) {
        if (call.user() == null) {
            return BackendServer.fail("401", "登录已失效，请重新登录");
        }
        String url = call.json().getString("paramValue");
        String uuid = null;
        for (String pair : url == null || url.indexOf('?') < 0 ? new String[0] : url.substring(url.indexOf('?') + 1).split("&")) {
            if (pair.startsWith("uuid=")) {
                uuid = pair.substring("uuid=".length());
            }
        }
        JSONObject login = server.api(SearchService.class).qrLogin(uuid);
        if (login == null || !"pending".equals(login.getString("status"))) {
            return BackendServer.fail(SearchService.QR_LOGIN_INVALID, "二维码已失效，请在电脑上刷新后重新扫码");
        }
        JSONObject data = new JSONObject(true);
        data.put("text", login.getString("cityName") + seed.getJSONObject("adminLogin").getString("text"));
        data.put("iconUrl", seed.getJSONObject("adminLogin").getString("iconUrl"));
        return BackendServer.ok(data);
    }

    /** An open-platform login waiting for its QR code's sign is confirmed by the caller, once. */
    private synchronized Object devLoginByQRCode(BackendServer.Call call) {
        if (call.user() == null) {
            return BackendServer.fail("401", "登录已失效，请重新登录");
        }
        String sign = call.json().getString("sign");
        for (Object o : seed.getJSONArray("devLogins")) {
            JSONObject login = (JSONObject) o;
            if (login.getString("sign").equals(sign) && "pending".equals(login.getString("status"))) {
                login.put("status", "confirmed");
                login.put("confirmedBy", call.userId());
                JSONObject answer = BackendServer.ok(null);
                answer.put("msg", login.getString("appName") + "授权登录成功");
                return answer;
            }
        }
        return BackendServer.fail("117010", "二维码已失效，请刷新后重新扫码");
    }

    /** An app QR code (…/qrCodeInfo/qrcode?id=Q1): its type and its body as JSON text. */
    private Object qrCode(BackendServer.Call call) {
        JSONObject code = seed.getJSONObject("qrCodes").getJSONObject(call.query("id"));
        if (code == null) {
            return BackendServer.fail("117011", "二维码无效");
        }
        JSONObject data = new JSONObject(true);
        data.put("qr_type", code.getString("qr_type"));
        data.put("body", code.getJSONObject("body").toJSONString());
        return BackendServer.ok(data);
    }

    /** Joining a group by the QR code a member shared: the inviter must be a member; the callers join. */
    private Object qrInvite(BackendServer.Call call) {
        if (call.user() == null) {
            return BackendServer.fail("401", "登录已失效，请重新登录");
        }
        JSONObject body = call.json();
        JSONObject group = server.api(ContactMessage.class).group(body.getString("groupId"));
        if (group == null) {
            return BackendServer.fail("400", "群不存在");
        }
        synchronized (group) {
            JSONArray members = group.getJSONArray("members");
            if (!members.contains(body.getString("inviterId"))) {
                return BackendServer.fail("400", "二维码已失效");
            }
            JSONArray ids = body.getJSONArray("idList");
            List<String> joined = ids == null ? new ArrayList<>() : ids.toJavaList(String.class);
            server.api(ContactMessage.class).join(group, body.getString("inviterId"), joined);
            Contacts contacts = server.api(Contacts.class);
            JSONObject info = contacts.changed(joined);
            info.put("inviterInfo", contacts.person(body.getString("inviterId"), group));
            contacts.tellGroup(26, call.userId(), group, info);
        }
        return BackendServer.ok(null);
    }

    /** A v3 code (…/qrCodeInfo/v3/qrcode?id=W1): what the app does with it, {eventType, routerPath, bussinesMsg}. */
    private Object qrCodeV3(BackendServer.Call call) {
        JSONObject code = seed.getJSONObject("v3Codes").getJSONObject(call.query("id"));
        return code == null ? BackendServer.fail("117011", "二维码无效") : BackendServer.ok(code);
    }
}

// Part of the app's servers' stand-in (see BackendServer): the home tab and the service apps. Per park: the
// home switches (parkCommConfig), ads, weather, notices, hot activities, service categories, the services offered
// and recommended; per user and park: the services collected on the home grid. Opening a service gives its
// record for the caller (with the caller's token for it) or the reason it can't open; a third party's service
// needs the caller's consent first. Service accounts are followed per user. The global search looks through
// parks, services, service accounts, the caller's company address book and groups. Weex services' packages
// are zips built from the seed (GET /appservice/package/<appkey>.zip). Seed: seed/core_services.json; parks and
// companies are Core's, groups ContactMessage's.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CoreServices {
    private static final String PACKAGES = "https://api.service-host.example/appservice/package/";
    private static final String UNAUTHORIZED = "登录已失效，请重新登录";

    private final BackendServer server;
    private final JSONObject seed = (JSONObject) BackendServer.seed("core_services");
    /** identityId|appkey → the caller's token for that service. */
    private final Map<String, JSONObject> serviceTokens = new LinkedHashMap<>();
    /** identityId|appkey of the third-party services the user agreed to. */
    private final Set<String> agreed = new HashSet<>();
    private final JSONArray invitations = new JSONArray();

    public CoreServices(BackendServer server) {
        this.server = server;
        server.route("/platformservice/parkCommConfig/getParkCommConfig", call -> BackendServer.ok(
                orEmpty(seed.getJSONObject("parkConfigs").getJSONArray(call.json().getString("parkId")))));
        server.route("/cmsservice/cmsAd/adList", call -> BackendServer.ok(ads(call.json())));
        server.route("/platformservice/weather/queryEnvironment", call -> weather(call.json().getString("parkCode")));
        server.route("/cmsservice/activityInfo/list/hotV2", call -> activities(call.json().getString("parkId")));
        server.route("/cmsservice/cmsAnnounce/getAnnounceInfoToApp", call -> notices(call.json().getString("parkId")));
        server.route("/appservice/categoryInfo/index/getCategoryList", call -> categories(call.json().getString("parkId")));
        server.route("/appservice/appIndexInfo/v2/getAppIndexInfoList", call -> BackendServer.ok(
                serviceList(seed.getJSONObject("recommend").getJSONArray(call.json().getString("parkId")))));
        server.route("/appservice/serviceInfo/v2/getUserCollection", call -> Core.signedIn(call,
                serviceList(collection(call.userId(), call.json().getString("parkId")))));
        server.route("/appservice/serviceInfo/addAllUserCollection", this::saveCollection);
        server.route("/appservice/serviceInfo/v2/getCategoryInfoAndAppInfoByParkId", call -> allServices(call.json().getString("parkId")));
        server.route("/platformservice/serviceProviderInfo/getServiceProviderInfoById", call -> provider(call.json().getString("id")));
        server.route("/appservice/serviceInfo/v2/getServiceByProviderId", this::providerServices);
        server.route("/openservice/api/service/openService", this::openService);
        server.route("/appservice/serviceAuth/addUserAuthService", this::addUserAuthService);
        server.route("/openservice/api/v2/getTokenAndUserinfo", this::tokenAndUserInfo);
        server.route("/appservice/package/*", call -> servicePackage(call.lastSegment()));
        server.route("/openservice/serviceImInfo/getServiceIMInfoByIdentityId", this::serviceAccount);
        server.route("/openservice/api/serviceImRel/v2/getServiceByServiceIMId", this::serviceAccountServices);
        server.route("/openservice/serviceImInfo/followServiceIM", call -> follow(call, true));
        server.route("/openservice/serviceImInfo/unfollowServiceIM", call -> follow(call, false));
        server.route("/platformservice/homeSearch/all", this::search);
        server.route("/platformservice/orgUserInfo/inviteNote", this::inviteNote);
        server.route("/imservice/group/queryGroupContact", this::queryGroupContact);
    }

    /** The caller's token for a service, made on first use: {access_token, openid, refresh_token}. */
    public synchronized JSONObject serviceToken(String identityId, String appkey) {
        JSONObject token = serviceTokens.get(identityId + "|" + appkey);
        if (token == null) {
            int n = serviceTokens.size() + 1;
            token = new JSONObject(true);
            token.put("access_token", "svc-" + appkey + "-" + n);
            token.put("openid", "o-" + appkey + "-" + identityId);
            token.put("refresh_token", "svc-rt-" + appkey + "-" + n);
            serviceTokens.put(identityId + "|" + appkey, token);
        }
        return (JSONObject) token.clone();
    }

    /** The home switches of a park (live: tests turn one "off"). */
    public JSONArray parkConfig(String parkId) {
        return seed.getJSONObject("parkConfigs").getJSONArray(parkId);
    }

    /** The mobiles invited to register, in order. */
    public JSONArray invitations() {
        return invitations;
    }

    private static JSONArray orEmpty(JSONArray array) {
        return array == null ? new JSONArray() : array;
    }

    private static boolean contains(String text, String part) {
        return text != null && part != null && !part.isEmpty() && text.contains(part);
    }

    private JSONArray inPark(String key, String parkId) {
        JSONArray rows = new JSONArray();
        for (Object o : seed.getJSONArray(key)) {
            JSONObject row = (JSONObject) ((JSONObject) o).clone();
            if (row.getString("parkId").equals(parkId)) {
                row.remove("parkId");
                rows.add(row);
            }
        }
        return rows;
    }

    private JSONArray ads(JSONObject body) {
        JSONArray ads = new JSONArray();
        for (Object o : inPark("ads", body.getString("parkId"))) {
            JSONObject ad = (JSONObject) o;
            if (ad.getString("type").equals(body.getString("type")) && ad.getString("position").equals(body.getString("position"))) {
                ad.remove("type");
                ad.remove("position");
                ads.add(ad);
            }
        }
        return ads;
    }

    private Object weather(String parkCode) {
        String display = seed.getJSONObject("weather").getString(parkCode);
        if (display == null) {
            return BackendServer.fail("12001", "园区不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("parkCode", parkCode);
        data.put("display", display);
        return BackendServer.ok(data);
    }

    private Object activities(String parkId) {
        JSONArray list = inPark("activities", parkId);
        JSONObject data = new JSONObject(true);
        data.put("total", list.size());
        data.put("list", list);
        return BackendServer.ok(data);
    }

    /** The park's notices, newest first, in pages of two. */
    private Object notices(String parkId) {
        JSONArray all = inPark("notices", parkId);
        all.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("publishTime"), ((JSONObject) a).getLongValue("publishTime")));
        JSONArray pages = new JSONArray();
        for (int i = 0; i < all.size(); i += 2) {
            pages.add(new JSONArray(all.subList(i, Math.min(all.size(), i + 2))));
        }
        return BackendServer.ok(pages);
    }

    private Object categories(String parkId) {
        return BackendServer.ok(inPark("categories", parkId));
    }

    private JSONObject service(String appkey) {
        for (Object o : seed.getJSONArray("services")) {
            if (((JSONObject) o).getString("appkey").equals(appkey)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject serviceById(String appId) {
        for (Object o : seed.getJSONArray("services")) {
            if (((JSONObject) o).getString("appId").equals(appId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private boolean offered(String parkId, String appkey) {
        return orEmpty(seed.getJSONObject("parkServices").getJSONArray(parkId)).contains(appkey);
    }

    /** A service as ThirdServiceInfo reads it. */
    private static JSONObject serviceInfo(JSONObject service) {
        JSONObject info = new JSONObject(true);
        info.put("appId", service.getString("appId"));
        info.put("appkey", service.getString("appkey"));
        info.put("name", service.getString("name"));
        info.put("iconLoc", "https://api.service-host.example/files/" + service.getString("appkey") + ".png");
        info.put("type", service.getIntValue("type"));
        info.put("serviceStatus", service.getString("serviceStatus") == null ? "1" : service.getString("serviceStatus"));
        info.put("routerPath", "belleLia://app/" + service.getString("appkey"));
        info.put("statusMsg", service.getString("statusMsg") == null ? "" : service.getString("statusMsg"));
        info.put("top", "0");
        info.put("titleFlag", false);
        info.put("childrenServiceList", new JSONArray());
        return info;
    }

    private JSONArray serviceList(JSONArray appkeys) {
        JSONArray list = new JSONArray();
        for (Object appkey : orEmpty(appkeys)) {
            list.add(serviceInfo(service((String) appkey)));
        }
        return list;
    }

    private synchronized JSONArray collection(String identityId, String parkId) {
        return orEmpty(seed.getJSONObject("collections").getJSONArray(identityId + "|" + parkId));
    }

    private synchronized Object saveCollection(BackendServer.Call call) {
        if (call.user() == null) {
            return BackendServer.fail("401", UNAUTHORIZED);
        }
        JSONObject body = call.json();
        JSONArray appkeys = new JSONArray();
        for (Object appId : orEmpty(body.getJSONArray("appIds"))) {
            JSONObject service = serviceById((String) appId);
            if (service == null || !offered(body.getString("parkId"), service.getString("appkey"))) {
                return BackendServer.fail("19004", "服务不存在");
            }
            appkeys.add(service.getString("appkey"));
        }
        seed.getJSONObject("collections").put(call.userId() + "|" + body.getString("parkId"), appkeys);
        return BackendServer.ok(null);
    }

    /** The park's services under their category titles (rows with titleFlag). */
    private Object allServices(String parkId) {
        JSONArray rows = new JSONArray();
        for (Object c : inPark("categories", parkId)) {
            JSONObject category = (JSONObject) c;
            JSONObject title = new JSONObject(true);
            title.put("name", category.getString("cnName"));
            title.put("titleFlag", true);
            rows.add(title);
            for (Object appkey : orEmpty(seed.getJSONObject("parkServices").getJSONArray(parkId))) {
                JSONObject service = service((String) appkey);
                if (category.getString("id").equals(service.getString("categoryId"))) {
                    rows.add(serviceInfo(service));
                }
            }
        }
        return BackendServer.ok(rows);
    }

    private Object provider(String id) {
        for (Object o : seed.getJSONArray("providers")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return BackendServer.ok(o);
            }
        }
        return BackendServer.fail("404", "服务商不存在");
    }

    private Object providerServices(BackendServer.Call call) {
        JSONObject body = call.json();
        JSONArray list = new JSONArray();
        for (Object appkey : orEmpty(seed.getJSONObject("parkServices").getJSONArray(body.getString("parkId")))) {
            JSONObject service = service((String) appkey);
            if (service.getString("providerId").equals(body.getString("providerId"))) {
                list.add(serviceInfo(service));
            }
        }
        return BackendServer.ok(list);
    }

    /** The record of a service for the caller in a park (MccWidgetModel), or why it can't be opened. */
    private Object openService(BackendServer.Call call) {
        String me = call.userId();
        if (me == null) {
            return BackendServer.fail("401", UNAUTHORIZED);
        }
        JSONObject body = call.json();
        String parkId = body.getString("parkId");
        JSONObject service = service(body.getString("appkey"));
        if (service == null || !offered(parkId, service.getString("appkey"))) {
            return BackendServer.fail("19004", "该服务已下架");
        }
        if ("disable".equals(service.getString("serviceStatus"))) {
            // an off service says why, as its greyed tile does (statusMsg)
            String why = service.getString("statusMsg");
            return BackendServer.fail("19004", why == null || why.isEmpty() ? "该服务已下架" : why);
        }
        if (service.getBooleanValue("needCompany")) {
            Core core = server.api(Core.class);
            JSONArray mine = core.companies(me);
            if (mine.isEmpty()) {
                return BackendServer.fail("149001", "您还未完成企业认证");
            }
            JSONObject park = core.park(parkId);
            boolean inPark = false;
            for (Object company : mine) {
                inPark |= park.getJSONArray("companies").contains(company);
            }
            if (!inPark) {
                return BackendServer.fail("149002", "您所在企业未在当前园区入驻");
            }
        }
        JSONObject record = serviceInfo(service);
        record.remove("titleFlag");
        record.put("skipUrl", service.getString("skipUrl"));
        record.put("curVersion", service.getString("curVersion") == null ? "" : service.getString("curVersion"));
        record.put("pkgLoc", service.containsKey("package") ? PACKAGES + service.getString("appkey") + ".zip" : "");
        record.put("envVariables", orEmpty(service.getJSONArray("envVariables")).toJSONString());
        record.put("codeList", orEmpty(service.getJSONArray("codeList")).toJSONString());
        record.put("authList", orEmpty(service.getJSONArray("authList")).toJSONString());
        boolean third = "1".equals(service.getString("isThirdServer"));
        record.put("isThirdServer", third ? "1" : "0");
        synchronized (this) {
            // only a third party's service waits for the caller's consent
            record.put("userAuth", !third || agreed.contains(me + "|" + service.getString("appkey")) ? "agree" : "reject");
        }
        record.put("providerName", service.getString("providerName"));
        record.put("serviceAgreementUrl", service.getString("serviceAgreementUrl"));
        record.put("privacyPolicyUrl", service.getString("privacyPolicyUrl"));
        record.put("alias", service.getString("name"));
        // the record keeps the token as the app stores it: the refresh token as {value}, as the OAuth server gives it
        JSONObject token = serviceToken(me, service.getString("appkey"));
        token.put("refresh_token", new JSONObject().fluentPut("value", token.getString("refresh_token")));
        record.put("token", token.toJSONString());
        return BackendServer.ok(record);
    }

    private synchronized Object addUserAuthService(BackendServer.Call call) {
        if (call.user() == null) {
            return BackendServer.fail("401", UNAUTHORIZED);
        }
        String appkey = call.json().getString("appkey");
        if (service(appkey) == null) {
            return BackendServer.fail("19004", "该服务已下架");
        }
        agreed.add(call.userId() + "|" + appkey);
        return BackendServer.ok(null);
    }

    private Object tokenAndUserInfo(BackendServer.Call call) {
        if (call.user() == null) {
            return BackendServer.fail("401", UNAUTHORIZED);
        }
        String appkey = call.json().getString("appkey");
        if (service(appkey) == null) {
            return BackendServer.fail("19004", "该服务已下架");
        }
        return BackendServer.ok(serviceToken(call.userId(), appkey));
    }

    /** A Weex service's package: a zip of the files the seed gives it. */
    private Object servicePackage(String name) throws IOException {
        JSONObject service = name.endsWith(".zip") ? service(name.substring(0, name.length() - 4)) : null;
        if (service == null || !service.containsKey("package")) {
            return BackendServer.Reply.status(404);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, Object> file : service.getJSONObject("package").entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(String.valueOf(file.getValue()).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return new BackendServer.Reply(200, "application/zip", bytes.toByteArray());
    }

    private JSONObject account(String key, Object value) {
        for (Object o : seed.getJSONArray("serviceAccounts")) {
            if (String.valueOf(value).equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** A service account as ServiceNumberInfo reads it, with whether the caller follows it. */
    private synchronized Object serviceAccount(BackendServer.Call call) {
        JSONObject account = account("imIdeneityId", call.json().getString("indentityId"));
        if (account == null) {
            return BackendServer.fail("404", "服务号不存在");
        }
        JSONObject info = (JSONObject) account.clone();
        info.remove("services");
        info.remove("followers");
        info.put("userFollow", account.getJSONArray("followers").contains(call.userId()));
        return BackendServer.ok(info);
    }

    private Object serviceAccountServices(BackendServer.Call call) {
        JSONObject body = call.json();
        JSONObject account = account("id", body.getString("imId"));
        JSONArray list = new JSONArray();
        for (Object appkey : account == null ? new JSONArray() : account.getJSONArray("services")) {
            if (offered(body.getString("parkId"), (String) appkey)) {
                list.add(serviceInfo(service((String) appkey)));
            }
        }
        return BackendServer.ok(list);
    }

    private synchronized Object follow(BackendServer.Call call, boolean follow) {
        String me = call.userId();
        if (me == null) {
            return BackendServer.fail("401", UNAUTHORIZED);
        }
        JSONObject account = account("id", call.json().getString("serviceIMId"));
        if (account == null) {
            return BackendServer.fail("404", "服务号不存在");
        }
        JSONArray followers = account.getJSONArray("followers");
        followers.remove(me);
        if (follow) {
            followers.add(me);
        }
        return BackendServer.ok(null);
    }

    /** The search over the types asked for (comma-separated), a page of each; types with no match are left out. */
    private Object search(BackendServer.Call call) {
        JSONObject body = call.json();
        String text = body.getString("searchContent");
        String me = call.userId();
        int pageSize = Math.max(1, body.getIntValue("pageSize"));
        int from = Math.max(0, body.getIntValue("pageNum") - 1) * pageSize;
        JSONArray results = new JSONArray();
        for (String type : String.valueOf(body.getString("searchType")).split(",")) {
            JSONArray found = new JSONArray();
            String field = null;
            if ("park".equals(type)) {
                field = "parkResult";
                for (Object o : server.api(Core.class).parks()) {
                    JSONObject park = (JSONObject) o;
                    if (contains(park.getString("cnName"), text)) {
                        JSONObject row = new JSONObject(true);
                        row.put("id", park.getString("id"));
                        row.put("cnName", park.getString("cnName"));
                        row.put("periodName", "");
                        row.put("status", park.getString("status"));
                        found.add(row);
                    }
                }
            } else if ("service".equals(type)) {
                field = "serviceResult";
                for (Object appkey : orEmpty(seed.getJSONObject("parkServices").getJSONArray(body.getString("parkId")))) {
                    JSONObject info = serviceInfo(service((String) appkey));
                    if (contains(info.getString("name"), text)) {
                        info.remove("type");
                        info.remove("routerPath");
                        info.remove("top");
                        info.remove("titleFlag");
                        found.add(info);
                    }
                }
            } else if ("account".equals(type)) {
                field = "serviceAccountResult";
                for (Object o : seed.getJSONArray("serviceAccounts")) {
                    JSONObject account = (JSONObject) o;
                    if (contains(account.getString("imName"), text)) {
                        JSONObject row = new JSONObject(true);
                        row.put("imIdentityId", account.getString("imIdeneityId"));
                        row.put("imName", account.getString("imName"));
                        row.put("headUrl", account.getString("headUrl"));
                        found.add(row);
                    }
                }
            } else if ("address_book".equals(type) && me != null) {
                field = "bookResult";
                for (Object company : server.api(Core.class).companies(me)) {
                    for (Object o : orEmpty(seed.getJSONObject("addressBook").getJSONArray((String) company))) {
                        JSONObject person = (JSONObject) o;
                        if (contains(person.getString("userName"), text) || contains(person.getString("mobile"), text)) {
                            found.add(person);
                        }
                    }
                }
            } else if ("group".equals(type) && me != null) {
                field = "groupResult";
                found.addAll(groups(me, text));
            }
            if (field != null && found.size() > from) {
                JSONObject result = new JSONObject(true);
                result.put("searchType", type);
                result.put(field, new JSONArray(found.subList(from, Math.min(found.size(), from + pageSize))));
                results.add(result);
            }
        }
        return BackendServer.ok(results);
    }

    /** The caller's groups whose name holds the text, as SearchReceiveChatGroupModule reads them. */
    private JSONArray groups(String me, String text) {
        JSONArray found = new JSONArray();
        for (Object o : server.api(ContactMessage.class).groups()) {
            JSONObject group = (JSONObject) o;
            JSONArray members = group.getJSONArray("members");
            if (members.contains(me) && contains(group.getString("groupName"), text)) {
                JSONArray memberList = new JSONArray();
                for (Object id : members) {
                    JSONObject user = server.api(Users.class).byId((String) id);
                    JSONObject member = new JSONObject(true);
                    member.put("identityId", id);
                    member.put("userName", user == null ? id : user.getString("userName"));
                    member.put("headIconUrl", user == null ? "" : user.getString("headIconUrl"));
                    memberList.add(member);
                }
                JSONObject row = new JSONObject(true);
                row.put("faceurl", "");
                row.put("groupId", group.getString("groupId"));
                row.put("name", group.getString("groupName"));
                row.put("groupType", group.getString("groupType"));
                row.put("memberCount", String.valueOf(members.size()));
                row.put("memberList", memberList);
                found.add(row);
            }
        }
        return found;
    }

    private Object queryGroupContact(BackendServer.Call call) {
        String me = call.userId();
        return me == null ? BackendServer.fail("401", UNAUTHORIZED)
                : BackendServer.ok(groups(me, call.json().getString("searchContent")));
    }

    private synchronized Object inviteNote(BackendServer.Call call) {
        if (call.user() == null) {
            return BackendServer.fail("401", UNAUTHORIZED);
        }
        String mobile = call.json().getString("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return BackendServer.fail("400", "手机号不存在");
        }
        for (Object o : server.api(Users.class).all()) {
            if (mobile.equals(((JSONObject) o).getString("mobile"))) {
                return BackendServer.fail("400", "该用户已注册");
            }
        }
        invitations.add(mobile);
        JSONObject answer = BackendServer.ok(null);
        answer.put("msg", "邀请注册成功");
        return answer;
    }
}

// Part of the app's servers' stand-in (see BackendServer): the equipment-inspection sub-app's server, paths under
// /housekeeper/, answering in that server's envelope {code, msg, data} (code 0 = success). Accounts sign up and
// log in by phone (password, or a 6-digit code kept per phone); a login gives a token that later calls send in the
// "token" header. Seed: seed/housekeeper.json (accounts, one of them with a token already given, handlers, task groups with their equipment, records, fault
// types); all state is in memory.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Housekeeper {
    private static final String P = "/housekeeper/";
    private final JSONObject seed = (JSONObject) BackendServer.seed("housekeeper");
    private final JSONArray accounts = seed.getJSONArray("accounts");
    private final JSONArray records = seed.getJSONArray("records");
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public Housekeeper(BackendServer server) {
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.getJSONObject(i).containsKey("token")) {
                tokens.put(accounts.getJSONObject(i).getString("token"), accounts.getJSONObject(i));
            }
        }
        server.route(P + "account/check", call -> {
            JSONObject account = account(call.json().getString("phone"));
            return ok(new JSONObject().fluentPut("status", account == null ? 0 : account.getIntValue("status")));
        });
        server.route(P + "account/code", call -> {
            String phone = call.json().getString("phone");
            if (phone == null || phone.isEmpty()) {
                return fail(1, "手机号不能为空");
            }
            codes.put(phone, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
            return ok(null);
        });
        server.route(P + "account/register", call -> {
            JSONObject body = call.json();
            String phone = body.getString("phone");
            if (account(phone) != null) {
                return fail(1, "该手机号已注册");
            }
            if (!codeMatches(phone, body.getString("code"))) {
                return fail(1, "验证码错误");
            }
            JSONObject account = new JSONObject().fluentPut("phone", phone).fluentPut("password", body.getString("password"))
                    .fluentPut("status", 1).fluentPut("id", "u" + (accounts.size() + 1)).fluentPut("name", phone)
                    .fluentPut("project", "").fluentPut("allowBatch", false);
            accounts.add(account);
            return token(account);
        });
        server.route(P + "account/login", call -> {
            JSONObject body = call.json();
            JSONObject account = account(body.getString("phone"));
            if (account != null && account.getIntValue("status") == 2) {
                return fail(1, "账户未激活");
            }
            String password = body.getString("password");
            if (account == null || password == null || !password.equals(account.getString("password"))) {
                return fail(1, "账号或密码错误");
            }
            return token(account);
        });
        server.route(P + "account/codeLogin", call -> {
            JSONObject body = call.json();
            JSONObject account = account(body.getString("phone"));
            if (account == null || account.getIntValue("status") != 1) {
                return fail(1, "账号不存在或未激活");
            }
            return codeMatches(body.getString("phone"), body.getString("code")) ? token(account) : fail(1, "验证码错误");
        });
        server.route(P + "account/resetPassword", call -> {
            JSONObject body = call.json();
            JSONObject account = account(body.getString("phone"));
            if (account == null) {
                return fail(1, "账号不存在");
            }
            if (!codeMatches(body.getString("phone"), body.getString("code"))) {
                return fail(1, "验证码错误");
            }
            account.put("password", body.getString("password"));
            account.put("status", 1);
            return ok(null);
        });
        server.route(P + "user/info", call -> {
            JSONObject user = tokens.get(String.valueOf(call.header("token")));
            if (user == null) {
                return fail(401, "请重新登录");
            }
            return ok(new JSONObject(true).fluentPut("id", user.get("id")).fluentPut("name", user.get("name"))
                    .fluentPut("project", user.get("project")).fluentPut("allowBatch", user.get("allowBatch")));
        });
        server.route(P + "handler/list", call -> signedIn(call,
                new JSONObject().fluentPut("rows", seed.getJSONArray("handlers"))));
        server.route(P + "task/groups", call -> {
            JSONArray groups = new JSONArray();
            String code = call.query("code");
            for (Object o : seed.getJSONArray("groups")) {
                JSONObject group = (JSONObject) o;
                boolean hasCode = code == null || code.isEmpty()
                        || group.getJSONArray("equipments").toJavaList(JSONObject.class).stream()
                        .anyMatch(e -> code.equals(e.getString("equID")));
                if (String.valueOf(group.get("type")).equals(call.query("type")) && hasCode) {
                    groups.add(group);
                }
            }
            return signedIn(call, groups);
        });
        server.route(P + "equipment/records", call -> {
            JSONArray list = new JSONArray();
            for (int i = records.size() - 1; i >= 0; i--) {
                JSONObject record = records.getJSONObject(i);
                if (record.getString("equID").equals(call.query("equID"))
                        && String.valueOf(record.get("type")).equals(call.query("type"))) {
                    list.add(record);
                }
            }
            return signedIn(call, list);
        });
        server.route(P + "equipment/faultTypes", call -> signedIn(call, seed.getJSONArray("faultTypes")));
        server.route(P + "equipment/checkIn", call -> {
            JSONObject user = tokens.get(String.valueOf(call.header("token")));
            JSONObject body = call.json();
            if (user == null) {
                return fail(401, "请重新登录");
            }
            if (body.getString("equID") == null) {
                return fail(1, "设备不存在");
            }
            String[] statuses = {"正常", "异常", "维修中"};
            StringBuilder content = new StringBuilder(statuses[body.getIntValue("status")]);
            for (String key : new String[]{"faultType", "result"}) {
                if (body.getString(key) != null && !body.getString(key).isEmpty()) {
                    content.append("，").append(body.getString(key));
                }
            }
            if ("1".equals(body.getString("repair"))) {
                content.append("，已报修");
            }
            JSONObject handler = handler(body.getString("handlerID"));
            String id = "r" + (records.size() + 1);
            records.add(new JSONObject(true).fluentPut("id", id).fluentPut("equID", body.getString("equID"))
                    .fluentPut("type", 3)
                    .fluentPut("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()))
                    .fluentPut("content", content.toString())
                    .fluentPut("handlerName", handler == null ? user.getString("name") : handler.getString("name")));
            return ok(new JSONObject().fluentPut("id", id));
        });
    }

    /** The handlers handler/list answers with (live: tests may change them). */
    public JSONArray handlers() {
        return seed.getJSONArray("handlers");
    }

    /** The code last sent to this phone (what the user would read from the text message), or null. */
    public String codeOf(String phone) {
        return codes.get(phone);
    }

    private JSONObject account(String phone) {
        for (int i = 0; phone != null && i < accounts.size(); i++) {
            if (phone.equals(accounts.getJSONObject(i).getString("phone"))) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject handler(String id) {
        for (Object o : seed.getJSONArray("handlers")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private boolean codeMatches(String phone, String code) {
        return phone != null && code != null && code.equals(codes.get(phone)) && codes.remove(phone) != null;
    }

    private JSONObject token(JSONObject account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return ok(new JSONObject().fluentPut("token", token));
    }

    private Object signedIn(BackendServer.Call call, Object data) {
        return tokens.containsKey(String.valueOf(call.header("token"))) ? ok(data) : fail(401, "请重新登录");
    }

    private static JSONObject ok(Object data) {
        return new JSONObject(true).fluentPut("code", 0).fluentPut("msg", "").fluentPut("data", data);
    }

    private static JSONObject fail(int code, String msg) {
        return new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg).fluentPut("data", null);
    }
}

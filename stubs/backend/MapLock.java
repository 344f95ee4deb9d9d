// Part of the app's servers' stand-in (see BackendServer): the smart-lock key server behind the indoor map pages.
// Each key handed out is its lock's data (seed "locks") joined with the holder's grant. GET /api/getBluetoothDoorLock
// lists the building's door keys ({code, message, result}); POST /api/syncData (form clientId, accessToken,
// lastUpdateDate, date) lists the keys the accessToken holds that changed after lastUpdateDate
// ({errcode, description, lastUpdateDate, keyList}); an unknown accessToken gets errcode 10003.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class MapLock {
    private final JSONObject state = (JSONObject) BackendServer.seed("maplock");

    public MapLock(BackendServer server) {
        server.route("/api/getBluetoothDoorLock", call -> {
            JSONObject answer = new JSONObject(true);
            answer.put("code", 0);
            answer.put("message", "success");
            answer.put("result", keys(state.getJSONArray("doorKeys"), 0));
            return answer;
        });
        server.route("/api/syncData", call -> {
            Map<String, String> form = call.form();
            JSONObject holder = holder(form.get("accessToken"));
            JSONObject answer = new JSONObject(true);
            if (holder == null) {
                answer.put("errcode", 10003);
                answer.put("description", "invalid accessToken");
                return answer;
            }
            long since = parseLong(form.get("lastUpdateDate"));
            JSONArray keys = keys(holder.getJSONArray("keys"), since);
            long last = since;
            for (int i = 0; i < holder.getJSONArray("keys").size(); i++) {
                last = Math.max(last, holder.getJSONArray("keys").getJSONObject(i).getLongValue("updateDate"));
            }
            answer.put("errcode", 0);
            answer.put("description", "success");
            answer.put("lastUpdateDate", last);
            answer.put("keyList", keys);
            return answer;
        });
    }

    private JSONObject holder(String accessToken) {
        JSONArray holders = state.getJSONArray("holders");
        for (int i = 0; accessToken != null && i < holders.size(); i++) {
            if (accessToken.equals(holders.getJSONObject(i).getString("accessToken"))) {
                return holders.getJSONObject(i);
            }
        }
        return null;
    }

    /** The grants changed after since, each joined with its lock's data. */
    private JSONArray keys(JSONArray grants, long since) {
        JSONArray keys = new JSONArray();
        JSONArray locks = state.getJSONArray("locks");
        for (int i = 0; i < grants.size(); i++) {
            JSONObject grant = grants.getJSONObject(i);
            if (grant.getLongValue("updateDate") <= since && since > 0) {
                continue;
            }
            for (int j = 0; j < locks.size(); j++) {
                if (locks.getJSONObject(j).getString("lockMac").equals(grant.getString("lockMac"))) {
                    JSONObject key = new JSONObject(true);
                    key.putAll(locks.getJSONObject(j));
                    key.putAll(grant);
                    key.remove("updateDate");
                    keys.add(key);
                }
            }
        }
        return keys;
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

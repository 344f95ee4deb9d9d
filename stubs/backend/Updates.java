// Part of the app's servers' stand-in (see BackendServer): the update server. Each app code has a seeded
// release (seed/updates.json), a park may have a gray release ("park:<parkId>"); checkUpdate compares the
// caller's version with it and answers updateServerInfo only for a newer release.
package backend;

import com.alibaba.fastjson.JSONObject;

public class Updates {
    private final JSONObject releases = (JSONObject) BackendServer.seed("updates");

    public Updates(BackendServer server) {
        server.route("/canaryservice/appDeal/checkUpdate", call -> {
            JSONObject request = call.json();
            // without an appCode (the home page's gray check): the release offered to the caller's park, "park:<parkId>"
            String appCode = request.getString("appCode");
            JSONObject release = releases.getJSONObject(appCode != null ? appCode : "park:" + request.getString("parkId"));
            JSONObject data = new JSONObject();
            // nothing newer: no updateServerInfo, which both callers read as "no new version"
            if (release != null && compare(release.getString("version"), request.getString("appVersion")) > 0) {
                JSONObject info = new JSONObject(true);
                info.put("version", release.getString("version"));
                info.put("isUpdated", true);
                info.put("method", release.getIntValue("method"));
                info.put("isUpgrade", release.getBooleanValue("isUpgrade"));
                data.put("updateServerInfo", info);
            }
            return BackendServer.ok(data);
        });
    }

    /** Sets the release of an app code (tests). */
    public void release(String appCode, String version, int method, boolean upgrade) {
        JSONObject release = new JSONObject();
        release.put("version", version);
        release.put("method", method);
        release.put("isUpgrade", upgrade);
        releases.put(appCode, release);
    }

    /** Dotted versions, missing or non-numeric parts as 0. */
    static int compare(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

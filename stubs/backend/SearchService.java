// Part of the app's servers' stand-in (see BackendServer): the search-service area. Scan-to-login of the
// management console: the PC shows a QR code holding a login uuid, the app confirms it with
// POST /platformservice/login/checkLoginByQRCode {sign: uuid}. Pending logins come from seed/searchservice.json.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class SearchService {
    /** The error code the app shows as "QR code no longer valid". */
    static final String QR_LOGIN_INVALID = "117010";

    private final JSONArray qrLogins;

    public SearchService(BackendServer server) {
        qrLogins = ((JSONObject) BackendServer.seed("searchservice")).getJSONArray("qrLogins");
        server.route("/platformservice/login/checkLoginByQRCode", this::checkLoginByQRCode);
    }

    /** A pending login is confirmed by the caller and consumed; an unknown or used one is refused. */
    private synchronized Object checkLoginByQRCode(BackendServer.Call call) {
        JSONObject login = qrLogin(call.json().getString("sign"));
        if (login == null || !"pending".equals(login.getString("status"))) {
            return BackendServer.fail(QR_LOGIN_INVALID, "二维码已失效，请在电脑上刷新后重新扫码");
        }
        login.put("status", "confirmed");
        login.put("confirmedBy", call.userId());
        return BackendServer.ok(null);
    }

    /** The PC login with this uuid (tests read its status), or null. */
    public synchronized JSONObject qrLogin(String uuid) {
        for (int i = 0; uuid != null && i < qrLogins.size(); i++) {
            if (uuid.equals(qrLogins.getJSONObject(i).getString("uuid"))) {
                return qrLogins.getJSONObject(i);
            }
        }
        return null;
    }
}

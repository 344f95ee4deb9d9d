// Stand-in for Meizu's push SDK (Flyme push, a vendor service): called members only.
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus extends BasicPushStatus {
    public UnRegisterStatus(String code, String message) {
        super(code, message);
    }

    public boolean isUnRegisterSuccess() {
        return SUCCESS_CODE.equals(getCode());
    }
}

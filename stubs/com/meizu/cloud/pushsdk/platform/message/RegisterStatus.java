// Stand-in for Meizu's push SDK (Flyme push, a vendor service): called members only.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus extends BasicPushStatus {
    private final String pushId;

    public RegisterStatus(String code, String message, String pushId) {
        super(code, message);
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }

    @Override
    public String toString() {
        return "RegisterStatus{code=" + getCode() + ", message=" + getMessage() + ", pushId=" + pushId + "}";
    }
}

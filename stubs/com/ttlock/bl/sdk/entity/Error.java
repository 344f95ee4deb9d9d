// Stand-in for the TTLock vendor SDK's operation result (com.ttlock.bl.sdk, not served by any registry): the lock's
// answer to a command as a code and a message; code "0" is success.
package com.ttlock.bl.sdk.entity;

public class Error {
    private final String errorCode;
    private final String errorMsg;

    public Error(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}

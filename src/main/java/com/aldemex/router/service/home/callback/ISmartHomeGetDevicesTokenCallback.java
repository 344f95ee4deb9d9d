/*
 * Result of getDeviceToken: the iotToken on success, or an error description.
 */
package com.aldemex.router.service.home.callback;

public interface ISmartHomeGetDevicesTokenCallback {
    void onSuccess(String iotToken);
    void onFail(String errorInfo);
}

package com.aldemex.router.service.home.callback;

/**
 * Result of bindAccountForLongConn. Failure carries no detail.
 */
public interface ISmartHomeBindAccountForLongConnListener {
    /**
     * 长连接登录成功
     *
     * @param identityId 设备授权id
     * @param iotToken   是SDK向IoT平台申请长连接通道的凭证,提供给业务心跳用
     */
    void onBindAccountSuccess(String identityId, String iotToken);

    /**
     * 长连接登录失败
     */
    void onBindAccountFailed();
}

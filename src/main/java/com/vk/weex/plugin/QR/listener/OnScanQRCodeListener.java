/*
 * Callback reporting whether handling of a scan result ended successfully.
 */
package com.vk.weex.plugin.QR.listener;

public interface OnScanQRCodeListener {

    /**
     * 处理完扫描结果以后
     * @param success
     */
    void onScanResultHandleOver(boolean success);
}

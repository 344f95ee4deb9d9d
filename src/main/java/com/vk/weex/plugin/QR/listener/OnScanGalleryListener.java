package com.vk.weex.plugin.QR.listener;

/**
 * Callbacks from parseGalleryPic, invoked on its background thread, not the UI thread.
 */
public interface OnScanGalleryListener {
    /**
     * 当扫描成功
     * @param text 扫描出来的二维码描述
     */
    void onScanSuccess(String text);

    /**
     * 当扫描失败时
     */
    void onScanFailed();
}

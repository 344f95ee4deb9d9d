/*
 * Receives startDiscovery results: configured devices arrive one at a time, and devices awaiting
 * network setup arrive as a list.
 */
package com.aldemex.router.service.home.callback;

import com.aldemex.router.service.home.module.SmartHomeDeviceInfo;

import java.util.List;

public interface ISmartHomeDiscoveryListener {

    /**
     * 已经配网成功的设备
     */
    void onAlreadyConfigNetDevices(SmartHomeDeviceInfo device);

    /**
     * 等待配网的设备
     */
    void onWaitConfigNetDevices(List<SmartHomeDeviceInfo> devices);
}

/*
 * Enumerates Bluetooth adapter states as codes 1000 to 1005, each paired with a Chinese
 * description in msg.
 */
package com.aldemex.mcc.plugin.ble.bean;

public enum BleStatus
{

    status_off(1000,"蓝牙处于关闭状态"),
    status_on(1001,"蓝牙处于开启状态"),
    status_unkown(1002,"未知状态"),
    status_resetting(1003,"蓝牙处于重置状态"),
    status_unSurport(1004,"当前系统蓝牙不支持"),
    status_unauth(1005,"蓝牙未授权 ");


    public int code;

    public String msg;



    BleStatus(int code,String msg){

        this.code=code;
        this.msg=msg;

    }
}

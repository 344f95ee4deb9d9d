/*
 * Result envelope for a device list: code starts at 1, msg at "success", and data as an empty list
 * of DataBean entries. Each DataBean constructor fills a longer run of name, address, RSSI, Type
 * and jl. Fields a constructor skips stay null or 0, and the no-argument constructor leaves every
 * field at that default.
 */
package com.aldemex.mcc.plugin.ble.bean;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceListInfo {


    public int code = 1;

    public String msg = "success";

    public List<DataBean> data = new ArrayList<>();

    public static class DataBean {

        public DataBean() {
        }

        public DataBean(String name, String address) {
            this.name = name;
            this.address = address;
        }

        public DataBean(String name, String address, int RSSI) {
            this.name = name;
            this.address = address;
            this.RSSI = RSSI;
        }

        public DataBean(String name, String address, int RSSI, int type) {
            this.name = name;
            this.address = address;
            this.RSSI = RSSI;
            Type = type;
        }

        public DataBean(String name, String address, int RSSI, int type, String jl) {
            this.name = name;
            this.address = address;
            this.RSSI = RSSI;
            Type = type;
            this.jl = jl;
        }

        public String name;

        public String address;

        public int RSSI;

        public int Type;

        public String jl;
    }

}

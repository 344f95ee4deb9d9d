/*
 * Result envelope: code 1, message "success", and data carrying a device address and a content
 * string.
 */
package com.aldemex.mcc.plugin.ble.bean;

public class ReceiveData {

    public int code = 1;

    public String msg = "success";

    public DataBean data= new DataBean();


    public class DataBean {

        public String address;

        public String content;

    }

}

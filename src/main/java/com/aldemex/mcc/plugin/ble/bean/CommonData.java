/*
 * Result envelope: code 0, message "success", and data carrying one boolean status.
 */
package com.aldemex.mcc.plugin.ble.bean;

public class CommonData {

    public int code = 0;

    public String msg = "success";

    public DataBean data= new DataBean();


    public class DataBean {

        public boolean status;

    }

}

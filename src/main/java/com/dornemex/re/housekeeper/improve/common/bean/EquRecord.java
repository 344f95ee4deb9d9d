/*
 * One record row shown by EquRecordFragment: time, content, handler name.
 */
package com.dornemex.re.housekeeper.improve.common.bean;

/**
 * 设备的一条巡检 / 维保 / 巡查记录
 */
public class EquRecord {
    public String time;
    public String content;
    public String handlerName;
}

/*
 * Plain serializable meter-reading row that holds every value, flags included, as a string.
 */
package com.dornemex.re.housekeeper.model;

import java.io.Serializable;

/**
 * 抄表的一行：房间、表具与读数
 */
public class RoomEntity implements Serializable {
    public String roomName;
    public String meterName;
    public String lastReading;
    public String thisReading;
    /** 量程 */
    public String range;
    /** 是否转表 "1" / "0" */
    public String isBack;
    /** 已录入 "1" */
    public String meterMark;
    /** 输入框的原文 */
    public String etText;
}

/*
 * Equipment row from a downloaded task group, saved locally and shown in GroupFragment's list,
 * where equID identifies the row for batch checks.
 */
package com.dornemex.re.housekeeper.model;

import java.io.Serializable;

/**
 * 巡检设备（任务分组下载的设备，保存在本地 InspectEquipmentDao）
 */
public class InspectEquipmentEntity implements Serializable {
    public String equID;
    public String equName;
    public String installAddress;
    /** important / key / ordinary */
    public String level;
    public String factoryTime;
    public String installDate;
    /** 供应商 */
    public String customer;
    /** 所属任务分组（列表显示用，不存库） */
    public transient String groupName;
}

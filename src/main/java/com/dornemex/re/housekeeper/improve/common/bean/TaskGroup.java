/*
 * One task group returned by getTaskGroups, with its id, name and equipment list.
 */
package com.dornemex.re.housekeeper.improve.common.bean;

import com.dornemex.re.housekeeper.model.InspectEquipmentEntity;

import java.util.List;

/**
 * 任务分组及其设备
 */
public class TaskGroup {
    public String id;
    public String name;
    public List<InspectEquipmentEntity> equipments;
}

package kd.sdk.hr.hspm.business.revise.service;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 人员信息变更记录
 */
public interface IPersonReviseLogService {

    /**
     * 写入一条变更记录
     *
     * @param reviseDy 变更单据
     * @param beforeId 变更前版本id
     * @param afterId 变更后版本id，可为空
     * @param changeType 变更类型："0" 首次新增，"1" 删除，"5" 变更版本
     * @param reviseRecordId 变更记录id
     */
    void saveReviseLogDyn(DynamicObject reviseDy, Long beforeId, Long afterId, String changeType, Long reviseRecordId);
}

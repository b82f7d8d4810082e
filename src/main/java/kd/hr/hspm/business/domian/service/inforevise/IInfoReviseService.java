package kd.hr.hspm.business.domian.service.inforevise;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 人员信息变更服务：一个基础实体的历史版本的新增、变更与废弃
 */
public interface IInfoReviseService {

    /**
     * 新增业务对象及其第一个版本
     */
    HrpiServiceOperateResult saveBatch(DynamicObject reviseDy);

    /**
     * 变更一个历史版本：该版本取新值，旧值另存为已变更版本
     */
    HrpiServiceOperateResult revise(DynamicObject reviseDy);

    /**
     * 废弃业务对象的全部数据
     */
    HrpiServiceOperateResult discardBo(List<Long> boIds);
}

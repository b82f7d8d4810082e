/*
 * Declares the operations on reward and penalty records of hrpi_perrprecord: insert, read and
 * update by id, delete and existence check by id list, bulk import, and removal of attachments by
 * entity name and ids.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.impl.infoclassify.PerrprecordServiceImpl;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 奖惩记录服务（hrpi_perrprecord）
 */
public interface IPerrprecordService {

    /**
     * Each call builds a new PerrprecordServiceImpl; nothing is cached or shared between callers.
     */
    static IPerrprecordService getInstance() {
        return new PerrprecordServiceImpl();
    }

    HrpiServiceOperateResult insertPerrprecord(DynamicObject dataEntity);

    DynamicObject getPerrprecordByPkId(Long pkId);

    HrpiServiceOperateResult updatePerrprecord(Long pkId, DynamicObject dataEntity);

    HrpiServiceOperateResult deletePerrprecord(List<Long> pkIdList);

    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);

    HrpiServiceOperateResult saveImportPerrprecord(String importType, DynamicObject[] dataEntities);

    void removeAttachment(String entityName, List<Long> pkIdList);
}

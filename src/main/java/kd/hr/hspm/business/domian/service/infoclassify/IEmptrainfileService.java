/*
 * Declares the operations on training experience records of hrpi_emptrainfile: insert, read and
 * update by id, delete and existence check by id list, bulk import, and removal of attachments by
 * entity name and ids.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.impl.infoclassify.EmptrainfileServiceImpl;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 培训经历服务（hrpi_emptrainfile）
 */
public interface IEmptrainfileService {

    /**
     * Each call builds a new EmptrainfileServiceImpl; no instance is cached or shared between
     * callers.
     */
    static IEmptrainfileService getInstance() {
        return new EmptrainfileServiceImpl();
    }

    HrpiServiceOperateResult insertEmptrainfile(DynamicObject dataEntity);

    DynamicObject getEmptrainfileByPkId(Long pkId);

    HrpiServiceOperateResult updateEmptrainfile(Long pkId, DynamicObject dataEntity);

    HrpiServiceOperateResult deleteEmptrainfile(List<Long> pkIdList);

    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);

    HrpiServiceOperateResult saveImportEmptrainfile(String importType, DynamicObject[] dataEntities);

    void removeAttachment(String entityName, List<Long> pkIdList);
}

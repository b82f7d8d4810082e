/*
 * Declares the operations on project experience records of hrpi_empproexp: insert, read and update
 * by id, delete and existence check by id list, bulk import, and removal of attachments by entity
 * name and ids.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.impl.infoclassify.EmpproexpServiceImpl;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 项目经历服务（hrpi_empproexp）
 */
public interface IEmpproexpService {

    /**
     * Each call builds a new EmpproexpServiceImpl; nothing is cached or shared between callers.
     */
    static IEmpproexpService getInstance() {
        return new EmpproexpServiceImpl();
    }

    HrpiServiceOperateResult insertEmpproexp(DynamicObject dataEntity);

    DynamicObject getEmpproexpByPkId(Long pkId);

    HrpiServiceOperateResult updateEmpproexp(Long pkId, DynamicObject dataEntity);

    HrpiServiceOperateResult deleteEmpproexp(List<Long> pkIdList);

    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);

    HrpiServiceOperateResult saveImportEmpproexp(String importType, DynamicObject[] dataEntities);

    void removeAttachment(String entityName, List<Long> pkIdList);
}

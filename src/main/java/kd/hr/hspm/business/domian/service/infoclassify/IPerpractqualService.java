/*
 * Declares the operations on practising qualification records of hrpi_perpractqual: insert, read
 * and update by id, delete and existence check by id list, bulk import, and removal of attachments
 * by entity name and ids.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.impl.infoclassify.PerpractqualServiceImpl;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 执业资格服务（hrpi_perpractqual）
 */
public interface IPerpractqualService {

    /**
     * Each call builds a new PerpractqualServiceImpl; nothing is cached or shared between callers.
     */
    static IPerpractqualService getInstance() {
        return new PerpractqualServiceImpl();
    }

    HrpiServiceOperateResult insertPerpractqual(DynamicObject dataEntity);

    DynamicObject getPerpractqualByPkId(Long pkId);

    HrpiServiceOperateResult updatePerpractqual(Long pkId, DynamicObject dataEntity);

    HrpiServiceOperateResult deletePerpractqual(List<Long> pkIdList);

    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);

    HrpiServiceOperateResult saveImportPerpractqual(String importType, DynamicObject[] dataEntities);

    void removeAttachment(String entityName, List<Long> pkIdList);
}

/*
 * Declares the operations on occupational qualification records of hrpi_perocpqual: insert, read
 * and update by id, delete and existence check by id list, bulk import, and removal of attachments
 * by entity name and ids.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.impl.infoclassify.PerocpqualServiceImpl;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 职业资格服务（hrpi_perocpqual）
 */
public interface IPerocpqualService {

    /**
     * Each call builds a new PerocpqualServiceImpl; nothing is cached between callers.
     */
    static IPerocpqualService getInstance() {
        return new PerocpqualServiceImpl();
    }

    HrpiServiceOperateResult insertPerocpqual(DynamicObject dataEntity);

    DynamicObject getPerocpqualByPkId(Long pkId);

    HrpiServiceOperateResult updatePerocpqual(Long pkId, DynamicObject dataEntity);

    HrpiServiceOperateResult deletePerocpqual(List<Long> pkIdList);

    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);

    HrpiServiceOperateResult saveImportPerocpqual(String importType, DynamicObject[] dataEntities);

    void removeAttachment(String entityName, List<Long> pkIdList);
}

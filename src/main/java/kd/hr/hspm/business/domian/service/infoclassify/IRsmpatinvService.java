/*
 * Declares the service for patent and invention records. It offers the same operations as the
 * previous work experience service: insert, read by primary key, update, delete, existence check,
 * import saving and attachment removal. getInstance hands out the implementation.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.impl.infoclassify.RsmpatinvServiceImpl;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 专利发明服务（hrpi_rsmpatinv）
 */
public interface IRsmpatinvService {

    /**
     * Returns a fresh RsmpatinvServiceImpl on every call rather than a shared singleton.
     */
    static IRsmpatinvService getInstance() {
        return new RsmpatinvServiceImpl();
    }

    HrpiServiceOperateResult insertRsmpatinv(DynamicObject dataEntity);

    DynamicObject getRsmpatinvByPkId(Long pkId);

    HrpiServiceOperateResult updateRsmpatinv(Long pkId, DynamicObject dataEntity);

    HrpiServiceOperateResult deleteRsmpatinv(List<Long> pkIdList);

    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);

    /**
     * Receives the import type string with all rows of the batch in a single call.
     */
    HrpiServiceOperateResult saveImportRsmpatinv(String importType, DynamicObject[] dataEntities);

    void removeAttachment(String entityName, List<Long> pkIdList);
}

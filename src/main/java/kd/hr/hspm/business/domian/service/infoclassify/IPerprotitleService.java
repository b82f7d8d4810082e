/*
 * Declares the operations on professional title records of hrpi_perprotitle: insert, read and
 * update by id, delete and existence check by id list, bulk import, and removal of attachments by
 * entity name and ids.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.impl.infoclassify.PerprotitleServiceImpl;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 职称信息服务（hrpi_perprotitle）
 */
public interface IPerprotitleService {

    /**
     * Each call builds a new PerprotitleServiceImpl; nothing is cached or shared between callers.
     */
    static IPerprotitleService getInstance() {
        return new PerprotitleServiceImpl();
    }

    HrpiServiceOperateResult insertPerprotitle(DynamicObject dataEntity);

    DynamicObject getPerprotitleByPkId(Long pkId);

    HrpiServiceOperateResult updatePerprotitle(Long pkId, DynamicObject dataEntity);

    HrpiServiceOperateResult deletePerprotitle(List<Long> pkIdList);

    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);

    HrpiServiceOperateResult saveImportPerprotitle(String importType, DynamicObject[] dataEntities);

    void removeAttachment(String entityName, List<Long> pkIdList);
}

/*
 * Declares only read by id, update and bulk import for contact records of hrpi_percontact; it has
 * no insert, delete or existence check.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.impl.infoclassify.PercontactServiceImpl;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 联系方式服务（hrpi_percontact）
 */
public interface IPercontactService {

    /**
     * Each call builds a new PercontactServiceImpl, with no caching.
     */
    static IPercontactService getInstance() {
        return new PercontactServiceImpl();
    }

    DynamicObject getPercontactByPkId(Long pkId);

    HrpiServiceOperateResult updatePercontact(Long pkId, DynamicObject dataEntity);

    HrpiServiceOperateResult saveImportPercontact(String importType, DynamicObject[] dataEntities);
}

/*
 * Declares insert, read and update by id, delete and existence check by id list, and bulk import
 * for family member records of hrpi_familymemb; no attachment removal is declared.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.impl.infoclassify.FamilymembServiceImpl;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 家庭成员服务（hrpi_familymemb）
 */
public interface IFamilymembService {

    /**
     * Each call builds a new FamilymembServiceImpl, with no caching.
     */
    static IFamilymembService getInstance() {
        return new FamilymembServiceImpl();
    }

    HrpiServiceOperateResult insertFamilymemb(DynamicObject dataEntity);

    DynamicObject getFamilymembByPkId(Long pkId);

    HrpiServiceOperateResult updateFamilymemb(Long pkId, DynamicObject dataEntity);

    HrpiServiceOperateResult deleteFamilymemb(List<Long> pkIdList);

    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);

    HrpiServiceOperateResult saveImportFamilymemb(String importType, DynamicObject[] dataEntities);
}

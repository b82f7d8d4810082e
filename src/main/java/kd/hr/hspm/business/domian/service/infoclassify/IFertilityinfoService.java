/*
 * Declares insert, read and update by id, delete and existence check by id list, and bulk import
 * for fertility records of hrpi_fertilityinfo; no attachment removal is declared here.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.impl.infoclassify.FertilityinfoServiceImpl;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 生育信息服务（hrpi_fertilityinfo）
 */
public interface IFertilityinfoService {

    /**
     * Each call builds a new FertilityinfoServiceImpl, with no caching.
     */
    static IFertilityinfoService getInstance() {
        return new FertilityinfoServiceImpl();
    }

    HrpiServiceOperateResult insertFertilityinfo(DynamicObject dataEntity);

    DynamicObject getFertilityinfoByPkId(Long pkId);

    HrpiServiceOperateResult updateFertilityinfo(Long pkId, DynamicObject dataEntity);

    HrpiServiceOperateResult deleteFertilityinfo(List<Long> pkIdList);

    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);

    HrpiServiceOperateResult saveImportFertilityinfo(String importType, DynamicObject[] dataEntities);
}

/*
 * Declares insert, read and update by id, delete and existence check by id list, and bulk import
 * for address records of hrpi_peraddress; no attachment removal is declared.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.impl.infoclassify.PeraddressServiceImpl;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 地址信息服务（hrpi_peraddress）
 */
public interface IPeraddressService {

    /**
     * Each call builds a new PeraddressServiceImpl, with no caching.
     */
    static IPeraddressService getInstance() {
        return new PeraddressServiceImpl();
    }

    HrpiServiceOperateResult insertPeraddress(DynamicObject dataEntity);

    DynamicObject getPeraddressByPkId(Long pkId);

    HrpiServiceOperateResult updatePeraddress(Long pkId, DynamicObject dataEntity);

    HrpiServiceOperateResult deletePeraddress(List<Long> pkIdList);

    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);

    HrpiServiceOperateResult saveImportPeraddress(String importType, DynamicObject[] dataEntities);
}

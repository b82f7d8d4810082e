/*
 * Gives hrpi_peraddress records insert, read, update, delete and import by forwarding each call to
 * the shared info-class base.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.infoclassify.IPeraddressService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 地址信息服务实现
 */
public class PeraddressServiceImpl extends AbstractInfoclassifyService implements IPeraddressService {

    /**
     * This key selects the entity for every inherited query and save.
     */
    public PeraddressServiceImpl() {
        super("hrpi_peraddress");
    }

    /**
     * The base runs an insert as a one-row "new" import, so it gets the same sync flag check as
     * any import.
     */
    @Override
    public HrpiServiceOperateResult insertPeraddress(DynamicObject dataEntity) {
        return insert(dataEntity);
    }

    @Override
    public DynamicObject getPeraddressByPkId(Long pkId) {
        return getByPkId(pkId);
    }

    @Override
    public HrpiServiceOperateResult updatePeraddress(Long pkId, DynamicObject dataEntity) {
        return update(pkId, dataEntity);
    }

    @Override
    public HrpiServiceOperateResult deletePeraddress(List<Long> pkIdList) {
        return delete(pkIdList);
    }

    @Override
    public HrpiServiceOperateResult saveImportPeraddress(String importType, DynamicObject[] dataEntities) {
        return saveImport(importType, dataEntities);
    }
}

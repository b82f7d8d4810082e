/*
 * Handles hrpi_fertilityinfo records; every method is a direct call to the info-class base, so a
 * change in behaviour belongs there and reaches every service that extends it.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.infoclassify.IFertilityinfoService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 生育信息服务实现
 */
public class FertilityinfoServiceImpl extends AbstractInfoclassifyService implements IFertilityinfoService {

    /**
     * The key given here is the one entity that all inherited methods read and write.
     */
    public FertilityinfoServiceImpl() {
        super("hrpi_fertilityinfo");
    }

    @Override
    public HrpiServiceOperateResult insertFertilityinfo(DynamicObject dataEntity) {
        return insert(dataEntity);
    }

    @Override
    public DynamicObject getFertilityinfoByPkId(Long pkId) {
        return getByPkId(pkId);
    }

    @Override
    public HrpiServiceOperateResult updateFertilityinfo(Long pkId, DynamicObject dataEntity) {
        return update(pkId, dataEntity);
    }

    @Override
    public HrpiServiceOperateResult deleteFertilityinfo(List<Long> pkIdList) {
        return delete(pkIdList);
    }

    /**
     * An import of an empty array skips the sync check, so the result's sync flag is then always
     * false.
     */
    @Override
    public HrpiServiceOperateResult saveImportFertilityinfo(String importType, DynamicObject[] dataEntities) {
        return saveImport(importType, dataEntities);
    }
}

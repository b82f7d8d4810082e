/*
 * Serves reward and penalty records by binding the shared infoclassify base to the
 * hrpi_perrprecord entity; each interface method forwards its arguments, unchanged, to the
 * inherited method of the same kind, and the class keeps no state of its own.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.infoclassify.IPerrprecordService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 奖惩记录服务实现
 */
public class PerrprecordServiceImpl extends AbstractInfoclassifyService implements IPerrprecordService {

    /**
     * Every inherited call below works on the entity key handed to the superclass here.
     */
    public PerrprecordServiceImpl() {
        super("hrpi_perrprecord");
    }

    @Override
    public HrpiServiceOperateResult insertPerrprecord(DynamicObject dataEntity) {
        return insert(dataEntity);
    }

    @Override
    public DynamicObject getPerrprecordByPkId(Long pkId) {
        return getByPkId(pkId);
    }

    @Override
    public HrpiServiceOperateResult updatePerrprecord(Long pkId, DynamicObject dataEntity) {
        return update(pkId, dataEntity);
    }

    @Override
    public HrpiServiceOperateResult deletePerrprecord(List<Long> pkIdList) {
        return delete(pkIdList);
    }

    /**
     * importType is passed through exactly as given.
     */
    @Override
    public HrpiServiceOperateResult saveImportPerrprecord(String importType, DynamicObject[] dataEntities) {
        return saveImport(importType, dataEntities);
    }
}

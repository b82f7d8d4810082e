/*
 * Serves patent and invention records by binding the shared infoclassify base to the
 * hrpi_rsmpatinv entity; each interface method forwards its arguments, unchanged, to the inherited
 * method of the same kind, and the class keeps no state of its own.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.infoclassify.IRsmpatinvService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 专利发明服务实现
 */
public class RsmpatinvServiceImpl extends AbstractInfoclassifyService implements IRsmpatinvService {

    /**
     * Every inherited call below works on the entity key handed to the superclass here.
     */
    public RsmpatinvServiceImpl() {
        super("hrpi_rsmpatinv");
    }

    @Override
    public HrpiServiceOperateResult insertRsmpatinv(DynamicObject dataEntity) {
        return insert(dataEntity);
    }

    @Override
    public DynamicObject getRsmpatinvByPkId(Long pkId) {
        return getByPkId(pkId);
    }

    @Override
    public HrpiServiceOperateResult updateRsmpatinv(Long pkId, DynamicObject dataEntity) {
        return update(pkId, dataEntity);
    }

    @Override
    public HrpiServiceOperateResult deleteRsmpatinv(List<Long> pkIdList) {
        return delete(pkIdList);
    }

    /**
     * importType is passed through exactly as given.
     */
    @Override
    public HrpiServiceOperateResult saveImportRsmpatinv(String importType, DynamicObject[] dataEntities) {
        return saveImport(importType, dataEntities);
    }
}

/*
 * Serves professional title records by binding the shared infoclassify base to the
 * hrpi_perprotitle entity and forwarding each interface call, arguments unchanged, to the matching
 * inherited method; the class keeps no state of its own.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.infoclassify.IPerprotitleService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 职称信息服务实现
 */
public class PerprotitleServiceImpl extends AbstractInfoclassifyService implements IPerprotitleService {

    /**
     * The entity key handed to the superclass is what every inherited call below acts on.
     */
    public PerprotitleServiceImpl() {
        super("hrpi_perprotitle");
    }

    @Override
    public HrpiServiceOperateResult insertPerprotitle(DynamicObject dataEntity) {
        return insert(dataEntity);
    }

    @Override
    public DynamicObject getPerprotitleByPkId(Long pkId) {
        return getByPkId(pkId);
    }

    @Override
    public HrpiServiceOperateResult updatePerprotitle(Long pkId, DynamicObject dataEntity) {
        return update(pkId, dataEntity);
    }

    @Override
    public HrpiServiceOperateResult deletePerprotitle(List<Long> pkIdList) {
        return delete(pkIdList);
    }

    /**
     * importType is passed through exactly as given.
     */
    @Override
    public HrpiServiceOperateResult saveImportPerprotitle(String importType, DynamicObject[] dataEntities) {
        return saveImport(importType, dataEntities);
    }
}

/*
 * Serves previous work experience records by binding the shared infoclassify base to the
 * hrpi_preworkexp entity and forwarding each interface call, arguments unchanged, to the matching
 * inherited method; the class keeps no state of its own.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.infoclassify.IPreworkexpService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 前工作经历服务实现
 */
public class PreworkexpServiceImpl extends AbstractInfoclassifyService implements IPreworkexpService {

    /**
     * The entity key handed to the superclass is what every inherited call below acts on.
     */
    public PreworkexpServiceImpl() {
        super("hrpi_preworkexp");
    }

    @Override
    public HrpiServiceOperateResult insertPreworkexp(DynamicObject dataEntity) {
        return insert(dataEntity);
    }

    @Override
    public DynamicObject getPreworkexpByPkId(Long pkId) {
        return getByPkId(pkId);
    }

    @Override
    public HrpiServiceOperateResult updatePreworkexp(Long pkId, DynamicObject dataEntity) {
        return update(pkId, dataEntity);
    }

    @Override
    public HrpiServiceOperateResult deletePreworkexp(List<Long> pkIdList) {
        return delete(pkIdList);
    }

    /**
     * importType is passed through exactly as given.
     */
    @Override
    public HrpiServiceOperateResult saveImportPreworkexp(String importType, DynamicObject[] dataEntities) {
        return saveImport(importType, dataEntities);
    }
}

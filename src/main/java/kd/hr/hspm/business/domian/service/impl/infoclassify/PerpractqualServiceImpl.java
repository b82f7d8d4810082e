/*
 * Handles hrpi_perpractqual records; each interface method is a single call into the info-class
 * base, which does all the work.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.infoclassify.IPerpractqualService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 执业资格服务实现
 */
public class PerpractqualServiceImpl extends AbstractInfoclassifyService implements IPerpractqualService {

    /**
     * The source key passed up selects the entity that every inherited method uses.
     */
    public PerpractqualServiceImpl() {
        super("hrpi_perpractqual");
    }

    @Override
    public HrpiServiceOperateResult insertPerpractqual(DynamicObject dataEntity) {
        return insert(dataEntity);
    }

    @Override
    public DynamicObject getPerpractqualByPkId(Long pkId) {
        return getByPkId(pkId);
    }

    @Override
    public HrpiServiceOperateResult updatePerpractqual(Long pkId, DynamicObject dataEntity) {
        // The row, not pkId, decides which stored record the base overrides.
        return update(pkId, dataEntity);
    }

    @Override
    public HrpiServiceOperateResult deletePerpractqual(List<Long> pkIdList) {
        return delete(pkIdList);
    }

    @Override
    public HrpiServiceOperateResult saveImportPerpractqual(String importType, DynamicObject[] dataEntities) {
        // The result's sync flag stays false when the save fails, even if synced fields changed.
        return saveImport(importType, dataEntities);
    }
}

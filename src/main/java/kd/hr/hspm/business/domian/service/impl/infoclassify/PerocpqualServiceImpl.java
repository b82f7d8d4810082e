/*
 * Handles hrpi_perocpqual records as a pass-through to the info-class base, which owns all reads,
 * writes, deletes and the sync flags of results.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.infoclassify.IPerocpqualService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 职业资格服务实现
 */
public class PerocpqualServiceImpl extends AbstractInfoclassifyService implements IPerocpqualService {

    /**
     * Only this key sets this service apart from the other services that extend the same base.
     */
    public PerocpqualServiceImpl() {
        super("hrpi_perocpqual");
    }

    @Override
    public HrpiServiceOperateResult insertPerocpqual(DynamicObject dataEntity) {
        return insert(dataEntity);
    }

    @Override
    public DynamicObject getPerocpqualByPkId(Long pkId) {
        return getByPkId(pkId);
    }

    @Override
    public HrpiServiceOperateResult updatePerocpqual(Long pkId, DynamicObject dataEntity) {
        // The update goes through the base as an "override" import of the single row.
        return update(pkId, dataEntity);
    }

    /**
     * Ids that are not stored add nothing to the person map the base builds before deleting.
     */
    @Override
    public HrpiServiceOperateResult deletePerocpqual(List<Long> pkIdList) {
        return delete(pkIdList);
    }

    @Override
    public HrpiServiceOperateResult saveImportPerocpqual(String importType, DynamicObject[] dataEntities) {
        return saveImport(importType, dataEntities);
    }
}

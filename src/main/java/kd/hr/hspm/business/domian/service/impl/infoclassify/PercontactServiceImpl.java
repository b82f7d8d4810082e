/*
 * Offers read, update and import of hrpi_percontact records through the info-class base; no insert
 * or delete is exposed here.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.infoclassify.IPercontactService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 联系方式服务实现
 */
public class PercontactServiceImpl extends AbstractInfoclassifyService implements IPercontactService {

    /**
     * The key ties every inherited method to hrpi_percontact.
     */
    public PercontactServiceImpl() {
        super("hrpi_percontact");
    }

    @Override
    public DynamicObject getPercontactByPkId(Long pkId) {
        return getByPkId(pkId);
    }

    /**
     * The record updated is the one whose id the row carries, so that id must match pkId.
     */
    @Override
    public HrpiServiceOperateResult updatePercontact(Long pkId, DynamicObject dataEntity) {
        return update(pkId, dataEntity);
    }

    @Override
    public HrpiServiceOperateResult saveImportPercontact(String importType, DynamicObject[] dataEntities) {
        return saveImport(importType, dataEntities);
    }
}

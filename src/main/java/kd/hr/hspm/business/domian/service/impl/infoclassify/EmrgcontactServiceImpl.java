/*
 * Exposes insert, read, update, delete and import of hrpi_emrgcontact records, each a one-line
 * forward to the shared info-class base.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.infoclassify.IEmrgcontactService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 紧急联系人服务实现
 */
public class EmrgcontactServiceImpl extends AbstractInfoclassifyService implements IEmrgcontactService {

    /**
     * Passing the source key here is all that ties the inherited methods to this entity.
     */
    public EmrgcontactServiceImpl() {
        super("hrpi_emrgcontact");
    }

    @Override
    public HrpiServiceOperateResult insertEmrgcontact(DynamicObject dataEntity) {
        return insert(dataEntity);
    }

    @Override
    public DynamicObject getEmrgcontactByPkId(Long pkId) {
        return getByPkId(pkId);
    }

    @Override
    public HrpiServiceOperateResult updateEmrgcontact(Long pkId, DynamicObject dataEntity) {
        return update(pkId, dataEntity);
    }

    /**
     * The base reads each record's person before deleting, so the result can list the persons
     * whose synced data changed.
     */
    @Override
    public HrpiServiceOperateResult deleteEmrgcontact(List<Long> pkIdList) {
        return delete(pkIdList);
    }

    @Override
    public HrpiServiceOperateResult saveImportEmrgcontact(String importType, DynamicObject[] dataEntities) {
        return saveImport(importType, dataEntities);
    }
}

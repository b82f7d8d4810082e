/*
 * Serves hrpi_emptrainfile records by handing every call to the shared info-class base; its only
 * logic of its own is choosing the entity.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.infoclassify.IEmptrainfileService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 培训经历服务实现
 */
public class EmptrainfileServiceImpl extends AbstractInfoclassifyService implements IEmptrainfileService {

    /**
     * Every inherited helper, query and write targets the entity named here.
     */
    public EmptrainfileServiceImpl() {
        super("hrpi_emptrainfile");
    }

    @Override
    public HrpiServiceOperateResult insertEmptrainfile(DynamicObject dataEntity) {
        return insert(dataEntity);
    }

    @Override
    public DynamicObject getEmptrainfileByPkId(Long pkId) {
        return getByPkId(pkId);
    }

    @Override
    public HrpiServiceOperateResult updateEmptrainfile(Long pkId, DynamicObject dataEntity) {
        return update(pkId, dataEntity);
    }

    @Override
    public HrpiServiceOperateResult deleteEmptrainfile(List<Long> pkIdList) {
        return delete(pkIdList);
    }

    /**
     * The sync flag of the result is true only when the save succeeds and the base finds a synced
     * field changed for the first row's person.
     */
    @Override
    public HrpiServiceOperateResult saveImportEmptrainfile(String importType, DynamicObject[] dataEntities) {
        return saveImport(importType, dataEntities);
    }
}

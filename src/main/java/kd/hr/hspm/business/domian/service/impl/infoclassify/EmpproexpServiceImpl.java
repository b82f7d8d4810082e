/*
 * Serves hrpi_empproexp records through the shared info-class base: each interface method passes
 * its arguments straight to the base method with the same role.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.infoclassify.IEmpproexpService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 项目经历服务实现
 */
public class EmpproexpServiceImpl extends AbstractInfoclassifyService implements IEmpproexpService {

    /**
     * The source key fixes the entity that every inherited query, write and delete works on.
     */
    public EmpproexpServiceImpl() {
        super("hrpi_empproexp");
    }

    @Override
    public HrpiServiceOperateResult insertEmpproexp(DynamicObject dataEntity) {
        return insert(dataEntity);
    }

    @Override
    public DynamicObject getEmpproexpByPkId(Long pkId) {
        return getByPkId(pkId);
    }

    /**
     * The base picks the record by the row's own id, so that id must equal pkId.
     */
    @Override
    public HrpiServiceOperateResult updateEmpproexp(Long pkId, DynamicObject dataEntity) {
        return update(pkId, dataEntity);
    }

    @Override
    public HrpiServiceOperateResult deleteEmpproexp(List<Long> pkIdList) {
        return delete(pkIdList);
    }

    @Override
    public HrpiServiceOperateResult saveImportEmpproexp(String importType, DynamicObject[] dataEntities) {
        return saveImport(importType, dataEntities);
    }
}

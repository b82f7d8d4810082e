/*
 * Handles hrpi_familymemb records by passing each interface method unchanged to the info-class
 * base, which does the reads and the writes through the attachment handler.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.infoclassify.IFamilymembService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 家庭成员服务实现
 */
public class FamilymembServiceImpl extends AbstractInfoclassifyService implements IFamilymembService {

    /**
     * All inherited reads and writes go to the entity named by this key.
     */
    public FamilymembServiceImpl() {
        super("hrpi_familymemb");
    }

    @Override
    public HrpiServiceOperateResult insertFamilymemb(DynamicObject dataEntity) {
        return insert(dataEntity);
    }

    @Override
    public DynamicObject getFamilymembByPkId(Long pkId) {
        return getByPkId(pkId);
    }

    /**
     * The base update does not pass pkId on; it chooses the stored record by the id the row
     * carries.
     */
    @Override
    public HrpiServiceOperateResult updateFamilymemb(Long pkId, DynamicObject dataEntity) {
        return update(pkId, dataEntity);
    }

    @Override
    public HrpiServiceOperateResult deleteFamilymemb(List<Long> pkIdList) {
        return delete(pkIdList);
    }

    @Override
    public HrpiServiceOperateResult saveImportFamilymemb(String importType, DynamicObject[] dataEntities) {
        return saveImport(importType, dataEntities);
    }
}

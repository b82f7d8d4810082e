/*
 * Declares insert, read and update by id, delete and existence check by id list, and bulk import
 * for emergency contact records of hrpi_emrgcontact; no attachment removal is declared here.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.impl.infoclassify.EmrgcontactServiceImpl;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 紧急联系人服务（hrpi_emrgcontact）
 */
public interface IEmrgcontactService {

    /**
     * Each call builds a new EmrgcontactServiceImpl, with no caching.
     */
    static IEmrgcontactService getInstance() {
        return new EmrgcontactServiceImpl();
    }

    HrpiServiceOperateResult insertEmrgcontact(DynamicObject dataEntity);

    DynamicObject getEmrgcontactByPkId(Long pkId);

    HrpiServiceOperateResult updateEmrgcontact(Long pkId, DynamicObject dataEntity);

    HrpiServiceOperateResult deleteEmrgcontact(List<Long> pkIdList);

    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);

    HrpiServiceOperateResult saveImportEmrgcontact(String importType, DynamicObject[] dataEntities);
}

package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.impl.infoclassify.PersoninfoServiceImpl;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 人员信息服务：一行表单数据分布在 hrpi_pernontsprop、hrpi_pertsprop、hrpi_perregion、hrpi_person、
 * hspm_ermanfile 与 hrpi_perserlen 上
 */
public interface IPersoninfoService {

    /**
     * Each call builds a new PersoninfoServiceImpl, so no instance is shared between callers.
     */
    static IPersoninfoService getInstance() {
        return new PersoninfoServiceImpl();
    }

    /**
     * @param pkId id of the hrpi_pernontsprop record the form row shows
     * @return a hspm_personinfo row with the stored values of the person's tables
     */
    DynamicObject getPersoninfo(Long pkId);

    /**
     * @param changeMap table key (PersoninfoFieldEnum form key) to true when that table is to be written
     */
    HrpiServiceOperateResult updatePersoninfo(Long pkId, DynamicObject dataEntity, Map<String, Boolean> changeMap);

    /**
     * Takes a single row; an id of 0 is resolved through the person's current hrpi_pernontsprop
     * record, and a change record is sent only on success.
     */
    HrpiServiceOperateResult saveImportPersoninfo(String importType, DynamicObject dataEntity,
                                                 Map<String, Boolean> changeMap, Long eventId);
}

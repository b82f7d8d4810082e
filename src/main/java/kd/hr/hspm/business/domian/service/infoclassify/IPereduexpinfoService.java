package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.impl.infoclassify.PereduexpinfoServiceImpl;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 教育经历服务（hrpi_pereduexp，证书 hrpi_pereduexpcert）
 */
public interface IPereduexpinfoService {

    /**
     * Each call builds a new PereduexpinfoServiceImpl, so no instance is shared between callers.
     */
    static IPereduexpinfoService getInstance() {
        return new PereduexpinfoServiceImpl();
    }

    HrpiServiceOperateResult insertPereduexpinfo(DynamicObject dataEntity);

    /**
     * Reads by pkId like its siblings, though the name omits ByPkId.
     */
    DynamicObject getPereduexpinfo(Long pkId);

    /**
     * @param changeMap "hrpi_pereduexp" and "hrpi_pereduexpcert_" + certificate type id: true = write that part
     */
    HrpiServiceOperateResult updatePereduexpinfo(Long pkId, DynamicObject dataEntity, Map<String, Boolean> changeMap);

    /**
     * @return the ids of the certificates of these education records
     */
    List<Long> queryPereduexpcertId(List<Long> pkIdList);

    /**
     * Certificates live in hrpi_pereduexpcert, a separate table; queryPereduexpcertId gives their
     * ids for the same records.
     */
    HrpiServiceOperateResult deletePereduexpinfo(List<Long> pkIdList);

    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);

    void removeAttachment(String entityName, List<Long> pkIdList);

    /**
     * Unlike most sibling services, import here also takes the event id of the import batch.
     */
    HrpiServiceOperateResult saveImportPereduexpinfo(String importType, DynamicObject[] dataEntities, Long eventId);

    /**
     * @return the stored certificates of the education record, by certificate type id
     */
    Map<Long, DynamicObject> queryMapPereduexpcert(Long pkId);

    /**
     * @return the ids of all certificate types
     */
    List<Long> queryCerttype();

    /**
     * @return a certificate (hrpi_pereduexpcert) built from the form's fields of that certificate type
     */
    DynamicObject coverPereduexpinfoToPereduexpcert(DynamicObject dataEntity, Long certtypeId);
}

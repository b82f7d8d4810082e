package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.impl.infoclassify.PercreServiceImpl;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 证件信息服务（hrpi_percre）
 */
public interface IPercreService {

    /**
     * Each call builds a new PercreServiceImpl, so no instance is shared between callers.
     */
    static IPercreService getInstance() {
        return new PercreServiceImpl();
    }

    HrpiServiceOperateResult insertPercre(DynamicObject dataEntity);

    DynamicObject getPercreByPkId(Long pkId);

    HrpiServiceOperateResult updatePercre(Long pkId, DynamicObject dataEntity);

    /**
     * @return the stored records (with ismajor and credentialstype)
     */
    DynamicObject[] queryIsMajorByPkIdList(List<Long> pkIdList);

    HrpiServiceOperateResult deletePercre(List<Long> pkIdList);

    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);

    /**
     * Unlike most sibling services, import here also takes the event id of the import batch.
     */
    HrpiServiceOperateResult saveImportPercre(String importType, DynamicObject[] dataEntities, Long eventId);

    /**
     * The entity is named by the caller rather than fixed to hrpi_percre.
     */
    void removeAttachment(String entityName, List<Long> pkIdList);

    /**
     * @return whether another current, valid record of the person has that credential type
     */
    boolean isExistsByCredentialstype(long id, long personId, long credentialstypeId);

    /**
     * @return whether another current, valid record of the person has that credential type and number
     */
    boolean isExistsByCredentialstypeAndNumber(long id, long personId, long credentialstypeId, String number);
}

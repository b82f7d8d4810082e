/*
 * Serves hrpi_percre records through the info-class base. It also sends change records for imports
 * and answers whether a person has other records of one credential type.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hspm.business.domian.service.infoclassify.IPercreService;
import kd.hr.hspm.business.util.UniquenessCheckUtil;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 证件信息服务实现
 */
public class PercreServiceImpl extends AbstractInfoclassifyService implements IPercreService {

    public PercreServiceImpl() {
        super("hrpi_percre");
    }

    @Override
    public HrpiServiceOperateResult insertPercre(DynamicObject dataEntity) {
        return insert(dataEntity);
    }

    @Override
    public DynamicObject getPercreByPkId(Long pkId) {
        return getByPkId(pkId);
    }

    @Override
    public HrpiServiceOperateResult updatePercre(Long pkId, DynamicObject dataEntity) {
        return update(pkId, dataEntity);
    }

    /**
     * Loads full records of the listed ids with no further condition; ids that are no longer
     * stored are simply absent from the array.
     */
    @Override
    public DynamicObject[] queryIsMajorByPkIdList(List<Long> pkIdList) {
        return getServiceHelper().loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", pkIdList)});
    }

    @Override
    public HrpiServiceOperateResult deletePercre(List<Long> pkIdList) {
        return delete(pkIdList);
    }

    /**
     * The change record of the saved rows carries the event id of the import batch.
     */
    @Override
    public HrpiServiceOperateResult saveImportPercre(String importType, DynamicObject[] dataEntities, Long eventId) {
        HrpiServiceOperateResult result = saveImport(importType, dataEntities);
        // Change records are sent only after a successful save. For "override" the action is
        // update, any other import type counts as insert, and every given row is sent.
        if (result.isSuccess()) {
            sendImportChgRecord("override".equals(importType) ? "update" : "insert", Arrays.asList(dataEntities),
                    eventId);
        }
        return result;
    }

    @Override
    public boolean isExistsByCredentialstype(long id, long personId, long credentialstypeId) {
        return getServiceHelper().isExists(otherCurrentFilter(id, personId, credentialstypeId));
    }

    @Override
    public boolean isExistsByCredentialstypeAndNumber(long id, long personId, long credentialstypeId, String number) {
        // Runs the same test, narrowed further to records whose number equals the given one.
        return getServiceHelper().isExists(otherCurrentFilter(id, personId, credentialstypeId)
                .and(new QFilter("number", "=", number)));
    }

    /**
     * Both checks use this filter, so they agree on everything except the number.
     */
    private QFilter otherCurrentFilter(long id, long personId, long credentialstypeId) {
        return new QFilter("person.id", "=", personId)
                .and(UniquenessCheckUtil.otherPercreFilter(id, credentialstypeId));
    }
}

package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.business.helper.HpfsChgexternalrecordQueueHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 信息分类服务基类：按源实体（hrpi_*）新增、修改、删除、查询信息集记录。
 * <p>
 * A form row (hspm_*) shows one record of the source entity: its id is the id of that record. Writes go
 * through {@link AttacheHandlerService} (new record: new id, boid = id, current, valid, initialised).
 */
public abstract class AbstractInfoclassifyService {

    private final String sourceKey;

    protected AbstractInfoclassifyService(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    protected String getSourceKey() {
        return sourceKey;
    }

    /**
     * A new helper is built on each call, bound to the source key given at construction.
     */
    protected HRBaseServiceHelper getServiceHelper() {
        return new HRBaseServiceHelper(sourceKey);
    }

    protected DynamicObject getByPkId(Long pkId) {
        return getServiceHelper().queryOne(pkId);
    }

    protected HrpiServiceOperateResult insert(DynamicObject dataEntity) {
        return saveImport("new", new DynamicObject[]{dataEntity});
    }

    /**
     * The form row shows the stored record, so its id is pkId; the stored record takes its values.
     */
    protected HrpiServiceOperateResult update(Long pkId, DynamicObject dataEntity) {
        return saveImport("override", new DynamicObject[]{dataEntity});
    }

    /**
     * "new" inserts every row, "override" updates the record each row names (by id, else by boid).
     */
    protected HrpiServiceOperateResult saveImport(String importType, DynamicObject[] dataEntities) {
        AttacheHandlerService handler = AttacheHandlerService.getInstance();
        // An empty batch gives syncFlag false, and the first row is never read. Otherwise the
        // first row's person id stands for the whole batch. The check runs before the import,
        // against the rows as they were given.
        boolean syncFlag = dataEntities.length > 0 && handler.validateSyncFieldsUpdateChange(sourceKey, dataEntities,
                dataEntities[0].getLong("person.id"));
        HrpiServiceOperateResult result = HrpiServiceOperateResult.build(
                handler.invokeHisNonLineImportData(importType, dataEntities));
        // The sync flag holds only when the import succeeded.
        result.setSyncFlag(result.isSuccess() && syncFlag);
        return result;
    }

    /**
     * Sends the change record of the rows an import batch saved, with the batch's event id.
     */
    protected void sendImportChgRecord(String action, List<DynamicObject> dataEntities, Long eventId) {
        // An empty list sends nothing. The entity type name comes from the first row, so every row
        // must share one type.
        if (!dataEntities.isEmpty()) {
            HpfsChgexternalrecordQueueHelper.sendChgRecord(action, sourceKey,
                    dataEntities.get(0).getDynamicObjectType().getName(), dataEntities, eventId);
        }
    }

    /**
     * Deletes the records; the result names the persons whose synced data went with them.
     */
    protected HrpiServiceOperateResult delete(List<Long> pkIdList) {
        // Person ids are read before the delete because the records are gone afterwards. Ids that
        // are not stored get no map entry.
        DynamicObject[] dys = getServiceHelper().query("id,person", new QFilter[]{new QFilter("id", "in", pkIdList)});
        Map<Long, Long> pkPersonIdMap = new HashMap<>(16);
        for (DynamicObject dy : dys) {
            pkPersonIdMap.put(dy.getLong("id"), dy.getLong("person.id"));
        }
        AttacheHandlerService handler = AttacheHandlerService.getInstance();
        HrpiServiceOperateResult result = HrpiServiceOperateResult.build(
                handler.invokeDel(pkIdList, sourceKey, Boolean.TRUE));
        // Persons are reported only when the delete succeeded.
        if (result.isSuccess()) {
            result.setSyncPersonIdList(handler.validateSyncFieldsDelChange(sourceKey, pkPersonIdMap));
        }
        return result;
    }

    /**
     * @return the ids of the list that are still stored
     */
    public List<Long> queryExistsIdByPkIdList(List<Long> pkIdList) {
        // Null or empty input returns an empty immutable list without querying.
        if (pkIdList == null || pkIdList.isEmpty()) {
            return Collections.emptyList();
        }
        DynamicObject[] dys = getServiceHelper().query("id", new QFilter[]{new QFilter("id", "in", pkIdList)});
        return Arrays.stream(dys).map(dy -> dy.getLong("id")).collect(Collectors.toList());
    }

    public void removeAttachment(String entityName, List<Long> pkIdList) {
        // Duplicate ids are dropped, and the list order is kept.
        AttacheHandlerService.getInstance().removeAllAttachment(entityName, new LinkedHashSet<>(pkIdList));
    }
}

package kd.sdk.hr.hspm.business.service;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageQueue;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;
import kd.sdk.hr.hspm.business.helper.HpfsChgexternalrecordQueueHelper;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

/**
 * 人员信息数据处理服务：保存、删除人员信息记录（非时序历史模型），附件，人员同步到系统用户，变动记录。
 * <p>
 * Result maps carry success (Boolean), message (String) and data (the saved ids). A new record gets a new
 * id, boid = id, and is the current, valid ("1"), initialised ("2") version; a saved record keeps its
 * history-model fields and takes the other values of the row.
 */
public class AttacheHandlerService {

    private static final Log LOGGER = LogFactory.getLog(AttacheHandlerService.class);

    /**
     * One shared instance; the service keeps no per-call state.
     */
    private static final AttacheHandlerService INSTANCE = new AttacheHandlerService();

    private static final String QUEUE_SYSUSER_SYNC = "sysuser_sync";

    private static final String KEY_SUCCESS = "success";

    private static final String KEY_MESSAGE = "message";

    private static final String KEY_DATA = "data";

    /**
     * The fields of each entity that the system user carries (name, contact, identity, address).
     */
    private static final Map<String, String[]> SYNC_FIELDS = new HashMap<>(8);

    static {
        // An entity missing from this map never triggers a system-user sync.
        SYNC_FIELDS.put("hrpi_person", new String[]{"name"});
        SYNC_FIELDS.put("hrpi_pernontsprop", new String[]{"name", "gender", "birthday"});
        SYNC_FIELDS.put("hrpi_percontact", new String[]{"phone", "peremail"});
        SYNC_FIELDS.put("hrpi_percre", new String[]{"credentialstype", "number", "ismajor"});
        SYNC_FIELDS.put("hrpi_peraddress", new String[]{"addresstype", "country", "address"});
    }

    public static AttacheHandlerService getInstance() {
        return INSTANCE;
    }

    /**
     * A null map, or a missing or non-Boolean success, counts as failure.
     */
    public static boolean isSuccess(Map<String, Object> resultMap) {
        return resultMap != null && Boolean.TRUE.equals(resultMap.get(KEY_SUCCESS));
    }

    /**
     * 发送人员同步到系统用户的消息（无人员时不发送）
     */
    public void sendChangeInfoSyncToSysUser(List<Long> personIds) {
        if (personIds == null || personIds.isEmpty()) {
            return;
        }
        // Duplicate person ids are dropped, keeping first-seen order, so each person is synced
        // once per message.
        MessageQueue.send(QUEUE_SYSUSER_SYNC, new ArrayList<>(new LinkedHashSet<>(personIds)));
    }

    /**
     * @return whether a row changes a field synced to the system user (a row with no stored record: sets one)
     */
    public boolean validateSyncFieldsUpdateChange(String sourceKey, DynamicObject[] dys, long personId) {
        // personId plays no part here; only rows of a synced entity are compared.
        String[] syncFields = SYNC_FIELDS.get(sourceKey);
        if (syncFields == null || dys == null) {
            return false;
        }
        HRBaseServiceHelper helper = new HRBaseServiceHelper(sourceKey);
        for (DynamicObject dy : dys) {
            // Stops at the first row that changes a synced field.
            if (isSyncFieldsChanged(syncFields, dy, helper, findStored(helper, dy))) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param isUpdate true: the rows update stored records; false: the rows were added
     * @return whether a row changes (or, added, sets) a field synced to the system user
     */
    public boolean validateSyncFieldsUpdateChange(Map<String, DynamicObjectCollection> attachMap, Long personId,
                                                  boolean isUpdate) {
        for (Map.Entry<String, DynamicObjectCollection> entry : attachMap.entrySet()) {
            String[] syncFields = SYNC_FIELDS.get(entry.getKey());
            if (syncFields == null) {
                continue;
            }
            HRBaseServiceHelper helper = new HRBaseServiceHelper(entry.getKey());
            for (DynamicObject dy : entry.getValue()) {
                // Added rows are compared to an empty record, so any synced field they set counts
                // as a change.
                if (isSyncFieldsChanged(syncFields, dy, helper, isUpdate ? findStored(helper, dy) : null)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return the persons to sync after their records of the entity were deleted
     */
    public List<Long> validateSyncFieldsDelChange(String entityName, Map<Long, Long> pkPersonIdMap) {
        if (!SYNC_FIELDS.containsKey(entityName) || pkPersonIdMap == null) {
            return new ArrayList<>(0);
        }
        // After a delete every person that owned a deleted row of a synced entity is synced, once
        // each.
        return pkPersonIdMap.values().stream().distinct().collect(Collectors.toList());
    }

    /**
     * 非时序历史数据导入保存：new 新增每一行，override 修改行所指的记录（按 id，否则按 boid 的当前版本）。
     * The rows are of the source entity or of its info-set form; a new record's id is set on its row.
     */
    public Map<String, Object> invokeHisNonLineImportData(String importType, DynamicObject[] dys) {
        List<Long> ids = new ArrayList<>(dys.length);
        // An empty import succeeds with an empty id list and touches nothing.
        if (dys.length == 0) {
            return result(true, "", idsData(ids));
        }
        // All rows are taken to belong to the first row's entity.
        String entityName = getEntityName(dys[0]);
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
        boolean override = "override".equals(importType);
        DynamicObject[] storedDys = new DynamicObject[dys.length];
        // Every row is looked up before any write, so a missing record fails the whole import with
        // nothing changed.
        if (override) {
            for (int i = 0; i < dys.length; i++) {
                storedDys[i] = findStored(helper, dys[i]);
                if (storedDys[i] == null) {
                    return result(false, getNotExistMessage(dys[i].getLong("id")), null);
                }
            }
        }
        for (int i = 0; i < dys.length; i++) {
            // Ids come back in row order, one per row.
            ids.add(override ? updateRow(helper, storedDys[i], dys[i]) : insertRow(helper, dys[i]));
        }
        return result(true, "", idsData(ids));
    }

    /**
     * 按实体保存或更新：a row naming a stored record (by id, else by boid) updates it, any other row is
     * inserted. All or nothing: a failure leaves the store as it was.
     */
    public Map<String, Object> invokeSaveOrUpdate(Map<String, DynamicObjectCollection> attachMap) {
        Map<String, Object> data = new LinkedHashMap<>(attachMap.size());
        // A new transaction, so a rollback here leaves the caller's own transaction as it was.
        TXHandle txHandle = TX.requiresNew();
        try {
            for (Map.Entry<String, DynamicObjectCollection> entry : attachMap.entrySet()) {
                HRBaseServiceHelper helper = new HRBaseServiceHelper(entry.getKey());
                List<Long> ids = new ArrayList<>(entry.getValue().size());
                for (DynamicObject dy : entry.getValue()) {
                    // Row by row within an entity, so an earlier row's insert is already stored
                    // when a later row is looked up.
                    DynamicObject stored = findStored(helper, dy);
                    ids.add(stored == null ? insertRow(helper, dy) : updateRow(helper, stored, dy));
                }
                data.put(entry.getKey(), ids);
            }
            // The finally block still closes the handle after this return.
            return result(true, "", data);
        } catch (RuntimeException e) {
            // Marking rollback before close undoes every entity already written; the failure is
            // reported in the result, not thrown.
            txHandle.markRollback();
            LOGGER.error("invokeSaveOrUpdate failed", e);
            return result(false, e.getMessage(), null);
        } finally {
            txHandle.close();
        }
    }

    /**
     * 删除记录；with allVersions TRUE the other versions of the same business objects go too.
     */
    public Map<String, Object> invokeDel(List<Long> ids, String entityName, Boolean allVersions) {
        if (ids == null || ids.isEmpty()) {
            return result(true, "", idsData(new ArrayList<>(0)));
        }
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
        List<Long> boids = new ArrayList<>(ids.size());
        // Business object ids must be read before the delete, because deleted rows can no longer
        // be queried.
        if (Boolean.TRUE.equals(allVersions)) {
            for (DynamicObject dy : helper.query("id,boid", new QFilter[]{new QFilter("id", "in", ids)})) {
                boids.add(dy.getLong("boid"));
            }
        }
        helper.delete(ids.toArray());
        if (!boids.isEmpty()) {
            // Takes away the other versions of the same business objects; the deleted ids
            // themselves are already gone.
            helper.deleteByFilter(new QFilter("boid", "in", boids));
        }
        LOGGER.info(MessageFormat.format("invokeDel {0} ids:{1}", entityName, ids));
        // Returns a copy, so later changes to the caller's list do not show in the result.
        return result(true, "", idsData(new ArrayList<>(ids)));
    }

    /**
     * 发送删除变动记录
     */
    public void sendHpfsChgDeleteRecord(DynamicObject[] dys, String entityName, String sourceKey) {
        HpfsChgexternalrecordQueueHelper.sendChgRecord("delete", entityName, sourceKey, Arrays.asList(dys));
    }

    /**
     * 发送新增/更新变动记录：rows whose boid is in updateBoIds are updates, the others inserts.
     */
    public void sendHpfsChgSaveOrUpdateRecord(Map<String, DynamicObjectCollection> attachMap, Set<Long> updateBoIds,
                                              String sourceFormKey) {
        for (Map.Entry<String, DynamicObjectCollection> entry : attachMap.entrySet()) {
            // partitioningBy always holds both keys, so neither get returns null. An empty side
            // sends no record.
            Map<Boolean, List<DynamicObject>> updateMap = entry.getValue().stream()
                    .collect(Collectors.partitioningBy(dy -> updateBoIds.contains(dy.getLong("boid"))));
            HpfsChgexternalrecordQueueHelper.sendChgRecord("update", entry.getKey(), sourceFormKey,
                    updateMap.get(Boolean.TRUE));
            HpfsChgexternalrecordQueueHelper.sendChgRecord("insert", entry.getKey(), sourceFormKey,
                    updateMap.get(Boolean.FALSE));
        }
    }

    /**
     * 删除记录的全部附件
     */
    public void removeAllAttachment(String entityName, Set<Long> pkIds) {
        for (Long pkId : pkIds) {
            // Called once per record, so an empty set removes nothing.
            AttachmentServiceHelper.remove(entityName, pkId, null);
        }
    }

    public void invokeRemoveAttachment(String formId, Long pkId, String uid) {
        AttachmentServiceHelper.remove(formId, pkId, uid);
    }

    /**
     * @param attachKeyToList attachment panel key to its attachments (maps with uid, name, url)
     */
    @SuppressWarnings("unchecked")
    public void invokeAttachment(String formId, Long pkId, String appId, Map<String, Object> attachKeyToList) {
        for (Map.Entry<String, Object> entry : attachKeyToList.entrySet()) {
            AttachmentServiceHelper.saveAttachments(formId, pkId, entry.getKey(),
                    (List<Map<String, Object>>) entry.getValue());
        }
    }

    /**
     * The source entity of an info-set form row, else the row's own entity.
     */
    private static String getEntityName(DynamicObject dy) {
        String name = dy.getDynamicObjectType().getName();
        // Info-set form rows are saved to their source entity; any other row keeps its own entity.
        InfoClassifyEntityKeyDTO entityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey(name);
        return entityKeyDTO == null ? name : entityKeyDTO.getSourceKey();
    }

    /**
     * @return the stored record the row names: by id, else the current version of its boid; null if none
     */
    public static DynamicObject findStored(HRBaseServiceHelper helper, DynamicObject dy) {
        long id = dy.getLong("id");
        // Id 0 marks a row that names no stored record.
        if (id != 0L) {
            DynamicObject stored = helper.queryOne(id);
            // An id that is not stored falls through to the boid lookup instead of failing.
            if (stored != null) {
                return stored;
            }
        }
        // A row without a boid field is treated as boid 0 and so finds nothing.
        long boid = dy.containsProperty("boid") ? dy.getLong("boid") : 0L;
        if (boid == 0L) {
            return null;
        }
        DynamicObject[] stored = helper.loadDynamicObjectArray(new QFilter[]{new QFilter("boid", "=", boid),
                QFilterUtil.getCurrentValidFilter()});
        // Only the first current valid version is used when several match.
        return stored.length == 0 ? null : stored[0];
    }

    /**
     * @return the message of a record that is not stored
     */
    public static String getNotExistMessage(long id) {
        return MessageFormat.format(ResManager.loadKDString("数据不存在，id：{0}", "AttacheHandlerService_0",
                "hr-hspm-opplugin"), String.valueOf(id));
    }

    /**
     * Saves a new version of a record of the helper's entity with the values of the row, created now; boid 0
     * starts a new business object (boid = the new id).
     *
     * @return the saved version
     */
    public static DynamicObject insertVersion(HRBaseServiceHelper helper, DynamicObject dy, long boid,
                                              boolean current, String dataStatus) {
        DynamicObject newDy = helper.generateEmptyDynamicObject();
        PropertyHelper.copyFields(dy, newDy, false);
        Date now = new Date();
        setIfPresent(newDy, "boid", boid);
        setIfPresent(newDy, "iscurrentversion", current);
        setIfPresent(newDy, "datastatus", dataStatus);
        // Every inserted version is marked initialised ("2").
        setIfPresent(newDy, "initstatus", "2");
        setIfPresent(newDy, "createtime", now);
        setIfPresent(newDy, "modifytime", now);
        helper.saveOne(newDy);
        // The id is assigned only by the save, so a new business object needs a second write to
        // set boid equal to its own id.
        if (boid == 0L && newDy.containsProperty("boid")) {
            newDy.set("boid", newDy.getLong("id"));
            helper.updateOne(newDy);
        }
        return newDy;
    }

    private static long insertRow(HRBaseServiceHelper helper, DynamicObject dy) {
        long id = insertVersion(helper, dy, 0L, true, EnumHisDataVersionStatus.EFFECTING.getStatus()).getLong("id");
        // the row shows the new record
        dy.set("id", id);
        if (dy.containsProperty("boid")) {
            dy.set("boid", id);
        }
        return id;
    }

    private static long updateRow(HRBaseServiceHelper helper, DynamicObject stored, DynamicObject dy) {
        PropertyHelper.copyFields(dy, stored, false);
        // Only modifytime is refreshed; createtime keeps its stored value.
        setIfPresent(stored, "modifytime", new Date());
        helper.updateOne(stored);
        return stored.getLong("id");
    }

    private static void setIfPresent(DynamicObject dy, String field, Object value) {
        if (dy.containsProperty(field)) {
            dy.set(field, value);
        }
    }

    /**
     * @return whether the row changes a field synced to the system user (with no stored record: sets one)
     */
    private static boolean isSyncFieldsChanged(String[] syncFields, DynamicObject dy, HRBaseServiceHelper helper,
                                               DynamicObject stored) {
        // With no stored record the row is compared to an empty record, so setting a synced field
        // counts as a change.
        return DynamicPropValidateUtil.checkChanged(dy, stored != null ? stored : helper.generateEmptyDynamicObject(),
                String.join(",", syncFields));
    }

    private static Map<String, Object> idsData(List<Long> ids) {
        Map<String, Object> data = new HashMap<>(2);
        data.put("ids", ids);
        return data;
    }

    /**
     * Every result carries all three keys; data is null on failure.
     */
    private static Map<String, Object> result(boolean success, String message, Object data) {
        Map<String, Object> resultMap = new HashMap<>(4);
        resultMap.put(KEY_SUCCESS, success);
        resultMap.put(KEY_MESSAGE, message);
        resultMap.put(KEY_DATA, data);
        return resultMap;
    }
}

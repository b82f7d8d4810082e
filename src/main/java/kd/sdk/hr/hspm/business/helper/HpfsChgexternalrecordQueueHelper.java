package kd.sdk.hr.hspm.business.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mq.MessageQueue;

/**
 * 人员变动记录消息：发送到 hpfs_chgrecord 队列。
 * <p>
 * A change record is a map: action (insert, update, delete), entity, source (the form or entity that
 * caused it) and rows (per record: id, boid, personid, sourcevid where the record has them).
 */
public class HpfsChgexternalrecordQueueHelper {

    private static final String QUEUE_CHGRECORD = "hpfs_chgrecord";

    /**
     * 非时序历史数据批量导入（新增）后发送变动记录
     */
    public static void sendBatchHisNonLineInsertMsg(DynamicObject[] dataEntities, String sourceKey, String formKey) {
        // A null array sends no message.
        if (dataEntities == null) {
            return;
        }
        // Here sourceKey is the entity and formKey the source.
        sendChgRecord("insert", sourceKey, formKey, Arrays.asList(dataEntities));
    }

    /**
     * Sends one change record for the rows of one entity.
     */
    public static void sendChgRecord(String action, String entityName, String source,
                                     Collection<DynamicObject> dataEntities) {
        sendChgRecord(action, entityName, source, dataEntities, null);
    }

    /**
     * Sends one change record for the rows of one entity (none without rows); the record of an import
     * batch's rows also carries the batch's event id (eventid).
     */
    public static void sendChgRecord(String action, String entityName, String source,
                                     Collection<DynamicObject> dataEntities, Long eventId) {
        // No rows means no message, so an empty batch never reaches the queue.
        if (dataEntities.isEmpty()) {
            return;
        }
        List<Map<String, Object>> rows = new ArrayList<>(dataEntities.size());
        for (DynamicObject dataEntity : dataEntities) {
            Map<String, Object> row = new HashMap<>(8);
            // A field is put in a row only when the entity has it, so rows of different entities
            // can have different keys.
            for (String field : new String[]{"id", "boid", "sourcevid"}) {
                if (dataEntity.containsProperty(field)) {
                    row.put(field, dataEntity.getLong(field));
                }
            }
            if (dataEntity.containsProperty("person")) {
                // Stored under personid, taken from the id of the person reference.
                row.put("personid", dataEntity.getLong("person.id"));
            }
            rows.add(row);
        }
        Map<String, Object> record = new HashMap<>(8);
        record.put("action", action);
        record.put("entity", entityName);
        record.put("source", source);
        record.put("rows", rows);
        // Leaving out eventid, rather than sending null, keeps records that are not from an import
        // batch free of the key.
        if (eventId != null) {
            record.put("eventid", eventId);
        }
        MessageQueue.send(QUEUE_CHGRECORD, record);
    }
}

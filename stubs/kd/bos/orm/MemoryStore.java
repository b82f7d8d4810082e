// Stand-in of the host platform: the database, in memory (one table of rows per entity, one id sequence).
package kd.bos.orm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.mq.MessageQueue;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;

/** Rows are stored as deep copies (basedata references as ids) and handed out as deep copies. */
public class MemoryStore {

    private static Map<String, LinkedHashMap<Long, DynamicObject>> tables = new HashMap<>();
    private static long sequence;

    /** Clears every table and the id sequence, and the attachments, app cache, sent messages and request context. */
    public static synchronized void reset() {
        tables = new HashMap<>();
        sequence = 0L;
        AttachmentServiceHelper.clear();
        HRAppCache.clear();
        MessageQueue.clear();
        RequestContext.clear();
    }

    public static synchronized long nextId() {
        return ++sequence;
    }

    /** A copy of the stored row, or null. */
    public static synchronized DynamicObject load(String entity, long id) {
        DynamicObject row = table(entity).get(id);
        return row == null ? null : row.deepCopy();
    }

    /** Copies of all stored rows of the entity, in the order they were first stored. */
    public static synchronized List<DynamicObject> loadAll(String entity) {
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject row : table(entity).values()) {
            rows.add(row.deepCopy());
        }
        return rows;
    }

    /**
     * Stores a copy of the object as a row of the entity (converted to the entity's type if it has another):
     * an id of 0 gets a new id, on the object itself and likewise on its entry rows; an existing row with the
     * id is replaced.
     */
    public static synchronized DynamicObject save(String entity, DynamicObject obj) {
        assignIds(obj);
        long id = ((Number) obj.getPkValue()).longValue();
        table(entity).put(id, obj.copyAs(EntityMetadataCache.getDataEntityType(entity)));
        return obj;
    }

    /** Removes the row; false when there was none. */
    public static synchronized boolean delete(String entity, long id) {
        return table(entity).remove(id) != null;
    }

    /** The whole store (and the attachments) as it is now, for {@link #restore}. */
    public static synchronized Object snapshot() {
        return new Object[] {copyOf(tables), AttachmentServiceHelper.snapshot()};
    }

    /** Puts the store (and the attachments) back as they were when the snapshot was taken; the id sequence keeps counting. */
    @SuppressWarnings("unchecked")
    public static synchronized void restore(Object snapshot) {
        Map<String, LinkedHashMap<Long, DynamicObject>> saved = (Map<String, LinkedHashMap<Long, DynamicObject>>) ((Object[]) snapshot)[0];
        AttachmentServiceHelper.restore(((Object[]) snapshot)[1]);
        tables = copyOf(saved);
    }

    /** A deep copy of the tables (every row copied), so later changes on either side stay apart. */
    private static Map<String, LinkedHashMap<Long, DynamicObject>> copyOf(Map<String, LinkedHashMap<Long, DynamicObject>> from) {
        Map<String, LinkedHashMap<Long, DynamicObject>> copy = new HashMap<>();
        for (Map.Entry<String, LinkedHashMap<Long, DynamicObject>> e : from.entrySet()) {
            LinkedHashMap<Long, DynamicObject> rows = new LinkedHashMap<>();
            for (Map.Entry<Long, DynamicObject> r : e.getValue().entrySet()) {
                rows.put(r.getKey(), r.getValue().deepCopy());
            }
            copy.put(e.getKey(), rows);
        }
        return copy;
    }

    private static LinkedHashMap<Long, DynamicObject> table(String entity) {
        return tables.computeIfAbsent(entity, k -> new LinkedHashMap<>());
    }

    private static void assignIds(DynamicObject obj) {
        long id = obj.getLong("id");
        if (id == 0L) {
            obj.set("id", nextId());
        } else if (id > sequence) {
            sequence = id;
        }
        for (IDataEntityProperty p : obj.getDynamicObjectType().getProperties()) {
            if (DynamicObjectCollection.class.isAssignableFrom(p.getPropertyType())) {
                for (DynamicObject row : obj.getDynamicObjectCollection(p.getName())) {
                    assignIds(row);
                }
            }
        }
    }
}

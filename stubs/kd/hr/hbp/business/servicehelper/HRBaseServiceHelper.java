// Stand-in of the host platform: data access for one entity, over the in-memory store.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

/**
 * Field lists are accepted and ignored: whole objects come back. Every object read is a copy; a change is
 * stored only by a save or update.
 */
public class HRBaseServiceHelper {

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    public DynamicObject[] query(QFilter[] filters) {
        return query(null, filters, null, -1);
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return query(selectFields, filters, null, -1);
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy) {
        return query(selectFields, filters, orderBy, -1);
    }

    /** @param top the most rows to return; 0 or less for all */
    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy, int top) {
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject row : MemoryStore.loadAll(entityName)) {
            if (QFilter.matchesAll(row, filters)) {
                rows.add(row);
            }
        }
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            rows.sort(comparator(orderBy));
        }
        if (top > 0 && rows.size() > top) {
            rows = rows.subList(0, top);
        }
        return rows.toArray(new DynamicObject[0]);
    }

    public DynamicObject queryOne(Object pk) {
        return MemoryStore.load(entityName, toId(pk));
    }

    public DynamicObject queryOne(String selectFields, QFilter[] filters) {
        DynamicObject[] rows = query(selectFields, filters);
        return rows.length == 0 ? null : rows[0];
    }

    public DynamicObject queryOriginalOne(String selectFields, QFilter filter) {
        return queryOne(selectFields, new QFilter[] {filter});
    }

    public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters) {
        return query(selectFields, filters);
    }

    public DynamicObject loadSingle(Object pk) {
        return queryOne(pk);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return query(filters);
    }

    /** The stored objects with the given keys, in the order of the keys; keys not stored are skipped. */
    public DynamicObject[] loadDynamicObjectArray(Object[] pks) {
        List<DynamicObject> rows = new ArrayList<>();
        for (Object pk : pks) {
            DynamicObject row = queryOne(pk);
            if (row != null) {
                rows.add(row);
            }
        }
        return rows.toArray(new DynamicObject[0]);
    }

    public boolean isExists(QFilter filter) {
        return query(new QFilter[] {filter}).length > 0;
    }

    public int count(QFilter[] filters) {
        return query(filters).length;
    }

    /** Inserts (id 0: a new id is set on the object and on new entry rows) or replaces the stored object. */
    public DynamicObject saveOne(DynamicObject obj) {
        return MemoryStore.save(entityName, obj);
    }

    public Object[] save(DynamicObject[] objs) {
        Object[] pks = new Object[objs.length];
        for (int i = 0; i < objs.length; i++) {
            pks[i] = saveOne(objs[i]).getPkValue();
        }
        return pks;
    }

    public void updateOne(DynamicObject obj) {
        saveOne(obj);
    }

    public void update(DynamicObject[] objs) {
        save(objs);
    }

    public void deleteOne(Object pk) {
        MemoryStore.delete(entityName, toId(pk));
    }

    public void delete(Object[] pks) {
        for (Object pk : pks) {
            deleteOne(pk);
        }
    }

    /** @return the number of rows deleted */
    public int deleteByFilter(QFilter filter) {
        DynamicObject[] rows = query(new QFilter[] {filter});
        for (DynamicObject row : rows) {
            deleteOne(row.getPkValue());
        }
        return rows.length;
    }

    private static long toId(Object pk) {
        if (pk instanceof DynamicObject) {
            pk = ((DynamicObject) pk).getPkValue();
        }
        if (pk instanceof Number) {
            return ((Number) pk).longValue();
        }
        return pk == null ? 0L : Long.parseLong(pk.toString().trim());
    }

    /** "f asc, g desc": nulls first in ascending order. */
    private static Comparator<DynamicObject> comparator(String orderBy) {
        Comparator<DynamicObject> result = null;
        for (String part : orderBy.split(",")) {
            String[] w = part.trim().split("\\s+");
            final String field = w[0];
            Comparator<DynamicObject> c = (a, b) -> compareValues(first(a, field), first(b, field));
            if (w.length > 1 && "desc".equalsIgnoreCase(w[1])) {
                c = c.reversed();
            }
            result = result == null ? c : result.thenComparing(c);
        }
        return result;
    }

    private static Object first(DynamicObject row, String field) {
        List<Object> values = QFilter.valuesAt(row, field);
        Object v = values.isEmpty() ? null : values.get(0);
        return v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Date && b instanceof Date) {
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }
}

// Stand-in of the host platform: a data row typed by its DynamicObjectType, in memory.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.orm.MemoryStore;

/**
 * Values by property name. A basedata field holds the referenced object, or (as read from the store) its
 * id, which is resolved against the store of the target entity on first read.
 */
public class DynamicObject {

    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (IDataEntityProperty p : type.getProperties()) {
            values.put(p.getName(), defaultValue(p));
        }
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public Object getPkValue() {
        return get("id");
    }

    /** True for a property of the type and for the {@code x_id} companion of a basedata field {@code x}. */
    public boolean containsProperty(String name) {
        return type.getProperty(name) != null || idCompanionOf(name) != null;
    }

    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object head = get(name.substring(0, dot));
            return head instanceof DynamicObject ? ((DynamicObject) head).get(name.substring(dot + 1)) : null;
        }
        IDataEntityProperty p = type.getProperty(name);
        if (p == null) {
            BasedataProp ref = idCompanionOf(name);
            if (ref == null) {
                throw new IllegalArgumentException("entity " + type.getName() + " has no property " + name);
            }
            return refId(values.get(ref.getName()));
        }
        Object v = values.get(name);
        if (p instanceof BasedataProp && v instanceof Long) {
            v = resolve(((BasedataProp) p).getBaseEntityId(), (Long) v);
            values.put(name, v);
        }
        return v;
    }

    public void set(String name, Object value) {
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object head = get(name.substring(0, dot));
            if (head instanceof DynamicObject) {
                ((DynamicObject) head).set(name.substring(dot + 1), value);
            }
            return;
        }
        IDataEntityProperty p = type.getProperty(name);
        if (p == null) {
            BasedataProp ref = idCompanionOf(name);
            if (ref == null) {
                throw new IllegalArgumentException("entity " + type.getName() + " has no property " + name);
            }
            values.put(ref.getName(), toRef(value));
            return;
        }
        values.put(name, convert(p, value));
    }

    public String getString(String name) {
        Object v = get(name);
        if (v == null) {
            return null;
        }
        if (v instanceof LocaleString) {
            return v.toString();
        }
        if (v instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) v).getPkValue());
        }
        return v instanceof String ? (String) v : String.valueOf(v);
    }

    public long getLong(String name) {
        return toLong(get(name));
    }

    public int getInt(String name) {
        return (int) toLong(get(name));
    }

    public boolean getBoolean(String name) {
        return toBoolean(get(name));
    }

    public BigDecimal getBigDecimal(String name) {
        return toDecimal(get(name));
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public LocaleString getLocaleString(String name) {
        Object v = get(name);
        if (v == null || v instanceof LocaleString) {
            return (LocaleString) v;
        }
        return new LocaleString(String.valueOf(v));
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    /** Stand-in extra: a deep copy of this object with the same type (basedata references kept as ids). */
    public DynamicObject deepCopy() {
        return copyAs(type);
    }

    /**
     * Stand-in extra: a deep copy into the given type, taking the values of the properties both types have
     * with the same value type (entries row by row). Saved basedata references are kept as their ids.
     */
    public DynamicObject copyAs(DynamicObjectType target) {
        DynamicObject copy = new DynamicObject(target);
        for (IDataEntityProperty p : target.getProperties()) {
            IDataEntityProperty mine = type.getProperty(p.getName());
            if (mine == null || !mine.getPropertyType().equals(p.getPropertyType())) {
                continue;
            }
            Object v = values.get(p.getName());
            if (v instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) copy.values.get(p.getName());
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    rows.add(row.copyAs(rows.getDynamicObjectType()));
                }
            } else if (v instanceof DynamicObject) {
                long id = refId(v);
                copy.values.put(p.getName(), id != 0L ? id : v);
            } else if (v instanceof LocaleString) {
                copy.values.put(p.getName(), new OrmLocaleValue((LocaleString) v));
            } else {
                copy.values.put(p.getName(), v);
            }
        }
        return copy;
    }

    @Override
    public String toString() {
        return type.getName() + SerializationUtils.toJsonString(this);
    }

    private BasedataProp idCompanionOf(String name) {
        if (!name.endsWith("_id")) {
            return null;
        }
        IDataEntityProperty p = type.getProperty(name.substring(0, name.length() - 3));
        return p instanceof BasedataProp ? (BasedataProp) p : null;
    }

    private static Object defaultValue(IDataEntityProperty p) {
        String t = p instanceof FieldProp ? ((FieldProp) p).getType() : "";
        switch (t) {
            case "text":
            case "combo":
                return "";
            case "mltext":
                return new OrmLocaleValue();
            case "long":
                return 0L;
            case "int":
                return 0;
            case "decimal":
                return BigDecimal.ZERO;
            case "boolean":
                return Boolean.FALSE;
            case "entry":
                return new DynamicObjectCollection(((EntryProp) p).getItemType(), null);
            case "mulbasedata":
                return new MulBasedataDynamicObjectCollection(((MulBasedataProp) p).getItemType(), null);
            default:
                return null;
        }
    }

    private Object convert(IDataEntityProperty p, Object value) {
        String t = p instanceof FieldProp ? ((FieldProp) p).getType() : "";
        switch (t) {
            case "combo":
                if (value instanceof Boolean) {
                    return (Boolean) value ? "1" : "0";
                }
                return value == null || value instanceof String ? value : String.valueOf(value);
            case "text":
                return value == null || value instanceof String ? value : String.valueOf(value);
            case "mltext":
                if (value == null || value instanceof OrmLocaleValue) {
                    return value;
                }
                if (value instanceof Map) {
                    OrmLocaleValue v = new OrmLocaleValue();
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                        v.put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
                    }
                    return v;
                }
                OrmLocaleValue v = new OrmLocaleValue();
                v.setLocaleValue(String.valueOf(value));
                return v;
            case "long":
                return toLong(value);
            case "int":
                return (int) toLong(value);
            case "decimal":
                return value == null ? BigDecimal.ZERO : toDecimal(value);
            case "boolean":
                return toBoolean(value);
            case "date":
                return value instanceof String ? parseDate((String) value) : value;
            case "basedata":
                return toRef(value);
            case "entry":
            case "mulbasedata":
                return toCollection(p, value);
            default:
                return value;
        }
    }

    private Object toCollection(IDataEntityProperty p, Object value) {
        DynamicObjectCollection current = (DynamicObjectCollection) values.get(p.getName());
        if (value == current) {
            return current;
        }
        DynamicObjectCollection rows = (DynamicObjectCollection) defaultValue(p);
        if (value != null) {
            for (Object o : (Collection<?>) value) {
                DynamicObject d = (DynamicObject) o;
                if (p instanceof MulBasedataProp && d.getDynamicObjectType() != rows.getDynamicObjectType()
                        && !d.containsProperty("fbasedataid")) {
                    // a collection of base data objects: one row per object
                    rows.addNew().set("fbasedataid", d);
                } else {
                    rows.add(d);
                }
            }
        }
        return rows;
    }

    /** A basedata value: the object, its id (resolved later) or null for none. */
    private static Object toRef(Object value) {
        if (value == null || value instanceof DynamicObject) {
            return value;
        }
        long id = toLong(value);
        return id == 0L ? null : id;
    }

    private static long refId(Object v) {
        if (v instanceof DynamicObject) {
            return toLong(((DynamicObject) v).getPkValue());
        }
        return v == null ? 0L : toLong(v);
    }

    private static DynamicObject resolve(String entity, long id) {
        DynamicObject stored = MemoryStore.load(entity, id);
        if (stored != null) {
            return stored;
        }
        DynamicObjectType t = EntityMetadataCache.findDataEntityType(entity);
        if (t == null) {
            t = new MainEntityType(entity);
            t.addProperty(new LongProp("id", "id"));
        }
        DynamicObject bare = new DynamicObject(t);
        bare.set("id", id);
        return bare;
    }

    private static long toLong(Object v) {
        if (v == null) {
            return 0L;
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof DynamicObject) {
            return toLong(((DynamicObject) v).getPkValue());
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1L : 0L;
        }
        String s = v.toString().trim();
        return s.isEmpty() ? 0L : new BigDecimal(s).longValue();
    }

    private static boolean toBoolean(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        return v != null && ("1".equals(v.toString().trim()) || "true".equalsIgnoreCase(v.toString().trim()));
    }

    private static BigDecimal toDecimal(Object v) {
        if (v == null || v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        String s = v.toString().trim();
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    private static Date parseDate(String s) {
        if (s.trim().isEmpty()) {
            return null;
        }
        String pattern = s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            return new SimpleDateFormat(pattern).parse(s.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + s, e);
        }
    }
}

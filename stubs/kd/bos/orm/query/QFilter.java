// Stand-in of the host platform: a query condition, evaluated in memory against DynamicObjects.
package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;

/**
 * {@code property cp value}, with further filters joined by {@link #and}. A dotted property follows basedata
 * references and runs through the rows of entries and multi-basedata fields; the condition holds when it
 * holds for any of the values reached.
 */
public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> nested = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        if (filter != null) {
            nested.add(filter);
        }
        return this;
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    /** Stand-in extra: whether the object meets this filter (with its and chain). */
    public boolean matches(DynamicObject obj) {
        boolean result = matchesSelf(obj);
        for (QFilter filter : nested) {
            result = result && filter.matches(obj);
        }
        return result;
    }

    /** Stand-in extra: whether the object meets every filter of the array (null entries are skipped). */
    public static boolean matchesAll(DynamicObject obj, QFilter[] filters) {
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null && !f.matches(obj)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Stand-in extra: the values a (dotted) property path reaches from the object. A path through an entry
     * or multi-basedata field goes on in each row; a path ending at a multi-basedata field gives its base data.
     */
    public static List<Object> valuesAt(DynamicObject obj, String path) {
        List<Object> current = new ArrayList<>();
        current.add(obj);
        String[] segs = path.trim().split("\\.");
        for (int i = 0; i < segs.length; i++) {
            List<Object> next = new ArrayList<>();
            for (Object o : current) {
                if (!(o instanceof DynamicObject)) {
                    continue;
                }
                Object v = ((DynamicObject) o).get(segs[i]);
                if (v instanceof MulBasedataDynamicObjectCollection && i == segs.length - 1) {
                    for (DynamicObject row : (DynamicObjectCollection) v) {
                        next.add(row.get("fbasedataid"));
                    }
                } else if (v instanceof DynamicObjectCollection) {
                    next.addAll((DynamicObjectCollection) v);
                } else {
                    next.add(v);
                }
            }
            current = next;
        }
        return current;
    }

    private boolean matchesSelf(DynamicObject obj) {
        List<Object> values = valuesAt(obj, property);
        if (values.isEmpty()) {
            values = Collections.singletonList(null);
        }
        for (Object v : values) {
            if (test(cp.trim(), normalize(v))) {
                return true;
            }
        }
        return false;
    }

    private boolean test(String op, Object v) {
        switch (op) {
            case "=":
                return same(v, value);
            case "!=":
                return !same(v, value);
            case "in":
                return in(v);
            default:
                throw new IllegalArgumentException("unknown compare type " + cp);
        }
    }

    private boolean in(Object v) {
        for (Object item : items(value)) {
            if (same(v, item)) {
                return true;
            }
        }
        return false;
    }

    private static List<Object> items(Object value) {
        List<Object> items = new ArrayList<>();
        if (value instanceof Collection) {
            items.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                items.add(Array.get(value, i));
            }
        } else {
            items.add(value);
        }
        return items;
    }

    private static Object normalize(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (v instanceof LocaleString) {
            return ((LocaleString) v).getLocaleValue();
        }
        if (v instanceof Character || v instanceof Enum) {
            return v.toString();
        }
        return v;
    }

    private static boolean same(Object a, Object b) {
        a = normalize(a);
        b = normalize(b);
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            Boolean x = toBoolean(a);
            return x != null && x.equals(toBoolean(b));
        }
        if (a instanceof Number || b instanceof Number) {
            BigDecimal x = toDecimal(a);
            BigDecimal y = toDecimal(b);
            return x != null && y != null && x.compareTo(y) == 0;
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).getTime() == ((Date) b).getTime();
        }
        return a.toString().equals(b.toString());
    }

    private static Boolean toBoolean(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        String s = v.toString().trim();
        if ("1".equals(s) || "true".equalsIgnoreCase(s)) {
            return Boolean.TRUE;
        }
        if ("0".equals(s) || "false".equalsIgnoreCase(s)) {
            return Boolean.FALSE;
        }
        return null;
    }

    private static BigDecimal toDecimal(Object v) {
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Number || v instanceof String) {
            try {
                return new BigDecimal(v.toString().trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("(" + property + " " + cp + " " + value + ")");
        for (QFilter filter : nested) {
            sb.append(" and ").append(filter);
        }
        return sb.toString();
    }
}

// Stand-in of the host platform: JSON text of data objects (for logs).
package kd.bos.dataentity.serialization;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;

public class SerializationUtils {

    /** A DynamicObject becomes an object of its properties (a basedata field gives its id); maps, lists and values as usual. */
    public static String toJsonString(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null || v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof DynamicObject) {
            DynamicObject d = (DynamicObject) v;
            sb.append('{');
            String sep = "";
            for (IDataEntityProperty p : d.getDynamicObjectType().getProperties()) {
                sb.append(sep);
                quote(sb, p instanceof BasedataProp ? p.getName() + "_id" : p.getName());
                sb.append(':');
                write(sb, d.get(p instanceof BasedataProp ? p.getName() + "_id" : p.getName()));
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof LocaleString) {
            quote(sb, v.toString());
        } else if (v instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sep);
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            String sep = "";
            for (Object o : (Collection<?>) v) {
                sb.append(sep);
                write(sb, o);
                sep = ",";
            }
            sb.append(']');
        } else if (v instanceof Date) {
            quote(sb, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v));
        } else {
            quote(sb, v.toString());
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }
}

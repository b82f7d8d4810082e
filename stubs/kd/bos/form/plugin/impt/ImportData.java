// Stand-in of the host platform: the column values of one imported row (a JSON-like map), in memory.
package kd.bos.form.plugin.impt;

import java.util.HashMap;

public class ImportData extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    /** The value as a Long: numbers as they are, text parsed; null when absent or empty. */
    public Long getLong(String key) {
        Object value = get(key);
        if (value == null || "".equals(value)) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return Long.valueOf(value.toString().trim());
    }
}

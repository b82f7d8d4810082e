// Stand-in of the host platform: the value of a multi-language text field, in memory.
package kd.bos.dataentity.entity;

import java.util.Map;

public class OrmLocaleValue extends LocaleString {

    private static final long serialVersionUID = 1L;

    public OrmLocaleValue() {
    }

    public OrmLocaleValue(Map<String, String> values) {
        putAll(values);
    }
}

// Stand-in of the host platform: a text in several languages (language code -> text), in memory.
package kd.bos.dataentity.entity;

import java.util.HashMap;

public class LocaleString extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    /** The language of the (single) user of the stand-in. */
    public static final String CURRENT_LANG = "zh_CN";

    public LocaleString() {
    }

    public LocaleString(String value) {
        setLocaleValue(value);
    }

    public String getLocaleValue() {
        // Always reads zh_CN here; the platform reads the current user's language.
        return get(CURRENT_LANG);
    }

    public void setLocaleValue(String value) {
        put(CURRENT_LANG, value);
    }

    public void setItem(String lang, String value) {
        put(lang, value);
    }

    @Override
    public String toString() {
        String v = getLocaleValue();
        return v == null ? "" : v;
    }
}

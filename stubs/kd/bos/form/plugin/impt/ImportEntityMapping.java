// Stand-in of the host platform: how the columns of an imported file map to the entity's fields, in memory.
package kd.bos.form.plugin.impt;

import java.util.LinkedHashMap;
import java.util.Map;

public class ImportEntityMapping {

    private final Map<String, ColInfo> cols = new LinkedHashMap<>();

    /** Field name -> its column, for the columns the file has. */
    public Map<String, ColInfo> getCols() {
        return cols;
    }

    public static class ColInfo {

        private final String basedataProp;

        /** @param basedataProp the property of the referenced base data the column holds (null for other fields) */
        public ColInfo(String basedataProp) {
            this.basedataProp = basedataProp;
        }

        public String getBasedataProp() {
            return basedataProp;
        }
    }
}

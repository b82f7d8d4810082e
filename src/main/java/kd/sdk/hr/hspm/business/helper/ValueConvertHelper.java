package kd.sdk.hr.hspm.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;

/**
 * 值转换：把变更单中以文本保存的值转换为字段的值。
 */
public final class ValueConvertHelper {

    private ValueConvertHelper() {
    }

    /**
     * @param newValue the ids of the base data, separated by commas (empty: none)
     * @return the rows of the multi-base-data field fieldName of dy, one per id (fbasedataid)
     */
    public static DynamicObjectCollection getMulBaseDataCollection(DynamicObject dy, String fieldName, String newValue) {
        DynamicObjectCollection current = dy.getDynamicObjectCollection(fieldName);
        // The new collection is tied to dy and copies only the field's row type; the field's
        // current rows are not carried over.
        DynamicObjectCollection rows = new MulBasedataDynamicObjectCollection(current.getDynamicObjectType(), dy);
        if (newValue == null) {
            return rows;
        }
        // For example, "12, ,34" gives two rows, 12 and 34. An id that is not a number throws
        // NumberFormatException.
        for (String id : newValue.split(",")) {
            if (!id.trim().isEmpty()) {
                rows.addNew().set("fbasedataid", Long.valueOf(id.trim()));
            }
        }
        return rows;
    }
}

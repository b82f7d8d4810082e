// Stand-in of the host platform: copies values between data objects.
package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class HRDynamicObjectUtils {

    /**
     * Sets on the target the values of the properties both objects have (with the same value type), except
     * the id. Entry rows are copied as new rows (id 0).
     */
    public static void copy(DynamicObject source, DynamicObject target) {
        for (IDataEntityProperty p : target.getDynamicObjectType().getProperties()) {
            String name = p.getName();
            IDataEntityProperty sp = source.getDynamicObjectType().getProperty(name);
            if ("id".equals(name) || sp == null || !sp.getPropertyType().equals(p.getPropertyType())) {
                continue;
            }
            Object value = source.get(name);
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = target.getDynamicObjectCollection(name);
                rows.clear();
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    DynamicObject copy = row.copyAs(rows.getDynamicObjectType());
                    copy.set("id", 0L);
                    rows.add(copy);
                }
            } else if (value instanceof LocaleString) {
                target.set(name, new OrmLocaleValue((LocaleString) value));
            } else {
                target.set(name, value);
            }
        }
    }
}

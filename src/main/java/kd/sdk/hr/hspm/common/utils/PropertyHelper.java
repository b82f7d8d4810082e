package kd.sdk.hr.hspm.common.utils;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;

/**
 * 实体属性工具
 */
public final class PropertyHelper {

    private PropertyHelper() {
    }

    /**
     * @return true when the type of the data entity has the property
     */
    public static boolean existProperty(DynamicObject dy, String propName) {
        // True only when the entity type declares the property.
        return dy.getDynamicObjectType().getProperty(propName) != null;
    }

    /**
     * Copies the values of the properties both objects have from one to the other. Without withSystemFields
     * the target keeps its id and history system fields; with it they are copied too.
     */
    public static void copyFields(DynamicObject from, DynamicObject to, boolean withSystemFields) {
        // Without withSystemFields the target's own system values are kept; with it, the source's
        // values are applied again after the bulk copy.
        DynamicObject systemValues = withSystemFields ? from : to;
        Map<String, Object> kept = new HashMap<>(16);
        for (String name : HspmCommonConstants.HIS_SYSTEM_FIELDS) {
            // Only system fields present on both objects are saved and restored.
            if (existProperty(to, name) && existProperty(systemValues, name)) {
                kept.put(name, systemValues.get(name));
            }
        }
        HRDynamicObjectUtils.copy(from, to);
        // The saved values must be restored after the bulk copy, which would otherwise overwrite
        // them.
        kept.forEach(to::set);
    }
}

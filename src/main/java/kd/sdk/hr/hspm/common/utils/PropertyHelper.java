package kd.sdk.hr.hspm.common.utils;

import kd.bos.dataentity.entity.DynamicObject;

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
        return dy.getDynamicObjectType().getProperty(propName) != null;
    }
}

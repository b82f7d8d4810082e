/*
 * Trims free text on a data entity and decides, field by field, whether form data differs from the
 * stored data. checkChanged walks either every property of the form object except the system
 * fields, or a given list of names. It stops at the first field whose values differ under isEqual.
 * A field missing from either object never counts as changed.
 */
package kd.sdk.hr.hspm.common.utils;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;

/**
 * 实体数据校验工具：去除自由文本的首尾空格，比较表单数据与存储数据是否有变化
 */
public final class DynamicPropValidateUtil {

    private DynamicPropValidateUtil() {
    }

    /**
     * 对自由文本属性（文本、多语言文本）进行trim
     */
    public static void trim(DynamicObject dataEntity) {
        for (IDataEntityProperty property : dataEntity.getDynamicObjectType().getProperties()) {
            String name = property.getName();
            Object value = dataEntity.get(name);
            // Only values held as String or OrmLocaleValue are touched, and a value is set only
            // when trimming changes it.
            if (value instanceof String) {
                String text = (String) value;
                if (!text.equals(text.trim())) {
                    dataEntity.set(name, text.trim());
                }
            } else if (value instanceof OrmLocaleValue) {
                OrmLocaleValue localeValue = (OrmLocaleValue) value;
                // Only the text returned by getLocaleValue is trimmed and written back.
                String text = localeValue.getLocaleValue();
                if (text != null && !text.equals(text.trim())) {
                    localeValue.setLocaleValue(text.trim());
                }
            }
        }
    }

    /**
     * 比较表单数据与存储数据的业务字段（两者都有的字段，主键与历史模型的系统字段除外）
     *
     * @return true when a value differs (the data changed), false when all are equal
     */
    public static boolean checkChanged(DynamicObject newDy, DynamicObject dbDy) {
        // With no stored row, every form row counts as changed.
        if (dbDy == null) {
            return true;
        }
        for (IDataEntityProperty property : newDy.getDynamicObjectType().getProperties()) {
            String name = property.getName();
            if (HspmCommonConstants.HIS_SYSTEM_FIELDS.contains(name)) {
                continue;
            }
            if (isChanged(newDy, dbDy, name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 比较表单数据与存储数据的指定字段
     *
     * @param selectProperties 逗号分隔的字段，可为空
     * @return true when a value of the listed fields differs (the data changed), false when all are equal
     */
    public static boolean checkChanged(DynamicObject newDy, DynamicObject dbDy, String selectProperties) {
        // The blank-list check comes first, so a blank list reports no change even when dbDy is
        // null.
        if (selectProperties == null || selectProperties.trim().isEmpty()) {
            return false;
        }
        if (dbDy == null) {
            return true;
        }
        for (String prop : selectProperties.split(",")) {
            String name = prop.trim();
            if (!name.isEmpty() && isChanged(newDy, dbDy, name)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isChanged(DynamicObject newDy, DynamicObject dbDy, String name) {
        if (!PropertyHelper.existProperty(newDy, name) || !PropertyHelper.existProperty(dbDy, name)) {
            return false;
        }
        return !isEqual(newDy.get(name), dbDy.get(name));
    }

    private static boolean isEqual(Object newValue, Object dbValue) {
        // Referenced objects are equal when their primary keys are. A referenced object against a
        // plain value compares its key with that value.
        if (newValue instanceof DynamicObject || dbValue instanceof DynamicObject) {
            return isEqual(getPk(newValue), getPk(dbValue));
        }
        if (newValue instanceof OrmLocaleValue || dbValue instanceof OrmLocaleValue) {
            return isEqual(getLocaleValue(newValue), getLocaleValue(dbValue));
        }
        // Null and the empty string count as the same empty value, so null against "" is unchanged
        // while null against "a" is changed.
        if (isEmpty(newValue) || isEmpty(dbValue)) {
            return isEmpty(newValue) && isEmpty(dbValue);
        }
        if (newValue instanceof Date && dbValue instanceof Date) {
            return ((Date) newValue).getTime() == ((Date) dbValue).getTime();
        }
        if (newValue instanceof Number && dbValue instanceof Number) {
            // Numbers compare by numeric value through BigDecimal, so Integer 5 equals Long 5 and
            // 1.0 equals 1.00, where equals would say no.
            return new BigDecimal(newValue.toString()).compareTo(new BigDecimal(dbValue.toString())) == 0;
        }
        return newValue.equals(dbValue);
    }

    private static Object getPk(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    private static String getLocaleValue(Object value) {
        return value instanceof OrmLocaleValue ? ((OrmLocaleValue) value).getLocaleValue() : (String) value;
    }

    private static boolean isEmpty(Object value) {
        return value == null || (value instanceof String && ((String) value).isEmpty());
    }
}

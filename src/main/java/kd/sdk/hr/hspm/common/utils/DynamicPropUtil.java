/*
 * Builds comma-separated select lists of field names from entity metadata. Fields keep the main
 * table's property order, and the key and history-model system fields are dropped. One variant
 * selects the fields the main table shares with the non-time-series person table. The other
 * selects the fields it shares with a sub-table but not with that person table, plus extra names.
 */
package kd.sdk.hr.hspm.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;

/**
 * 实体属性选择工具：拼接一个信息集主表与其各分表共有的字段
 */
public final class DynamicPropUtil {

    private DynamicPropUtil() {
    }

    /**
     * @param mainProperties     信息集主表的属性
     * @param nontspropProperties 人员非时序属性表的属性
     * @return 主表与非时序属性表共有的业务字段，逗号分隔
     */
    public static String getSelectProperties(DataEntityPropertyCollection mainProperties,
                                             DataEntityPropertyCollection nontspropProperties) {
        List<String> names = new ArrayList<>(16);
        for (IDataEntityProperty property : mainProperties) {
            String name = property.getName();
            if (isBusinessField(name) && nontspropProperties.containsKey(name)) {
                names.add(name);
            }
        }
        return String.join(",", names);
    }

    /**
     * @param mainProperties      信息集主表的属性
     * @param nontspropProperties 人员非时序属性表的属性
     * @param targetProperties    分表的属性
     * @param extraProperties     另加的字段，逗号分隔，可为空
     * @return 主表与分表共有、且不属于非时序属性表的业务字段，加上另加的字段，逗号分隔
     */
    public static String getSelectProperties(DataEntityPropertyCollection mainProperties,
                                             DataEntityPropertyCollection nontspropProperties,
                                             DataEntityPropertyCollection targetProperties, String extraProperties) {
        List<String> names = new ArrayList<>(16);
        for (IDataEntityProperty property : mainProperties) {
            String name = property.getName();
            // Example: main {id, name, phone}, person table {name}, sub-table {id, phone} and
            // extras " phone, email" give "phone,email": id is a system field, name belongs to the
            // person table and the repeated phone is added once.
            if (isBusinessField(name) && targetProperties.containsKey(name) && !nontspropProperties.containsKey(name)) {
                names.add(name);
            }
        }
        if (extraProperties != null) {
            for (String extra : extraProperties.split(",")) {
                String name = extra.trim();
                // Blank pieces, such as the empty one in "a,,b", are skipped.
                if (!name.isEmpty() && !names.contains(name)) {
                    names.add(name);
                }
            }
        }
        return String.join(",", names);
    }

    private static boolean isBusinessField(String name) {
        return !HspmCommonConstants.HIS_SYSTEM_FIELDS.contains(name);
    }
}

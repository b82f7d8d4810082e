/*
 * Builds common query filters on history-model entities: effective data status alone, or that
 * status combined with the current-version flag.
 */
package kd.sdk.hr.hspm.common.utils;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;

/**
 * 常用过滤条件
 */
public final class QFilterUtil {

    private QFilterUtil() {
    }

    /**
     * @return 数据状态为“有效”的过滤条件
     */
    public static QFilter getDataStatusFilter() {
        return new QFilter("datastatus", "=", EnumHisDataVersionStatus.EFFECTING.getStatus());
    }

    /**
     * @return 当前版本且数据状态为“有效”的过滤条件
     */
    public static QFilter getCurrentValidFilter() {
        // Both conditions must hold, since the version filter is joined with and.
        return new QFilter("iscurrentversion", "=", "1").and(getDataStatusFilter());
    }
}

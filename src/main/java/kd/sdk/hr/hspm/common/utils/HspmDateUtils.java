/*
 * Date helpers for person files: today's midnight in the default time zone, and a person's age in
 * whole years.
 */
package kd.sdk.hr.hspm.common.utils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import kd.hr.hbp.common.util.HRDateTimeUtils;

/**
 * 人员档案日期工具
 */
public final class HspmDateUtils {

    private HspmDateUtils() {
    }

    /**
     * @return 今天零点
     */
    public static Date getMidnight() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 按出生日期计算到今天的周岁
     *
     * @param birthday 出生日期，为空时年龄为0
     * @return 周岁
     */
    public static BigDecimal dateDiff(Date birthday) {
        if (birthday == null) {
            return BigDecimal.ZERO;
        }
        // The year difference is clamped at zero, so a birthday later than now gives age 0, as
        // does a null birthday.
        return BigDecimal.valueOf(Math.max(HRDateTimeUtils.dateDiff("yyyy", birthday, new Date()), 0L));
    }
}

// Stand-in of the host platform: date helpers.
package kd.hr.hbp.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HRDateTimeUtils {

    private static final String DATE = "yyyy-MM-dd";

    /** yyyy-MM-dd; null gives null. */
    public static String format(Date date) {
        return format(date, DATE);
    }

    public static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /** yyyy-MM-dd; null gives null. */
    public static String formatDate(Date date) {
        return format(date, DATE);
    }

    /** Whether the day of the first date is before the day of the second (times of day ignored). */
    public static boolean dayBefore(Date first, Date second) {
        return format(first).compareTo(format(second)) < 0;
    }

    /** 2999-12-31, the end of time of the platform. */
    public static Date getSysMaxDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2999, Calendar.DECEMBER, 31);
        return c.getTime();
    }

    /** Whole units from start to end; the unit "yyyy" (years) only. */
    public static long dateDiff(String unit, Date start, Date end) {
        if (!"yyyy".equals(unit)) {
            throw new IllegalArgumentException("unknown unit " + unit);
        }
        return months(start, end) / 12;
    }

    private static long months(Date start, Date end) {
        Calendar a = Calendar.getInstance();
        a.setTime(start);
        Calendar b = Calendar.getInstance();
        b.setTime(end);
        long months = (b.get(Calendar.YEAR) - a.get(Calendar.YEAR)) * 12L + b.get(Calendar.MONTH) - a.get(Calendar.MONTH);
        a.add(Calendar.MONTH, (int) months);
        if (months > 0 && a.after(b)) {
            months--;
        } else if (months < 0 && a.before(b)) {
            months++;
        }
        return months;
    }
}

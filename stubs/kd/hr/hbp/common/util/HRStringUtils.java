// Stand-in of the host platform: string helpers.
package kd.hr.hbp.common.util;

public class HRStringUtils {

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** The parts between the separators (empty parts dropped, as commons-lang does); null gives null. */
    public static String[] split(String s, String separator) {
        return org.apache.commons.lang.StringUtils.split(s, separator);
    }
}

/*
 * Checks an 18-character Chinese resident ID number: its digits, its embedded birth date and its
 * check character.
 */
package kd.sdk.hr.hspm.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 中国居民身份证号码工具
 */
public final class IDCardUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private IDCardUtils() {
    }

    /**
     * 校验18位身份证号码：17位数字加校验位，出生日期合法且不晚于今天，校验位符合 ISO 7064 MOD 11-2
     *
     * @param idCard 身份证号码
     * @return 是否合法
     */
    public static boolean verify18(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return false;
        }
        String body = idCard.substring(0, 17);
        if (!body.matches("\\d{17}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            // Characters 7 to 14 hold the birth date. Strict parsing rejects a day that does not
            // exist in its month instead of rolling it over.
            Date birthday = format.parse(body.substring(6, 14));
            if (birthday.after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * WEIGHTS[i];
        }
        // Each of the first 17 digits is multiplied by its weight, and the sum modulo 11 indexes
        // CHECK_CODES. So remainder 2 requires 'X', and a lowercase x is also accepted.
        return CHECK_CODES[sum % 11] == Character.toUpperCase(idCard.charAt(17));
    }
}

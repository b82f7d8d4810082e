// Stand-in of the host platform: telephone number parsing and checking, handed on to libphonenumber.
package kd.bos.i18n.mservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import kd.bos.i18n.api.model.TelephoneParseResult;

public class I18nServiceHelper {

    /** The region of a number written without a country calling code. */
    private static final String DEFAULT_REGION = "CN";

    /**
     * Splits "+86-13800138000" (or "+8613800138000") into the number and the regions of the calling code;
     * a number without "+" belongs to the default region.
     */
    public static TelephoneParseResult parseTelephone(String telephone) {
        TelephoneParseResult result = new TelephoneParseResult();
        String s = telephone == null ? "" : telephone.trim();
        if (s.isEmpty()) {
            result.setErrorMsg("The telephone number is empty.");
            return result;
        }
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        if (!s.startsWith("+")) {
            result.setSuccess(true);
            result.setTelephone(s);
            result.getCountryList().add(DEFAULT_REGION);
            return result;
        }
        int code;
        String number;
        int dash = s.indexOf('-');
        try {
            if (dash > 0) {
                code = Integer.parseInt(s.substring(1, dash).trim());
                number = s.substring(dash + 1).trim();
            } else {
                PhoneNumber parsed = util.parse(s, "ZZ");
                code = parsed.getCountryCode();
                number = util.getNationalSignificantNumber(parsed);
            }
        } catch (NumberFormatException | NumberParseException e) {
            result.setErrorMsg("The telephone number " + s + " cannot be read.");
            return result;
        }
        if (util.getRegionCodesForCountryCode(code).isEmpty() || number.isEmpty()) {
            result.setErrorMsg("The telephone number " + s + " has no known country calling code.");
            return result;
        }
        result.setSuccess(true);
        result.setTelephone(number);
        result.setCountryList(new ArrayList<>(util.getRegionCodesForCountryCode(code)));
        return result;
    }

    /** {"code": "true"} when the number is valid in one of the regions, else an empty map (no verification). */
    public static Map<String, String> verifyTelephoneNumberFormat(String telephone, String[] countries) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        Map<String, String> result = new HashMap<>(2);
        for (String region : countries) {
            try {
                if (util.isValidNumberForRegion(util.parse(telephone, region), region)) {
                    result.put("code", "true");
                    result.put("message", "");
                    return result;
                }
            } catch (NumberParseException e) {
                // not a number of this region
            }
        }
        return result;
    }
}

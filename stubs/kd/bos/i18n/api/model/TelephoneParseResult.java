// Stand-in of the host platform: the result of splitting a telephone number into country and number.
package kd.bos.i18n.api.model;

import java.util.ArrayList;
import java.util.List;

public class TelephoneParseResult {

    private boolean success;
    private String errorMsg;
    private String telephone;
    private List<String> countryList = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /** The number without its country calling code. */
    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /** The region codes (e.g. CN) of the country calling code. */
    public List<String> getCountryList() {
        return countryList;
    }

    public void setCountryList(List<String> countryList) {
        this.countryList = countryList;
    }
}

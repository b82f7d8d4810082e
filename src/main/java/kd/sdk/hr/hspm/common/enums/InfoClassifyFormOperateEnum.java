package kd.sdk.hr.hspm.common.enums;

/**
 * 信息集表单操作：保存、暂存、更新、删除、引入的保存
 */
public enum InfoClassifyFormOperateEnum {

    FORM_BTN_SAVE("save"),
    FORM_BTN_DO_SAVE("do_save"),
    FORM_BTN_UPDATE("update"),
    /**
     * Delete is recognised as an info-set operation, but InfoClassifyValidator runs no check for
     * it.
     */
    FORM_BTN_DELETE("delete"),
    FORM_BTN_SAVEIMPORT("saveimport");

    private final String operateKey;

    InfoClassifyFormOperateEnum(String operateKey) {
        this.operateKey = operateKey;
    }

    public String getOperateKey() {
        return operateKey;
    }

    /**
     * @return the constant of the operation key, or null when the key is no info-set operation
     */
    public static InfoClassifyFormOperateEnum getInfoClassifyListOperateEnumByOperateKey(String operateKey) {
        // Case-sensitive match. A null or unknown key yields null, which callers treat as "no
        // info-set operation".
        for (InfoClassifyFormOperateEnum value : values()) {
            if (value.operateKey.equals(operateKey)) {
                return value;
            }
        }
        return null;
    }
}

/*
 * Enumerates the property type names that change-record detail rows store in fieldtype, and maps a
 * stored name back to its constant.
 */
package kd.sdk.hr.hspm.common.enums;

/**
 * 信息组变更单明细的字段类型：fieldtype 中存的是字段的属性类型名。
 */
public enum FieldTypeEnum {

    MULILANG_TEXT("MuliLangTextProp"),
    TEXT("TextProp"),
    COMBO("ComboProp"),
    BOOLEAN("BooleanProp"),
    DATE("DateProp"),
    DATE_TIME("DateTimeProp"),
    LONG("LongProp"),
    INTEGER("IntegerProp"),
    BIG_INT("BigIntProp"),
    DECIMAL("DecimalProp"),
    AMOUNTPROP("AmountProp"),
    BASE_DATA("BasedataProp"),
    CREATER("CreaterProp"),
    MODIFIER("ModifierProp"),
    USER("UserProp"),
    CITY("CityProp"),
    MAIN_ORG("MainOrgProp"),
    Currency("CurrencyProp"),
    ORGPROP("OrgProp"),
    QueryProp("QueryProp"),
    ADDRESSPROP("AddressProp"),
    MULBASEDATAPROP("MulBasedataProp"),
    PICTURE("PictureProp"),
    ATTACHMENT("AttachmentProp");

    private final String type;

    FieldTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * @return the constant of the field type, or null when the type is unknown
     */
    public static FieldTypeEnum geCodeByFieldType(String fieldType) {
        // Linear scan over all 24 constants with exact, case-sensitive matching: "AttachmentProp"
        // gives ATTACHMENT, while "attachmentprop", an unknown name or null gives null.
        for (FieldTypeEnum value : values()) {
            if (value.type.equals(fieldType)) {
                return value;
            }
        }
        return null;
    }
}

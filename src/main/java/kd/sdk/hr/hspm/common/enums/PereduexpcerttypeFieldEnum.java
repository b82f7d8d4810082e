package kd.sdk.hr.hspm.common.enums;

/**
 * 学历证书类型与其在证书表（hrpi_pereduexpcert）中比较的字段
 */
public enum PereduexpcerttypeFieldEnum {
    /**
     * There are no constants; the enum only holds the static lookup.
     */
    ;

    /**
     * Fields of every certificate type (graduation, degree and any other).
     */
    private static final String SELECT_PROPERTIES = "certno,certdate";

    /**
     * @return the comma-separated fields of hrpi_pereduexpcert to compare for the certificate type
     */
    public static String getSelectProperties(Long certtypeId) {
        // The certificate type is not consulted: every type, and null, gets the same fields.
        return SELECT_PROPERTIES;
    }
}

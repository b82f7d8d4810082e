package kd.sdk.hr.hspm.common.enums;

/**
 * 学历证书类型与其在证书表（hrpi_pereduexpcert）中比较的字段
 */
public enum PereduexpcerttypeFieldEnum {

    GRADUATION_CERT(1L, "certno,certdate"),
    DEGREE_CERT(2L, "certno,certdate");

    /**
     * Fields of every certificate, compared for a type without an entry of its own.
     */
    private static final String COMMON_SELECT_PROPERTIES = "certno,certdate";

    private final Long certtypeId;

    private final String selectProperties;

    PereduexpcerttypeFieldEnum(Long certtypeId, String selectProperties) {
        this.certtypeId = certtypeId;
        this.selectProperties = selectProperties;
    }

    /**
     * @return the comma-separated fields of hrpi_pereduexpcert to compare for the certificate type
     */
    public static String getSelectProperties(Long certtypeId) {
        for (PereduexpcerttypeFieldEnum value : values()) {
            if (value.certtypeId.equals(certtypeId)) {
                return value.selectProperties;
            }
        }
        return COMMON_SELECT_PROPERTIES;
    }
}

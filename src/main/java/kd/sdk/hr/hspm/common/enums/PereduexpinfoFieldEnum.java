/*
 * Names the two entities holding education-experience data, the records and their certificates, by
 * entity key.
 */
package kd.sdk.hr.hspm.common.enums;

/**
 * 教育经历（hspm_pereduexpinfo）所分布的各表
 */
public enum PereduexpinfoFieldEnum {

    HRPI_PEREDUEXP("hrpi_pereduexp"),
    HRPI_PEREDUEXPCERT("hrpi_pereduexpcert");

    private final String formKey;

    PereduexpinfoFieldEnum(String formKey) {
        this.formKey = formKey;
    }

    public String getFormKey() {
        return formKey;
    }
}

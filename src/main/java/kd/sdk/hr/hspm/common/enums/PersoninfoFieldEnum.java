/*
 * Names, by entity key, the six entities across which the basic person info form's data is stored:
 * five hrpi entities and one hspm entity.
 */
package kd.sdk.hr.hspm.common.enums;

/**
 * 人员基本信息（hspm_personinfo）所分布的各表
 */
public enum PersoninfoFieldEnum {

    HRPI_PERNONTSPROP("hrpi_pernontsprop"),
    HRPI_PERTSPROP("hrpi_pertsprop"),
    HRPI_PERREGION("hrpi_perregion"),
    HRPI_PERSON("hrpi_person"),
    HSPM_ERMANFILE("hspm_ermanfile"),
    HRPI_PERSERLEN("hrpi_perserlen");

    private final String formKey;

    PersoninfoFieldEnum(String formKey) {
        this.formKey = formKey;
    }

    public String getFormKey() {
        return formKey;
    }
}

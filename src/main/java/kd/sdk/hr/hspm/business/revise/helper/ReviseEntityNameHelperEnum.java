/*
 * Maps each revise entity to the base entity it changes. EMPPOSORGREL is the only constant,
 * pairing hspm_empposorgrelrevise with hrpi_empposorgrel.
 */
package kd.sdk.hr.hspm.business.revise.helper;

/**
 * 变更实体与其基础实体的对应关系
 */
public enum ReviseEntityNameHelperEnum {

    EMPPOSORGREL("hspm_empposorgrelrevise", "hrpi_empposorgrel");

    private final String reviseEntityName;
    private final String baseEntityName;

    ReviseEntityNameHelperEnum(String reviseEntityName, String baseEntityName) {
        this.reviseEntityName = reviseEntityName;
        this.baseEntityName = baseEntityName;
    }

    public String getBaseEntityName() {
        return baseEntityName;
    }

    /**
     * Scans the constants in order. hspm_empposorgrelrevise gives hrpi_empposorgrel; any unknown
     * name, including null, gives null.
     */
    public static String getBaseEntityNameByReviseEntityName(String reviseEntityName) {
        for (ReviseEntityNameHelperEnum value : values()) {
            // Calling equals on the stored name means a null argument compares false instead of
            // throwing.
            if (value.reviseEntityName.equals(reviseEntityName)) {
                return value.baseEntityName;
            }
        }
        return null;
    }
}

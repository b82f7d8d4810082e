// Stand-in of the host platform: the data statuses of history-model versions (values of datastatus).
package kd.hr.hbp.common.constants.newhismodel;

public enum EnumHisDataVersionStatus {

    EFFECTING("1"),
    DISCARDED("0"),
    REVISED("-2");

    private final String status;

    EnumHisDataVersionStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}

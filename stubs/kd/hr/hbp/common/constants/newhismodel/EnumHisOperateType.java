// Stand-in of the host platform: the operate types of the history-model services.
package kd.hr.hbp.common.constants.newhismodel;

public enum EnumHisOperateType {

    NO_TIME_SAVE_VERSION("no_time_save_version");

    private final String type;

    EnumHisOperateType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}

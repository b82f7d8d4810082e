package kd.sdk.hr.hspm.common.constants;

/**
 * 人员信息变更常量
 */
public interface PersonReviseConstants {

    /**
     * 人员信息变更记录日志实体
     */
    String PERSON_REVISE_LOG = "hspm_personreviselog";
}

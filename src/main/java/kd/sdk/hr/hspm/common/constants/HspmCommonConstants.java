/*
 * Holds shared person-file constants: two fixed record ids and the read-only set of key and
 * history-model system fields that the copy, field-selection and change-check utilities skip.
 */
package kd.sdk.hr.hspm.common.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 人员档案公共常量
 */
public final class HspmCommonConstants {

    /**
     * 证件类型“中国居民身份证”的id
     */
    public static final long NUMBER_1010_ID = 1010L;

    /**
     * 毕业院校“其他院校”的业务ID
     */
    public static final Long OTHER_SCHOOL_BOID = 1000L;

    /**
     * 主键与历史模型的系统字段（业务ID、当前版本、数据状态、初始化状态、来源版本、创建/修改时间）：由历史模型维护，
     * 不随表单数据写入，也不参与是否变更的比较
     */
    public static final Set<String> HIS_SYSTEM_FIELDS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "id", "boid", "iscurrentversion", "datastatus", "initstatus", "sourcevid", "createtime", "modifytime")));

    private HspmCommonConstants() {
    }
}

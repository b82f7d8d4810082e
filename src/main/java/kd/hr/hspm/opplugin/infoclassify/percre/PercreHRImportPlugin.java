package kd.hr.hspm.opplugin.infoclassify.percre;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRImportPlugin;

/**
 * hspm_percre - 人员证件 - 对应实体人员证件
 */
public class PercreHRImportPlugin extends InfoClassifyHRImportPlugin {
}

package kd.hr.hspm.opplugin.infoclassify.percontact;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRExportPlugin;

/**
 * hspm_percontact - 人员联系方式 - 对应实体人员联系方式
 */
public class PercontactHRExportPlugin extends InfoClassifyHRExportPlugin {
}

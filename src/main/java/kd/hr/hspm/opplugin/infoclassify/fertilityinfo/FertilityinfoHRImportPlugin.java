package kd.hr.hspm.opplugin.infoclassify.fertilityinfo;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRImportPlugin;

/**
 * 生育信息导入
 *
 */
public class FertilityinfoHRImportPlugin extends InfoClassifyHRImportPlugin {

}

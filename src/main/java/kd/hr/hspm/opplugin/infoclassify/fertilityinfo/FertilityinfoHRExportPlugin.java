package kd.hr.hspm.opplugin.infoclassify.fertilityinfo;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRExportPlugin;

/**
 * 生育信息导出
 *
 */
public class FertilityinfoHRExportPlugin extends InfoClassifyHRExportPlugin {

}

package kd.hr.hspm.opplugin.infoclassify.preworkexp;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRExportPlugin;

/**
 * @description：HR信息分类公共导出插件
 */
public class PreworkexpHRExportPlugin extends InfoClassifyHRExportPlugin {

}

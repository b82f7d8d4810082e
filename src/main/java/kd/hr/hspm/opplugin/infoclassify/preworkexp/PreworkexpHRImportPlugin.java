package kd.hr.hspm.opplugin.infoclassify.preworkexp;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRImportPlugin;

/**
 * @description：HR信息分类公共导入插件
 */
public class PreworkexpHRImportPlugin extends InfoClassifyHRImportPlugin {

}

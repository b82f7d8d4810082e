package kd.hr.hspm.opplugin.infoclassify.rsmpatinv;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRExportPlugin;

/**
 * @description：HR信息分类公共导出插件
 */
public class RsmpatinvHRExportPlugin extends InfoClassifyHRExportPlugin {

}

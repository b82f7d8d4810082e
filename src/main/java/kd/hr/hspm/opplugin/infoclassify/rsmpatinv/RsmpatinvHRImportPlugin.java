package kd.hr.hspm.opplugin.infoclassify.rsmpatinv;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRImportPlugin;

/**
 * @description：HR信息分类公共导入插件
 */
public class RsmpatinvHRImportPlugin extends InfoClassifyHRImportPlugin {

}

package kd.hr.hspm.opplugin.infoclassify.peraddress;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRExportPlugin;

/**
* @Description：地址类信息点扩展导出插件
*/
public class PeraddressHRExportPlugin extends InfoClassifyHRExportPlugin {
}

package kd.hr.hspm.opplugin.infoclassify.peraddress;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRImportPlugin;

/**
* @Description：地址类信息点参照人事变动业务数据导入插件
*/
public class PeraddressHRImportPlugin extends InfoClassifyHRImportPlugin {
}

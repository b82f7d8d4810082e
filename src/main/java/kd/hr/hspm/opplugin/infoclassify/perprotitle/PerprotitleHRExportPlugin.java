package kd.hr.hspm.opplugin.infoclassify.perprotitle;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRExportPlugin;

/**
 * @Description 职称导出插件
 */
public class PerprotitleHRExportPlugin extends InfoClassifyHRExportPlugin {

}

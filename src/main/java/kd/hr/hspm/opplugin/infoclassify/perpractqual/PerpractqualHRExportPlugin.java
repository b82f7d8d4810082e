package kd.hr.hspm.opplugin.infoclassify.perpractqual;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRExportPlugin;

/**
 * @Description 从业资格表导出插件
 */
public class PerpractqualHRExportPlugin extends InfoClassifyHRExportPlugin {

}

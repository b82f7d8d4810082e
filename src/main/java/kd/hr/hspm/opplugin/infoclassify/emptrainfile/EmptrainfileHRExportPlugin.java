package kd.hr.hspm.opplugin.infoclassify.emptrainfile;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRExportPlugin;

/**
 * @Description 培训信息导出插件
 */
public class EmptrainfileHRExportPlugin extends InfoClassifyHRExportPlugin {
}

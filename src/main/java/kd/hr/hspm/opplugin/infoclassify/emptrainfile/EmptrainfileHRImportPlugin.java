package kd.hr.hspm.opplugin.infoclassify.emptrainfile;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRImportPlugin;

/**
 * @Description 培训信息导入插件
 */
public class EmptrainfileHRImportPlugin extends InfoClassifyHRImportPlugin {
}

package kd.hr.hspm.opplugin.infoclassify.perprotitle;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRImportPlugin;

/**
 * @Description 职称导入插件
 */
public class PerprotitleHRImportPlugin extends InfoClassifyHRImportPlugin {

}

package kd.hr.hspm.opplugin.infoclassify.perpractqual;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRImportPlugin;

/**
 * @Description 从业资格表导入插件
 */
public class PerpractqualHRImportPlugin extends InfoClassifyHRImportPlugin {

}

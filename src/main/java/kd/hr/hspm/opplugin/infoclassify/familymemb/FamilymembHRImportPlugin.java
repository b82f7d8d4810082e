package kd.hr.hspm.opplugin.infoclassify.familymemb;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRImportPlugin;

/**
 * 家庭成员导入
 *
 */
public class FamilymembHRImportPlugin extends InfoClassifyHRImportPlugin {

}

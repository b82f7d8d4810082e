package kd.hr.hspm.opplugin.infoclassify.familymemb;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRExportPlugin;

/**
 * 家庭成员导出
 *
 */
public class FamilymembHRExportPlugin extends InfoClassifyHRExportPlugin {

}

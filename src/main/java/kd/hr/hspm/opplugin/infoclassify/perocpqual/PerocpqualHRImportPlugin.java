package kd.hr.hspm.opplugin.infoclassify.perocpqual;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRImportPlugin;

/**
 * @Description : 职业资格导入-HR
 */
public class PerocpqualHRImportPlugin extends InfoClassifyHRImportPlugin {
}

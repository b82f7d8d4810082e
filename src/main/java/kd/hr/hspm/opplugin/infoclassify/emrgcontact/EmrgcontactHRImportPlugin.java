package kd.hr.hspm.opplugin.infoclassify.emrgcontact;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRImportPlugin;

/**
 * @Description 员工紧急联系人导入插件
 */
public class EmrgcontactHRImportPlugin extends InfoClassifyHRImportPlugin {
}

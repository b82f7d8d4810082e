package kd.hr.hspm.opplugin.infoclassify.emrgcontact;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRExportPlugin;

/**
 * @Description 员工紧急联系人导出插件
 */
public class EmrgcontactHRExportPlugin extends InfoClassifyHRExportPlugin {
}

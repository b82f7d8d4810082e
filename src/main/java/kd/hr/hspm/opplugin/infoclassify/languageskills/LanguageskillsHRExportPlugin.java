package kd.hr.hspm.opplugin.infoclassify.languageskills;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRExportPlugin;

/**
* @Description：语言技能扩展导出插件
*/
public class LanguageskillsHRExportPlugin extends InfoClassifyHRExportPlugin {
}

package kd.hr.hspm.opplugin.infoclassify.languageskills;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRImportPlugin;

/**
* @Description：语言技能参照人事变动业务数据导入插件
*/
public class LanguageskillsHRImportPlugin extends InfoClassifyHRImportPlugin {
}

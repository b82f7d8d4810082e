package kd.hr.hspm.opplugin.infoclassify.basic;

import kd.hr.expt.common.plugin.HRExportPlugin;

/**
 * 信息集HR导出插件基类：导出查询到的信息集数据，子类可在查询后补充关联实体的数据
 */
public class InfoClassifyHRExportPlugin extends HRExportPlugin {
}

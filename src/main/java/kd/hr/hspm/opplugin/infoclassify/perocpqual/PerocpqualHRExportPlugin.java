package kd.hr.hspm.opplugin.infoclassify.perocpqual;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRExportPlugin;

/**
 * @Description : HR导出插件
 */
public class PerocpqualHRExportPlugin extends InfoClassifyHRExportPlugin {
}

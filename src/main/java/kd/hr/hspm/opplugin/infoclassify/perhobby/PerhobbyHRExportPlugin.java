package kd.hr.hspm.opplugin.infoclassify.perhobby;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRExportPlugin;

/**
 * @Description : HR导出插件
 */
public class PerhobbyHRExportPlugin extends InfoClassifyHRExportPlugin {
}

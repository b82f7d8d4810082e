package kd.hr.hspm.opplugin.infoclassify.perhobby;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRImportPlugin;

/**
 * @Description : HR导入插件
 */
public class PerhobbyHRImportPlugin extends InfoClassifyHRImportPlugin {
}

/*
 * Import-free export plugin for this info class, reusing inherited export behaviour unchanged.
 */
package kd.hr.hspm.opplugin.infoclassify.pereduexpinfo;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRExportPlugin;

public class PereduexpinfoHRExportPlugin extends InfoClassifyHRExportPlugin {
}

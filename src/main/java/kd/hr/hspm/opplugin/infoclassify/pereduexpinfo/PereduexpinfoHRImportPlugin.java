/*
 * Import plugin for this info class, reusing inherited behaviour unchanged.
 */
package kd.hr.hspm.opplugin.infoclassify.pereduexpinfo;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRImportPlugin;

public class PereduexpinfoHRImportPlugin extends InfoClassifyHRImportPlugin {
}

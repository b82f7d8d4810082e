/*
 * Empproexp export reuses InfoClassifyHRExportPlugin unchanged and adds no members of its own.
 */
package kd.hr.hspm.opplugin.infoclassify.empproexp;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRExportPlugin;

public class EmpproexpHRExportPlugin extends InfoClassifyHRExportPlugin {
}

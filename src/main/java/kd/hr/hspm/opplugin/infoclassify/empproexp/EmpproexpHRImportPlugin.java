/*
 * Empproexp import reuses InfoClassifyHRImportPlugin unchanged and adds no members of its own.
 */
package kd.hr.hspm.opplugin.infoclassify.empproexp;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRImportPlugin;

public class EmpproexpHRImportPlugin extends InfoClassifyHRImportPlugin {
}

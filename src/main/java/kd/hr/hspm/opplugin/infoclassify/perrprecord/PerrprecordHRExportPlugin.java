/*
 * Export plugin that inherits all behaviour from the info-classify base, unchanged.
 */
package kd.hr.hspm.opplugin.infoclassify.perrprecord;

import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRExportPlugin;

public class PerrprecordHRExportPlugin extends InfoClassifyHRExportPlugin  {

	

}

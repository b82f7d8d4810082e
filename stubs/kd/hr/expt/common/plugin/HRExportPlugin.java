// Stand-in of the host platform: HR export, the base of the export plug-ins (the hooks the export calls), in memory.
package kd.hr.expt.common.plugin;

public class HRExportPlugin {

    /** Called once the rows to export are queried, before their values are written out. */
    public void afterQueryData(AfterQueryDataEventArgs args) {
    }
}

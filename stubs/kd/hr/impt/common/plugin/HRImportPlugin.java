// Stand-in of the host platform: HR import, the base of the import plug-ins (the hooks the import calls), in memory.
package kd.hr.impt.common.plugin;

public class HRImportPlugin {

    /** Called for each row before its stored row is loaded with args.getqFilters(). */
    public void beforeLoadEntity(BeforeLoadEntityEventArgs args) {
    }
}

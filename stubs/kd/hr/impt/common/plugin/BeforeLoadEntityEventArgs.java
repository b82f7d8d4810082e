// Stand-in of the host platform: HR import, the arguments of beforeLoadEntity (the filters that find the stored row), in memory.
package kd.hr.impt.common.plugin;

import java.util.List;

import kd.bos.orm.query.QFilter;

public class BeforeLoadEntityEventArgs {

    private final List<QFilter> qFilters;

    public BeforeLoadEntityEventArgs(List<QFilter> qFilters) {
        this.qFilters = qFilters;
    }

    /** The filters the stored row is loaded with; a plug-in may change the list. */
    public List<QFilter> getqFilters() {
        return qFilters;
    }
}

// Stand-in of the host platform: HR export, the arguments of afterQueryData (the rows queried for export), in memory.
package kd.hr.expt.common.plugin;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class AfterQueryDataEventArgs {

    private final List<Map<String, Map<Object, DynamicObject>>> queryDataList;

    public AfterQueryDataEventArgs(List<Map<String, Map<Object, DynamicObject>>> queryDataList) {
        this.queryDataList = queryDataList;
    }

    /** One map per exported row: entity number -> pk -> object (the row itself and its related entities' rows). */
    public List<Map<String, Map<Object, DynamicObject>>> getQueryDataList() {
        return queryDataList;
    }
}

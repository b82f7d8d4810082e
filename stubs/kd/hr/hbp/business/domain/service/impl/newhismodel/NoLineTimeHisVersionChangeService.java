// Stand-in of the host platform: the history-model save of non-line-time data, over the in-memory store.
package kd.hr.hbp.business.domain.service.impl.newhismodel;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;

/**
 * Saves history rows that have no time line: every row becomes the current version of its business
 * object (boid = id for a new object); with effImmediately the version is valid at once (datastatus
 * "1"). A row with id 0 is inserted, any other row replaces the stored one.
 */
public class NoLineTimeHisVersionChangeService {

    private static final NoLineTimeHisVersionChangeService INSTANCE = new NoLineTimeHisVersionChangeService();

    public static NoLineTimeHisVersionChangeService getInstance() {
        return INSTANCE;
    }

    public void handleNoLineData(HisVersionParamBo paramBo) {
        DynamicObject[] rows = paramBo.getHisDyns();
        if (rows == null || rows.length == 0) {
            return;
        }
        HRBaseServiceHelper helper = new HRBaseServiceHelper(paramBo.getEntityNumber());
        Date now = new Date();
        for (DynamicObject row : rows) {
            row.set("iscurrentversion", Boolean.TRUE);
            if (paramBo.isEffImmediately()) {
                row.set("datastatus", EnumHisDataVersionStatus.EFFECTING.getStatus());
            }
            if (row.containsProperty("createtime") && row.getDate("createtime") == null) {
                row.set("createtime", now);
            }
            if (row.containsProperty("modifytime")) {
                row.set("modifytime", now);
            }
            helper.saveOne(row);
            if (row.getLong("boid") == 0L) {
                row.set("boid", row.getLong("id"));
                helper.saveOne(row);
            }
        }
    }
}

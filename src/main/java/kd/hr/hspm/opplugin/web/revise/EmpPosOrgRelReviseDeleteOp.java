/*
 * Delete operation for employment relation revisions; it supplies the revise service bound to the
 * hrpi_empposorgrel base entity.
 */
package kd.hr.hspm.opplugin.web.revise;

import kd.hr.hspm.business.domian.service.impl.inforevise.InfoReviseServiceImpl;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;
import kd.sdk.hr.hspm.business.revise.helper.ReviseEntityNameHelperEnum;

/**
 * 任职经历变更删除操作插件
 */
public class EmpPosOrgRelReviseDeleteOp extends PersonReviseDeleteOp {

    @Override
    protected IInfoReviseService getDeleteSaveService() {
        // Builds a new service on each call, keyed by the base entity name from the enum rather
        // than a literal.
        return new InfoReviseServiceImpl(ReviseEntityNameHelperEnum.EMPPOSORGREL.getBaseEntityName());
    }
}

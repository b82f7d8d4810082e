/*
 * Discards a business object inside the operation transaction when the option variable
 * "revisetype" is "deletebo", using a revise service that subclasses supply through
 * getDeleteSaveService. The outcome goes back to the caller through the option variables
 * "resultFlag" and "errMsg". A successful discard also writes a revise-log entry of type "1" tied
 * to "reviserecordid". Any exception is logged and turned into a "fail" flag instead of being
 * propagated.
 */
package kd.hr.hspm.opplugin.web.revise;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;
import kd.sdk.hr.hspm.business.revise.service.IPersonReviseLogService;
import kd.sdk.hr.hspm.business.revise.service.impl.PersonReviseLogServiceImpl;
import kd.sdk.hr.hspm.common.constants.PersonReviseConstants;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 人员信息变更之删除操作
 *
 */

public class PersonReviseDeleteOp extends HRCoreBaseBillOp implements PersonReviseConstants {

	private static final Log LOG = LogFactory.getLog(PersonReviseDeleteOp.class);
	
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
    	try {
			// Only the first data entity is handled.
			DynamicObject dataEntity = e.getDataEntities()[0];
			IInfoReviseService iInfoReviseService = getDeleteSaveService();
			// The base class returns null here, so without a subclass override the operation does
			// nothing.
			if (Objects.isNull(iInfoReviseService)) {
				return;
			}
			OperateOption option = getOption();
			String reviseSaveType = option.getVariableValue("revisetype");
			if ("deletebo".equals(reviseSaveType)) {
				long boId = dataEntity.getLong("boid");
				List<Long> boIds = Collections.singletonList(boId);
				HrpiServiceOperateResult svcResult = iInfoReviseService.discardBo(boIds);
				if (svcResult.isSuccess()) {
					option.setVariableValue("resultFlag", "success");
					// 人员信息变更记录数据写入
					IPersonReviseLogService personReviseLogService = new PersonReviseLogServiceImpl();
					// Long.valueOf throws if the variable is missing or not numeric; the catch
					// below then sets the flag to "fail", after the discard has already run.
					Long reviseRecordId = Long.valueOf(option.getVariableValue("reviserecordid"));
					// The log records the entity id as the before version and null as the after
					// version, because the data is removed.
					personReviseLogService.saveReviseLogDyn(dataEntity, dataEntity.getLong("id"), null, "1",
							reviseRecordId);
				} else {
					String message = svcResult.getMessage();
					option.setVariableValue("resultFlag", "fail");
					option.setVariableValue("errMsg", message);
				}
			}
		} catch (Exception ex) {
    		LOG.error(ex);
			LOG.error("PersonReviseDeleteOp报错了");
    		// Callers see only "fail" here; no "errMsg" is set on this path.
    		OperateOption option = getOption();
    		option.setVariableValue("resultFlag", "fail");
		}
    }

    /**
     * Subclasses override this to supply the service for their entity.
     */
    protected IInfoReviseService getDeleteSaveService() {
        return null;
    }
}

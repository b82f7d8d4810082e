/*
 * Saves a revised person-information record through a revise service supplied by subclasses
 * instead of the platform's own save. Before the transaction work it fills empty date fields that
 * subclasses list with the 2999 date, then runs a status hook. It then always cancels the platform
 * save, even when no service is supplied. The option variable "revisetype" selects the path:
 * "newbo" saves a first version through saveBatch, and "reviseversion" re-orders versions through
 * revise; any other value does nothing more. Results return through option variables such as
 * "resultFlag", "resultCode", "errMsg", "newHisId" and "newBoId", and success writes a revise-log
 * entry keyed by "reviserecordid".
 */
package kd.hr.hspm.opplugin.web.revise;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.domain.service.impl.newhismodel.HisEffDateCommonService;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;
import kd.sdk.hr.hspm.business.revise.helper.ReviseEntityNameHelperEnum;
import kd.sdk.hr.hspm.business.revise.service.IPersonReviseLogService;
import kd.sdk.hr.hspm.business.revise.service.impl.PersonReviseLogServiceImpl;
import kd.sdk.hr.hspm.common.constants.PersonReviseConstants;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 人员信息变更保存操作插件
 *
 */

@SuppressWarnings("unchecked")
public class PersonReviseSaveOp extends HRCoreBaseBillOp implements PersonReviseConstants {

	private static final Log LOG = LogFactory.getLog(PersonReviseSaveOp.class);

	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs e) {
		// Dates are filled first, so the service and the status hook see no empty dates in the
		// listed fields.
		this.set2999Date(e);
		this.setBusinessStatus(e);
		// Cancels the platform's own save because persistence goes through the revise service;
		// this happens before the null-service return below.
		e.setCancelOperation(true);
		DynamicObject dataEntity = e.getDataEntities()[0];
		IInfoReviseService iInfoReviseService = getReviseSaveService();
		if (Objects.isNull(iInfoReviseService)) {
			return;
		}
		// 变更保存
		OperateOption option = getOption();
		String reviseSaveType = option.getVariableValue("revisetype");

		// 第一种：历史版本无数据，数据实体新增第一条版本数据
		if ("newbo".equals(reviseSaveType)) {
			treatForNewBo(dataEntity, iInfoReviseService, option);
		// 第二种：变更重排版本，数据实体再次新增一条版本数据并调整版本
		} else if ("reviseversion".equals(reviseSaveType)) {
			treatReviseVersion(dataEntity, iInfoReviseService, option);
		}
	}

	/**
	 * Empty hook for subclasses to adjust business status before saving.
	 */
	protected void setBusinessStatus(BeginOperationTransactionArgs e) {

	}

	/**
	 * 为空的待补充日期字段设置为2999日期
	 *
	 */
	private void set2999Date(BeginOperationTransactionArgs e) {
		DynamicObject[] dataEntities = e.getDataEntities();
		for (DynamicObject dataEntity : dataEntities) {
			// The default list is empty, so this loop changes nothing unless a subclass names
			// fields.
			List<String> data2999Field = this.getData2999Field();
			for (String field : data2999Field) {
				Date dateField = dataEntity.getDate(field);
				if (Objects.isNull(dateField)) {
					dataEntity.set(field, HisEffDateCommonService.getInstance().getDate2999(null));
				}
			}
		}
	}

	/**
	 * 需要补充2999日期的日期字段
	 * @return List<String>
	 */
	protected List<String> getData2999Field() {
		return new ArrayList<>();
	}

	/**
	 * 变更重排版本
	 *
	 * @param dataEntity 变更单据
	 * @param iInfoReviseService 服务
	 * @param option 上下文
	 */
	private void treatReviseVersion(DynamicObject dataEntity, IInfoReviseService iInfoReviseService,
			OperateOption option) {
		HrpiServiceOperateResult result = iInfoReviseService.revise(dataEntity);
		if (!result.isSuccess()) {
			option.setVariableValue("resultFlag", "fail");
			option.setVariableValue("errMsg", result.getMessage());
		} else {
			// Picks the service output entry whose entity number matches this record's base
			// entity; an empty map means the service returned nothing for it.
			Map<String, Object> resultMap = getResultMap(dataEntity, result);

			if (CollectionUtils.isEmpty(resultMap)) {
				option.setVariableValue("resultFlag", "noInfoChange");
				option.setVariableValue("resultCode", "fail");
				option.setVariableValue("errMsg",ResManager.loadKDString("无信息变更，请确认是否已变更信息。","PersonReviseDetailEdit_1", "hr-hspm-formplugin"));
				return;
			}

			// The code is compared as the string "200"; anything else is reported with the
			// service's "errorMessage".
			String resultCode = (String) resultMap.get("code");
			if (!"200".equals(resultCode)) {
				String errorMessage = (String) resultMap.get("errorMessage");
				option.setVariableValue("resultCode", "fail");
				option.setVariableValue("errMsg", errorMessage);
				return;
			}

			Map<String, Object> dataMap = (Map<String, Object>) resultMap.get("data");
			DynamicObject[] hisVersionReviseDyns = (DynamicObject[]) dataMap.get("hisVersionReviseDyns");
			for (DynamicObject hisVersionReviseDyn : hisVersionReviseDyns) {
				LOG.info("treatReviseVersion fid ={},fboid={}, fdatastatus={}", hisVersionReviseDyn.getLong("id"), hisVersionReviseDyn.getLong("boid"), hisVersionReviseDyn.getString("datastatus"));
			}
			long dataEntityId = dataEntity.getLong("id");
			// The version being replaced is the revised-status row whose sourcevid points at this
			// entity; get() throws NoSuchElementException if the result holds no such row.
			DynamicObject beforeDyn = Arrays.stream(hisVersionReviseDyns)
					.filter(dyn -> EnumHisDataVersionStatus.REVISED.getStatus().equals(dyn.getString("datastatus")))
					.filter(dyn -> dyn.getLong("sourcevid") == dataEntityId)
					.findFirst().get();
			// The new version is the non-current history row that keeps this entity's id and data
			// status.
			DynamicObject afterDyn = Arrays.stream(hisVersionReviseDyns)
					.filter(dyn -> dataEntity.getString("datastatus").equals(dyn.getString("datastatus")))
                    // 历史记录的最新版本
					.filter(dyn -> "false".equals(dyn.getString("iscurrentversion")))
					.filter(dyn -> dyn.getLong("id") == dataEntityId)
					.findFirst().get();
            // Takes the first revised-status, non-current row in array order; its id is published
            // as "reviseHisId".
            DynamicObject reviseDyn = Arrays.stream(hisVersionReviseDyns)
                    .filter(dyn -> EnumHisDataVersionStatus.REVISED.getStatus().equals(dyn.getString("datastatus")))
                    .filter(dyn -> "false".equals(dyn.getString("iscurrentversion")))
                    .findFirst().get();
            // 人员信息变更记录数据写入
            IPersonReviseLogService personReviseLogService = new PersonReviseLogServiceImpl();
            Long reviseRecordId = Long.valueOf(option.getVariableValue("reviserecordid"));
            // Type "5" logs a re-ordered revision, with the replaced version's id as before and
            // the new version's id as after.
            personReviseLogService.saveReviseLogDyn(dataEntity, beforeDyn.getLong("id"), afterDyn.getLong("id"),
                    "5", reviseRecordId);

			option.setVariableValue("resultFlag", "success");
			if (Objects.nonNull(afterDyn)) {
				option.setVariableValue("reviseHisId", String.valueOf(reviseDyn.getLong("id")));
				option.setVariableValue("newHisId", String.valueOf(afterDyn.getLong("id")));
				option.setVariableValue("newBoId", String.valueOf(afterDyn.getLong("boid")));
			}

		}
	}

	/**
	 * Derives the base entity name from the revise entity's type name, then scans the service
	 * output; if several entries match, the last one wins, and with no match or null data an empty
	 * map is returned.
	 */
	private Map<String,Object> getResultMap(DynamicObject dataEntity, HrpiServiceOperateResult result) {
		Map<String, Object> resultMap = Maps.newHashMapWithExpectedSize(16);
		String reviseEntityName = dataEntity.getDynamicObjectType().getName();
		String baseEntityName = ReviseEntityNameHelperEnum.getBaseEntityNameByReviseEntityName(reviseEntityName);

		List<Map<String, Object>> outDataList = result.getData();
		if (Objects.isNull(outDataList)) {
			return resultMap;
		}
		for (Map<String, Object> outData : outDataList) {
			// Each output entry is expected to carry an inner "data" map whose "entitynumber"
			// names the base entity.
			Map<String, Object> innerData = (Map<String, Object>) outData.get("data");
			String baseEntityNumberFromData = (String) innerData.get("entitynumber");
			if (baseEntityName.equals(baseEntityNumberFromData)) {
				resultMap = outData;
			}
		}
		return resultMap;
	}

	/**
	 * 首次新增
	 *
	 * @param dataEntity 变更单据
	 * @param iInfoReviseService 服务
	 * @param option 上下文
	 */
	private void treatForNewBo(DynamicObject dataEntity, IInfoReviseService iInfoReviseService, OperateOption option) {
		HrpiServiceOperateResult result = iInfoReviseService.saveBatch(dataEntity);
		if (!result.isSuccess()) {
			option.setVariableValue("resultFlag", "fail");
			option.setVariableValue("errMsg", result.getMessage());
		} else {
			// Only the first output entry is read, since a single record is saved.
			Map<String, Object> resultMap = result.getData().get(0);
			String resultCode = (String) resultMap.get("code");
			if ("200".equals(resultCode)) {
				option.setVariableValue("resultFlag", "success");
				Map<String, Object> dataMap = (Map<String, Object>) resultMap.get("data");
				Map<String, Object> responseMap = ((List<Map<String, Object>>) dataMap.get("versionChangeRespDataList")).get(0);
				DynamicObject[] newDynArr = (DynamicObject[])responseMap.get("newDynamicObjects");
				// Of the newly created rows, the non-current one is the history record whose id
				// and boid are handed back to the caller.
				DynamicObject curNewHisDyn = Arrays.stream(newDynArr)
						.filter(dyn -> "false".equals(dyn.getString("iscurrentversion"))).findFirst().get();
				// 人员信息变更记录数据写入
				long afterId = curNewHisDyn.getLong("id");
				IPersonReviseLogService personReviseLogService = new PersonReviseLogServiceImpl();
				Long reviseRecordId = Long.valueOf(option.getVariableValue("reviserecordid"));
				// Type "0" logs a first save; 0L stands for no prior version.
				personReviseLogService.saveReviseLogDyn(dataEntity, 0L, afterId, "0",
						reviseRecordId);
				option.setVariableValue("resultFlag", "success");
				option.setVariableValue("newHisId", String.valueOf(curNewHisDyn.getLong("id")));
				option.setVariableValue("newBoId", String.valueOf(curNewHisDyn.getLong("boid")));
			} else {
				// On a non-"200" code only "resultCode" and "errMsg" are set; "resultFlag" is left
				// unset on this path.
				String errorMessage = (String) resultMap.get("errorMessage");
				option.setVariableValue("resultCode", "fail");
				option.setVariableValue("errMsg", errorMessage);
			}

		}
	}

	/**
	 * Subclasses override this to supply the service; with the default null the operation ends
	 * after cancelling the platform save.
	 */
	protected IInfoReviseService getReviseSaveService() {
		return null;
	}

	protected String getBaseEntityName() {
		return "";
	}
}

/*
 * Carries out the save, override, delete and import-new transactions for this record type by
 * handing each data entity to IPerrprecordService. Each service call returns an
 * HrpiServiceOperateResult, which goes to the inherited validateOperateResult. Deletion runs in
 * stages. delete removes the rows in one batch call. checkDelete then returns any ids that still
 * exist, and afterDelete removes attachments only for the primary keys that the operation result
 * reports as successful. Validation is registered through PerrprecordValidator.
 */
package kd.hr.hspm.opplugin.infoclassify.perrprecord;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hspm.business.domian.service.infoclassify.IPerrprecordService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;
import kd.sdk.hr.hspm.opplugin.InfoclassifySaveOp;

public class PerrprecordSaveOp extends InfoclassifySaveOp {

	private static final Log LOGGER = LogFactory.getLog(PerrprecordSaveOp.class);
	/**
	 * Obtained once per plugin instance and shared by every save, delete and import method below.
	 */
	private final IPerrprecordService perrprecordService = IPerrprecordService.getInstance();

	@Override
	public void onAddValidators(final AddValidatorsEventArgs args) {
		args.addValidator(new PerrprecordValidator());
	}

	/**
	 * 新增操作保存
	 * @param args 操作事务参数
	 * @param dataEntities 业务数据
	 */
	@Override
	protected void saveNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
		for (DynamicObject dataEntity : dataEntities) {
			// 去除头尾空字符
			DynamicPropValidateUtil.trim(dataEntity);
			// Rows are inserted one at a time, so each row's result is checked before the next row
			// is sent.
			HrpiServiceOperateResult operateResult = perrprecordService.insertPerrprecord(dataEntity);
			validateOperateResult(args, operateResult);
		}
	}

	/**
	 * 覆盖操作保存
	 * @param args 操作事务参数
	 * @param dataEntities 业务数据
	 */
	@Override
	protected void saveOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
		for (DynamicObject dataEntity : dataEntities) {
			// 去除头尾空字符
			DynamicPropValidateUtil.trim(dataEntity);
			// The primary key is cast to Long, so a non-Long key value throws ClassCastException
			// here.
			Long pkId = (Long) dataEntity.getPkValue();
			DynamicObject dbDy = perrprecordService.getPerrprecordByPkId(pkId);
			// 判断数据是否改动
			boolean compareResult = DynamicPropValidateUtil.checkChanged(dataEntity, dbDy);
			// The service update is called only when the inherited isNoDataChanged returns false
			// for this comparison; otherwise the row is skipped without a database write.
			if (!isNoDataChanged(args, compareResult)) {
				HrpiServiceOperateResult operateResult = perrprecordService.updatePerrprecord(pkId, dataEntity);
				validateOperateResult(args, operateResult);
			}
		}
	}

	/**
	 * 删除操作
	 * @param args 操作事务参数
	 * @param dataEntities 业务数据
	 */
	@Override
	protected void delete(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
		// All primary keys go to the service in a single call, so one result covers the whole
		// batch.
		List<Long> pkIdList = Arrays.stream(dataEntities).map(dataEntity -> (Long) dataEntity.getPkValue()).collect(Collectors.toList());
		HrpiServiceOperateResult operateResult = perrprecordService.deletePerrprecord(pkIdList);
		validateOperateResult(args, operateResult);
	}

	/**
	 * 删除操作校验数据是否存在
	 * @param args 操作事务参数
	 * @param dataEntities 业务数据
	 * @return 仍存在的数据id
	 */
	@Override
	protected List<Long> checkDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
		// The returned list holds the ids still found after deletion; an empty list means every
		// row was removed.
		List<Long> pkIdList = Arrays.stream(dataEntities).map(dataEntity -> (Long) dataEntity.getPkValue()).collect(Collectors.toList());
		return perrprecordService.queryExistsIdByPkIdList(pkIdList);
	}

	/**
	 * 删除成功后移除附件
	 * @param args 操作参数
	 * @param dataEntities 业务数据
	 */
	@Override
	protected void afterDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
		// 删除成功的数据id
		OperationResult operationResult = getOperationResult();
		List<Object> successPkIds = operationResult.getSuccessPkIds();
		// Uses the operation's success ids rather than dataEntities, so rows whose deletion failed
		// keep their attachments.
		if (!CollectionUtils.isEmpty(successPkIds)) {
			List<Long> pkIdList = successPkIds.stream().map(pkId -> (Long) pkId).collect(Collectors.toList());
			// Attachments are removed under the "hrpi_perrprecord" entity key, not under the hspm
			// form key.
			perrprecordService.removeAttachment("hrpi_perrprecord", pkIdList);
		}
	}

	/**
	 * 导入新增保存
	 * @param args 操作事务参数
	 * @param dataEntities 业务数据
	 */
	@Override
	protected void saveImportNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
		for (DynamicObject dataEntity : dataEntities) {
			// Each entity is sent alone as a one-element array with mode "new", and unlike saveNew
			// no trimming is done first.
			HrpiServiceOperateResult operateResult = perrprecordService.saveImportPerrprecord("new", new DynamicObject[] {dataEntity});
			validateOperateResult(args, operateResult, false);
		}
	}
}

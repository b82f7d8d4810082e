/*
 * Persists training records by sending each save or delete variant to one IEmptrainfileService
 * instance. New records are trimmed and inserted one at a time. Overrides are trimmed, compared
 * with the stored row and updated only when changed. Deletes go as a single id list, and imports
 * go one record per call. Each service result is passed to validateOperateResult with the
 * transaction args. After a delete, attachments under "hrpi_emptrainfile" are removed only for the
 * ids the operation reports as successful.
 */
package kd.hr.hspm.opplugin.infoclassify.emptrainfile;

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
import kd.hr.hspm.business.domian.service.infoclassify.IEmptrainfileService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;
import kd.sdk.hr.hspm.opplugin.InfoclassifySaveOp;

/**
 * @Description 培训信息保存op
 */
public class EmptrainfileSaveOp extends InfoclassifySaveOp{
    private static final Log LOGGER = LogFactory.getLog(EmptrainfileSaveOp.class);
    /**
     * Obtained once per plugin instance and shared by every save, delete and query method here.
     */
    private final IEmptrainfileService emptrainfileService = IEmptrainfileService.getInstance();

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // The super call comes first so the inherited validators stay registered and
        // EmptrainfileValidator runs in addition to them.
        super.onAddValidators(args);
        args.addValidator(new EmptrainfileValidator());
    }

    @Override
    protected void saveNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities){
        for(DynamicObject dataEntity : dataEntities) {
            // Trimming happens before the insert, so the service receives the trimmed entity.
            DynamicPropValidateUtil.trim(dataEntity);
            HrpiServiceOperateResult operateResult = emptrainfileService.insertEmptrainfile(dataEntity);
            // The result is checked inside the loop, once per record, right after that record's
            // insert.
            validateOperateResult(args, operateResult);
        }
    }

    @Override
    protected void delete(BeginOperationTransactionArgs args, DynamicObject[] dataEntities){
        // Each primary key is cast to Long; a key of another type would throw ClassCastException
        // here.
        List<Long> pkIdList = Arrays.stream(dataEntities).map(dataEntity -> (Long) dataEntity.getPkValue()).collect(Collectors.toList());
        // All ids go to the service in one call, so the whole batch produces a single result to
        // check.
        HrpiServiceOperateResult operateResult = emptrainfileService.deleteEmptrainfile(pkIdList);
        validateOperateResult(args, operateResult);
    }

    @Override
    protected List<Long> checkDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
        List<Long> pkIdList = Arrays.stream(dataEntities).map(dataEntity -> (Long)dataEntity .getPkValue()).collect(Collectors.toList());
        // Returns whatever the service query reports for the given ids; the list comes straight
        // from the service.
        return emptrainfileService.queryExistsIdByPkIdList(pkIdList);
    }

    @Override
    protected void saveOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntities){
        for(DynamicObject dataEntity : dataEntities) {
            DynamicPropValidateUtil.trim(dataEntity);
            Long pkId = (Long) dataEntity.getPkValue();
            // Loads the stored row by the same key so checkChanged can compare it with the
            // incoming entity.
            DynamicObject dbDy = emptrainfileService.getEmptrainfileByPkId(pkId);
            boolean compareResult = DynamicPropValidateUtil.checkChanged(dataEntity, dbDy);
            // When isNoDataChanged accepts the comparison result, the record is skipped and no
            // update call is made for it.
            if(isNoDataChanged(args,compareResult)){
                continue;
            }
            HrpiServiceOperateResult operateResult = emptrainfileService.updateEmptrainfile(pkId,dataEntity);
            validateOperateResult(args, operateResult);
        }
    }

    /**
     * 删除后处理
     * @param args 操作事件参数
     * @param dataEntities 数据包
     */
    @Override
    protected void afterDelete(AfterOperationArgs args, DynamicObject[] dataEntities){
        // Success ids come from the operation result rather than dataEntities, so attachments are
        // dropped only for records reported as deleted. An empty list skips the call.
        OperationResult operationResult = getOperationResult();
        List<Object> successPkIds = operationResult.getSuccessPkIds();
        if (!CollectionUtils.isEmpty(successPkIds)) {
            List<Long> pkIdList = successPkIds.stream().map(pkId -> (Long) pkId).collect(Collectors.toList());
            emptrainfileService.removeAttachment("hrpi_emptrainfile",pkIdList);
        }
    }

    /**
     * 批量导入新增
     * @param args 操作事件参数
     * @param dataEntities 数据包
     */
    @Override
    protected void saveImportNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities){
        for(DynamicObject dataEntity : dataEntities) {
            // Each entity is wrapped in a one-element array with mode "new", so every record gets
            // its own service result. Unlike saveNew, no trim is applied first, and the check
            // passes false as its third argument.
            HrpiServiceOperateResult operateResult = emptrainfileService.saveImportEmptrainfile("new",new DynamicObject[]{dataEntity});
            validateOperateResult(args, operateResult, false);
        }
    }
}

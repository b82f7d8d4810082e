/*
 * Sends each save-operation branch for the 从业资格 record to IPerpractqualService inside the
 * operation transaction. New and import rows are written one entity at a time. Overridden rows are
 * compared with the stored copy and updated only when the inherited isNoDataChanged check allows
 * it. Deletes go to the service as one batch of primary keys. Every service result is passed to
 * the inherited validateOperateResult. After the operation, checkDelete returns the ids the
 * service still finds, and afterDelete removes the attachments of the hrpi_perpractqual records
 * that the operation result lists as succeeded.
 */
package kd.hr.hspm.opplugin.infoclassify.perpractqual;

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
import kd.hr.hspm.business.domian.service.infoclassify.IPerpractqualService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;
import kd.sdk.hr.hspm.opplugin.InfoclassifySaveOp;

/**
 * @Description 从业资格表保存操作插件
 */
public class PerpractqualSaveOp extends InfoclassifySaveOp {

    private static final Log LOGGER = LogFactory.getLog(PerpractqualSaveOp.class);

    /**
     * One service instance per plugin object, taken from getInstance and shared by every hook
     * below.
     */
    private final IPerpractqualService perpractqualService = IPerpractqualService.getInstance();

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new PerpractqualValidator());
    }

    @Override
    protected void saveNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            // The entity goes through DynamicPropValidateUtil.trim before the insert, so the
            // service receives the trimmed values.
            DynamicPropValidateUtil.trim(dataEntity);
            HrpiServiceOperateResult operateResult = perpractqualService.insertPerpractqual(dataEntity);
            validateOperateResult(args, operateResult);
        }
    }

    @Override
    protected void saveOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            DynamicPropValidateUtil.trim(dataEntity);
            // The primary key is cast to Long, so a key held as any other type throws
            // ClassCastException here.
            Long pkId = (Long) dataEntity.getPkValue();
            DynamicObject dbDy = perpractqualService.getPerpractqualByPkId(pkId);
            // checkChanged compares the trimmed entity with the row fetched by the same key. The
            // update runs only when isNoDataChanged returns false, so an unchanged row sends no
            // update.
            boolean compareResult = DynamicPropValidateUtil.checkChanged(dataEntity, dbDy);
            if (!isNoDataChanged(args, compareResult)) {
                HrpiServiceOperateResult operateResult = perpractqualService.updatePerpractqual(pkId, dataEntity);
                validateOperateResult(args, operateResult);
            }
        }
    }

    @Override
    protected void delete(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        // All keys are collected first, so the whole batch is deleted in one service call that
        // yields a single result.
        List<Long> pkIdList = Arrays.stream(dataEntities).map(dataEntity -> (Long) dataEntity.getPkValue()).collect(Collectors.toList());
        HrpiServiceOperateResult operateResult = perpractqualService.deletePerpractqual(pkIdList);
        validateOperateResult(args, operateResult);
    }

    @Override
    protected List<Long> checkDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
        // The keys of the processed entities are passed to the service, and it returns those it
        // still finds for the inherited caller.
        List<Long> pkIdList = Arrays.stream(dataEntities).map(dataEntity -> (Long) dataEntity.getPkValue()).collect(Collectors.toList());
        return perpractqualService.queryExistsIdByPkIdList(pkIdList);
    }

    @Override
    protected void afterDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
        OperationResult operationResult = this.getOperationResult();
        List<Object> successPkIds = operationResult.getSuccessPkIds();
        // Attachment removal uses only the ids the operation result marks as successful, and no
        // call is made when that list is empty.
        if (!CollectionUtils.isEmpty(successPkIds)) {
            List<Long> pkIdList = successPkIds.stream().map(pkId -> (Long) pkId).collect(Collectors.toList());
            perpractqualService.removeAttachment("hrpi_perpractqual", pkIdList);
        }
    }

    @Override
    protected void saveImportNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            // Each row is wrapped in a one-element array and saved with mode "new", so every row
            // gets its own result. Unlike the other branches, validateOperateResult is given false
            // here.
            HrpiServiceOperateResult operateResult = perpractqualService.saveImportPerpractqual("new", new DynamicObject[]{dataEntity});

            validateOperateResult(args, operateResult, false);
        }
    }
}

/*
 * Sends each save-operation branch for the 职称 record to IPerprotitleService inside the operation
 * transaction. Inserts and import saves handle one entity at a time. Overrides fetch the stored
 * row by key and update it only when the inherited isNoDataChanged check permits. Deletes are sent
 * as one batch of keys. Each service result goes to the inherited validateOperateResult. After the
 * operation, checkDelete reports which ids the service still finds, and afterDelete removes the
 * hrpi_perprotitle attachments of the successfully processed ids.
 */
package kd.hr.hspm.opplugin.infoclassify.perprotitle;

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
import kd.hr.hspm.business.domian.service.infoclassify.IPerprotitleService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;
import kd.sdk.hr.hspm.opplugin.InfoclassifySaveOp;

/**
 * @Description 职称保存操作插件
 */
public class PerprotitleSaveOp extends InfoclassifySaveOp {

    private static final Log LOGGER = LogFactory.getLog(PerprotitleSaveOp.class);

    /**
     * A single service instance per plugin object, obtained once and used by all the hooks.
     */
    private final IPerprotitleService perprotitleService = IPerprotitleService.getInstance();

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new PerprotitleValidator());
    }

    @Override
    protected void saveNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            // Values are trimmed before insertPerprotitle, so the service stores the trimmed
            // entity.
            DynamicPropValidateUtil.trim(dataEntity);
            HrpiServiceOperateResult operateResult = perprotitleService.insertPerprotitle(dataEntity);
            validateOperateResult(args, operateResult);
        }
    }

    @Override
    protected void saveOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            DynamicPropValidateUtil.trim(dataEntity);
            // The key must be a Long, or the cast throws ClassCastException.
            Long pkId = (Long) dataEntity.getPkValue();
            DynamicObject dbDy = perprotitleService.getPerprotitleByPkId(pkId);
            // The incoming entity is compared with its stored copy. Only when isNoDataChanged
            // returns false is updatePerprotitle called, so unchanged rows send no update.
            boolean compareResult = DynamicPropValidateUtil.checkChanged(dataEntity, dbDy);
            if (!isNoDataChanged(args, compareResult)) {
                HrpiServiceOperateResult operateResult = perprotitleService.updatePerprotitle(pkId, dataEntity);
                validateOperateResult(args, operateResult);
            }
        }
    }

    @Override
    protected void delete(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        // The keys are gathered into one list, so a single deletePerprotitle call covers the batch
        // and returns one result.
        List<Long> pkIdList = Arrays.stream(dataEntities).map(dataEntity -> (Long) dataEntity.getPkValue()).collect(Collectors.toList());
        HrpiServiceOperateResult operateResult = perprotitleService.deletePerprotitle(pkIdList);
        validateOperateResult(args, operateResult);
    }

    @Override
    protected List<Long> checkDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
        // The service returns the subset of these keys it still finds, and that subset is returned
        // to the inherited caller.
        List<Long> pkIdList = Arrays.stream(dataEntities).map(dataEntity -> (Long) dataEntity.getPkValue()).collect(Collectors.toList());
        return perprotitleService.queryExistsIdByPkIdList(pkIdList);
    }

    @Override
    protected void afterDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
        OperationResult operationResult = this.getOperationResult();
        List<Object> successPkIds = operationResult.getSuccessPkIds();
        // Only ids listed as succeeded in the operation result lose their attachments, and an
        // empty list skips the call.
        if (!CollectionUtils.isEmpty(successPkIds)) {
            List<Long> pkIdList = successPkIds.stream().map(pkId -> (Long) pkId).collect(Collectors.toList());
            perprotitleService.removeAttachment("hrpi_perprotitle", pkIdList);
        }
    }

    @Override
    protected void saveImportNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            // Every row is saved with mode "new" in its own one-element array, so each row has its
            // own result. The false flag passed to validateOperateResult differs from the other
            // branches.
            HrpiServiceOperateResult operateResult = perprotitleService.saveImportPerprotitle("new", new DynamicObject[]{dataEntity});

            validateOperateResult(args, operateResult, false);
        }
    }
}

/*
 * Runs the save-side work for occupational qualification records inside the operation transaction
 * and hands each mode to IPerocpqualService. New rows and import rows go to the service one entity
 * at a time. Override rows first read the stored copy and are updated only when the comparison
 * allows it. Deletes go as one batch of IDs, and after the operation, attachments of successfully
 * deleted records are removed. Every save or delete result goes to the inherited
 * validateOperateResult, and PerocpqualValidator is registered so its date check runs with the
 * operation.
 */
package kd.hr.hspm.opplugin.infoclassify.perocpqual;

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
import kd.hr.hspm.business.domian.service.infoclassify.IPerocpqualService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;
import kd.sdk.hr.hspm.opplugin.InfoclassifySaveOp;

/**
 * @Description : 职业资格保存业务插件
 */
public class PerocpqualSaveOp extends InfoclassifySaveOp {


    private static final Log LOGGER = LogFactory.getLog(PerocpqualSaveOp.class);

    /**
     * Fetched once per plugin instance and shared by every save, delete, check and attachment step
     * below.
     */
    private final IPerocpqualService perocpqualService = IPerocpqualService.getInstance();


    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new PerocpqualValidator());
    }


    @Override
    protected void saveNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            //对自由文本属性进行trim
            DynamicPropValidateUtil.trim(dataEntity);
            // Trimming comes first, so the inserted record holds the trimmed text.
            HrpiServiceOperateResult operateResult = perocpqualService.insertPerocpqual(dataEntity);
            validateOperateResult(args, operateResult);
        }

    }

    @Override
    protected void saveOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            //对自由文本属性进行trim
            DynamicPropValidateUtil.trim(dataEntity);
            // The cast requires the primary key to be a Long; a key of any other type throws
            // ClassCastException.
            Long pkId = (Long) dataEntity.getPkValue();
            //判断数据有没有变更
            DynamicObject dbDy = perocpqualService.getPerocpqualByPkId(pkId);
            // Trim ran before this comparison, so the entity is compared in the same trimmed form
            // in which it would be stored.
            boolean compareResult = DynamicPropValidateUtil.checkChanged(dataEntity, dbDy);
                //如果没有数据变更则不进行存储
            if (!isNoDataChanged(args, compareResult)) {
                HrpiServiceOperateResult operateResult = perocpqualService.updatePerocpqual(pkId, dataEntity);
                validateOperateResult(args, operateResult);
            }

        }
    }

    @Override
    protected void delete(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        // All IDs go to the service in a single deletePerocpqual call, so the whole batch yields
        // one result rather than one per entity.
        List<Long> pkIdList = Arrays.stream(dataEntities).map(dataEntity -> ((Long)dataEntity.getPkValue())).collect(Collectors.toList());
        HrpiServiceOperateResult operateResult = perocpqualService.deletePerocpqual(pkIdList);
        validateOperateResult(args, operateResult);
    }

    @Override
    protected List<Long> checkDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
        List<Long> pkIdList = Arrays.stream(dataEntities).map(dataEntity -> ((Long)dataEntity.getPkValue())).collect(Collectors.toList());
        // Returns the IDs that queryExistsIdByPkIdList reports among those submitted, queried
        // after the operation has run.
        return perocpqualService.queryExistsIdByPkIdList(pkIdList);


    }

    @Override
    protected void afterDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
        // Works from the operation result's success list rather than from dataEntities, so records
        // whose delete did not succeed keep their attachments.
        OperationResult operationResult = getOperationResult();
        List<Object> successPkIds = operationResult.getSuccessPkIds();
        // When no ID succeeded, for example because every delete failed, no attachment removal is
        // requested.
        if (! CollectionUtils.isEmpty(successPkIds)){
            // Each success ID is cast to Long; an ID of any other type throws ClassCastException.
            List<Long> pkIdList = successPkIds.stream().map(pkId -> ((Long) pkId)).collect(Collectors.toList());
            // Attachments are removed under entity "hrpi_perocpqual".
            perocpqualService.removeAttachment("hrpi_perocpqual",pkIdList);
        }

    }

    /**
     * 导入新增
     * @param args the op args
     * @param dataEntities the values
     */
    @Override
    protected void saveImportNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            // Each entity is sent alone in a one-element array with mode "new", so the service
            // returns one result per row; unlike saveNew, this path applies no trim.
            HrpiServiceOperateResult operateResult = perocpqualService.saveImportPerocpqual(
                    "new", new DynamicObject[]{dataEntity});
            validateOperateResult(args, operateResult, false);
        }

    }
}

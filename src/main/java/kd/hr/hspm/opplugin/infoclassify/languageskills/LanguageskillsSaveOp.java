/*
 * Save operation for language skill records that sends each kind of save to the language skills
 * service and checks each service result against the operation arguments. New and edited rows are
 * trimmed first, and an edit is written only when it differs from the row stored in the database.
 * Deletes go out as one batch of primary keys. After a delete, attachments are removed for the
 * keys the platform reports as successful.
 */
package kd.hr.hspm.opplugin.infoclassify.languageskills;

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
import kd.hr.hspm.business.domian.service.infoclassify.ILanguageskillsService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;
import kd.sdk.hr.hspm.opplugin.InfoclassifySaveOp;

/**
 * @Description 语言能力保存插件
 */
public class LanguageskillsSaveOp extends InfoclassifySaveOp {
    private static final Log LOGGER = LogFactory.getLog(LanguageskillsSaveOp.class);
    private final ILanguageskillsService languageskillsService = ILanguageskillsService.getInstance();

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        // Adds the language skill validator after the base class has registered its own
        // validators.
        args.addValidator(new LanguageskillsValidator());
    }


    @Override
    protected void saveNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {

            // Trimming runs before the service call, so the service receives the trimmed entity.
            DynamicPropValidateUtil.trim(dataEntity);

            HrpiServiceOperateResult operateResult = languageskillsService.insertLanguageskills(dataEntity);
            validateOperateResult(args, operateResult);
        }
    }

    @Override
    protected void saveOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {

            DynamicPropValidateUtil.trim(dataEntity);

            // Primary keys are cast to Long, so a key of any other type fails here with a
            // ClassCastException.
            Long pkId = (Long)dataEntity.getPkValue();
            // 校验数据是否变化(不根据列表选中行而是通过数据库实际数据判断)
            DynamicObject dbDy = languageskillsService.getLanguageskillsByPkId(pkId);
            // The submitted entity is compared with the row read back by primary key. When
            // isNoDataChanged returns true for that comparison, the row is skipped and no update
            // call is made.
            boolean compareResult = DynamicPropValidateUtil.checkChanged(dataEntity, dbDy);
            if (!isNoDataChanged(args, compareResult)) {
                HrpiServiceOperateResult operateResult = languageskillsService.updateLanguageskills(pkId, dataEntity);
                validateOperateResult(args, operateResult);
            }

        }
    }

    @Override
    protected void delete(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        // All selected rows are deleted in a single service call, so one result covers the whole
        // batch.
        List<Long> pkIdList = Arrays.stream(dataEntities).map(e -> (Long) e.getPkValue()).collect(Collectors.toList());
        HrpiServiceOperateResult operateResult = languageskillsService.deleteLanguageskills(pkIdList);
        validateOperateResult(args, operateResult);
    }

    @Override
    protected List<Long> checkDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
        List<Long> pkIdList = Arrays.stream(dataEntities).map(e -> (Long) e.getPkValue()).collect(Collectors.toList());
        // Returns those of the given keys that the service still finds present.
        return languageskillsService.queryExistsIdByPkIdList(pkIdList);
    }

    @Override
    protected void afterDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
        OperationResult operationResult = this.getOperationResult();
        List<Object> successPkIds = operationResult.getSuccessPkIds();
        // Attachments are removed only for keys the operation result lists as successful. With
        // none, the service is not called.
        if (!CollectionUtils.isEmpty(successPkIds)) {
            List<Long> pkIdList = successPkIds.stream().map(e -> (Long) e).collect(Collectors.toList());
            // 附件处理
            languageskillsService.removeAttachment("hrpi_languageskills", pkIdList);
        }
    }


    /**
     * Imports one row per call. Passing false to the result check keeps the operation from being
     * marked cancelled, but a failed row still throws and stops the remaining rows.
     */
    @Override
    protected void saveImportNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {

        for (DynamicObject dataEntity : dataEntities) {

            // Each row is wrapped in its own one-element array with the import type new, so every
            // row gets its own result.
            HrpiServiceOperateResult operateResult =
                    languageskillsService.saveImportLanguageskills("new",new DynamicObject[]{dataEntity});
            validateOperateResult(args, operateResult, false);
        }
    }

    @Override
    protected void saveImportOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        super.saveImportOverride(args, dataEntities);
    }
}

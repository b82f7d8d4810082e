/*
 * Carries out project-experience save, update, delete and import-new through IEmpproexpService,
 * one service call per hook. It registers EmpproexpValidator on top of the inherited validators.
 * An update loads the stored record and calls the service only when checkChanged reports a
 * difference. A delete sends all primary keys in one call, and afterwards checkDelete reports the
 * ids still present. Attachments under "hrpi_empproexp" are then removed for the ids left in the
 * success list.
 */
package kd.hr.hspm.opplugin.infoclassify.empproexp;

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
import kd.hr.hspm.business.domian.service.infoclassify.IEmpproexpService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;
import kd.sdk.hr.hspm.opplugin.InfoclassifySaveOp;

/**
 * 项目经历保存操作插件
 */
public class EmpproexpSaveOp extends InfoclassifySaveOp {
    private static final Log LOGGER = LogFactory.getLog(EmpproexpSaveOp.class);
    /**
     * The service is obtained once when the plugin instance is created and is reused by every
     * hook.
     */
    private final IEmpproexpService empproexpService = IEmpproexpService.getInstance();

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new EmpproexpValidator());
    }

    @Override
    protected void saveNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            DynamicPropValidateUtil.trim(dataEntity);
            HrpiServiceOperateResult operateResult = empproexpService.insertEmpproexp(dataEntity);
            // The first failed insert throws, so later entities in the array are not inserted.
            validateOperateResult(args, operateResult);
        }
    }

    @Override
    protected void saveOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            DynamicPropValidateUtil.trim(dataEntity);
            // The primary key is cast to Long, and the same id is used for both the lookup and the
            // update.
            Long pkId = (Long) dataEntity.getPkValue();
            DynamicObject dbDy = empproexpService.getEmpproexpByPkId(pkId);
            boolean compareResult = DynamicPropValidateUtil.checkChanged(dataEntity, dbDy);
            // When isNoDataChanged returns true, this entity is skipped without an update call and
            // the loop goes on to the next one.
            if (isNoDataChanged(args, compareResult)) {
                continue;
            }
            HrpiServiceOperateResult operateResult = empproexpService.updateEmpproexp(pkId, dataEntity);
            validateOperateResult(args, operateResult);
        }
    }

    @Override
    protected void delete(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        List<Long> pkIdList = Arrays.stream(dataEntities).map(dataEntity -> (Long) dataEntity.getPkValue()).collect(Collectors.toList());
        // One service call deletes the whole batch, so a failure reported for it aborts the entire
        // delete.
        HrpiServiceOperateResult operateResult = empproexpService.deleteEmpproexp(pkIdList);
        validateOperateResult(args, operateResult);
    }

    @Override
    protected List<Long> checkDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
        List<Long> pkIdList = Arrays.stream(dataEntities).map(dataEntity -> (Long) dataEntity.getPkValue()).collect(Collectors.toList());
        // Returns the subset of the requested ids that still exist after deletion.
        return empproexpService.queryExistsIdByPkIdList(pkIdList);
    }

    @Override
    protected void afterDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
        OperationResult operationResult = this.getOperationResult();
        List<Object> successPkIds = operationResult.getSuccessPkIds();
        // Only ids left in the success list have their attachments removed, so records that failed
        // to delete keep their attachments.
        if (!CollectionUtils.isEmpty(successPkIds)) {
            List<Long> pkIdList = successPkIds.stream().map(pkId -> (Long) pkId).collect(Collectors.toList());
            empproexpService.removeAttachment("hrpi_empproexp", pkIdList);
        }
    }

    @Override
    protected void saveImportNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            // Each entity is sent alone in "new" mode, so a failure points at a single record.
            HrpiServiceOperateResult operateResult = empproexpService.saveImportEmpproexp("new", new DynamicObject[]{dataEntity});
            // false leaves the operation uncancelled while still throwing on a failed result.
            validateOperateResult(args, operateResult, false);
        }
    }
}

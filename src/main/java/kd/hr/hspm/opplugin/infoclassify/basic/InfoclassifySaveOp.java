/*
 * Routes info-set form operations, chosen by operation key, to protected hooks that subclasses
 * override, once inside the transaction through beginOperationTransaction and once after it
 * through afterExecuteOperationTransaction. Keys that map to no InfoClassifyFormOperateEnum value
 * are ignored in both phases. Every in-transaction hook here throws a business exception unless a
 * subclass overrides it, while the after-transaction hooks do nothing by default. For deletes,
 * checkDelete runs after the transaction; ids it still reports as present make the whole result
 * fail and are pruned from the success list before afterDelete runs. isNoDataChanged and
 * validateOperateResult are helpers that let subclass hooks cancel or abort the operation.
 */
package kd.hr.hspm.opplugin.infoclassify.basic;

import java.util.Iterator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sdk.hr.hspm.common.enums.InfoClassifyFormOperateEnum;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 信息集基础保存操作插件，所有表单中暂存、保存、删除、引入的保存，都在这里
 */
@Deprecated
public class InfoclassifySaveOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
    }

    /**
     * 开启事务的操作
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        String operationKey = args.getOperationKey();
        // The lookup returns an empty value for keys that are not info-set operations, and the
        // empty check below relies on that.
        InfoClassifyFormOperateEnum operateKeyEnum = InfoClassifyFormOperateEnum.getInfoClassifyListOperateEnumByOperateKey(operationKey);
        // 非信息集操作直接跳过
        if (HRObjectUtils.isEmpty(operateKeyEnum)) {
            return;
        }
        DynamicObject[] dataEntities = args.getDataEntities();

        // FORM_BTN_SAVE and FORM_BTN_DO_SAVE share saveNew. Any enum value not listed here falls
        // to default and does nothing in this phase.
        switch (operateKeyEnum) {
            case FORM_BTN_SAVE:
            case FORM_BTN_DO_SAVE:
                saveNew(args, dataEntities);
                break;
            case FORM_BTN_UPDATE:
                saveOverride(args, dataEntities);
                break;
            case FORM_BTN_DELETE:
                delete(args, dataEntities);
                break;
            case FORM_BTN_SAVEIMPORT:
                // Import saving is split further by the importtype option inside saveImport.
                saveImport(args, dataEntities);
                break;
            default:
                break;
        }
    }

    /**
     * 事务之后操作的响应方法。
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        String operationKey = args.getOperationKey();
        // The same enum lookup as in the transaction phase, so only operations dispatched there
        // reach the after hooks.
        InfoClassifyFormOperateEnum operateKeyEnum = InfoClassifyFormOperateEnum.getInfoClassifyListOperateEnumByOperateKey(operationKey);
        if (HRObjectUtils.isEmpty(operateKeyEnum)) {
            return;
        }
        DynamicObject[] dataEntities = args.getDataEntities();

        switch (operateKeyEnum) {
            case FORM_BTN_SAVE:
            case FORM_BTN_DO_SAVE:
                afterSaveNew(args, dataEntities);
                break;
            case FORM_BTN_UPDATE:
                afterSaveOverride(args, dataEntities);
                break;
            case FORM_BTN_DELETE:
                // 仍存在的数据视为删除失败，从成功列表中移除
                List<Long> failDeleteIdList = checkDelete(args, dataEntities);
                if (!failDeleteIdList.isEmpty()) {
                    // One id that still exists marks the whole operation result as unsuccessful,
                    // not just that record.
                    OperationResult operationResult = this.getOperationResult();
                    operationResult.setSuccess(false);
                    List<Object> successPkIds = operationResult.getSuccessPkIds();
                    // Removal goes through the iterator so the list can shrink while it is walked.
                    // Each success id is cast to Long, which assumes the entity keys are Long. For
                    // example, success ids [1, 2, 3] with failed [2] leave [1, 3].
                    Iterator<Object> iterator = successPkIds.iterator();
                    while (iterator.hasNext()) {
                        Long successPkId = (Long) iterator.next();
                        if (failDeleteIdList.contains(successPkId)) {
                            iterator.remove();
                        }
                    }
                }

                // afterDelete runs even after a partial failure, and it sees the pruned success
                // list.
                afterDelete(args, dataEntities);
                break;
            case FORM_BTN_SAVEIMPORT:
                afterSaveImport(args, dataEntities);
                break;
            default:
                break;
        }
    }

    /**
     * Subclasses that support delete must override this hook and return the ids that still exist
     * after deletion; an empty list means every record was removed.
     */
    protected List<Long> checkDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
        throw new KDBizException(ResManager.loadKDString("操作未定义实现类。", "InfoclassifySaveOp_0", "hr-hspm-opplugin"));
    }

    protected void saveImport(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        // Only the values "new", "override" and "overridenew" dispatch to a hook. Any other value
        // saves nothing and raises no error.
        String importType = this.getOption().getVariableValue("importtype");
        switch (importType) {
            case "new":
                saveImportNew(args, dataEntities);
                break;
            case "override":
                saveImportOverride(args, dataEntities);
                break;
            case "overridenew":
                saveImportOverridenew(args, dataEntities);
                break;
            default:
                break;
        }
    }

    protected void saveNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        throw new KDBizException(ResManager.loadKDString("操作未定义实现类。", "InfoclassifySaveOp_0", "hr-hspm-opplugin"));
    }

    protected void saveOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        throw new KDBizException(ResManager.loadKDString("操作未定义实现类。", "InfoclassifySaveOp_0", "hr-hspm-opplugin"));
    }

    protected void delete(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        throw new KDBizException(ResManager.loadKDString("操作未定义实现类。", "InfoclassifySaveOp_0", "hr-hspm-opplugin"));
    }

    protected void afterSaveNew(AfterOperationArgs args, DynamicObject[] dataEntities) {
    }

    protected void afterSaveOverride(AfterOperationArgs args, DynamicObject[] dataEntities) {
    }

    protected void afterDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
    }

    protected void afterSaveImport(AfterOperationArgs args, DynamicObject[] dataEntities) {
    }


    protected void saveImportNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        throw new KDBizException(ResManager.loadKDString("操作未定义实现类。", "InfoclassifySaveOp_0", "hr-hspm-opplugin"));
    }

    protected void saveImportOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        throw new KDBizException(ResManager.loadKDString("操作未定义实现类。", "InfoclassifySaveOp_0", "hr-hspm-opplugin"));
    }

    protected void saveImportOverridenew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        throw new KDBizException(ResManager.loadKDString("操作未定义实现类。", "InfoclassifySaveOp_0", "hr-hspm-opplugin"));
    }

    /**
     * compareResult is expected to be true when the entity changed. When it is false, the cancel
     * flag is set on the shared args, so it applies to the whole operation. The message is set and
     * true is returned so the caller can skip that entity.
     */
    protected boolean isNoDataChanged(BeginOperationTransactionArgs args, boolean compareResult) {
        if (!compareResult) {
            args.setCancelOperation(true);
            this.getOperationResult().setMessage("the entity has not changed.");
            return true;
        }
        return false;
    }

    protected void validateOperateResult(BeginOperationTransactionArgs args, HrpiServiceOperateResult operateResult) {
        // By default, a failed service result also cancels the operation.
        validateOperateResult(args, operateResult, true);
    }

    /**
     * A failed result always throws with the service's message, which aborts any loop in the
     * caller at that entity. cancelOperationFlag only decides whether the cancel flag is set
     * before the throw.
     */
    protected void validateOperateResult(BeginOperationTransactionArgs args, HrpiServiceOperateResult operateResult, boolean cancelOperationFlag) {
        if (!operateResult.isSuccess()) {
            if (cancelOperationFlag) {
                args.setCancelOperation(true);
            }
            throw new KDBizException(operateResult.getMessage());
        }
    }
}

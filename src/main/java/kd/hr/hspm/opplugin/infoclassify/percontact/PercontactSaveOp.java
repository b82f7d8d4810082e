/*
 * Saves person contact records in override mode, either from the form or from an import, and after
 * the save requests a user sync for the persons whose result has the sync flag set. Each save path
 * loads the stored record by primary key, compares it with the incoming entity and calls the
 * contact service only when something changed. The service results are kept in operateResultMap,
 * keyed by person id, and the after-save hooks read that map to build the list of persons to sync.
 * PercontactValidator is added to the inherited validators.
 */
package kd.hr.hspm.opplugin.infoclassify.percontact;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hspm.business.domian.service.infoclassify.IPercontactService;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;
import kd.sdk.hr.hspm.opplugin.InfoclassifySaveOp;

/**
 * hspm_percontact - 人员联系方式 - 保存操作
 */
public class PercontactSaveOp extends InfoclassifySaveOp {
    private static final Log LOGGER = LogFactory.getLog(PercontactSaveOp.class);

    private final IPercontactService percontactService = IPercontactService.getInstance();
    protected final AttacheHandlerService attacheHandlerService = AttacheHandlerService.getInstance();
    /**
     * operateResultMap 用于传入到后续的后置操作处理过程中
     */
    private final Map<Long, HrpiServiceOperateResult> operateResultMap = new HashMap<>(16);

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        // Added after the parent's validators, so the phone and email checks run in addition to
        // the inherited ones.
        args.addValidator(new PercontactValidator());
    }

    @Override
    protected void saveOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            // The incoming entity is trimmed before it is compared with the stored row.
            DynamicPropValidateUtil.trim(dataEntity);
            Long pkId = (Long) dataEntity.getPkValue();
            DynamicObject dbDy = percontactService.getPercontactByPkId(pkId);
            // checkChanged compares the incoming entity with dbDy, and isNoDataChanged uses that
            // result together with args to decide whether this row is skipped.
            boolean compareResult = DynamicPropValidateUtil.checkChanged(dataEntity, dbDy);
            if (!isNoDataChanged(args, compareResult)) {
                HrpiServiceOperateResult operateResult = percontactService.updatePercontact(pkId, dataEntity);
                validateOperateResult(args, operateResult);
                // Keyed by person id, so a later entity for the same person replaces the earlier
                // result in the map.
                operateResultMap.put(dataEntity.getLong("person.id"), operateResult);
            }
        }
    }

    @Override
    protected void saveImportOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            Long pkId = (Long) dataEntity.getPkValue();
            DynamicObject dbDy = percontactService.getPercontactByPkId(pkId);
            boolean compareResult = DynamicPropValidateUtil.checkChanged(dataEntity, dbDy);
            // Unlike the form path, the entity is not trimmed first, and an unchanged import row
            // only sets a message and is skipped.
            if (!compareResult) {
                getOperationResult().setMessage("the entity has not changed.");
                LOGGER.info("the entity has not changed.");
                continue;
            }
            // Each changed row is sent to the service on its own as a one-element array in
            // "override" mode, and its result is then checked with the false flag.
            HrpiServiceOperateResult operateResult = percontactService.saveImportPercontact("override", new DynamicObject[]{dataEntity});
            validateOperateResult(args, operateResult, false);
            operateResultMap.put(dataEntity.getLong("person.id"), operateResult);
        }
    }

    @Override
    protected void afterSaveOverride(AfterOperationArgs args, DynamicObject[] dataEntities) {
        super.afterSaveOverride(args, dataEntities);
        // Runs only after the parent's after-save handling has finished.
        sendChangeInfoSyncToSysUser();
    }

    @Override
    protected void afterSaveImport(AfterOperationArgs args, DynamicObject[] dataEntities) {
        super.afterSaveImport(args, dataEntities);
        sendChangeInfoSyncToSysUser();
    }

    private void sendChangeInfoSyncToSysUser() {
        // Nothing is sent when no row was saved, because the map then stays empty.
        if (!operateResultMap.isEmpty()) {
            // 需要同步的人员
            List<Long> personIdList = operateResultMap.entrySet().stream().filter(entry -> entry.getValue().isSyncFlag()).map(Map.Entry::getKey).collect(Collectors.toList());
            // 调用接口 发送人员同步消息
            attacheHandlerService.sendChangeInfoSyncToSysUser(personIdList);
        }
    }

}

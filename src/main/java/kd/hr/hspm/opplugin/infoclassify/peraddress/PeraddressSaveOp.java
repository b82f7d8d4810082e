/*
 * Save operation for address records that writes through the address service. After each kind of
 * save, it sends the change-info sync for persons whose writes were flagged as sync-relevant. The
 * save phase keeps one result per person id in operateResultMap, and the delete phase keeps its
 * result in deleteOperateResult. The after-operation hooks read that instance state, so they
 * depend on running on the same plugin instance after the save phase. Import override runs row by
 * row through the attachment handler service, works out the sync flag itself and queues a change
 * record message for each successful row.
 */
package kd.hr.hspm.opplugin.infoclassify.peraddress;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hspm.business.domian.service.infoclassify.IPeraddressService;
import kd.sdk.hr.hspm.business.helper.HpfsChgexternalrecordQueueHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;
import kd.sdk.hr.hspm.opplugin.InfoclassifySaveOp;

/**
 * @Description 地址信息保存插件
 */
public class PeraddressSaveOp extends InfoclassifySaveOp {
    private static final Log LOGGER = LogFactory.getLog(PeraddressSaveOp.class);
    private final IPeraddressService peraddressService = IPeraddressService.getInstance();
    protected final AttacheHandlerService attacheHandlerService = AttacheHandlerService.getInstance();
    /**
     * Holds one result per person id. Manual saves overwrite the entry every time, while imports
     * keep an entry that is already sync-flagged. For person 7 with row A flagged and then row B
     * unflagged, A stays; with A unflagged and then B flagged, B replaces it.
     */
    private final Map<Long, HrpiServiceOperateResult> operateResultMap = new HashMap<>(16);
    /**
     * Set only by delete and read by afterDelete. It stays null when no delete ran on this
     * instance.
     */
    private HrpiServiceOperateResult deleteOperateResult;

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new PeraddressValidator());
    }

    @Override
    protected void saveNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {

        for (DynamicObject dataEntity : dataEntities) {

            DynamicPropValidateUtil.trim(dataEntity);

            // The service result carries the sync flag that sendChangeInfoSyncToSysUser reads
            // later.
            HrpiServiceOperateResult operateResult = peraddressService.insertPeraddress(dataEntity);
            validateOperateResult(args, operateResult);

            // Keyed by person, so a later row for the same person replaces this result even if
            // this one was sync-flagged.
            operateResultMap.put(dataEntity.getLong("person.id"), operateResult);
        }
    }

    @Override
    protected void saveOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {

            DynamicPropValidateUtil.trim(dataEntity);

            Long pkId = (Long)dataEntity.getPkValue();
            // 校验数据是否变化(不根据列表选中行而是通过数据库实际数据判断)
            DynamicObject dbDy = peraddressService.getPeraddressByPkId(pkId);
            // The edit is compared against the row read from the database by primary key.
            // Unchanged rows make no update call and record no result, so they never add their
            // person to the sync list.
            boolean compareResult = DynamicPropValidateUtil.checkChanged(dataEntity, dbDy);
            if (!isNoDataChanged(args, compareResult)) {
                HrpiServiceOperateResult operateResult = peraddressService.updatePeraddress(pkId, dataEntity);
                validateOperateResult(args, operateResult);

                // This put is unconditional, so the last changed row for a person decides whether
                // that person is synced.
                operateResultMap.put(dataEntity.getLong("person.id"), operateResult);
            }

        }
    }

    @Override
    protected void delete(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        // All keys go in one batch call, and its sync person list is kept for afterDelete.
        List<Long> pkIdList = Arrays.stream(dataEntities).map(e -> (Long) e.getPkValue()).collect(Collectors.toList());
        deleteOperateResult = peraddressService.deletePeraddress(pkIdList);
        validateOperateResult(args, deleteOperateResult);
    }

    @Override
    protected List<Long> checkDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
        List<Long> pkIdList = Arrays.stream(dataEntities).map(e -> (Long) e.getPkValue()).collect(Collectors.toList());
        // Returns the keys the service still finds among those given.
        return peraddressService.queryExistsIdByPkIdList(pkIdList);
    }



    /**
     * Rows are imported one at a time; passing false keeps the operation from being marked
     * cancelled, but a failed row still throws and stops the rest.
     */
    @Override
    protected void saveImportNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {

        for (DynamicObject dataEntity : dataEntities) {
            // Each row is imported alone as type new, so each row gets its own result and sync
            // flag.
            HrpiServiceOperateResult operateResult =
                    peraddressService.saveImportPeraddress("new",new DynamicObject[]{dataEntity});
            validateOperateResult(args, operateResult, false);

            // 导入时按人保存一个信息业务类型
            HrpiServiceOperateResult oldOpRes = operateResultMap.get(dataEntity.getLong("person.id"));
            // An entry already flagged for sync is kept, so one flagged row is enough to sync that
            // person.
            if(HRObjectUtils.isEmpty(oldOpRes) || !oldOpRes.isSyncFlag()) {
                operateResultMap.put(dataEntity.getLong("person.id"), operateResult);
            }
        }
    }


    @Override
    protected void afterSaveNew(AfterOperationArgs args, DynamicObject[] dataEntities) {
        super.afterSaveNew(args, dataEntities);
        // Runs after the base hook, so the persons recorded during saveNew are notified.
        sendChangeInfoSyncToSysUser();
    }

    @Override
    protected void afterSaveOverride(AfterOperationArgs args, DynamicObject[] dataEntities) {
        super.afterSaveOverride(args, dataEntities);
        // Sends the same notification for persons recorded during saveOverride.
        sendChangeInfoSyncToSysUser();
    }

    @Override
    protected void afterSaveImport(AfterOperationArgs args, DynamicObject[] dataEntities) {
        super.afterSaveImport(args, dataEntities);
        // Sends the same notification for persons recorded by either import path.
        sendChangeInfoSyncToSysUser();
    }

    @Override
    protected void afterDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
        super.afterDelete(args, dataEntities);
        // Null when delete did not run on this instance. An empty sync person list also skips the
        // notification.
        if(deleteOperateResult != null) {
            if(!CollectionUtils.isEmpty(deleteOperateResult.getSyncPersonIdList())) {
                attacheHandlerService.sendChangeInfoSyncToSysUser(deleteOperateResult.getSyncPersonIdList());
            }
        }
    }

    private void sendChangeInfoSyncToSysUser() {
        // Collects the person ids whose stored result has the sync flag. An empty map skips the
        // call, but a map with entries and none flagged sends an empty list.
        if(!operateResultMap.isEmpty()) {
            List<Long> personIdList = operateResultMap.entrySet().stream()
                    .filter(entry -> entry.getValue().isSyncFlag())
                    .map(Map.Entry::getKey)
                    .collect(Collectors.toList());
            attacheHandlerService.sendChangeInfoSyncToSysUser(personIdList);
        }
    }


    @Override
    protected void saveImportOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        // A null or empty array means there is nothing to import.
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        // The entity name of the first row selects the key entry and source entity for every row,
        // so all rows are treated as one type.
        String entityName = dataEntities[0].getDynamicObjectType().getName();
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO =
                InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey(entityName);
        // One helper over the source entity serves all rows.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(infoClassifyEntityKeyDTO.getSourceKey());
        for (int i = 0; i < dataEntities.length; i++) {
            // Each row's sync change check uses that row's own person.
            long personId = dataEntities[i].getLong("person.id");
            // The row is passed alone as a one-element array. The returned records are both
            // checked for sync-relevant changes and handed to the override import.
            DynamicObject[] importSaveDys = getImportOverrideDatas(new DynamicObject[]{dataEntities[i]}, serviceHelper);

            // The sync flag comes from this check rather than from the import result, and it is
            // attached to the result built next.
            boolean syncFlag = AttacheHandlerService.getInstance().validateSyncFieldsUpdateChange(
                    infoClassifyEntityKeyDTO.getSourceKey(), importSaveDys, personId);
            Map<String, Object> resultMap = AttacheHandlerService.getInstance().invokeHisNonLineImportData("override",
                    importSaveDys);
            HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
            operateResult.setSyncFlag(syncFlag);
            // 导入时按人保存一个信息业务类型
            HrpiServiceOperateResult oldOpRes = operateResultMap.get(dataEntities[i].getLong("person.id"));
            if(HRObjectUtils.isEmpty(oldOpRes) || !oldOpRes.isSyncFlag()) {
                operateResultMap.put(dataEntities[i].getLong("person.id"), operateResult);
            }
            // The change record message is queued only on success and before
            // validateOperateResult, so a failed row sends nothing.
            if (operateResult.isSuccess()) {
                LOGGER.info(String.format(Locale.ROOT, "saveImport%s the id is %s.", entityName, operateResult.getDataMapForIds()));
                HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineInsertMsg(new DynamicObject[]{dataEntities[i]},
                    infoClassifyEntityKeyDTO.getSourceKey(), infoClassifyEntityKeyDTO.getFormKey());
            }
            validateOperateResult(args, operateResult, false);
        }

    }
    /**
     * Picks the import mode row by row. A row with a nonzero boid goes through the override path,
     * and a row whose boid is 0 is built with getImportNewDatas and imported as new. The sync
     * flag, map update, success message and result check then follow the same steps as
     * saveImportOverride.
     */
    protected void saveImportOverridenew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        String entityName = dataEntities[0].getDynamicObjectType().getName();
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO =
                InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey(entityName);
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(infoClassifyEntityKeyDTO.getSourceKey());
        for (int i = 0; i < dataEntities.length; i++) {
            long personId = dataEntities[i].getLong("person.id");
            Map<String,Object> resultMap;
            boolean syncFlag = false;
            if (dataEntities[i].getLong("boid") != 0) {
                DynamicObject[] importSaveDys = getImportOverrideDatas(new DynamicObject[]{dataEntities[i]}, serviceHelper);
                syncFlag = AttacheHandlerService.getInstance().validateSyncFieldsUpdateChange(
                        infoClassifyEntityKeyDTO.getSourceKey(), importSaveDys, personId);
                resultMap= AttacheHandlerService.getInstance().invokeHisNonLineImportData("override",
                        importSaveDys);
            } else {
                DynamicObject[] importSaveDys = getImportNewDatas(new DynamicObject[]{dataEntities[i]}, serviceHelper);
                syncFlag = AttacheHandlerService.getInstance().validateSyncFieldsUpdateChange(
                        infoClassifyEntityKeyDTO.getSourceKey(), importSaveDys, personId);
                resultMap = AttacheHandlerService.getInstance().invokeHisNonLineImportData("new", importSaveDys);
            }
            HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
            operateResult.setSyncFlag(syncFlag);

            // 导入时按人保存一个信息业务类型
            HrpiServiceOperateResult oldOpRes = operateResultMap.get(dataEntities[i].getLong("person.id"));
            if(HRObjectUtils.isEmpty(oldOpRes) || !oldOpRes.isSyncFlag()) {
                operateResultMap.put(dataEntities[i].getLong("person.id"), operateResult);
            }
            if (operateResult.isSuccess()) {
                LOGGER.info(String.format(Locale.ROOT, "saveImport%s the id is %s.", entityName, operateResult.getDataMapForIds()));
                HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineInsertMsg(new DynamicObject[]{dataEntities[i]},
                        infoClassifyEntityKeyDTO.getSourceKey(), infoClassifyEntityKeyDTO.getFormKey());
            }
            validateOperateResult(args, operateResult, false);
        }

    }
}

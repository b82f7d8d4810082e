/*
 * Handles save, override, import and delete operations for personal credential records by passing
 * each row to the credential service and collecting what it returns. During the transaction-phase
 * hooks, each save or import stores its service result in a map keyed by person id. The delete
 * hook keeps its result in a field. The after-operation hooks then read that instance state to
 * push change notifications for persons whose result carries the sync flag, so a transaction-phase
 * hook must run before its matching after hook. Row validation comes from PercreValidator, added
 * on top of the parent's validators.
 */
package kd.hr.hspm.opplugin.infoclassify.percre;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hspm.business.domian.service.infoclassify.IPercreService;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;
import kd.sdk.hr.hspm.opplugin.InfoclassifyImportPlugin;
import kd.sdk.hr.hspm.opplugin.InfoclassifySaveOp;

/**
 * 证件信息操作插件
 */
public class PercreSaveOp extends InfoclassifySaveOp {

    private static final Log LOGGER = LogFactory.getLog(PercreSaveOp.class);

    private final IPercreService percreService = IPercreService.getInstance();

    protected final AttacheHandlerService attacheHandlerService = AttacheHandlerService.getInstance();

    /**
     * 人员ID与操作结果的映射
     */
    private final Map<Long, HrpiServiceOperateResult> operateResultMap = new HashMap<>(16);

    /**
     * 删除后操作结果
     */
    private HrpiServiceOperateResult deleteOperateResult;

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // Keeps the validators registered by the parent before appending the credential-specific
        // one.
        super.onAddValidators(args);
        // 添加单据校验器
        args.addValidator(new PercreValidator());
    }

    /**
     * Inserts each row separately after trimming, checks the result and records it under the row's
     * person id. When several rows belong to the same person, the later result replaces the
     * earlier one, so only the last one counts when sync notifications are sent.
     */
    protected void saveNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            // 去掉字段值的空格
            DynamicPropValidateUtil.trim(dataEntity);
            HrpiServiceOperateResult operateResult = percreService.insertPercre(dataEntity);
            // 校验操作结果
            validateOperateResult(args, operateResult);
            operateResultMap.put(dataEntity.getLong("person.id"), operateResult);
        }
    }

    protected void saveOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            // 去掉字段值的空格
            DynamicPropValidateUtil.trim(dataEntity);
            Long pkId = (Long) dataEntity.getPkValue();
            // Reloads the stored version by primary key; checkChanged reports true when the
            // incoming row differs from it.
            DynamicObject dbDy = percreService.getPercreByPkId(pkId);
            // 保存前数据与查询数据校验，无变动时不进行保存操作，防止生成新的操作变更
            boolean compareResult = DynamicPropValidateUtil.checkChanged(dataEntity, dbDy);
            // The parent's isNoDataChanged turns the comparison into the skip decision. Rows it
            // treats as unchanged are neither updated nor recorded, so they trigger no sync
            // notification.
            if (!isNoDataChanged(args, compareResult)) {
                HrpiServiceOperateResult operateResult = percreService.updatePercre(pkId, dataEntity);
                // 校验操作结果
                validateOperateResult(args, operateResult);
                operateResultMap.put(dataEntity.getLong("person.id"), operateResult);
            }
        }
    }

    protected void delete(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        // The ismajor flag is read from the stored rows fetched by these primary keys, not from
        // the submitted rows.
        List<Long> pkIdList = Arrays.stream(dataEntities).map(dataEntity -> (Long) dataEntity.getPkValue())
                .collect(Collectors.toList());
        DynamicObject[] dbDyArr = percreService.queryIsMajorByPkIdList(pkIdList);
        // 不能删除主证件，其他可删除
        Map<Boolean, List<DynamicObject>> percreDyListMap = Arrays.stream(dbDyArr)
                .collect(Collectors.partitioningBy(dy -> dy.getBoolean("ismajor")));
        // partitioningBy always yields both the TRUE and FALSE keys, so neither list is null, even
        // when empty.
        List<DynamicObject> majorPercreDyList = percreDyListMap.get(Boolean.TRUE);
        List<DynamicObject> deletePercreDyList = percreDyListMap.get(Boolean.FALSE);
        String mainErrorMsg = ResManager.loadKDString("主证件不可删除。", "PercreSaveOp_0", "hr-hspm-opplugin");
        // Only a selection made of exactly one major credential aborts with an exception. Example:
        // the major card plus two others deletes the two and reports the major one as an error row
        // below. Two major rows alone do not throw; they only produce error rows.
        if (!majorPercreDyList.isEmpty() && majorPercreDyList.size() == 1 && deletePercreDyList.isEmpty()) {
            // 选中除主证件外其他行可删除，选中主证件&其他行需提示失败信息中包含主证件删除失败原因。
            args.setCancelOperation(true);
            throw new KDBizException(mainErrorMsg);
        }
        // 删除非主证件数据
        if (!deletePercreDyList.isEmpty()) {
            // 判空遍历收集非主证件的pkId集合待删除
            List<Long> deletePkIdList = deletePercreDyList.stream().map(dy -> dy.getLong("id"))
                    .collect(Collectors.toList());
            // Kept in a field so afterDelete can read the person ids to notify; it stays null when
            // no non-major row was selected.
            deleteOperateResult = percreService.deletePercre(deletePkIdList);
            // 校验操作结果
            validateOperateResult(args, deleteOperateResult);
        }
        // Marks the operation as failed and adds one fatal error per major row, keyed by its id
        // and labelled with its credential type name, e.g. "typeName：主证件不可删除。". Any non-major
        // deletions above have already been issued at this point.
        if (!majorPercreDyList.isEmpty()) {
            OperationResult operationResult = this.getOperationResult();
            operationResult.setSuccess(false);
            majorPercreDyList.forEach(majorPercreDy -> {
                String credentialstypeName = majorPercreDy.getString("credentialstype.name");
                String errorMsg = MessageFormat.format("{0}：{1}", credentialstypeName, mainErrorMsg);
                OperateErrorInfo operateErrorInfo = new OperateErrorInfo(errorMsg, ErrorLevel.FatalError,
                        majorPercreDy.get("id"));
                operateErrorInfo.setMessage(errorMsg);
                operationResult.addErrorInfo(operateErrorInfo);
            });
        }
    }

    /**
     * Returns those of the given primary keys that the service still finds.
     */
    protected List<Long> checkDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
        List<Long> pkIdList = Arrays.stream(dataEntities).map(dataEntity -> (Long) dataEntity.getPkValue())
                .collect(Collectors.toList());
        return percreService.queryExistsIdByPkIdList(pkIdList);
    }

    protected void saveImportNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        // The entity name comes from the first row, so the array must not be empty; all rows share
        // one event id taken from the import batch cache.
        String entityNumber = dataEntities[0].getDynamicObjectType().getName();
        // 获取当前导入批次的事件ID
        Long eventId = InfoclassifyImportPlugin.HisBatchImportCache.getInstance().getEventId(entityNumber);
        for (DynamicObject dataEntity : dataEntities) {
            saveImportNew(args, dataEntity, eventId);
        }
    }

    /**
     * Imports one row as "new" and records its result per person. A stored result whose sync flag
     * is set is never replaced. For one person with results (flag true, then false) the map keeps
     * the first; with (false, then true) it ends with the second.
     */
    private void saveImportNew(BeginOperationTransactionArgs args, DynamicObject dataEntity, Long eventId) {
        HrpiServiceOperateResult operateResult = percreService.saveImportPercre("new", new DynamicObject[]{dataEntity},
                eventId);
        validateOperateResult(args, operateResult, false);
        HrpiServiceOperateResult oldOpRes = operateResultMap.get(dataEntity.getLong("person.id"));
        if (!HRObjectUtils.isEmpty(oldOpRes)) {
            if (!oldOpRes.isSyncFlag()) {
                operateResultMap.put(dataEntity.getLong("person.id"), operateResult);
            }
        } else {
            operateResultMap.put(dataEntity.getLong("person.id"), operateResult);
        }
    }

    @Override
    protected void saveImportOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        // Same batch event-id lookup as the new-import path; each row's stored version is reloaded
        // by primary key before the comparison.
        String entityNumber = dataEntities[0].getDynamicObjectType().getName();
        // 获取当前导入批次的事件ID
        Long eventId = InfoclassifyImportPlugin.HisBatchImportCache.getInstance().getEventId(entityNumber);
        for (DynamicObject dataEntity : dataEntities) {
            Long pkId = (Long) dataEntity.getPkValue();
            DynamicObject dbDy = percreService.getPercreByPkId(pkId);
            saveImportOverride(args, dataEntity, dbDy, eventId);
        }
    }

    private void saveImportOverride(BeginOperationTransactionArgs args, DynamicObject dataEntity, DynamicObject dbDy,
                                    Long eventId) {
        // 保存前数据与查询数据校验，无变动时不进行保存操作，防止生成新的操作变更
        boolean compareResult = DynamicPropValidateUtil.checkChanged(dataEntity, dbDy);
        // When nothing changed, this only sets a message on the operation result and logs it. The
        // person map is left untouched, so that row sends no notification.
        if (!compareResult) {
            this.getOperationResult().setMessage("the entity has not changed.");
            LOGGER.info("the entity has not changed.");
            return;
        }
        HrpiServiceOperateResult operateResult = percreService.saveImportPercre("override",
                new DynamicObject[]{dataEntity}, eventId);
        validateOperateResult(args, operateResult, false);
        // Same rule as the new-import path: a result with the sync flag already stored for this
        // person is kept.
        HrpiServiceOperateResult oldOpRes = operateResultMap.get(dataEntity.getLong("person.id"));
        if (!HRObjectUtils.isEmpty(oldOpRes)) {
            if (!oldOpRes.isSyncFlag()) {
                operateResultMap.put(dataEntity.getLong("person.id"), operateResult);
            }
        } else {
            operateResultMap.put(dataEntity.getLong("person.id"), operateResult);
        }
    }

    protected void saveImportOverridenew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        String entityNumber = dataEntities[0].getDynamicObjectType().getName();
        // 获取当前导入批次的事件ID
        Long eventId = InfoclassifyImportPlugin.HisBatchImportCache.getInstance().getEventId(entityNumber);
        for (DynamicObject dataEntity : dataEntities) {
            // A zero boid sends the row down the new-import path; any other value reloads the
            // stored row by its id and imports it as an override.
            long boid = dataEntity.getLong("boid");
            if (boid == 0) {
                saveImportNew(args, dataEntity, eventId);
            } else {
                DynamicObject dbDy = percreService.getPercreByPkId(dataEntity.getLong("id"));
                saveImportOverride(args, dataEntity, dbDy, eventId);
            }
        }
    }

    @Override
    protected void afterDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
        OperationResult operationResult = this.getOperationResult();
        List<Object> successPkIds = operationResult.getSuccessPkIds();
        // Attachments are removed only for the primary keys listed as successful in the operation
        // result.
        if (!CollectionUtils.isEmpty(successPkIds)) {
            List<Long> pkIdList = successPkIds.stream().map(pkId -> (Long) pkId).collect(Collectors.toList());
            percreService.removeAttachment("hrpi_percre", pkIdList);
        }
        // 个人（员工）删除证件信息
        if (deleteOperateResult != null && !CollectionUtils.isEmpty(deleteOperateResult.getSyncPersonIdList())) {
            // Uses the result captured in delete; it is null when that hook deleted nothing, which
            // the check above guards.
            attacheHandlerService.sendChangeInfoSyncToSysUser(deleteOperateResult.getSyncPersonIdList());
        }
    }

    @Override
    protected void afterSaveNew(AfterOperationArgs args, DynamicObject[] dataEntities) {
        // All three after-save hooks share one notification step, fed by the map filled during the
        // transaction phase.
        sendChangeInfoSyncToSysUser();
    }

    @Override
    protected void afterSaveOverride(AfterOperationArgs args, DynamicObject[] dataEntities) {
        sendChangeInfoSyncToSysUser();
    }

    @Override
    protected void afterSaveImport(AfterOperationArgs args, DynamicObject[] dataEntities) {
        sendChangeInfoSyncToSysUser();
    }

    /**
     * Sends only persons whose recorded result carries the sync flag. If the map has entries but
     * none are flagged, an empty list is still passed to the service.
     */
    private void sendChangeInfoSyncToSysUser() {
        if (!operateResultMap.isEmpty()) {
            List<Long> personIdList = operateResultMap.entrySet().stream()
                    .filter(entry -> entry.getValue().isSyncFlag()).map(Map.Entry::getKey)
                    .collect(Collectors.toList());
            // 证件信息变动控制
            attacheHandlerService.sendChangeInfoSyncToSysUser(personIdList);
        }
    }
}

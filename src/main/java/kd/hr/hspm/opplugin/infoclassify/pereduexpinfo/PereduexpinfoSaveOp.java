/*
 * Save-operation plugin for education-experience records that sends each save path to
 * IPereduexpinfoService and passes each service result to validateOperateResult. Override saves
 * compare the incoming row with the stored one and with each certificate-type entry, and skip rows
 * with no change. Deletes collect certificate ids before removing the records and park them in the
 * "hr" app cache under a per-user key. afterDelete later reads that key to remove attachments,
 * then clears it. Import saves blank schoolrecord unless the chosen school is the other-school
 * constant, and both override import paths end in the new-import path.
 */
package kd.hr.hspm.opplugin.infoclassify.pereduexpinfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.business.domian.service.infoclassify.IPereduexpinfoService;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;
import kd.sdk.hr.hspm.common.enums.PereduexpcerttypeFieldEnum;
import kd.sdk.hr.hspm.common.enums.PereduexpinfoFieldEnum;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;
import kd.sdk.hr.hspm.opplugin.InfoclassifyImportPlugin;
import kd.sdk.hr.hspm.opplugin.InfoclassifySaveOp;

import org.apache.commons.lang.time.StopWatch;

/**
 * 教育经历保存服务插件
 */
public class PereduexpinfoSaveOp extends InfoclassifySaveOp {

    private static final Log LOGGER = LogFactory.getLog(PereduexpinfoSaveOp.class);

    private final IPereduexpinfoService pereduexpinfoService = IPereduexpinfoService.getInstance();

    /**
     * Its form key is the map key for the main-record change flag in checkChanged.
     */
    private final PereduexpinfoFieldEnum hrpiPereduexpEnum = PereduexpinfoFieldEnum.HRPI_PEREDUEXP;

    /**
     * Its form key is the prefix of the per-certificate-type change keys in checkChanged, e.g.
     * "<form key>_5".
     */
    private final PereduexpinfoFieldEnum hrpiPereduexpcertEnum = PereduexpinfoFieldEnum.HRPI_PEREDUEXPCERT;


    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        // Added after the inherited validators, so both sets run.
        args.addValidator(new PereduexpinfoValidator());
    }

    @Override
    protected void saveNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            // Trimmed with DynamicPropValidateUtil before the insert, so the service gets the
            // trimmed entity.
            DynamicPropValidateUtil.trim(dataEntity);
            HrpiServiceOperateResult operateResult = pereduexpinfoService.insertPereduexpinfo(dataEntity);
            super.validateOperateResult(args, operateResult);
        }
    }

    @Override
    protected void saveOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            DynamicPropValidateUtil.trim(dataEntity);
            // The primary key must be a Long; any other type throws ClassCastException here.
            Long pkId = (Long) dataEntity.getPkValue();
            DynamicObject dbDy = pereduexpinfoService.getPereduexpinfo(pkId);
            // Holds at least the main-record flag, plus one flag per certificate type whose
            // operatetype is "0" or "1".
            Map<String, Boolean> checkChangedMap = this.checkChanged(dataEntity, dbDy);
            boolean anyChanged = false;
            for (Boolean changed : checkChangedMap.values()) {
                if (changed) {
                    anyChanged = true;
                    break;
                }
            }
            // The inherited isNoDataChanged decides whether an unchanged row is skipped; skipped
            // rows never reach the update.
            if (isNoDataChanged(args, anyChanged)) {
                continue;
            }
            // The whole flag map is passed, so the service receives which parts changed.
            HrpiServiceOperateResult operateResult = pereduexpinfoService.updatePereduexpinfo(pkId, dataEntity, checkChangedMap);
            super.validateOperateResult(args, operateResult);
        }
    }

    @Override
    protected void delete(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        List<Long> pkIdList = Arrays.stream(dataEntities).map(dataEntity -> (Long) dataEntity.getPkValue()).collect(Collectors.toList());
        // An empty selection makes no service calls and writes nothing to the cache.
        if (!pkIdList.isEmpty()) {
            // Queried before deletePereduexpinfo, so the certificate ids are taken while the
            // education rows are still in place.
            List<Long> pereduexpcertIdList = pereduexpinfoService.queryPereduexpcertId(pkIdList);
            HrpiServiceOperateResult operateResult = pereduexpinfoService.deletePereduexpinfo(pkIdList);
            super.validateOperateResult(args, operateResult);
            // Runs only after validateOperateResult has handled the delete result.
            this.putAppCache(pereduexpcertIdList);
        }
    }

    /**
     * 缓存删除数据信息
     *
     * @param pereduexpcertIdList 删除数据ID
     */
    private void putAppCache(List<Long> pereduexpcertIdList) {
        IHRAppCache ihrAppCache = HRAppCache.get("hr");
        // The key is "removePereduexpcertIdList_<certificate form key>_<current user id>" and must
        // match the one built in afterDelete. A second delete by the same user before afterDelete
        // replaces the stored list.
        String pereduexpcertIdListCacheKey = String.format("removePereduexpcertIdList_%s_%s",
                PereduexpinfoFieldEnum.HRPI_PEREDUEXPCERT.getFormKey(), RequestContext.get().getCurrUserId());
        ihrAppCache.put(pereduexpcertIdListCacheKey, pereduexpcertIdList);
    }

    @Override
    protected List<Long> checkDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
        List<Long> pkIdList = Arrays.stream(dataEntities).map(dataEntity -> (Long) dataEntity.getPkValue()).collect(Collectors.toList());
        return pereduexpinfoService.queryExistsIdByPkIdList(pkIdList);
    }

    @Override
    protected void afterDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
        IHRAppCache ihrAppCache = HRAppCache.get("hr");
        // Rebuilt exactly as in putAppCache so the list stashed during delete is found.
        String pereduexpcertIdListCacheKey = String.format("removePereduexpcertIdList_%s_%s",
                PereduexpinfoFieldEnum.HRPI_PEREDUEXPCERT.getFormKey(), RequestContext.get().getCurrUserId());
        try {
            List<Object> list = ihrAppCache.get(pereduexpcertIdListCacheKey, List.class);
            if (!CollectionUtils.isEmpty(list)) {
                // Cached elements are cast back to Long one by one.
                List<Long> pereduexpcertIdList = list.stream().map(pkId -> (Long) pkId).collect(Collectors.toList());
                pereduexpinfoService.removeAttachment(PereduexpinfoFieldEnum.HRPI_PEREDUEXPCERT.getFormKey(), pereduexpcertIdList);
            }
        } finally {
            // In finally, the key is cleared even if attachment removal throws, so a later delete
            // never sees stale ids.
            ihrAppCache.remove(pereduexpcertIdListCacheKey);
        }
    }


    @Override
    protected void saveImportNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        // Takes the entity name from the first element, so the array must not be empty; all rows
        // are taken to share its type.
        String entityNumber = dataEntities[0].getDynamicObjectType().getName();
        // The event id comes from the batch-import cache keyed by entity name and is passed to the
        // service and to every log line.
        Long eventId = InfoclassifyImportPlugin.HisBatchImportCache.getInstance().getEventId(entityNumber);
        stopWatch.split();
        LOGGER.info("PereduexpinfoImport ==> start eventId:{}, dataEntities.length: {}, time is: {} ms.", eventId,
                dataEntities.length, stopWatch.getSplitTime());
        try {
            for (DynamicObject dataEntity : dataEntities) {
                long graduateschoolId = dataEntity.getLong("graduateschool.id");
                String schoolRecord = dataEntity.getString("schoolrecord");
                // A row keeps schoolrecord only when its school is the other-school constant. For
                // example, a row with school id 123 (not that constant) and schoolrecord "X" is
                // saved with schoolrecord "".
                if (graduateschoolId != HspmCommonConstants.OTHER_SCHOOL_BOID.longValue()
                        && HRStringUtils.isNotEmpty(schoolRecord)) {
                    dataEntity.set("schoolrecord", "");
                }
            }
            stopWatch.split();
            LOGGER.info("PereduexpinfoImport ==> saveImportNew begin eventId:{}, time is: {} ms.", eventId,
                    stopWatch.getSplitTime());
            HrpiServiceOperateResult operateResult =
                    pereduexpinfoService.saveImportPereduexpinfo("new", dataEntities, eventId);
            super.validateOperateResult(args, operateResult, false);
        } finally {
            // Total elapsed time is logged in finally, even if the save throws.
            stopWatch.stop();
            LOGGER.info("PereduexpinfoImport ==> saveImportNew end eventId:{}, time is: {} ms.", eventId,
                    stopWatch.getTime());
        }
    }

    @Override
    protected void saveImportOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        LOGGER.info("PereduexpinfoImport ==> start override");
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        try {
            //修订
            saveImportNew(args, dataEntities);
        } finally {
            stopWatch.stop();
            LOGGER.info("PereduexpinfoImport ==>end override, time is: {} ms.", stopWatch.getTime());
        }
    }

    @Override
    protected void saveImportOverridenew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        // Delegates to saveImportOverride, and through it to saveImportNew.
        saveImportOverride(args, dataEntities);
    }

    /**
     * 检查有无数据变更
     *
     * @param dataEntity 导入数据
     * @param dbDy       存量数据
     * @return 变更map
     */
    private Map<String, Boolean> checkChanged(DynamicObject dataEntity, DynamicObject dbDy) {
        Map<String, Boolean> resultMap = new HashMap<>(16);
        boolean pereduexpChangeFlag = DynamicPropValidateUtil.checkChanged(dataEntity, dbDy);
        resultMap.put(hrpiPereduexpEnum.getFormKey(), pereduexpChangeFlag);
        Long pkId = (Long) dataEntity.getPkValue();
        Map<Long, DynamicObject> pereduexpcertDyMap = pereduexpinfoService.queryMapPereduexpcert(pkId);
        List<Long> certtypeIdList = pereduexpinfoService.queryCerttype();
        for (Long certtypeId : certtypeIdList) {
            // Types without an operatetype_ property on the entity are logged and skipped, adding
            // no entry.
            if (!dataEntity.containsProperty("operatetype_" + certtypeId)) {
                LOGGER.info("PereduexpinfoSaveOp.validatePereduexpCertRequired the certtype is new create. {}", certtypeId);
                continue;
            }
            String operateType = dataEntity.getString("operatetype_" + certtypeId);
            if (!HRStringUtils.isEmpty(operateType) && HRStringUtils.equals(operateType, "0")) {
                resultMap.put(String.join("_", hrpiPereduexpcertEnum.getFormKey(),
                        String.valueOf(certtypeId)), Boolean.TRUE);
            }
            if (!HRStringUtils.isEmpty(operateType) && HRStringUtils.equals(operateType, "1")) {
                // The incoming education row is turned into a certificate object for this type, so
                // it can be compared with the stored one.
                DynamicObject pereduexpcertDy = pereduexpinfoService.coverPereduexpinfoToPereduexpcert(dataEntity, certtypeId);
                DynamicObject pereduexpcertDbDy = pereduexpcertDyMap.get(certtypeId);
                if (HRObjectUtils.isEmpty(pereduexpcertDbDy)) {
                    resultMap.put(String.join("_", hrpiPereduexpcertEnum.getFormKey(),
                            String.valueOf(certtypeId)), Boolean.TRUE);
                    continue;
                }
                boolean pereduexpcertChangeFlag = DynamicPropValidateUtil.checkChanged(pereduexpcertDy, pereduexpcertDbDy,
                        PereduexpcerttypeFieldEnum.getSelectProperties(certtypeId));
                resultMap.put(String.join("_", hrpiPereduexpcertEnum.getFormKey(),
                        String.valueOf(certtypeId)), pereduexpcertChangeFlag);
            }
        }
        return resultMap;
    }
}

/*
 * Saves person-info records from form and import and registers PersoninfoValidator. For each
 * entity, both save paths recompute age and compare it with the stored record for each target
 * table. The person-info service is called only when at least one table changed, and it receives
 * the per-table flags. Each result is kept by person id in operateResultMap. After either save,
 * the person ids whose result has the sync flag set are passed to AttacheHandlerService.
 */
package kd.hr.hspm.opplugin.infoclassify.personinfo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hspm.business.domian.service.infoclassify.IPersoninfoService;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.enums.PersoninfoFieldEnum;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropUtil;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;
import kd.sdk.hr.hspm.common.utils.HspmDateUtils;
import kd.sdk.hr.hspm.opplugin.InfoclassifyImportPlugin;
import kd.sdk.hr.hspm.opplugin.InfoclassifySaveOp;

/**
 * hr-hspm-opplugin
 * 信息分类-人员信息保存实现类
 */
public class PersoninfoSaveOp extends InfoclassifySaveOp {
    private static final Log LOGGER = LogFactory.getLog(PersoninfoSaveOp.class);
    private final IPersoninfoService personinfoService;
    protected final AttacheHandlerService attacheHandlerService;
    private final InfoClassifyEntityKeyDTO hspmPersoninfoEnum;
    private final PersoninfoFieldEnum hrpiPernontspropEnum;
    private final PersoninfoFieldEnum hrpiPertspropEnum;
    private final PersoninfoFieldEnum hrpiPerregionEnum;
    private final PersoninfoFieldEnum hrpiPersonEnum;
    private final PersoninfoFieldEnum hspmErmanfileEnum;
    private final PersoninfoFieldEnum perserlenEnum;
    /**
     * 记录保存结果，key为人员id
     */
    private final Map<Long, HrpiServiceOperateResult> operateResultMap;

    {
        // Each operation instance gets its own service handles, table enums and result map.
        personinfoService = IPersoninfoService.getInstance();
        attacheHandlerService = AttacheHandlerService.getInstance();
        hspmPersoninfoEnum = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_personinfo");
        hrpiPernontspropEnum = PersoninfoFieldEnum.HRPI_PERNONTSPROP;
        hrpiPertspropEnum = PersoninfoFieldEnum.HRPI_PERTSPROP;
        hrpiPerregionEnum = PersoninfoFieldEnum.HRPI_PERREGION;
        hrpiPersonEnum = PersoninfoFieldEnum.HRPI_PERSON;
        hspmErmanfileEnum = PersoninfoFieldEnum.HSPM_ERMANFILE;
        perserlenEnum = PersoninfoFieldEnum.HRPI_PERSERLEN;
        // Filled by the save methods and read afterwards by sendChangeInfoSyncToSysUser.
        operateResultMap = new HashMap<>(16);
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new PersoninfoValidator());
    }


    @Override
    protected void saveOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            // 去除空格
            DynamicPropValidateUtil.trim(dataEntity);
            // 设置年龄
            setAge(dataEntity);
            // The primary key is cast to Long, so it must be a long id.
            Long pkId = (Long) dataEntity.getPkValue();
            // 根据主键id查询业务实体中的当前行的数据
            DynamicObject dbDy = personinfoService.getPersoninfo(pkId);
            // 检查分页面是否有变化
            Map<String, Boolean> checkChangedMap = checkChanged(dataEntity, dbDy);
            // True as soon as any one table's flag is true.
            boolean anyChanged = false;
            for (Boolean changed : checkChangedMap.values()) {
                if (changed) {
                    anyChanged = true;
                    break;
                }
            }
            // 若数据未发生变化,则不执行更新业务实体
            if (isNoDataChanged(args, anyChanged)) {
                continue;
            }
            //更新业务实体
            HrpiServiceOperateResult operateResult = personinfoService.updatePersoninfo(pkId, dataEntity, checkChangedMap);
            // 检验saveResult校验错误结果
            validateOperateResult(args, operateResult);
            // Keyed by person id; a later entity for the same person replaces the earlier result.
            operateResultMap.put(dataEntity.getLong("person.id"), operateResult);
        }
    }

    @Override
    protected void saveImportOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            // 设置年龄
            setAge(dataEntity);
            // Unlike saveOverride, no trim step runs before the comparison here.
            DynamicObject dbDy = personinfoService.getPersoninfo((Long) dataEntity.getPkValue());
            Map<String, Boolean> checkChangedMap = checkChanged(dataEntity, dbDy);
            boolean anyChanged = false;
            for (Boolean changed : checkChangedMap.values()) {
                if (changed) {
                    anyChanged = true;
                    break;
                }
            }
            // 若数据未发生变化,则不执行保存
            if (!anyChanged) {
                // An unchanged import row is not an error: it only sets a message and logs.
                this.getOperationResult().setMessage("the entity has not changed.");
                LOGGER.info("the entity has not changed.");
            } else {
                String entityNumber = dataEntity.getDynamicObjectType().getName();
                // The import batch event id is looked up by the entity type name.
                Long eventId = InfoclassifyImportPlugin.HisBatchImportCache.getInstance().getEventId(entityNumber);
                // 保存导入的人员信息
                HrpiServiceOperateResult operateResult = personinfoService.saveImportPersoninfo("override", dataEntity, checkChangedMap, eventId);
                // 检验saveResult校验错误结果
                validateOperateResult(args, operateResult, false);
                // Same person-keyed bookkeeping as the form save, read after the import completes.
                operateResultMap.put(dataEntity.getLong("person.id"), operateResult);
            }
        }
    }

    /**
     * 设置年龄
     */
    private void setAge(DynamicObject dataEntity) {
        Date birthday = dataEntity.getDate("birthday");
        BigDecimal age = HspmDateUtils.dateDiff(birthday);
        // Age is set before checkChanged, so a recomputed age counts in the comparison.
        dataEntity.set("age", age);
    }

    /**
     * 校验单据数据是否与数据库中的数据相比有不同的改变
     *
     * @param dataEntity 当前单据数据
     * @param dbDy       业务实体中的数据
     * @return 各表的表单标识与是否变化的对应关系
     */
    public Map<String, Boolean> checkChanged(DynamicObject dataEntity, DynamicObject dbDy) {
        // 从数据库中获取的值给非显示字段赋值,防止与dataEntity数据对比时出现空值产生数据差异
        dataEntity.set("entservicelen", dbDy.get("entservicelen"));
        // 非页面操作时，工龄取数据库中的值
        boolean containsVariable = this.getOption().containsVariable("pageoperation");
        // Outside page operations servicelen is taken from the database, so it never shows up as a
        // change; with the pageoperation variable the entity's own value is compared.
        if (!containsVariable) {
            dataEntity.set("servicelen", dbDy.get("servicelen"));
        }

        // Every check below compares main and non-time-sequenced fields plus one table's fields,
        // and the last argument differs per table.
        DataEntityPropertyCollection mainProperties = MetadataServiceHelper.getDataEntityType(hspmPersoninfoEnum.getFormKey()).getProperties();
        DataEntityPropertyCollection pernonsPropProperties = MetadataServiceHelper.getDataEntityType(hrpiPernontspropEnum.getFormKey()).getProperties();
        // 检查信息表主表和人员非时序属性表的字段
        String selectProperties = DynamicPropUtil.getSelectProperties(mainProperties, pernonsPropProperties);
        // 检查分页面是否有变化
        boolean pernontspropChangeFlag = DynamicPropValidateUtil.checkChanged(dataEntity, dbDy, selectProperties);

        // Time-sequenced attributes, compared over the list built with person.
        DataEntityPropertyCollection pertspropProperties = MetadataServiceHelper.getDataEntityType(hrpiPertspropEnum.getFormKey()).getProperties();
        // 检查信息表主表字段和信息分类主表字段以及人员时序属性表
        selectProperties = DynamicPropUtil.getSelectProperties(mainProperties, pernonsPropProperties, pertspropProperties, "person");
        // 检查分页面是否有变化
        boolean pertspropChangeFlag = DynamicPropValidateUtil.checkChanged(dataEntity, dbDy, selectProperties);

        DataEntityPropertyCollection perregionProperties = MetadataServiceHelper.getDataEntityType(hrpiPerregionEnum.getFormKey()).getProperties();
        // 检查信息表主表字段和信息分类主表字段以及人员区域属性表字段
        selectProperties = DynamicPropUtil.getSelectProperties(mainProperties, pernonsPropProperties, perregionProperties, "person");
        // 检查后台分页面是否有变化
        boolean perregionChangeFlag = DynamicPropValidateUtil.checkChanged(dataEntity, dbDy, selectProperties);

        // Person master, compared over the list built with headsculpture,name.
        DataEntityPropertyCollection personProperties = MetadataServiceHelper.getDataEntityType(hrpiPersonEnum.getFormKey()).getProperties();
        // 检查信息表主表字段和信息分类主表字段以及人员主表字段
        selectProperties = DynamicPropUtil.getSelectProperties(mainProperties, pernonsPropProperties, personProperties, "headsculpture,name");
        // 检查后台分页面是否有变化
        boolean personChangeFlag = DynamicPropValidateUtil.checkChanged(dataEntity, dbDy, selectProperties);

        // Employee roster file, compared over the list built with name.
        DataEntityPropertyCollection ermanfileProperties = MetadataServiceHelper.getDataEntityType(hspmErmanfileEnum.getFormKey()).getProperties();
        // 检查信息表主表字段和信息分类主表字段以及员工花名册
        selectProperties = DynamicPropUtil.getSelectProperties(mainProperties, pernonsPropProperties, ermanfileProperties, "name");
        // 检查后台分页面是否有变化
        boolean ermanfileChangeFlag = DynamicPropValidateUtil.checkChanged(dataEntity, dbDy, selectProperties);

        // 检查参加工作日期是否有变化
        boolean perserlenChangeFlag = DynamicPropValidateUtil.checkChanged(dataEntity, dbDy, "beginservicedate");
        // Six entries, one per form key; the service receives the whole map.
        Map<String, Boolean> resultMap = new HashMap<>(16);
        resultMap.put(hrpiPernontspropEnum.getFormKey(), pernontspropChangeFlag);
        resultMap.put(hrpiPertspropEnum.getFormKey(), pertspropChangeFlag);
        resultMap.put(hrpiPerregionEnum.getFormKey(), perregionChangeFlag);
        resultMap.put(hrpiPersonEnum.getFormKey(), personChangeFlag);
        resultMap.put(hspmErmanfileEnum.getFormKey(), ermanfileChangeFlag);
        resultMap.put(perserlenEnum.getFormKey(), perserlenChangeFlag);
        return resultMap;
    }

    @Override
    protected void afterSaveOverride(AfterOperationArgs args, DynamicObject[] dataEntities) {
        // The parent's after-save logic runs before the sync.
        super.afterSaveOverride(args, dataEntities);
        this.sendChangeInfoSyncToSysUser();
    }

    @Override
    protected void afterSaveImport(AfterOperationArgs args, DynamicObject[] dataEntities) {
        super.afterSaveImport(args, dataEntities);
        this.sendChangeInfoSyncToSysUser();
    }

    private void sendChangeInfoSyncToSysUser() {
        // An empty map, when nothing was saved, sends nothing.
        if (!operateResultMap.isEmpty()) {
            // Only persons whose save result has the sync flag are sent.
            List<Long> personIdList = operateResultMap.entrySet().stream()
                    .filter(entry -> entry.getValue().isSyncFlag())
                    .map(Map.Entry::getKey)
                    .collect(Collectors.toList());
            attacheHandlerService.sendChangeInfoSyncToSysUser(personIdList);
        }
    }

}

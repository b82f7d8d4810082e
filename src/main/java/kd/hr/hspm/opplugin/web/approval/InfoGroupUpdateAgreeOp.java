/*
 * Writes the changes of an approved personnel information bill into the person's records once the
 * operation's transaction ends. For each bill with entry rows, updateEntityInfo resets the bill's
 * entry status and reason and stores the bill's person id and bill number in instance fields that
 * the later helpers read, so it has to run first. addExtraDataForEduCert then adds rows that link
 * education records and their certificates. updateAuditFieldInfo groups all rows by entity and
 * record id and sorts each record into an add, a delete or an update. Adds and deletes are saved
 * per entity, while all updates are saved together by handleUpdate at the end.
 */
package kd.hr.hspm.opplugin.web.approval;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.schedule.utils.RequestContextUtils;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.service.impl.newhismodel.NoLineTimeHisVersionChangeService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;
import kd.hr.hbp.common.constants.newhismodel.EnumHisOperateType;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sdk.hr.hspm.business.helper.ValueConvertHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.InfoGroupApprovalUtil;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

public class InfoGroupUpdateAgreeOp extends HRDataBaseOp {
    private static final Log LOGGER = LogFactory.getLog(InfoGroupUpdateAgreeOp.class);
    /**
     * Helper for the approval bill entity; updateEntityInfo reloads the bill through it and writes
     * it back.
     */
    private static final HRBaseServiceHelper INFOAPPROVAL_HELPER = new HRBaseServiceHelper("hspm_infoapproval");
    /**
     * Helper for the education record entity, used to read a certificate's parent record and its
     * datastatus.
     */
    private static final HRBaseServiceHelper PEREDUEXP_HELPER = new HRBaseServiceHelper("hrpi_pereduexp");

    /**
     * Person of the bill being applied, set by updateEntityInfo. dealWithSpecial filters on it,
     * handleDel records it against each deleted id, and handleAdd and handleUpdate pass it to the
     * sync checks. It is overwritten for each bill of the batch, so these reads only see the bill
     * currently in progress.
     */
    Long personId;
    /**
     * Bill number of the current bill, set together with personId and used only in the failure
     * messages of handleDel, handleUpdate and handleAttachField.
     */
    String billNo;
    /**
     * Adds to the loaded field keys the bill header and entry fields that endOperationTransaction
     * and its helpers read from the data entities.
     */
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        evt.getFieldKeys().add("creator");
        evt.getFieldKeys().add("billno");
        evt.getFieldKeys().add("person");
        evt.getFieldKeys().add("entryentity");
        evt.getFieldKeys().add("entryentity.entityname");
        evt.getFieldKeys().add("entryentity.fieldname");
        evt.getFieldKeys().add("entryentity.fieldtype");
        evt.getFieldKeys().add("entryentity.newvalue");
        evt.getFieldKeys().add("entryentity.status");
        evt.getFieldKeys().add("entryentity.reason");
        evt.getFieldKeys().add("entryentity.isnew");
        evt.getFieldKeys().add("entryentity.isdel");
        evt.getFieldKeys().add("entryentity.dataid");
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        super.endOperationTransaction(args);
        // Each bill of the batch is applied in turn.
        DynamicObject[] datas = args.getDataEntities();
        for (DynamicObject dynamicObject : datas) {
            LOGGER.info(MessageFormat.format("agree_op---->{0}", dynamicObject.get("billno")));

            DynamicObjectCollection dynamicObjects = (DynamicObjectCollection) dynamicObject.get("entryentity");
            // A bill without entry rows is skipped entirely, so its entry status is not reset and
            // none of its records is touched.
            if (CollectionUtils.isEmpty(dynamicObjects)) {
                continue;
            }
            // Has to come before the record changes, because it sets personId and billNo, which
            // the delete, add, update and flag helpers read.
            updateEntityInfo(dynamicObject);
            RequestContext requestContext = RequestContext.getOrCreate();
            DynamicObject creator = dynamicObject.getDynamicObject("creator");
            // When the bill has a creator, a request context is created with the current tenant
            // and account and the creator's id before any record is written; without a creator
            // nothing is changed here.
            if(!HRObjectUtils.isEmpty(creator)){
                replaceRequestContext(requestContext, creator);
            }
            // The certificate and education rows are completed first, because updateAuditFieldInfo
            // writes only what is listed in the entries.
            addExtraDataForEduCert(dynamicObjects);
            updateAuditFieldInfo(dynamicObjects);
        }
     }

    /**
     * Adds entry rows so that education records and their certificates change together, in three
     * passes over the bill's own entry collection. Pass one adds an isnew row for a parent
     * education record with datastatus "-3" when the bill names only its certificates. Pass two
     * adds a delete row for an effective parent when one of its certificates is deleted. Pass
     * three adds delete rows for the certificates of a deleted education record. Added rows go
     * into the live collection, so later passes and updateAuditFieldInfo see them.
     */
    private void addExtraDataForEduCert(DynamicObjectCollection dynamicObjects) {
        // Ids of education records the bill already names; a certificate whose parent is among
        // them needs no extra parent row in passes one and two.
        Set<Long> touchedEduIds = dynamicObjects.stream().filter(dy -> dy.getString("entityname").equals("hrpi_pereduexp")).map(dy -> dy.getLong("dataid")).collect(Collectors.toSet());
        // Pass one picks certificate rows, new or not, whose parent id is non-zero, is not named
        // by the bill and has datastatus "-3".
        List<DynamicObject> certsWithNewParent = dynamicObjects.stream().filter(dy -> {
            if(dy.getString("entityname").equals("hrpi_pereduexpcert")){
                long eduExpId = BusinessUtils.getEduexpByEduCertId(dy.getLong("dataid"));
                if(eduExpId != 0 && !touchedEduIds.contains(eduExpId)){
                    DynamicObject eduDy = PEREDUEXP_HELPER.queryOne(eduExpId);
                    if(eduDy != null && "-3".equals(eduDy.getString("datastatus"))){
                        return true;
                    }
                }
            }
            return false;
        }).collect(Collectors.toList());
        // Each picked certificate adds one parent row, with fieldname id and newvalue set to the
        // parent key. Two certificates of the same parent add two such rows. Both fall into one
        // dataid group whose first row is new, so the parent is still added once.
        for (int i = 0; i < certsWithNewParent.size(); i++) {
            DynamicObject dy = certsWithNewParent.get(i);
            if(dy.getString("entityname").equals("hrpi_pereduexpcert")){
                Long eduExpId = BusinessUtils.getEduexpByEduCertId(dy.getLong("dataid"));
                if(eduExpId != null){
                    DynamicObject eduDy = PEREDUEXP_HELPER.queryOne(eduExpId);
                    if(eduDy != null && "-3".equals(eduDy.getString("datastatus"))){
                        DynamicObject addNew = dynamicObjects.addNew();
                        addNew.set("entityname", "hrpi_pereduexp");
                        addNew.set("fieldname", "id");
                        addNew.set("fieldtype", FieldTypeEnum.LONG.getType());
                        addNew.set("isnew", true);
                        addNew.set("dataid", eduDy.getPkValue());
                        addNew.set("newvalue", eduDy.getPkValue());
                    }
                }
            }
        }

        // Pass two picks deleted certificate rows whose parent is not named by the bill and is in
        // the EFFECTING status.
        List<DynamicObject> certDelsWithEffectiveParent = dynamicObjects.stream().filter(dy -> {
            if (dy.getString("entityname").equals("hrpi_pereduexpcert") && dy.getBoolean("isdel")) {
                long eduExpId = BusinessUtils.getEduexpByEduCertId(dy.getLong("dataid"));
                if (eduExpId != 0 && !touchedEduIds.contains(eduExpId)) {
                    DynamicObject eduDy = PEREDUEXP_HELPER.queryOne(eduExpId);
                    if (eduDy != null && EnumHisDataVersionStatus.EFFECTING.getStatus().equals(eduDy.getString("datastatus"))) {
                        return true;
                    }
                }
            }
            return false;
        }).collect(Collectors.toList());
        for (int i = 0; i < certDelsWithEffectiveParent.size(); i++) {
            DynamicObject dy = certDelsWithEffectiveParent.get(i);
            if(dy.getString("entityname").equals("hrpi_pereduexpcert")){
                Long eduExpId = BusinessUtils.getEduexpByEduCertId(dy.getLong("dataid"));
                if(eduExpId != null){
                    DynamicObject eduDy = PEREDUEXP_HELPER.queryOne(eduExpId);
                    if(eduDy != null && EnumHisDataVersionStatus.EFFECTING.getStatus().equals(eduDy.getString("datastatus"))){
                        // The check runs against the live collection. When two deleted
                        // certificates share a parent, the first one adds the parent's delete row,
                        // and the second finds that row and adds nothing.
                        boolean parentDelMissing = dynamicObjects.stream().noneMatch(arg -> arg.getLong("dataid") == eduExpId && arg.getString("entityname").equals("hrpi_pereduexp"));
                        if(parentDelMissing){
                            DynamicObject addNew = dynamicObjects.addNew();
                            addNew.set("entityname", "hrpi_pereduexp");
                            addNew.set("fieldname", "id");
                            addNew.set("fieldtype", FieldTypeEnum.LONG.getType());
                            addNew.set("isdel", true);
                            addNew.set("dataid", eduDy.getPkValue());
                            addNew.set("newvalue", eduDy.getPkValue());
                        }
                    }
                }
            }
        }

        // Pass three streams the collection after pass two, so parent delete rows added there also
        // pull in their other certificates. Example: parent E has certificates C1 and C2 and the
        // bill deletes C1. Pass two adds a delete row for E, and this pass adds one for C2, while
        // C1 already has a row.
        List<DynamicObject> eduDelsWithCerts = dynamicObjects.stream().filter(dy -> {
            if (dy.getString("entityname").equals("hrpi_pereduexp") && dy.getBoolean("isdel")) {
                List<Long> certIdByEduIds = BusinessUtils.getEduCertIdByEduId(dy.getLong("dataid"));
                if(!CollectionUtils.isEmpty(certIdByEduIds)){
                    return true;
                }
            }
            return false;
        }).collect(Collectors.toList());
        for (int i = 0; i < eduDelsWithCerts.size(); i++) {
            DynamicObject dy = eduDelsWithCerts.get(i);
            if(dy.getString("entityname").equals("hrpi_pereduexp")){
                List<Long> certIds = BusinessUtils.getEduCertIdByEduId(dy.getLong("dataid"));
                if(!CollectionUtils.isEmpty(certIds)){
                    for (Long certId : certIds) {
                        // A certificate that any row of the bill already names, deleted or not,
                        // gets no extra row.
                        boolean certDelMissing = dynamicObjects.stream().noneMatch(arg -> arg.getLong("dataid") == certId && arg.getString("entityname").equals("hrpi_pereduexpcert"));
                        if(certDelMissing){
                            DynamicObject addNew = dynamicObjects.addNew();
                            addNew.set("entityname", "hrpi_pereduexpcert");
                            addNew.set("fieldname", "id");
                            addNew.set("fieldtype", FieldTypeEnum.LONG.getType());
                            addNew.set("isdel", true);
                            addNew.set("dataid", certId);
                            addNew.set("newvalue", null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the current tenant and account, together with the creator's id as a string, to
     * RequestContextUtils.createRequestContext.
     */
    private void replaceRequestContext(RequestContext requestContext, DynamicObject creator) {
        RequestContextUtils.createRequestContext(requestContext.getTenantId(), requestContext.getAccountId(), String.valueOf(creator.getLong("id")));
    }

    /**
     * Turns the entry rows into record writes. Rows are grouped by entity name and then by dataid,
     * so each group holds the field changes for one record, and the group's first row decides
     * whether that record is added, deleted or updated. Within each entity, dealWithSpecial
     * settles the exclusive flag before the adds and deletes are saved. Update copies are
     * collected in updateAttachMap and saved together by handleUpdate after every entity is done.
     */
    private void updateAuditFieldInfo(DynamicObjectCollection dynamicObjects) {
        // 按实体分组
        Map<String, List<DynamicObject>> entityMap = dynamicObjects.stream().
                                                                 collect(Collectors.groupingBy(val -> val.get("entityname").toString()));
        // Shared by all entities and also handed to changeBeginServiceDateAfterAudit, so update
        // copies from different entities reach the single handleUpdate call.
        Map<String, DynamicObjectCollection> updateAttachMap = new HashMap<>(entityMap.size());
        // 按实体组装
        for (Map.Entry<String, List<DynamicObject>> entry : entityMap.entrySet()) {
            String entityName = entry.getKey();
            // 按id分组
            Map<Long, List<DynamicObject>> dataMap = entry.getValue()
                                                          .stream()
                                                          .collect(Collectors.groupingBy(val -> (Long) val.get("dataid")));
            // 加载数据
            HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper(entityName);
            DynamicObjectCollection addCollection = new DynamicObjectCollection();
            DynamicObjectCollection updateCollection = new DynamicObjectCollection();
            // Deleted record ids, each mapped to the bill's person id, handed to handleDel after
            // the record loop.
            Map<Long,Long> delPkPersonIdMap = new HashMap<>(16);
            //用于筛选学历台账中的最高学历和是否主任职的字段
            long lastEduId = 0L;
            long lastMajorCreId = 0L;
            // Education records keep one highest degree per person. Among rows that set
            // ishighestdegree to "1", the record with the latest modifytime in the database wins,
            // and the other rows are changed to "0" before they are applied. Example: rows mark
            // records 11 and 12, and 12 was modified last, so 12 keeps "1" and the row for 11
            // becomes "0". lastEduId stays 0 when no row sets the flag.
            if (entityName.equals("hrpi_pereduexp")){
                List<Long> highestDegreeIds = entry.getValue()
                                                   .stream()
                                                   .filter(dynamicObject ->
                                                                   dynamicObject.getString("newvalue").equals("1") && dynamicObject.getString("fieldname").equals("ishighestdegree"))
                                                   .map(dynamicObject -> dynamicObject.getLong("dataid"))
                                                   .collect(Collectors.toList());
                QFilter qFilter = new QFilter("id", "in", highestDegreeIds);
                DynamicObject[] edus = baseServiceHelper.query("id", new QFilter[]{qFilter}, "modifytime desc",1);
                if(edus != null && edus.length > 0){
                    lastEduId = edus[0].getLong("id");
                }
                //将其他的最高学历设置成否
                if(lastEduId != 0){
                    for (DynamicObject dynamicObject : entry.getValue()) {
                        if(dynamicObject.getString("newvalue").equals("1") && dynamicObject.getString("fieldname").equals("ishighestdegree") && dynamicObject.getLong("dataid") != lastEduId){
                            dynamicObject.set("newvalue","0");
                        }
                    }
                }
                // The rows were changed in place and their dataids are unchanged, so the
                // regrouping gives the same groups. lastEduId is reused below when a new record is
                // added.
                dataMap = entry.getValue().stream().collect(Collectors.groupingBy(val -> (Long) val.get("dataid")));
            }
            // The same rule applies to the boolean ismajor flag of hrpi_percre. The most recently
            // modified record among rows that set it true keeps it, and the other rows are set to
            // false.
            if (entityName.equals("hrpi_percre")){
                List<Long> majorCreIds = entry.getValue()
                                              .stream()
                                              .filter(dynamicObject ->
                                                              dynamicObject.getBoolean("newvalue") && dynamicObject.getString("fieldname").equals("ismajor"))
                                              .map(dynamicObject -> dynamicObject.getLong("dataid"))
                                              .collect(Collectors.toList());
                QFilter qFilter = new QFilter("id", "in", majorCreIds);
                DynamicObject[] majorCres = baseServiceHelper.query("id", new QFilter[]{qFilter}, "modifytime desc",1);
                if(majorCres != null && majorCres.length > 0){
                    lastMajorCreId = majorCres[0].getLong("id");
                }
                //将其他的为主任职设置成否
                if(lastMajorCreId != 0){
                    for (DynamicObject dynamicObject : entry.getValue()) {
                        if(dynamicObject.getBoolean("newvalue") && dynamicObject.getString("fieldname").equals("ismajor") && dynamicObject.getLong("dataid") != lastMajorCreId){
                            dynamicObject.set("newvalue",false);
                        }
                    }
                }
                dataMap = entry.getValue().stream().collect(Collectors.groupingBy(val -> (Long) val.get("dataid")));
            }

            // Each entry here is one record. The record loaded from the database is the base for
            // every branch, and a missing record aborts the operation with its dataid in the
            // message.
            for (Map.Entry<Long, List<DynamicObject>> dataEntry : dataMap.entrySet()) {
                List<DynamicObject> fields = dataEntry.getValue();
                // 获取老数据
                DynamicObject oldDy = baseServiceHelper.queryOne(dataEntry.getKey());
                if (HRObjectUtils.isEmpty(oldDy)) {
                    throw new KDBizException(MessageFormat.format(ResManager.loadKDString("找不到该数据 dataid:{0}", "InfoGroupUpdateApprovalOp_3", "hr-hspm-opplugin"), dataEntry.getKey()));
                }

                if("hrpi_pertsprop".equals(entityName)){
                    Date effStartDate = oldDy.getDate("bsed");
                    Date effEndDate = oldDy.getDate("bsled");
                    LOGGER.info(MessageFormat.format("oldDy时序属性生效时间：{0}；失效时间：{1};id:{2}",
                            (effStartDate != null ? HRDateTimeUtils.formatDate(effStartDate) : "" ),
                            (effEndDate != null ? HRDateTimeUtils.formatDate(effEndDate) : ""),
                            oldDy.getLong("id")));
                }

                // 任职资格/职业资格含是否长期,更新有效期
                if("hrpi_percre".equals(entityName) || "hrpi_perocpqual".equals(entityName)){
                    // Setting isnofixedterm to true moves expirationdate to the system maximum
                    // date on the loaded record, and only for entities that declare that property.
                    // This happens before the record is copied or queued, so both the add path and
                    // the update path carry the new date. An expirationdate row in the same group,
                    // applied later by setValue, still overrides it.
                    for (DynamicObject field : fields) {
                        if(field.getString("fieldname").equals("isnofixedterm") && field.getBoolean("newvalue")){
                            if(oldDy.getDataEntityType().getProperties().containsKey("expirationdate")){
                                oldDy.set("expirationdate", HRDateTimeUtils.getSysMaxDate());
                            }
                        }
                    }
                }

                // 查找附件字段
                List<DynamicObject> attachs = fields.stream().filter(val -> InfoGroupApprovalUtil.isAttach(val)).collect(Collectors.toList());
                // 处理附件并将其从fields中移除
                if (!attachs.isEmpty()) {
                    for (DynamicObject attach : attachs) {
                        handleAttachField(attach);
                    }
                    // Attachment rows are applied directly by handleAttachField and then dropped,
                    // so only plain field changes reach the branches below.
                    fields = fields.stream().filter(val -> !InfoGroupApprovalUtil.isAttach(val)).collect(Collectors.toList());
                }
                boolean onlyAttachmentWhenNew = false;
                // When only attachment rows remain, an existing record needs nothing more. A
                // record with datastatus "-3" is still sent down the add path, as if its first row
                // were new.
                if (CollectionUtils.isEmpty(fields)) {
                    if(!"-3".equals(oldDy.getString("datastatus"))){
                        continue;
                    }
                    onlyAttachmentWhenNew = true;
                }
                // 如果是新增数据
                if (onlyAttachmentWhenNew || fields.get(0).getBoolean("isnew")) {
                    // The loaded record itself is queued for adding, and it is not queued again if
                    // a queued object's boid already equals its id.
                    addIfNotExist(addCollection, oldDy);
                    // 处理其他老数据
                    if ("hrpi_percre".equals(entityName) && oldDy.getBoolean("ismajor")) {
                        if(lastMajorCreId != 0 && oldDy.getLong("id") != lastMajorCreId){
                            oldDy.set("ismajor", false);
                        }
                        openMajor(baseServiceHelper, oldDy.getLong("person.id"), updateCollection);
                    }
                    // The same handling applies to a new education record marked "1": it loses the
                    // mark to lastEduId, and openHighestDegree clears the mark on the others.
                    if ("hrpi_pereduexp".equals(entityName) && "1".equals(oldDy.getString("ishighestdegree"))) {
                        if(lastEduId != 0 && oldDy.getLong("id") != lastEduId){
                            oldDy.set("ishighestdegree", "0");
                        }
                        openHighestDegree(baseServiceHelper, oldDy.getLong("person.id"), updateCollection);
                    }
                }else if (fields.get(0).getBoolean("isdel")){
                    // A delete only records the id here; the actual removal happens in handleDel
                    // once all records of this entity are sorted.
                    delPkPersonIdMap.put(dataEntry.getKey(), personId);
                }else{
                    // An update writes to a fresh copy of the loaded record, and that copy is what
                    // gets saved.
                    DynamicObject updateDy = baseServiceHelper.generateEmptyDynamicObject();
                    HRDynamicObjectUtils.copy(oldDy, updateDy);

                    // 更新数据
                    for (DynamicObject field : fields) {
                        setValue(updateDy, field);

                        if ("hrpi_pernontsprop".equals(entityName)) {
                            // 修改了服务开始日期时的后续处理
                            if (field.getString("fieldname").equals("beginservicedate")) {
                                // A changed beginservicedate is handed to BusinessUtils together
                                // with both record versions and the shared updateAttachMap.
                                BusinessUtils.changeBeginServiceDateAfterAudit(oldDy, updateDy, updateAttachMap, field);
                            }

                            if (field.getString("fieldname").equals("birthday")) {
                                // 根据生日重新计算年龄
                                String birthday = field.getString("newvalue");
                                Date date = HRStringUtils.isEmpty(birthday) ? null : new Date(Long.parseLong(birthday));
                                BigDecimal age = date == null ? BigDecimal.ZERO
                                        : BigDecimal.valueOf(HRDateTimeUtils.dateDiff("yyyy", date, new Date()));
                                updateDy.set("age", age);
                            }
                        }
                    }

                    // 已经有一条数据 覆盖即可
                    boolean isExist = false;
                    for (DynamicObject dynamicObject : updateCollection) {
                        if (dynamicObject.get("boid").equals(oldDy.getLong("id"))) {
                            HRDynamicObjectUtils.copy(updateDy, dynamicObject);
                            isExist = true;
                        }
                    }
                    if (!isExist) {
                        updateCollection.add(updateDy);

                        if("hrpi_pertsprop".equals(entityName)){
                            Date effStartDate = updateDy.getDate("bsed");
                            Date effEndDate = updateDy.getDate("bsled");
                            LOGGER.info(MessageFormat.format("updateDy时序属性生效时间：{0}；失效时间：{1};id:{2};boid:{3}",
                                    (effStartDate != null ? HRDateTimeUtils.formatDate(effStartDate) : "" ),
                                    (effEndDate != null ? HRDateTimeUtils.formatDate(effEndDate) : ""),
                                    updateDy.getLong("id"), updateDy.getLong("boid")));
                        }
                    }

                    // 处理其他老数据
                    if ("hrpi_percre".equals(entityName)) {
                        // When the main flag is removed and another row of this entity sets a main
                        // qualification, that record takes the flag and closeMajor is skipped.
                        // Otherwise closeMajor gives the flag to the person's newest unflagged
                        // qualification. Setting the flag calls openMajor to clear it on the
                        // others.
                        if (oldDy.getBoolean("ismajor") && !updateDy.getBoolean("ismajor")) {
                            boolean anyMatch = entry.getValue().stream().anyMatch(dynamicObject -> dynamicObject.getString("fieldname").equals("ismajor") && dynamicObject.getBoolean("newvalue"));
                            if (anyMatch) {
                                continue;
                            }
                            closeMajor(baseServiceHelper, oldDy.getLong("person.id"), updateCollection);
                        } else if (!oldDy.getBoolean("ismajor") && updateDy.getBoolean("ismajor")) {
                            openMajor(baseServiceHelper, oldDy.getLong("person.id"), updateCollection);
                        }
                    }

                    // Education records follow the same logic with ishighestdegree, where another
                    // row setting "1" skips closeHighestDegree.
                    if ("hrpi_pereduexp".equals(entityName)) {
                        if (oldDy.getBoolean("ishighestdegree") && !updateDy.getBoolean("ishighestdegree")) {
                            boolean anyMatch = entry.getValue().stream().anyMatch(dynamicObject -> dynamicObject.getString("fieldname").equals("ishighestdegree") && dynamicObject.getString("newvalue").equals("1"));
                            if (anyMatch) {
                                continue;
                            }
                            closeHighestDegree(baseServiceHelper, oldDy.getLong("person.id"), updateCollection);
                        } else if (!oldDy.getBoolean("ishighestdegree") && updateDy.getBoolean("ishighestdegree")) {
                            openHighestDegree(baseServiceHelper, oldDy.getLong("person.id"), updateCollection);
                        }
                    }
                }
            }
            // 处理特殊的
            dealWithSpecial(entityName, baseServiceHelper, addCollection, updateCollection);
            // 处理新增数据
            handleAdd(entityName, addCollection);
            // 处理删除数据
            handleDel(entityName, baseServiceHelper, delPkPersonIdMap);
            if (!CollectionUtils.isEmpty(updateCollection)) {
                updateAttachMap.put(entityName, updateCollection);
            }
        }
        // 处理更新数据
        if (!CollectionUtils.isEmpty(updateAttachMap)) {
            handleUpdate(updateAttachMap);
        }
    }

    /**
     * 处理删除数据
     */
    private void handleDel(String entityName, HRBaseServiceHelper baseServiceHelper, Map<Long, Long> delPkPersonIdMap){
        if (delPkPersonIdMap.isEmpty()){
            return;
        }

        DynamicObject[] dyArr = baseServiceHelper.queryOriginalArray("person.id,boid,sourcevid", new QFilter[]{new QFilter("id", "in", delPkPersonIdMap.keySet())});

        Map<String, Object> resultMap = AttacheHandlerService.getInstance().invokeDel(new ArrayList<>(delPkPersonIdMap.keySet()), entityName, Boolean.TRUE);
        if(AttacheHandlerService.isSuccess(resultMap)){
            //同步标准人员信息到用户
            List<Long> personIds = AttacheHandlerService.getInstance().validateSyncFieldsDelChange(entityName, delPkPersonIdMap);
            if (personIds != null && personIds.size() > 0) {
                AttacheHandlerService.getInstance().sendChangeInfoSyncToSysUser(personIds);
            }

            //发送删除变动记录
            if(dyArr != null) AttacheHandlerService.getInstance().sendHpfsChgDeleteRecord(dyArr,entityName,entityName);
            AttacheHandlerService.getInstance().removeAllAttachment(entityName, delPkPersonIdMap.keySet());
        } else {
            throw new KDBizException(MessageFormat.format(" billno:[{0}] delete failed", billNo));
        }

    }

    private void addIfNotExist(DynamicObjectCollection addCollection, DynamicObject oldDy) {
        // Compares each queued object's boid with the record's id, so a record reached from
        // several rows is queued once.
        boolean match = addCollection.stream().anyMatch(dynamicObject -> dynamicObject.get("boid").equals(oldDy.getLong("id")));
        if (!match) {
            addCollection.add(oldDy);
        }
    }

    /**
     * Settles the exclusive flag for one person across this entity's queued adds and updates:
     * ishighestdegree with "1"/"0" for education records, ismajor with true/false for
     * qualifications. Other entities return at once. It counts the flagged objects in the batch
     * and loads the person's current flagged records from the database.
     */
    private void dealWithSpecial(String entityName, HRBaseServiceHelper baseServiceHelper, DynamicObjectCollection addCollection, DynamicObjectCollection updateCollection) {
        // 教育经历 任职资格
        if (!("hrpi_pereduexp".equals(entityName) || "hrpi_percre".equals(entityName))) {
            return;
        }
        String keyField = "";
        Object trueValue = null;
        Object falseValue = null;
        if ("hrpi_pereduexp".equals(entityName)) {
            keyField = "ishighestdegree";
            trueValue = "1";
            falseValue = "0";
        }
        if ("hrpi_percre".equals(entityName)) {
            keyField = "ismajor";
            trueValue = true;
            falseValue = false;
        }
        DynamicObjectCollection addedAndUpdated = new DynamicObjectCollection();
        addedAndUpdated.addAll(addCollection);
        addedAndUpdated.addAll(updateCollection);
        String finalKeyField = keyField;
        long count = addedAndUpdated.stream().filter(dynamicObject -> dynamicObject.getBoolean(finalKeyField)).count();
        List<Long> batchBoIds = addedAndUpdated.stream().map(dynamicObject -> dynamicObject.getLong("boid")).collect(Collectors.toList());
        // Loads the current, status-filtered records of the bill's person that already carry the
        // flag in the database.
        QFilter qFilter = new QFilter("person", "=", personId)
                                  .and(new QFilter("iscurrentversion", "=", "1"))
                                  .and(QFilterUtil.getDataStatusFilter())
                                  .and(new QFilter(keyField, "=", trueValue));
        DynamicObject[] flaggedRecords = baseServiceHelper.loadDynamicObjectArray(new QFilter[]{qFilter});
        // 不存在且不存在当前数据 修改一条数据
        if (count == 0) {
            // Nothing is flagged when no record is added or updated, or when an existing flagged
            // record that is not part of this batch already satisfies the rule.
            if (addedAndUpdated.isEmpty() || flaggedRecords != null && flaggedRecords.length != 0 && !batchBoIds.contains(flaggedRecords[0].getLong("id"))) {
                return;
            }
            // The early return leaves the batch non-empty, so max always finds an object, and the
            // object with the latest createtime gets the flag. Example: of two queued records, the
            // one created later is flagged.
            Long newestId = addedAndUpdated.stream().max(Comparator.comparing(dynamicObject -> dynamicObject.getDate("createtime"))).map(dynamicObject -> dynamicObject.getLong("boid")).get();
            for (DynamicObject dynamicObject : addedAndUpdated) {
                if (dynamicObject.getLong("boid") == newestId.longValue()) {
                    dynamicObject.set(keyField, trueValue);
                }
            }
        } else {
            // The survivor is chosen by boid, and every other record gets falseValue.
            Optional<Long> survivorBoId = addedAndUpdated.stream()
                                                         .filter(dy -> dy.getBoolean(finalKeyField))
                                                         .sorted(Comparator.comparing(dynamicObject -> dynamicObject.getDate("modifytime"), Comparator.reverseOrder()))
                                                         .map(dy -> dy.getLong("boid")).findFirst();
            // Example: queued records A and B are both flagged and B was modified later. B
            // survives, and A, like every unflagged object, is set to falseValue.
            if (survivorBoId.isPresent()) {
                for (DynamicObject dynamicObject : addedAndUpdated) {
                    if (dynamicObject.getLong("boid") != survivorBoId.get().longValue()) {
                        dynamicObject.set(keyField, falseValue);
                    }
                }
            }
        }
    }

    /**
     * 处理更新
     */
    private void handleUpdate(Map<String, DynamicObjectCollection> attachMap) {
        Object[] entityNames = attachMap.keySet().toArray();
        for (Object entityName : entityNames) {
            putNewDyToMap(entityName.toString(), attachMap.get(entityName), attachMap);

            if("hrpi_pertsprop".equals(entityName)){
                DynamicObjectCollection collection = attachMap.get(entityName);
                if(collection != null && collection.size() > 0){
                    for (DynamicObject dynamicObject : collection) {
                        Date effStartDate = dynamicObject.getDate("bsed");
                        Date effEndDate = dynamicObject.getDate("bsled");
                        LOGGER.info(MessageFormat.format("dynamicObject时序属性生效时间：{0}；失效时间：{1};id:{2};boid:{3}",
                                (effStartDate != null ? HRDateTimeUtils.formatDate(effStartDate) : "" ),
                                (effEndDate != null ? HRDateTimeUtils.formatDate(effEndDate) : ""),
                                dynamicObject.getLong("id"), dynamicObject.getLong("boid")));
                    }
                }
            }
        }

        // 更新-false
        Set<Long> updateBoIds = BusinessUtils.getUpdateBoIdGenPkId(attachMap, false);
        // 判断是否需要同步到sysuser true 需要
        boolean syncFlag = AttacheHandlerService.getInstance().validateSyncFieldsUpdateChange(attachMap, personId, true);
        // 再调用保存方法
        Map<String, Object> resultMap = AttacheHandlerService.getInstance().invokeSaveOrUpdate(attachMap);
        LOGGER.info(MessageFormat.format("update-->invokeSaveOrUpdate result:[{0}]", resultMap));
        boolean isSuccess = (Boolean) resultMap.get("success");
        if (!isSuccess) {
            throw new KDBizException(MessageFormat.format(" billno:[{0}] update failed", billNo));
        }
        if (syncFlag) {
            // 同步标准人员信息到用户
            AttacheHandlerService.getInstance().sendChangeInfoSyncToSysUser(Collections.singletonList(personId));
        }
        AttacheHandlerService.getInstance().sendHpfsChgSaveOrUpdateRecord(attachMap, updateBoIds, "hspm_infoapproval");
    }

    /**
     * Saves one entity's queued new records as new versions through the no-line-time history
     * service, with immediate effect. It then checks whether the added fields require a sync of
     * the person to the user, and sends a change record with an empty set of updated bo ids. An
     * empty collection does nothing.
     */
    private void handleAdd(String entityName, DynamicObjectCollection addCollection) {
        if (!CollectionUtils.isEmpty(addCollection)) {
            DynamicObject[] dyArray = new DynamicObject[addCollection.size()];
            addCollection.toArray(dyArray);
            // 添加版本 参数配置
            HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
            hisVersionParamBo.setEffImmediately(true);
            hisVersionParamBo.setEntityNumber(entityName);
            hisVersionParamBo.setHisDyns(dyArray);
            hisVersionParamBo.setOperateType(EnumHisOperateType.NO_TIME_SAVE_VERSION.getType());
            //保存台账  添加新记录（版本）
            NoLineTimeHisVersionChangeService.getInstance().handleNoLineData(hisVersionParamBo);

            // The sync check and the change record take the same map shape as handleUpdate, keyed
            // by entity name.
            Map<String, DynamicObjectCollection> attachMap = new HashMap<>(2);
            attachMap.put(entityName, addCollection);
            // 判断是否需要同步到sysuser
            boolean syncFlag = AttacheHandlerService.getInstance().validateSyncFieldsUpdateChange(attachMap, personId, false);
            if (syncFlag) {
                // 同步标准人员信息到用户
                AttacheHandlerService.getInstance().sendChangeInfoSyncToSysUser(Collections.singletonList(personId));
            }
            AttacheHandlerService.getInstance().sendHpfsChgSaveOrUpdateRecord(attachMap, new HashSet<>(), "hspm_infoapproval");
        }
    }

    /**
     * 单附件数据 处理
     */
    private void handleAttachField(DynamicObject attachmentDy) {
        boolean success = true;
        String formId = attachmentDy.getString("entityname");
        Long pkId = attachmentDy.getLong("dataid");
        String attachKey = attachmentDy.getString("fieldname");
        String value = attachmentDy.getString("newvalue");

        AttacheHandlerService attachmentHandler = AttacheHandlerService.getInstance();
        TXHandle txHandle = TX.requiresNew();
        try {
            // 删除该数据该字段下的原有附件
            List<Map<String, Object>> list = AttachmentServiceHelper.getAttachments(formId, pkId + "", attachKey);
            if (!CollectionUtils.isEmpty(list)) {
                for (Map<String, Object> map : list) {
                    attachmentHandler.invokeRemoveAttachment(formId, pkId, map.get("uid") + "");
                }
            }
            // Returning here still closes the transaction handle in finally, with no rollback
            // mark.
            if (HRStringUtils.isEmpty(value)) {
                return;
            }
            List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(formId, value, attachKey);
            // When nothing is stored under the newvalue key, only the removal above takes effect
            // and a warning is logged.
            if (CollectionUtils.isEmpty(attachments)) {
                LOGGER.warn("attachments is empty");
                return;
            }
            List<Map<String, Object>> newAttachments = new ArrayList<>(attachments.size());
            // 新增 新的url
            for (Map<String, Object> map : attachments) {
                // getTempUrl returns a list for each stored attachment, and all entries are
                // gathered under the field key.
                List<Map<String, Object>> mapList = BusinessUtils.getTempUrl(formId, map);
                newAttachments.addAll(mapList);
            }
            Map<String, Object> attachmentMap = new HashMap<>(2);
            attachmentMap.put(attachKey, newAttachments);
            // 增加附件
            attachmentHandler.invokeAttachment(formId, pkId, "", attachmentMap);
        } catch (Exception ex) {
            txHandle.markRollback();
            LOGGER.error("handleAttachField_ex", ex);
            success = false;
        } finally {
            txHandle.close();
        }
        if (!success) { throw new KDBizException(MessageFormat.format(" billno:[{0}] handleAttachField failed", billNo)); }
    }

    /**
     * Clears the flag on the person's other qualifications. Every current, status-filtered
     * qualification with ismajor true is queued as a copy with ismajor false. A record whose boid
     * already has a queued copy is left as it is, so a copy carrying the new values keeps them.
     */
    private void openMajor(HRBaseServiceHelper helper, Long personId, DynamicObjectCollection updateCollection) {
        QFilter qFilter = new QFilter("person", "=", personId)
                                  .and(new QFilter("iscurrentversion", "=", "1"))
                                  .and(QFilterUtil.getDataStatusFilter())
                                  .and(new QFilter("ismajor", "=", true));
        DynamicObject[] mainPercres = helper.loadDynamicObjectArray(new QFilter[]{qFilter});
        for (DynamicObject mainPercre : mainPercres) {
            boolean match = updateCollection.stream().anyMatch(dynamicObject -> dynamicObject.get("boid").equals(mainPercre.getLong("id")));
            if (!match) {
                DynamicObject newDy = getNewDynamicObject(helper, mainPercre);
                newDy.set("ismajor", false);
                updateCollection.add(newDy);
            }
        }
    }

    /**
     * Clears the "1" mark on the person's current education records the same way, queuing copies
     * set to "0" for records that have no copy queued yet.
     */
    private void openHighestDegree(HRBaseServiceHelper helper, Long personId, DynamicObjectCollection updateCollection) {
        QFilter qFilter = new QFilter("person", "=", personId)
                                  .and(new QFilter("iscurrentversion", "=", "1"))
                                  .and(QFilterUtil.getDataStatusFilter())
                                  .and(new QFilter("ishighestdegree", "=", "1"));
        DynamicObject[] edus = helper.loadDynamicObjectArray(new QFilter[]{qFilter});
        for (DynamicObject edu : edus) {
            boolean match = updateCollection.stream().anyMatch(dynamicObject -> dynamicObject.get("boid").equals(edu.getLong("id")));
            if (!match) {
                DynamicObject newDy = getNewDynamicObject(helper, edu);
                newDy.set("ishighestdegree", "0");
                updateCollection.add(newDy);
            }
        }
    }

    /**
     * Gives the highest degree to the person's current education record that has "0" and the
     * latest createtime in the database. The record being unflagged in this batch is still "1"
     * there, so it is not chosen. If a copy of the chosen record is already queued, that copy is
     * changed. Otherwise the full record is loaded and a copy marked "1" is queued. Nothing
     * happens when no such record exists.
     */
    private void closeHighestDegree(HRBaseServiceHelper helper, Long personId, DynamicObjectCollection updateCollection) {
        QFilter qFilter = new QFilter("person", "=", personId)
                                  .and(new QFilter("iscurrentversion", "=", "1"))
                                  .and(QFilterUtil.getDataStatusFilter())
                                  .and(new QFilter("ishighestdegree", "=", "0"));
        DynamicObject[] edus = helper.query("id", new QFilter[]{qFilter}, "createtime desc", 1);
        if (edus.length > 0) {
            for (DynamicObject dynamicObject : updateCollection) {
                if (dynamicObject.get("boid").equals(edus[0].getLong("id"))) {
                    dynamicObject.set("ishighestdegree", "1");
                    return;
                }
            }
            DynamicObject newDy = getNewDynamicObject(helper, helper.loadSingle(edus[0].getLong("id")));
            newDy.set("ishighestdegree", "1");
            updateCollection.add(newDy);
        }
    }

    /**
     * Works like closeHighestDegree, but for the ismajor flag of qualifications, choosing the
     * newest unflagged one and setting it to true.
     */
    private void closeMajor(HRBaseServiceHelper helper, Long personId, DynamicObjectCollection updateCollection) {
        QFilter qFilter = new QFilter("person", "=", personId)
                                  .and(new QFilter("iscurrentversion", "=", "1"))
                                  .and(QFilterUtil.getDataStatusFilter())
                                  .and(new QFilter("ismajor", "=", false));
        DynamicObject[] percres = helper.query("id", new QFilter[]{qFilter}, "createtime desc", 1);
        if (percres.length > 0) {
            for (DynamicObject dynamicObject : updateCollection) {
                if (dynamicObject.get("boid").equals(percres[0].getLong("id"))) {
                    dynamicObject.set("ismajor", true);
                    return;
                }
            }
            DynamicObject newDy = getNewDynamicObject(helper, helper.loadSingle(percres[0].getLong("id")));
            newDy.set("ismajor", true);
            updateCollection.add(newDy);
        }
    }

    /**
     * Copies onto a fresh empty object of the helper's entity, so flag changes are set on the copy
     * rather than on the loaded record.
     */
    private DynamicObject getNewDynamicObject(HRBaseServiceHelper helper, DynamicObject oldDy) {
        DynamicObject newDy = helper.generateEmptyDynamicObject();
        HRDynamicObjectUtils.copy(oldDy, newDy);
        return newDy;
    }

    /**
     * Spreads two values across entities before saving. A name in an updated hrpi_pernontsprop
     * copy is pushed to the person's hrpi_person and hspm_ermanfile records. A head picture in an
     * updated hrpi_person copy is pushed to hrpi_pernontsprop, with that copy's boid used as the
     * person id.
     */
    private void putNewDyToMap(String entityName, DynamicObjectCollection updateCollection, Map<String, DynamicObjectCollection> attachMap) {
        // 人员/非时序 姓名、头像更新 进行特殊处理
        if (entityName.equals("hrpi_pernontsprop")) {
            for (DynamicObject object : updateCollection) {
                String name = object.getString("name");
                Long personid = object.getLong("person.id");
                putNew(attachMap, name, personid, "hrpi_person", "name");
                putNew(attachMap, name, personid, "hspm_ermanfile", "name");
            }
        }
        if (entityName.equals("hrpi_person")) {
            for (DynamicObject object : updateCollection) {
                String headsculpture = object.getString("headsculpture");
                Long personid = object.getLong("boid");
                putNew(attachMap, headsculpture, personid, "hrpi_pernontsprop", "headsculpture");
            }
        }
    }

    /**
     * Loads the person's current, status-filtered records of the target entity, matched by id for
     * hrpi_person and by person.id otherwise. Each record whose field differs from value gets the
     * new value: on a copy already queued with the same boid if one exists, otherwise on a new
     * copy added to the entity's collection. Example: a new name reaches hrpi_person while its
     * current record still holds the old name, so one copy with the new name is queued there.
     */
    private void putNew(Map<String, DynamicObjectCollection> attachMap, String value, Long personid, String entityName, String fieldName) {
        HRBaseServiceHelper entityHelper = new HRBaseServiceHelper(entityName);
        QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter statusFilter = QFilterUtil.getDataStatusFilter();
        QFilter idFilter;
        if (entityName.equals("hrpi_person")) {
            idFilter = new QFilter("id", "=", personid);
        } else {
            idFilter = new QFilter("person.id", "=", personid);
        }
        DynamicObject[] dbDyArray = entityHelper.loadDynamicObjectArray(new QFilter[]{qFilter, statusFilter, idFilter});
        if (dbDyArray != null && dbDyArray.length > 0) {
            DynamicObjectCollection objectCollection = attachMap.get(entityName);
            if (objectCollection == null) {
                objectCollection = new DynamicObjectCollection();
            }
            for (DynamicObject dbDy : dbDyArray) {
                if (!HRStringUtils.equals(value, dbDy.getString(fieldName))) {
                    DynamicObject dbObj = null;
                    for (DynamicObject dynamicObject : objectCollection) {
                        if (dynamicObject.getLong("boid") == dbDy.getLong("boid")) {
                            dbObj = dynamicObject;
                            break;
                        }
                    }
                    if (dbObj == null) {
                        dbObj = entityHelper.generateEmptyDynamicObject();
                        HRDynamicObjectUtils.copy(dbDy, dbObj);
                        objectCollection.add(dbObj);
                    }

                    dbObj.set(fieldName, value);
                }
            }
            // A collection taken from the map is already stored in it. A new collection is stored
            // only when at least one copy was added, so an entity with no differing records stays
            // out of the save.
            if (!attachMap.containsKey(entityName) && objectCollection.size() > 0) {
                attachMap.put(entityName, objectCollection);
            }
        }
    }

    /**
     * 修改审批通过之后单据的状态信息
     */
    private void updateEntityInfo(DynamicObject dynamicObject) {
        DynamicObject dbDy = INFOAPPROVAL_HELPER.queryOne(dynamicObject.getLong("id"));
        // 重置分录状态并清空原因
        DynamicObjectCollection dbDys = (DynamicObjectCollection) dbDy.get("entryentity");
        for (DynamicObject dy : dbDys) {
            if (dy.getBoolean("status")) {
                dy.set("status", Boolean.FALSE);
            }
            // Only a reason held as a multi-language value is cleared, by blanking its locale
            // value in place.
            if(dy.get("reason") instanceof OrmLocaleValue){
                OrmLocaleValue ormLocaleValue=(OrmLocaleValue) dy.get("reason");
                ormLocaleValue.setLocaleValue(null);
            }
        }
        INFOAPPROVAL_HELPER.updateOne(dbDy);
        personId = dbDy.getLong("person.id");
        billNo = dbDy.getString("billno");
    }

    /**
     * Converts the row's newvalue string according to the field type and sets it on the update
     * copy. Dates are epoch milliseconds, with empty meaning null, and base data types set both
     * the field and its _id companion to the parsed id. An unknown field type is rejected before
     * conversion. Any conversion error, such as an empty string for a LONG field, becomes a
     * business exception that names the field.
     */
    private void setValue(DynamicObject updateDy, DynamicObject field) {
        String fieldName = field.getString("fieldname");
        String fieldType = field.getString("fieldtype");
        // 根据字段类型进行转换
        FieldTypeEnum fieldTypeEnum = FieldTypeEnum.geCodeByFieldType(fieldType);
        if (fieldTypeEnum == null) {
            LOGGER.error(MessageFormat.format("cant not found the fieldtype[{0}]", fieldType));
            throw new KDBizException(ResManager.loadKDString("找不到该数据类型", "InfoGroupUpdateApprovalOp_0", "hr-hspm-opplugin"));
        }
        String newValue = field.getString("newvalue");
        try {
            switch (fieldTypeEnum) {
                case MULILANG_TEXT:
                    // Uses the OrmLocaleValue already on the copy and replaces only its locale
                    // value, keeping the object.
                    OrmLocaleValue ormLocaleValue = (OrmLocaleValue)updateDy.get(fieldName);
                    ormLocaleValue.setLocaleValue(newValue);
                    updateDy.set(fieldName, ormLocaleValue);
                    break;
                case TEXT:
                    updateDy.set(fieldName, newValue);
                    break;
                case COMBO:
                    updateDy.set(fieldName, newValue);
                    break;
                case BOOLEAN:
                    // Boolean.parseBoolean gives true only for "true" in any letter case; any
                    // other text, empty included, gives false.
                    updateDy.set(fieldName, Boolean.parseBoolean(newValue));
                    break;
                case DATE:
                case DATE_TIME:
                    updateDy.set(fieldName, HRStringUtils.isEmpty(newValue) ? null : new Timestamp(Long.parseLong(newValue)));
                    break;
                case LONG:
                case BIG_INT:
                    updateDy.set(fieldName, Long.parseLong(newValue));
                    break;
                case INTEGER:
                    updateDy.set(fieldName, Integer.parseInt(newValue));
                    break;
                case DECIMAL:
                    // Example: "12.50" becomes a BigDecimal of scale 2.
                    updateDy.set(fieldName, new BigDecimal(newValue));
                    break;
                case AMOUNTPROP:
                    updateDy.set(fieldName, newValue);
                    break;
                case BASE_DATA:
                case CREATER:
                case MODIFIER:
                case USER:
                case CITY:
                case MAIN_ORG:
                case Currency:
                case ORGPROP:
                case QueryProp:
                case ADDRESSPROP:
                    updateDy.set(fieldName, Long.valueOf(newValue));
                    updateDy.set(fieldName + "_id", Long.valueOf(newValue));
                    break;
                case MULBASEDATAPROP:
                    // The newvalue text is turned into the field's collection by
                    // ValueConvertHelper, which receives the copy and the field name.
                    updateDy.set(fieldName, ValueConvertHelper.getMulBaseDataCollection(updateDy, fieldName, newValue));
                    break;
                case PICTURE:
                    updateDy.set(fieldName, newValue);
                    break;
                default:
                    updateDy.set(fieldName, newValue);
                    break;
            }
        }catch (Exception exception){
            LOGGER.error(exception);
            throw new KDBizException(MessageFormat.format(ResManager.loadKDString("数据转换失败或者不支持改类型的数据修改 fieldName:{0}", "InfoGroupUpdateApprovalOp_2", "hr-hspm-opplugin"), fieldName));
        }
    }
}

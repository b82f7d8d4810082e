/*
 * Writes a reject result back onto stored approval bills after the transaction ends. For each
 * bill, the status and reason of the submitted entry rows are copied onto the matching rows of a
 * fresh database read, and the bill is saved with rejectrecord set. Field loading and validation
 * come from the parent operation. Unlike the plain not-agree operation, the bill and audit status
 * fields are left as stored.
 */
package kd.hr.hspm.opplugin.web.approval;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class InfoGroupUpdateNotAgreeNCSOp extends InfoGroupUpdateNotAgreeValidateOp {

    private static final Log LOGGER = LogFactory.getLog(InfoGroupUpdateAgreeOp.class);
    private static final HRBaseServiceHelper INFOAPPROVAL_HELPER = new HRBaseServiceHelper("hspm_infoapproval");

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        super.endOperationTransaction(args);
        // 获取操作单据
        DynamicObject[] datas = args.getDataEntities();
        // Each bill of the batch is written back in turn.
        for (DynamicObject dynamicObject : datas) {
            DynamicObjectCollection dys = (DynamicObjectCollection) dynamicObject.get("entryentity");
            // 判断是否有明细值（无明细值则不需要更新）
            if (CollectionUtils.isEmpty(dys)) {continue;}
            // Indexes the submitted rows by id; two rows with the same id make Collectors.toMap
            // throw IllegalStateException.
            Map<Long, DynamicObject> entryById = dys.stream()
                .collect(Collectors.toMap(val -> val.getLong("id"), val -> val));
            // 重新查询数据库
            DynamicObject dyDb = INFOAPPROVAL_HELPER.queryOne(dynamicObject.getLong("id"));
            // The bill is reloaded so that the full stored rows are updated, not only the fields
            // loaded for the operation.
            DynamicObjectCollection dbEntries = dyDb.getDynamicObjectCollection("entryentity");
            Map<Long, DynamicObject> newAddDataIdMap = new HashMap<>();
            // 明细行更新
            for (DynamicObject dy : dbEntries) {
                DynamicObject newDy = entryById.get(dy.getLong("id"));
                if (newDy == null) {
                    // If no submitted row has this stored row's id, the stored row's dataid is
                    // tried as a submitted id: a stored row with id 5 and dataid 9 takes submitted
                    // row 9 when row 5 is absent.
                    newDy = entryById.get(dy.getLong("dataid"));
                }
                if (newDy != null) {
                    LOGGER.info(MessageFormat.format("InfoGroupUpdateNotAgreeOp_update:{0}", SerializationUtils.toJsonString(newDy)));
                    // 服务端拒绝
                    dy.set("status", newDy.get("status"));
                    dy.set("reason", newDy.get("reason"));
                    // 记录新增或删除行的dataid
                    Long dataId = newDy.getLong("dataid");
                    if (!newDy.getBoolean("isnew") && !newDy.getBoolean("isdel")) {continue;}
                    if (newAddDataIdMap.containsKey(dataId)) {continue;}
                    newAddDataIdMap.put(dataId, newDy);
                }
            }
            dyDb.set("rejectrecord", Boolean.TRUE);
            INFOAPPROVAL_HELPER.updateOne(dyDb);
        }
    }

}

package kd.hr.hspm.opplugin.web.approval;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * Runs after the audit transaction ends and clears the approval cache rows of the person named on
 * each audited bill.
 */
public class DelCacheAfterAuditOP extends HRDataBaseOp {

    private static final HRBaseServiceHelper INFOAPPROVAL_HELPER = new HRBaseServiceHelper("hspm_infoapproval");
    private static final HRBaseServiceHelper CACHE_HELPER = new HRBaseServiceHelper("hspm_infoapprovalcache");
    private static final Log LOGGER = LogFactory.getLog(DelCacheAfterAuditOP.class);


    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        // Each bill of the batch is read; an empty batch, or an empty billno below, does nothing.
        if (dataEntities.length == 0) {return;}
        for (DynamicObject dataEntity : dataEntities) {
            String billNo = dataEntity.getString("billno");
            LOGGER.info("billno_{}", billNo);
            if (HRStringUtils.isEmpty(billNo)) {continue;}
            QFilter qFilter = new QFilter("billno", QCP.equals, billNo);
            // The bill is re-read by billno to get its person; if no bill matches, nothing is deleted.
            DynamicObject dynamicObject = INFOAPPROVAL_HELPER.queryOriginalOne("id,person.id", qFilter);
            if (dynamicObject == null) {
                LOGGER.info("bill_is_null");
                continue;
            }
            long person = dynamicObject.getLong("person.id");

            //删除缓存
            QFilter filter = new QFilter("personid", QCP.equals, person);
            // Deletes every cache row with this personid, not just one.
            CACHE_HELPER.deleteByFilter(filter);
            LOGGER.info("delCache_personid:{}", person);
        }
    }



}

package kd.hr.hspm.opplugin.web.approval;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * On discard, after the operation transaction, removes one approval cache row for the person on
 * each bill.
 */
public class InfoGroupDiscardOP extends HRDataBaseOp {

    private static final HRBaseServiceHelper INFOAPPROVAL_HELPER = new HRBaseServiceHelper("hspm_infoapproval");
    private static final HRBaseServiceHelper CACHE_HELPER = new HRBaseServiceHelper("hspm_infoapprovalcache");
    private static final Log LOGGER = LogFactory.getLog(InfoGroupDiscardOP.class);


    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        // Each bill of the batch is read; an empty batch or an empty billno does nothing.
        if (dataEntities.length == 0) {return;}
        for (DynamicObject dataEntity : dataEntities) {
            String billNo = dataEntity.getString("billno");
            LOGGER.info("billno_{}", billNo);
            if (HRStringUtils.isEmpty(billNo)) {continue;}
            QFilter qFilter = new QFilter("billno", QCP.equals, billNo);
            DynamicObject dynamicObject = INFOAPPROVAL_HELPER.queryOriginalOne("id,person.id,createtime", qFilter);
            if (dynamicObject == null) {
                LOGGER.info("bill_is_null");
                continue;
            }
            long person = dynamicObject.getLong("person.id");
            Date createTime = dynamicObject.getDate("createtime");

            //删除缓存
            QFilter filter = new QFilter("personid", QCP.equals, person);
            // Only one cache row is fetched for the person, so at most one row is deleted per bill.
            DynamicObject one = CACHE_HELPER.queryOriginalOne("id", filter);
            // The row is deleted only if it exists and the bill's create time is earlier than the
            // current time.
            if (one != null && createTime.before(new Date())) {
                CACHE_HELPER.deleteOne(one.getLong("id"));
            }
        }
    }



}

/*
 * Sets up the checks for the reject operation: it loads the entry rows' fields and adds the
 * not-agree validator, which runs before the operation transaction. The NCS subclass reuses both.
 */
package kd.hr.hspm.opplugin.web.approval;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hspm.opplugin.multiviewconfig.validator.InfoGroupUpdateNotAgreeValidator;

public class InfoGroupUpdateNotAgreeValidateOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        // 校验字段
        evt.getFieldKeys().add("entryentity");
        // The entry collection and each sub-field the validator reads must be listed, because
        // unlisted fields are not loaded onto the bills.
        evt.getFieldKeys().add("entryentity.entityname");
        evt.getFieldKeys().add("entryentity.fieldname");
        evt.getFieldKeys().add("entryentity.fieldtype");
        evt.getFieldKeys().add("entryentity.newvalue");
        evt.getFieldKeys().add("entryentity.status");
        evt.getFieldKeys().add("entryentity.reason");
        evt.getFieldKeys().add("entryentity.isnew");
        evt.getFieldKeys().add("entryentity.dataid");
    }
    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        //添加员工信息组日志审批校验器
        args.addValidator(new InfoGroupUpdateNotAgreeValidator());
    }
}

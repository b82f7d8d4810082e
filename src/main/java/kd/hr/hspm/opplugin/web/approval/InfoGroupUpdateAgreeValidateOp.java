/*
 * Registers the validator that runs before the update-agree operation, and has the platform load
 * the person field and the entry rows' fields, so the validator finds them on each bill it checks.
 */
package kd.hr.hspm.opplugin.web.approval;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hspm.opplugin.multiviewconfig.validator.InfoGroupUpdateAgreeValidator;

public class InfoGroupUpdateAgreeValidateOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        // Fields not listed here are not loaded onto the bills, so any field the validator reads
        // must stay in this list.
        evt.getFieldKeys().add("person");
        evt.getFieldKeys().add("entryentity");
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
        args.addValidator(new InfoGroupUpdateAgreeValidator());
    }
}

/*
 * Blocks approval of an info group update bill whose person field is empty, with a fatal error per
 * bill.
 */
package kd.hr.hspm.opplugin.multiviewconfig.validator;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * 员工信息组变更审批同意校验：单据须有人员（同意时按该人员处理主证件、最高学历、同步与变动记录）。
 */
public class InfoGroupUpdateAgreeValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            // Each bill is checked on its own, so one bill without a person does not stop the
            // others in the batch from being reported separately.
            if (dataEntity.getDataEntity().getDynamicObject("person") == null) {
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("单据没有人员，不能审批同意。", "InfoGroupUpdateAgreeValidator_0", "hr-hspm-opplugin"));
            }
        }
    }
}

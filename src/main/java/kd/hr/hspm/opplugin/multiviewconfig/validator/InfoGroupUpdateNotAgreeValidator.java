/*
 * Blocks rejecting an info group update bill unless at least one entry row has status set to true.
 * Each bill in the batch is checked independently.
 */
package kd.hr.hspm.opplugin.multiviewconfig.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * 员工信息组变更审批不同意校验：至少有一条明细标记为不同意（status）。
 */
public class InfoGroupUpdateNotAgreeValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObjectCollection entries = dataEntity.getDataEntity().getDynamicObjectCollection("entryentity");
            // Scans the entry rows and stops at the first row whose status is true; only the
            // presence of one such row matters.
            boolean anyRejected = false;
            for (DynamicObject entry : entries) {
                if (entry.getBoolean("status")) {
                    anyRejected = true;
                    break;
                }
            }
            // A bill with no entry rows at all never sets anyRejected, so it also gets the fatal
            // error.
            if (!anyRejected) {
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("请至少选择一条不同意的变更明细。", "InfoGroupUpdateNotAgreeValidator_0", "hr-hspm-opplugin"));
            }
        }
    }
}

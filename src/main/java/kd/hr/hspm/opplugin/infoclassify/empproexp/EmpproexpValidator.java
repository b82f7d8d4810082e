/*
 * Applies one rule set to new, override and import-new entities. Each entity goes through the
 * inherited commonValidateDateBase check and a check that projectlenth is not negative. Failures
 * are recorded as fatal error messages on the entity instead of being thrown.
 */
package kd.hr.hspm.opplugin.infoclassify.empproexp;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.sdk.hr.hspm.opplugin.InfoClassifyValidator;

public class EmpproexpValidator extends InfoClassifyValidator {

    @Override
    protected void validateNew(ExtendedDataEntity[] dataEntities) {
        for (ExtendedDataEntity dataEntity : dataEntities) {
            commonValidateDateBase(dataEntity);
            validateNumber(dataEntity);
        }
    }

    @Override
    protected void validateOverride(ExtendedDataEntity[] dataEntities) {
        // Overrides are validated by exactly the same rules as new entities.
        validateNew(dataEntities);
    }

    @Override
    protected void validateImportNew(ExtendedDataEntity[] dataEntities) {
        // Imported new rows go through the same checks as form-created entities.
        validateNew(dataEntities);
    }

    private void validateNumber(ExtendedDataEntity dataEntity) {
        DynamicObject dy = dataEntity.getDataEntity();
        BigDecimal projectlenth = dy.getBigDecimal("projectlenth");
        // An empty projectlenth passes. Zero is allowed, so 0 passes and -1 fails with the
        // non-negative message.
        if (!HRObjectUtils.isEmpty(projectlenth) && projectlenth.compareTo(BigDecimal.ZERO) < 0) {
            addFatalErrorMessage(dataEntity, ResManager.loadKDString("项目时长为非负数字。", "EmpproexpValidator_0", "hr-hspm-opplugin"));
        }
    }
}

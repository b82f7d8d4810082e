/*
 * Checks that a 从业资格 record's registratedate is earlier than its enddate whenever both are filled,
 * and reports the localized message through the inherited validateDateCompare. New, override and
 * import-new validation all run the same per-entity check.
 */
package kd.hr.hspm.opplugin.infoclassify.perpractqual;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.sdk.hr.hspm.opplugin.InfoClassifyValidator;

/**
 * @Description 从业资格表保存验证器
 */
public class PerpractqualValidator extends InfoClassifyValidator {

    @Override
    protected void validateNew(ExtendedDataEntity[] dataEntities) {
        for (ExtendedDataEntity dataEntity : dataEntities) {
            validateDate(dataEntity);
        }
    }

    @Override
    protected void validateOverride(ExtendedDataEntity[] dataEntities) {
        validateNew(dataEntities);
    }

    @Override
    protected void validateImportNew(ExtendedDataEntity[] dataEntities) {
        validateNew(dataEntities);
    }

    private void validateDate(ExtendedDataEntity dataEntity) {
        DynamicObject dy = dataEntity.getDataEntity();
        Date registratedate = dy.getDate("registratedate");
        Date enddate = dy.getDate("enddate");
        // If either date is empty the comparison is skipped. A record with a registration date but
        // no end date therefore passes this check.
        if (!HRObjectUtils.isEmpty(registratedate) && !HRObjectUtils.isEmpty(enddate)) {
            validateDateCompare(dataEntity, registratedate, enddate, ResManager.loadKDString("聘任或注册日期应早于聘任终止日期。", "PerpractqualValidator_0", "hr-hspm-opplugin"));
        }
    }
}

/*
 * Checks the appointment or registration date of an occupational qualification record against its
 * appointment end date. The check is skipped when either date is missing. New, override and
 * import-new saves all use this same rule.
 */
package kd.hr.hspm.opplugin.infoclassify.perocpqual;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.sdk.hr.hspm.opplugin.InfoClassifyValidator;

/**
 * @Description : 职业资格保存校验器
 */
public class PerocpqualValidator extends InfoClassifyValidator {
    @Override
    protected void validateNew(ExtendedDataEntity[] dataEntities) {
        for (ExtendedDataEntity dataEntity : dataEntities) {
            validateDate(dataEntity);
        }
    }

    @Override
    protected void validateOverride(ExtendedDataEntity[] dataEntities) {
        // Override and import-new saves reuse the new-record check, so a change to validateNew
        // changes all three paths.
        validateNew(dataEntities);
    }

    @Override
    protected void validateImportNew(ExtendedDataEntity[] dataEntities) {
        validateNew(dataEntities);
    }

    // 业务校验器：日期校验
    private void validateDate(ExtendedDataEntity dataEntity) {
        DynamicObject dy = dataEntity.getDataEntity();
        //聘任或注册日期
        Date registratedate = dy.getDate("registratedate");
        //聘任终止日期
        Date enddate = dy.getDate("enddate");

        // The comparison runs only when both dates are present; for example, a record with a
        // registration date but no end date passes without any date check.
        if (!(HRObjectUtils.isEmpty(registratedate) || HRObjectUtils.isEmpty(enddate))) {
            // Hands the entity, both dates and the localized message to the inherited
            // validateDateCompare; the message states that the appointment or registration date
            // should be earlier than the appointment end date.
            validateDateCompare(dataEntity, registratedate, enddate,
                    ResManager.loadKDString("聘任或注册日期应早于聘任终止日期。",
                            "PerocpqualValidator_0",
                            "hr-hspm-opplugin"));
        }

    }
}

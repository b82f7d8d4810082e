/*
 * Validates the order of a 职称 record's award date and two review dates for new, override and
 * import-new saves, all of which run the same per-entity check. Each pair where both dates are
 * filled goes to the inherited validateDateCompare with its own localized message. Pairs with an
 * empty date are skipped.
 */
package kd.hr.hspm.opplugin.infoclassify.perprotitle;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.sdk.hr.hspm.opplugin.InfoClassifyValidator;

/**
 * @Description 职称表保存验证器
 */
public class PerprotitleValidator extends InfoClassifyValidator {

    @Override
    protected void validateNew(ExtendedDataEntity[] dataEntities) {
        // The current date is read once for the whole batch and handed to each entity's check.
        Date now = this.getNowDate();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            validateDate(dataEntity, now);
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

    private void validateDate(ExtendedDataEntity dataEntity, Date now) {
        DynamicObject dy = dataEntity.getDataEntity();
        Date awardtime = dy.getDate("awardtime");
        Date firsttime = dy.getDate("firsttime");
        Date secondtime = dy.getDate("secondtime");
        // When awardtime is empty, neither award comparison runs. When it is set, it is compared
        // only with the review dates that are filled.
        if (!HRObjectUtils.isEmpty(awardtime)) {
            if (!HRObjectUtils.isEmpty(firsttime)) {
                validateDateCompare(dataEntity, awardtime, firsttime, ResManager.loadKDString("授予日期应早于第一次复审日期。", "PerprotitleValidator_1", "hr-hspm-opplugin"));
            }
            if (!HRObjectUtils.isEmpty(secondtime)) {
                validateDateCompare(dataEntity, awardtime, secondtime, ResManager.loadKDString("授予日期应早于第二次复审日期。", "PerprotitleValidator_2", "hr-hspm-opplugin"));
            }
        }
        // This check does not depend on awardtime. With all three dates filled, three comparisons
        // run: award against first, award against second, and first against second.
        if (!HRObjectUtils.isEmpty(firsttime) && !HRObjectUtils.isEmpty(secondtime)) {
            validateDateCompare(dataEntity, firsttime, secondtime, ResManager.loadKDString("第一次复审日期应早于第二次复审日期。", "PerprotitleValidator_3", "hr-hspm-opplugin"));
        }
    }
}

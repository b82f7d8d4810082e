/*
 * Runs the same checks for form and import saves: height must not be negative, and a birthday or
 * work start date that is present is checked against midnight today.
 */
package kd.hr.hspm.opplugin.infoclassify.personinfo;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.sdk.hr.hspm.common.utils.HspmDateUtils;
import kd.sdk.hr.hspm.opplugin.InfoClassifyValidator;

/**
 * hr-hspm-opplugin
 * 信息分类-人员信息保存校验实现类
 */
public class PersoninfoValidator extends InfoClassifyValidator {

    @Override
    protected void validateOverride(ExtendedDataEntity[] dataEntities) {
        // Computed once, so every entity in the batch is checked against the same instant.
        Date now = HspmDateUtils.getMidnight();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            validateNumber(dataEntity);
            validateDate(dataEntity, now);
        }
    }

    @Override
    protected void validateImportOverride(ExtendedDataEntity[] dataEntities) {
        // Import rows go through exactly the same checks as form saves.
        validateOverride(dataEntities);
    }

    /**
     * 数字校验
     */
    private void validateNumber(ExtendedDataEntity dataEntity) {
        DynamicObject dy = dataEntity.getDataEntity();
        // 身高不能为负数
        int height = dy.getInt("height");
        // Zero passes; only negative heights add a fatal error.
        if (height < 0) {
            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("身高为非负整数。", "PersoninfoValidator_0", "hr-hspm-opplugin"));
        }
    }

    /**
     * 日期校验
     */
    private void validateDate(ExtendedDataEntity dataEntity, Date now) {
        DynamicObject dy = dataEntity.getDataEntity();
        // 出生日期应早于当前日期
        Date birthday = dy.getDate("birthday");
        Date beginServiceDate = dy.getDate("beginservicedate");
        // An empty date is skipped, so these fields are optional.
        if (!HRObjectUtils.isEmpty(birthday)) {
            validateDateCompare(dataEntity, birthday, now,
                    ResManager.loadKDString("出生日期应早于当前日期。", "PersoninfoValidator_1", "hr-hspm-opplugin"));
        }
        // 参加工作日期应早于当前日期
        if (!HRObjectUtils.isEmpty(beginServiceDate)) {
            validateDateCompare(dataEntity, beginServiceDate, now,
                    ResManager.loadKDString("参加工作日期应早于当前日期。", "PersoninfoValidator_2", "hr-hspm-opplugin"));
        }
    }
}

/*
 * Checks work-experience entities before they are saved. New, override and import-new entries all
 * run the same rules: dates are compared against the current time by the inherited
 * commonValidateDateAllowEqual, and negative subordinate counts or tenure are rejected.
 */
package kd.hr.hspm.opplugin.infoclassify.preworkexp;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.sdk.hr.hspm.opplugin.InfoClassifyValidator;

/**
 * @description：信息分类校验器
 */
public class PreworkexpValidator extends InfoClassifyValidator {

    /**
     * 信息新增校验
     *
     * @param dataEntities 操作件
     */
    @Override
    protected void validateNew(ExtendedDataEntity[] dataEntities) {
        // 当前系统时间
        Date now = getNowDate();
        // The current time is read once before the loop, so every entity in the batch is compared
        // against the same instant.
        for (ExtendedDataEntity dataEntity : dataEntities) {
            commonValidateDateAllowEqual(dataEntity, now);
            validateNumber(dataEntity);
        }
    }

    /**
     * 信息覆盖校验
     *
     * @param dataEntities 操作件
     */
    @Override
    protected void validateOverride(ExtendedDataEntity[] dataEntities) {
        // Override reuses the new-entry rules, so any change to validateNew also changes override
        // and import checks.
        validateNew(dataEntities);
    }

    /**
     * 信息新增（导入）校验
     *
     * @param dataEntities 操作件
     */
    @Override
    protected void validateImportNew(ExtendedDataEntity[] dataEntities) {
        validateNew(dataEntities);
    }

    /**
     * Each failing field adds its own fatal error, so an entity with subordinates -1 and
     * tenuretime -0.5 gets two messages. Zero passes both checks, for example subordinates 0 with
     * tenuretime 0.00.
     */
    private void validateNumber(ExtendedDataEntity dataEntity) {
        DynamicObject dy = dataEntity.getDataEntity();
        int subordinates = dy.getInt("subordinates");
        BigDecimal tenuretime = dy.getBigDecimal("tenuretime");

        if (subordinates < 0) {
            addFatalErrorMessage(dataEntity, ResManager.loadKDString("下属人数为非负整数。", "PreworkexpValidator_0", "hr-hspm-opplugin"));
        }
        if (tenuretime.compareTo(BigDecimal.ZERO) < 0) {
            addFatalErrorMessage(dataEntity, ResManager.loadKDString("任职时长为非负数字。", "PreworkexpValidator_2", "hr-hspm-opplugin"));
        }
    }
}

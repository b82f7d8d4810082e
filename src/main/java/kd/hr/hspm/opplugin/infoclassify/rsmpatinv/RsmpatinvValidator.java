/*
 * Checks patent entities before they are saved. New, override and import-new entries all run one
 * rule: the patent term start date must not be after its end date.
 */
package kd.hr.hspm.opplugin.infoclassify.rsmpatinv;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.sdk.hr.hspm.opplugin.InfoClassifyValidator;

/**
 * @description：专利信息分类校验器
 */
public class RsmpatinvValidator extends InfoClassifyValidator {


    /**
     * 信息新增校验
     *
     * @param dataEntities 操作件
     */
    @Override
    protected void validateNew(ExtendedDataEntity[] dataEntities) {
        for (ExtendedDataEntity dataEntity : dataEntities) {
            validateDate(dataEntity);
        }
    }

    /**
     * 信息覆盖校验
     *
     * @param dataEntities 操作件
     */
    @Override
    protected void validateOverride(ExtendedDataEntity[] dataEntities) {
        // Override reuses the new-entry rule, so any change to validateNew also changes override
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

    private void validateDate(ExtendedDataEntity dataEntity) {
        DynamicObject dy = dataEntity.getDataEntity();
        Date ptstartdate = dy.getDate("ptstartdate");
        Date ptendingdate = dy.getDate("ptendingdate");
        // The range is checked only when both dates are set. If either is missing, the entity
        // passes without a message.
        if (HRObjectUtils.isEmpty(ptstartdate) || HRObjectUtils.isEmpty(ptendingdate)) {
            return;
        }
        // As the message states, equal dates pass. A start on the same day as the end gives no
        // error, while a start one day after the end adds this message.
        validateDateCompareAllowEqual(dataEntity, ptstartdate, ptendingdate,
                ResManager.loadKDString("专利期限开始时间应早于等于专利期限结束时间。", "RsmpatinvValidator_0", "hr-hspm-opplugin"));
    }

}

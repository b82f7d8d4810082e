/*
 * Base validator for info-set forms. validate maps the operation key to a form operation and hands
 * all data entities to one of the protected hooks, which do nothing unless a subclass overrides
 * them. Import saves are further split by the importtype option, and the override-or-new import
 * splits rows by whether they carry a boid. The date helpers add one fatal error per failed
 * comparison and skip any comparison where a date is missing.
 */
package kd.sdk.hr.hspm.opplugin;

import java.util.Arrays;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.sdk.hr.hspm.common.enums.InfoClassifyFormOperateEnum;

/**
 * 信息集基础校验器：按操作（保存、暂存、更新、引入的保存及引入方式）分派到各校验方法
 */
public abstract class InfoClassifyValidator extends AbstractValidator {

    private static final String START_DATE = "startdate";

    private static final String END_DATE = "enddate";

    @Override
    public void validate() {
        InfoClassifyFormOperateEnum operateEnum =
                InfoClassifyFormOperateEnum.getInfoClassifyListOperateEnumByOperateKey(getOperateKey());
        // 非信息集操作不校验
        if (operateEnum == null) {
            return;
        }
        ExtendedDataEntity[] dataEntities = getDataEntities();
        // The delete operation reaches no hook, so deletions are not validated here.
        switch (operateEnum) {
            case FORM_BTN_SAVE:
            case FORM_BTN_DO_SAVE:
                validateNew(dataEntities);
                break;
            case FORM_BTN_UPDATE:
                validateOverride(dataEntities);
                break;
            case FORM_BTN_SAVEIMPORT:
                validateImport(dataEntities);
                break;
            default:
                break;
        }
    }

    private void validateImport(ExtendedDataEntity[] dataEntities) {
        // An import type other than new, override or overridenew, or none at all, runs no import
        // checks.
        String importType = getOption().getVariableValue("importtype");
        if ("new".equals(importType)) {
            validateImportNew(dataEntities);
        } else if ("override".equals(importType)) {
            validateImportOverride(dataEntities);
        } else if ("overridenew".equals(importType)) {
            validateImportOverridenew(dataEntities);
        }
    }

    /**
     * 信息新增校验
     */
    protected void validateNew(ExtendedDataEntity[] dataEntities) {
    }

    /**
     * 信息覆盖（更新）校验
     */
    protected void validateOverride(ExtendedDataEntity[] dataEntities) {
    }

    /**
     * 引入新增校验
     */
    protected void validateImportNew(ExtendedDataEntity[] dataEntities) {
    }

    /**
     * 引入覆盖校验
     */
    protected void validateImportOverride(ExtendedDataEntity[] dataEntities) {
    }

    /**
     * 引入覆盖新增校验：有业务ID（boid）的行按引入覆盖校验，其余按引入新增校验
     */
    protected void validateImportOverridenew(ExtendedDataEntity[] dataEntities) {
        // Both hooks run once each, possibly with an empty array. Rows with a non-zero boid go to
        // the override check, and rows with boid 0 go to the new-import check.
        validateImportOverride(Arrays.stream(dataEntities)
                .filter(dataEntity -> dataEntity.getDataEntity().getLong("boid") != 0).toArray(ExtendedDataEntity[]::new));
        validateImportNew(Arrays.stream(dataEntities)
                .filter(dataEntity -> dataEntity.getDataEntity().getLong("boid") == 0).toArray(ExtendedDataEntity[]::new));
    }

    /**
     * @return 当前系统时间
     */
    protected Date getNowDate() {
        return new Date();
    }

    /**
     * 早的日期须严格早于晚的日期，否则报错；任一日期为空时不校验
     */
    protected void validateDateCompare(ExtendedDataEntity dataEntity, Date earlyDate, Date lateDate, String message) {
        if (earlyDate == null || lateDate == null) {
            return;
        }
        // Equal dates fail here because before is strict; the allow-equal variant below accepts
        // them.
        if (!earlyDate.before(lateDate)) {
            addFatalErrorMessage(dataEntity, message);
        }
    }

    /**
     * 早的日期须早于或等于晚的日期，否则报错；任一日期为空时不校验
     */
    protected void validateDateCompareAllowEqual(ExtendedDataEntity dataEntity, Date earlyDate, Date lateDate, String message) {
        if (earlyDate == null || lateDate == null) {
            return;
        }
        if (earlyDate.after(lateDate)) {
            addFatalErrorMessage(dataEntity, message);
        }
    }

    /**
     * 开始日期（startdate）须早于结束日期（enddate）
     */
    protected void commonValidateDateBase(ExtendedDataEntity dataEntity) {
        DynamicObject dy = dataEntity.getDataEntity();
        validateDateCompare(dataEntity, dy.getDate(START_DATE), dy.getDate(END_DATE),
                ResManager.loadKDString("开始日期应早于结束日期。", "InfoClassifyValidator_0", "hr-hspm-opplugin"));
    }

    /**
     * 开始日期（startdate）须早于或等于结束日期（enddate），两者都须早于或等于当前时间
     */
    protected void commonValidateDateAllowEqual(ExtendedDataEntity dataEntity, Date now) {
        DynamicObject dy = dataEntity.getDataEntity();
        Date startDate = dy.getDate(START_DATE);
        Date endDate = dy.getDate(END_DATE);
        // The three checks run independently, so one row can collect up to three messages, for
        // example when start is after end and both are after now.
        validateDateCompareAllowEqual(dataEntity, startDate, endDate,
                ResManager.loadKDString("开始日期应早于或等于结束日期。", "InfoClassifyValidator_1", "hr-hspm-opplugin"));
        // now is passed in by the caller and compared as a full timestamp, so any time after it
        // fails, even on the same day.
        validateDateCompareAllowEqual(dataEntity, startDate, now,
                ResManager.loadKDString("开始日期应早于或等于当前日期。", "InfoClassifyValidator_2", "hr-hspm-opplugin"));
        validateDateCompareAllowEqual(dataEntity, endDate, now,
                ResManager.loadKDString("结束日期应早于或等于当前日期。", "InfoClassifyValidator_3", "hr-hspm-opplugin"));
    }
}

/*
 * Rejects a specialty and hobby record whose hobby text and interest text are both empty, by
 * adding a fatal error message to that entity. New, override and import-new saves all use this
 * same rule.
 */
package kd.hr.hspm.opplugin.infoclassify.perhobby;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.sdk.hr.hspm.opplugin.InfoClassifyValidator;

/**
 * @Description : 特长爱好保存校验器
 */
public class PerhobbyValidator extends InfoClassifyValidator {
    @Override
    protected void validateNew(ExtendedDataEntity[] dataEntities) {
        for (ExtendedDataEntity dataEntity : dataEntities) {
            validateRequired(dataEntity);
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

    // 业务校验器：特长与爱好必填判断
    private void validateRequired(ExtendedDataEntity dataEntity) {
        DynamicObject dy = dataEntity.getDataEntity();
        // Both fields must be judged empty for the error to fire; for example, a record with hobby
        // filled and interest left blank passes.
        if (HRObjectUtils.isEmpty(dy.getString("hobby"))
                && HRObjectUtils.isEmpty(dy.getString("interest"))) {
            addFatalErrorMessage(dataEntity, ResManager.loadKDString("特长和爱好至少需填写一个。",
                    "PerhobbyValidator_0", "hr-hspm-opplugin"));
        }
    }
}

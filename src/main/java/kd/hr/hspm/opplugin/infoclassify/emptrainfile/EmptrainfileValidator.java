/*
 * Adds training-record checks for the new, override and import-new paths, and all three run the
 * same per-entity steps. Each entity first gets the inherited base date check. Class hours,
 * training length in months and cost are then checked for sign, and each negative field adds its
 * own fatal error to that entity.
 */
package kd.hr.hspm.opplugin.infoclassify.emptrainfile;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.sdk.hr.hspm.opplugin.InfoClassifyValidator;

/**
 *@Description 培训信息业务模型扩展自定义校验器
 **/
public class EmptrainfileValidator extends InfoClassifyValidator {
    @Override
    protected void validateNew(ExtendedDataEntity[] dataEntities) {
        // Looping per entity lets one record's errors be attached to that record alone.
        for(ExtendedDataEntity dataEntity : dataEntities) {
            // 验证基础字段
            this.commonValidateDateBase(dataEntity);
            // 验证校验独有数字
            this.validateNumber(dataEntity);
        }
    }

    @Override
    protected void validateOverride(ExtendedDataEntity[] dataEntities) {
        // Override uses exactly the rules of a new save.
        this.validateNew(dataEntities);
    }

    @Override
    protected void validateImportNew(ExtendedDataEntity[] dataEntities) { this.validateNew(dataEntities);}

    /**
     * 验证信息字段
     * @param dataEntity 培训信息实体对象
     */
    private void validateNumber(ExtendedDataEntity dataEntity) {
        DynamicObject dy = dataEntity.getDataEntity();
        BigDecimal classhour = dy.getBigDecimal("classhour");
        // Read as a primitive int, so only the sign is checked and there is no empty test.
        int trainlength = dy.getInt("trainlength");
        BigDecimal cost = dy.getBigDecimal("cost");
        // An empty class-hour value is skipped. compareTo ignores scale, so 0.00 passes, while
        // -0.5 compares below zero and raises the error.
        if (!HRObjectUtils.isEmpty(classhour) && classhour.compareTo(BigDecimal.ZERO) < 0){
            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("培训课时为非负数字。", "EmptrainfileValidator_0",
                    "hr-hspm-opplugin"));
        }
        if (trainlength < 0){
            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("培训时长(月)为非负整数。", "EmptrainfileValidator_1",
                    "hr-hspm-opplugin"));
        }
        // Same rule as class hours: empty passes, and any value below zero, such as -1.00, fails.
        if (!HRObjectUtils.isEmpty(cost) && cost.compareTo(BigDecimal.ZERO) < 0){
            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("培训费用为非负数字。", "EmptrainfileValidator_2",
                    "hr-hspm-opplugin"));
        }
    }


}

/*
 * Adds two fertility checks on top of InfoClassifyValidator: the children number for this birth
 * must not be negative, and a filled birth date is compared with the current date. New, override
 * and import-new saves all run the same two checks, because the override and import hooks delegate
 * to validateNew.
 */
package kd.hr.hspm.opplugin.infoclassify.fertilityinfo;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.sdk.hr.hspm.opplugin.InfoClassifyValidator;

/**
 * 生育信息除了基础信息以外的保存校验
 *
 */
public class FertilityinfoValidator extends InfoClassifyValidator {

    @Override
    protected void validateNew(ExtendedDataEntity[] dataEntities) {
    	// The current date is read once, so every entity in the batch is compared against the same
    	// moment.
    	Date now = getNowDate();
    	for (ExtendedDataEntity dataEntity : dataEntities) {
    		//校验“本次生育胎儿数”应为非负整数。
    		validateNumber(dataEntity);
    		//校验出生日期不能晚于当前日期
    		validateDate(dataEntity, now);
    	}
    }

        
    @Override
    protected void validateOverride(ExtendedDataEntity[] dataEntities) {
    	this.validateNew(dataEntities);
    }

    @Override
    protected void validateImportNew(ExtendedDataEntity[] dataEntities) {
    	this.validateNew(dataEntities);
    }
    
    
    /**
     * 校验“本次生育胎儿数”应为非负整数。
     * 
     * @param dataEntity
     */
    private void validateNumber(ExtendedDataEntity dataEntity) {
    	DynamicObject dy = dataEntity.getDataEntity();
    	int childrennumber = dy.getInt("childrennumber");
    	// Zero passes. A value of -1, for example, adds a fatal error for that entity, and the
    	// loop still goes on to the date check.
    	if (childrennumber < 0) {
    		 addFatalErrorMessage(dataEntity, ResManager.loadKDString("“本次生育胎儿数”应为非负整数。",
                     "FertilityinfoValidator_0", "hr-hspm-opplugin"));
    		 
    	}
    }
    
    /**
     * 校验出生日期不能晚于当前日期
     * 
     * @param dataEntity
     * @param now
     */
    private void validateDate(ExtendedDataEntity dataEntity, Date now) {
    	DynamicObject dy = dataEntity.getDataEntity();
    	Date birthday = dy.getDate("birthday");
    	// An empty birth date is allowed and skips the comparison entirely.
    	if (HRObjectUtils.isEmpty(birthday)) {
    		return;
    	}
    	// The base comparison gets the birth date, the batch's current date and the localized
    	// message shown when the birth date is not earlier.
    	validateDateCompare(dataEntity, birthday,
 				now, ResManager.loadKDString("出生日期应早于当前日期。",
                 "FertilityinfoValidator_1", "hr-hspm-opplugin"));
    }
    
      
}

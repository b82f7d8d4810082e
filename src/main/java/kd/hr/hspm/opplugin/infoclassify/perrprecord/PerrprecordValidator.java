/*
 * Registers no record-specific checks: the new, override and import-new hooks each only write a
 * debug log line and add no error, so checking is left to the inherited InfoClassifyValidator.
 */
package kd.hr.hspm.opplugin.infoclassify.perrprecord;

import com.kingbase8.util.KBLOGGER;

import kd.bos.entity.ExtendedDataEntity;
import kd.sdk.hr.hspm.opplugin.InfoClassifyValidator;

public class PerrprecordValidator extends InfoClassifyValidator {

	@Override
	protected void validateNew(ExtendedDataEntity[] dataEntities) {
		// 新增不需要校验
		KBLOGGER.debug("not special validate.");
	}

	@Override
	protected void validateOverride(ExtendedDataEntity[] dataEntities) {
		// 覆盖不需要校验
		KBLOGGER.debug("not special validate.");
	}

	@Override
	protected void validateImportNew(ExtendedDataEntity[] dataEntities) {
		// 导入新增不需要特殊校验
		KBLOGGER.debug("not special validate.");
	}
}

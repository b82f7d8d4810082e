/*
 * Registers ErFileTypeSaveValidator for the enable operation, so enabling runs the same uniqueness
 * checks as saving, using the values read from the stored rows.
 */
package kd.hr.hspm.opplugin.web.erfiletype;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * @description: 人事业务档案类型 启用操作插件
 */
public class ErFileTypeEnableOp extends HRDataBaseOp {

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		e.getValidators().add(new ErFileTypeSaveValidator());
	}
}

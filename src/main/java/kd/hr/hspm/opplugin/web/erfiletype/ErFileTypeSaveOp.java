/*
 * Registers ErFileTypeSaveValidator for the save operation, which checks the submitted values for
 * repeats within the batch and against enabled stored records.
 */
package kd.hr.hspm.opplugin.web.erfiletype;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * @description: 人事业务档案类型 保存操作插件
 *
 */
public class ErFileTypeSaveOp extends HRDataBaseOp {

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		e.getValidators().add(new ErFileTypeSaveValidator());
	}
}

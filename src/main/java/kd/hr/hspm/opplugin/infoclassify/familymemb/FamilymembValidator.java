/*
 * Adds no checks of its own for family members. Each of the three save-mode hooks only writes a
 * debug message, so all validation for new, override and import-new saves comes from the
 * InfoClassifyValidator base.
 */
package kd.hr.hspm.opplugin.infoclassify.familymemb;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.hr.hspm.opplugin.InfoClassifyValidator;

/**
 * 家庭成员保存校验器
 *
 */
public class FamilymembValidator extends InfoClassifyValidator {
    private static final Log LOGGER = LogFactory.getLog(FamilymembValidator.class);

    @Override
    protected void validateNew(ExtendedDataEntity[] dataEntities) {
        LOGGER.debug("not special validate.");
    }


    @Override
    protected void validateOverride(ExtendedDataEntity[] dataEntities) {
        LOGGER.debug("not special validate.");
    }

    @Override
    protected void validateImportNew(ExtendedDataEntity[] dataEntities) {
        LOGGER.debug("not special validate.");
    }

}

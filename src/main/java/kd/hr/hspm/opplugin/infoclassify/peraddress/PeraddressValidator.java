/*
 * Validator for address records. The new, override and import-new hooks are overridden without
 * calling their base versions, and each one only writes a debug line through this class's logger.
 */
package kd.hr.hspm.opplugin.infoclassify.peraddress;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.hr.hspm.opplugin.InfoClassifyValidator;

/**
 * @Description 地址信息校验插件
 */
public class PeraddressValidator extends InfoClassifyValidator {
    private static final Log LOGGER = LogFactory.getLog(PeraddressValidator.class);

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

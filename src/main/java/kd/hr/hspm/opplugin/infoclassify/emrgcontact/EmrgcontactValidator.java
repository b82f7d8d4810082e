/*
 * Registers no contact-specific rules. Each of the three hooks only writes the same debug line, so
 * new, override and import-new saves get no errors from this class.
 */
package kd.hr.hspm.opplugin.infoclassify.emrgcontact;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.hr.hspm.opplugin.InfoClassifyValidator;

/**
 * @Description 员工紧急联系人业务模型扩展自定义校验器
 */
public class EmrgcontactValidator extends InfoClassifyValidator {
    /**
     * Used only for the debug messages in the hooks.
     */
    private static final Log LOGGER = LogFactory.getLog(EmrgcontactValidator.class);

    @Override
    protected void validateNew(ExtendedDataEntity[] dataEntities) {
        // 无特殊校验--新增
        LOGGER.debug("not special validate.");
    }

    @Override
    protected void validateOverride(ExtendedDataEntity[] dataEntities) {
        // 无特殊校验--覆盖
        LOGGER.debug("not special validate.");
    }

    @Override
    protected void validateImportNew(ExtendedDataEntity[] dataEntities) {
        // 无特殊校验--导入新增
        LOGGER.debug("not special validate.");
    }
}

/*
 * Validator for language skill records. The new, override and import-new hooks are overridden
 * without calling their base versions, and each one only writes a debug log line.
 */
package kd.hr.hspm.opplugin.infoclassify.languageskills;

import com.kingbase8.util.KBLOGGER;

import kd.bos.entity.ExtendedDataEntity;
import kd.sdk.hr.hspm.opplugin.InfoClassifyValidator;

/**
 * @Description 语言能力校验插件
 */
public class LanguageskillsValidator extends InfoClassifyValidator {

    @Override
    protected void validateNew(ExtendedDataEntity[] dataEntities) {
        KBLOGGER.debug("not special validate.");
    }

    @Override
    protected void validateOverride(ExtendedDataEntity[] dataEntities) {
        KBLOGGER.debug("not special validate.");
    }

    @Override
    protected void validateImportNew(ExtendedDataEntity[] dataEntities) {
        KBLOGGER.debug("not special validate.");
    }
}

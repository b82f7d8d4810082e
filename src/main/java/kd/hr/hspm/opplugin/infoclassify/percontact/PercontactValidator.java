/*
 * Validates person contact rows for new saves, override saves and override imports, and all three
 * run the same checks. For each row it checks the main phone format and, when it is filled, the
 * other phone format, using the i18n phone parser and format verifier. It then runs the uniqueness
 * checks on the main phone and the personal email for that person, and checks the personal and
 * company email formats. Each failure is added as a fatal error on the row, and the checks keep
 * running, so one row can collect several messages.
 */
package kd.hr.hspm.opplugin.infoclassify.percontact;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.i18n.api.model.TelephoneParseResult;
import kd.bos.i18n.mservice.I18nServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.business.util.UniquenessCheckUtil;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.opplugin.InfoClassifyValidator;

/**
 * 人员联系方式 - 保存校验器
 *
 */
public class PercontactValidator extends InfoClassifyValidator {

    @Override
    protected void validateNew(ExtendedDataEntity[] dataEntities) {
        for (ExtendedDataEntity dataEntity : dataEntities) {
            validatePhone(dataEntity);
            validatePerEmail(dataEntity);
        }
    }

    @Override
    protected void validateOverride(ExtendedDataEntity[] dataEntities) {
        // Override and import-override both pass through to validateNew, so the rules are
        // identical in every mode.
        validateNew(dataEntities);
    }

    @Override
    protected void validateImportOverride(ExtendedDataEntity[] dataEntities) {
        validateOverride(dataEntities);
    }

    private void validatePhone(ExtendedDataEntity dataEntity) {
        DynamicObject dy = dataEntity.getDataEntity();
        String phone = dy.getString("phone");
        String otherphone = dy.getString("otherphone");
        // The main phone is always format-checked, even when it is empty, while otherphone is
        // checked only when it is filled.
        validatePhone(dataEntity, phone, ResManager.loadKDString("“手机号码”格式不正确，请修改。", "PercontactValidator_0", "hr-hspm-opplugin"));
        if (HRStringUtils.isNotEmpty(otherphone)) {
            validatePhone(dataEntity, otherphone, ResManager.loadKDString("“其他手机号码”格式不正确，请修改。", "PercontactValidator_1", "hr-hspm-opplugin"));
        }
        // Uniqueness is checked even when the format check above has failed.
        validatePhoneUniqueness(dataEntity);
    }

    private void validatePhoneUniqueness(ExtendedDataEntity dataEntity) {
        DynamicObject dy = dataEntity.getDataEntity();
        String phone = dy.getString("phone");
        Long personId = dy.getLong("person.id");
        Tuple<Boolean, String> checkResult = UniquenessCheckUtil.checkPhone(personId, phone, true);
        // item1 false means the check failed, and item2 carries the message to show.
        if (!checkResult.item1) {
            addFatalErrorMessage(dataEntity, checkResult.item2);
        }
    }

    private void validatePhone(ExtendedDataEntity dataEntity, String phone, String defaultErrMsg) {
        // 校验手机号码格式
        TelephoneParseResult telephoneParseResult = I18nServiceHelper.parseTelephone(phone);
        // A number the parser cannot read stops here with the parser's own message, because the
        // format check needs the parsed telephone and its country list.
        if (!telephoneParseResult.isSuccess()) {
            addFatalErrorMessage(dataEntity, telephoneParseResult.getErrorMsg());
            return;
        }
        List<String> countryList = telephoneParseResult.getCountryList();
        Map<String, String> result = I18nServiceHelper.verifyTelephoneNumberFormat(telephoneParseResult.getTelephone(), countryList.toArray(new String[0]));
        // An empty verification result falls back to defaultErrMsg, the field-specific message
        // passed in by the caller.
        if (HRObjectUtils.isEmpty(result)) {
            addFatalErrorMessage(dataEntity, defaultErrMsg);
            return;
        }
        // The number is accepted only when code equals the string "true"; any other code reports
        // the verifier's message.
        if (!HRStringUtils.equals(Boolean.TRUE.toString(), result.get("code"))) {
            addFatalErrorMessage(dataEntity, result.get("message"));
        }
    }

    private void validatePerEmail(ExtendedDataEntity dataEntity) {
        DynamicObject dy = dataEntity.getDataEntity();
        String peremail = dy.getString("peremail");
        String busEmail = dy.getString("busemail");
        Long personId = dy.getLong("person.id");
        // Empty emails pass; only a filled email must satisfy isEmail.
        if (HRStringUtils.isNotEmpty(peremail) && !BusinessUtils.isEmail(peremail))  {
            addFatalErrorMessage(dataEntity, ResManager.loadKDString("“个人电子邮箱”格式不正确，请修改。", "PercontactValidator_2", "hr-hspm-opplugin"));
        }
        if (HRStringUtils.isNotEmpty(busEmail) && !BusinessUtils.isEmail(busEmail))  {
            addFatalErrorMessage(dataEntity, ResManager.loadKDString("“公司电子邮箱”格式不正确，请修改。", "PercontactValidator_3", "hr-hspm-opplugin"));
        }
        // Only the personal email is checked for uniqueness, and this check runs even when the
        // email is empty or badly formatted.
        Tuple<Boolean, String> checkResult = UniquenessCheckUtil.checkPerEmail(personId, peremail, true);
        if (!checkResult.item1) {
            addFatalErrorMessage(dataEntity, checkResult.item2);
        }
    }
}

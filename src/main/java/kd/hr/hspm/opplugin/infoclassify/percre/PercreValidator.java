/*
 * Validates personal credential rows before save and import, adding fatal messages per row instead
 * of throwing. Each row goes through these steps in order: an identity-number check that applies
 * only to the credential type whose id equals NUMBER_1010_ID (the resident identity card, per its
 * message); a per-person duplicate check for that type, run only if the first check passed; a
 * type-and-number uniqueness check; and date checks against today. Override and new-import
 * validation reuse these steps. Override imports also confirm that the referenced business record
 * exists for the person, and block turning off the major flag in certain cases.
 */
package kd.hr.hspm.opplugin.infoclassify.percre;

import java.util.Date;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.bos.util.StringUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hspm.business.domian.service.infoclassify.IPercreService;
import kd.hr.hspm.business.mservice.IHspmIdentityService;
import kd.hr.hspm.business.util.UniquenessCheckUtil;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.utils.HspmDateUtils;
import kd.sdk.hr.hspm.common.utils.IDCardUtils;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;
import kd.sdk.hr.hspm.opplugin.InfoClassifyValidator;

/**
 * 证件信息校验器
 */
public class PercreValidator extends InfoClassifyValidator {

    private final IPercreService percreService = IPercreService.getInstance();

    /** 证件信息数据库对象 */
    private final HRBaseServiceHelper PERCRE_SERVER_HELPER = new HRBaseServiceHelper("hrpi_percre");

    protected void validateNew(ExtendedDataEntity[] dataEntities) {
        // Taken once, so every row in the batch is compared with the same instant.
        Date now = HspmDateUtils.getMidnight();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            // 1.身份证号是否非法性验证
            boolean isValid = validIdentityCardNo(dataEntity);
            if (isValid) {
                // 2.身份证件号码重复性验证
                validateIdCard(dataEntity);
            }
            // 3.证件类型、证件号码唯一性验证
            validateCredentialstypeAndNumberUnique(dataEntity);
            // 4.签发日期、出生日期不晚于当前日期
            validateDate(dataEntity, now);
        }
    }

    private void validateDate(ExtendedDataEntity dataEntity, Date now) {
        DynamicObject dy = dataEntity.getDataEntity();
        Date issueDate = dy.getDate("issuedate");
        Date birthday = dy.getDate("birthday");
        // Empty dates skip the check. The issue date uses the AllowEqual comparison helper and the
        // birthday the plain one, each with its own message.
        if (!HRObjectUtils.isEmpty(issueDate)) {
            validateDateCompareAllowEqual(dataEntity, issueDate, now,
                    ResManager.loadKDString("证件签发日期应早于当前日期。", "PercreValidator_4", "hr-hspm-opplugin"));
        }
        if (!HRObjectUtils.isEmpty(birthday)) {
            validateDateCompare(dataEntity, birthday, now,
                    ResManager.loadKDString("出生日期应早于当前日期。", "PersoninfoValidator_1", "hr-hspm-opplugin"));
        }
    }

    protected void validateOverride(ExtendedDataEntity[] dataEntities) {
        validateNew(dataEntities);
    }

    protected void validateImportNew(ExtendedDataEntity[] dataEntities) {
        validateNew(dataEntities);
    }

    protected void validateImportOverride(ExtendedDataEntity[] dataEntities) {
        // Runs the full override checks first, so a row can collect errors from both stages.
        validateOverride(dataEntities);
        // The first row's form name selects the source entity to look up, which requires a
        // non-empty array.
        String formId = dataEntities[0].getDataEntity().getDataEntityType().getName();
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey(formId);
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(infoClassifyEntityKeyDTO.getSourceKey());
        for (ExtendedDataEntity dataEntity : dataEntities) {
            long boid = dataEntity.getDataEntity().getLong("boid");
            // A zero boid needs no existence or major-flag check here.
            if (boid != 0) {
                String personNumber = dataEntity.getDataEntity().getString("person.number");
                QFilter qFilter = new QFilter("boid", "=", boid);
                qFilter.and(new QFilter("person.number", "=", personNumber));
                // A row whose boid and person number match nothing in the source entity gets a
                // fatal error and skips the major-flag check.
                if (!serviceHelper.isExists(qFilter)) {
                    addFatalErrorMessage(dataEntity,
                            String.format(ResManager.loadKDString("数据更新失败，失败原因：系统找不到“业务ID：%1$s，姓名.工号：%2$s”的数据行。",
                                    "PercreValidator_5", "hr-hspm-opplugin"), boid, personNumber));
                    continue;
                }
                if (!dataEntity.getDataEntity().getBoolean("ismajor")) {
                    // The same filter object is extended with more conditions, so this query looks
                    // in hrpi_percre for a current-version, valid-status major credential with
                    // initstatus "2" and the same boid and person number. If one exists, the
                    // import may not set ismajor to false.
                    qFilter.and(new QFilter("ismajor", "=", true));
                    qFilter.and(new QFilter("iscurrentversion", "=", "1"));
                    qFilter.and(QFilterUtil.getDataStatusFilter());
                    qFilter.and(new QFilter("initstatus", "=", "2"));
                    if (PERCRE_SERVER_HELPER.isExists(qFilter)) {
                        // The field's display name goes into the message so it matches the label
                        // the user sees.
                        String name = dataEntity.getDataEntity().getDynamicObjectType()
                                .getProperty("ismajor").getDisplayName().getLocaleValue();
                        addFatalErrorMessage(dataEntity,
                                String.format(ResManager.loadKDString("无法在导入时将“%s”的值改为否，请在页面进行操作。", "PercreValidator_3", "hr-hspm-opplugin"), name));
                    }
                }
            }
        }
    }

    protected void validateImportOverridenew(ExtendedDataEntity[] dataEntities) {
        validateImportOverride(dataEntities);
    }

    /**
     * 身份证号是否非法性验证
     *
     * @return 验证是否成功
     */
    private boolean validIdentityCardNo(ExtendedDataEntity dataEntity) {
        // Starts true, so any credential type other than the ID card passes unchecked.
        Boolean isValid = Boolean.TRUE;
        DynamicObject dy = dataEntity.getDataEntity();
        long credentialstypeId = dy.getLong("credentialstype.id");
        if (credentialstypeId == HspmCommonConstants.NUMBER_1010_ID) {
            String number = dy.getString("number");
            // The identity service decides first; a null answer falls back to IDCardUtils.verify18
            // on the same number.
            isValid = IHspmIdentityService.getInstance().validIdentityCardNo(null, "CN01", number);
            if (isValid == null) {
                isValid = IDCardUtils.verify18(number);
            }
            if (!isValid) {
                addFatalErrorMessage(dataEntity,
                        ResManager.loadKDString("身份证号码非法，请检查。", "PercreValidator_2", "hr-hspm-opplugin"));
            }
        }
        return isValid;
    }

    /**
     * 身份证件号码重复性验证
     */
    private void validateIdCard(ExtendedDataEntity dataEntity) {
        DynamicObject dy = dataEntity.getDataEntity();
        long credentialstypeId = dy.getLong("credentialstype.id");
        if (credentialstypeId == HspmCommonConstants.NUMBER_1010_ID) {
            long personId = dy.getLong("person.id");
            // Any existing record the service reports for this person and ID-card type makes the
            // row fail with the already-exists message.
            boolean isExists = percreService.isExistsByCredentialstype(dy.getLong("id"), personId,
                    credentialstypeId);
            if (isExists) {
                addFatalErrorMessage(dataEntity,
                        ResManager.loadKDString("证件类型为“中国居民身份证”的证件信息已存在，请勿重复添加。", "PercreValidator_1", "hr-hspm-opplugin"));
            }
        }
    }

    /**
     * 证件类型、证件号码重复
     */
    private void validateCredentialstype(ExtendedDataEntity dataEntity) {
        DynamicObject dy = dataEntity.getDataEntity();
        long credentialstypeId = dy.getLong("credentialstype.id");
        // Applies only to types other than the ID card, checking type plus number for the same
        // person.
        if (credentialstypeId != HspmCommonConstants.NUMBER_1010_ID) {
            String number = dy.getString("number");
            long personId = dy.getLong("person.id");
            boolean isExists = percreService.isExistsByCredentialstypeAndNumber(dy.getLong("id"),
                    personId, credentialstypeId, number);
            if (isExists) {
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("证件信息重复，请修改。", "PercreValidator_0", "hr-hspm-opplugin"));
            }
        }
    }

    /**
     * 校验证件类型，证件号码唯一性
     *
     * @param dataEntity 数据实体
     */
    private void validateCredentialstypeAndNumberUnique(ExtendedDataEntity dataEntity) {
        DynamicObject dy = dataEntity.getDataEntity();
        long credentialstypeId = dy.getLong("credentialstype.id");
        Long percreId = dy.getLong("id");
        String number = dy.getString("number");
        // Rows without a credential type (id 0) or with an empty number are skipped rather than
        // flagged.
        if (credentialstypeId == 0 || StringUtils.isEmpty(number)) {
            return;
        }
        // The tuple holds pass or fail in item1 and the ready-made message in item2, which is
        // reported as-is.
        Tuple<Boolean, String> checkResult = UniquenessCheckUtil.checkCardNo(percreId, credentialstypeId, number, true);
        if (!checkResult.item1) {
            addFatalErrorMessage(dataEntity, checkResult.item2);
        }
    }

}

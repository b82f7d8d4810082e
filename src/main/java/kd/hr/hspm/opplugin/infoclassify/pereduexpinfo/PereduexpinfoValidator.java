/*
 * Validates education-experience rows for manual and import saves. Every path checks the date
 * pair, requires schoolrecord when the school is the other-school constant, and rejects a negative
 * schoolsystem. Import overrides also require that a row with the given boid and person number
 * exists in the info class's source entity. They further reject setting ishighestdegree to false
 * when a matching current, highest-degree row in "hrpi_pereduexp" fits the status filters.
 */
package kd.hr.hspm.opplugin.infoclassify.pereduexpinfo;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hspm.business.domian.service.infoclassify.IPereduexpinfoService;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;
import kd.sdk.hr.hspm.opplugin.InfoClassifyValidator;

public class PereduexpinfoValidator extends InfoClassifyValidator {

    private static final Log LOGGER = LogFactory.getLog(PereduexpinfoValidator.class);

    private final IPereduexpinfoService pereduexpinfoService = IPereduexpinfoService.getInstance();

    /**
     * Bound to "hrpi_pereduexp" and used only for the highest-degree check in
     * validateImportOverride.
     */
    private final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("hrpi_pereduexp");

    @Override
    protected void validateNew(ExtendedDataEntity[] dataEntities) {
        // Read once per batch and handed to validateDate for every row.
        Date now = this.getNowDate();
        for (ExtendedDataEntity dataEntity : dataEntities) {

            this.validateDate(dataEntity, now);
            this.validateRequired(dataEntity);
            this.validateNumber(dataEntity);

        }
    }

    @Override
    protected void validateOverride(ExtendedDataEntity[] dataEntities) {
        // Manual override saves get exactly the new-save checks.
        this.validateNew(dataEntities);
    }

    @Override
    protected void validateImportNew(ExtendedDataEntity[] dataEntities) {

        Date now = this.getNowDate();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            this.validateDate(dataEntity, now);
            this.validateRequired(dataEntity);
            this.validateNumber(dataEntity);

        }
    }

    private void validateDate(ExtendedDataEntity dataEntity, Date now) {
        DynamicObject dy = dataEntity.getDataEntity();
        // If either date field is missing from the entity type, the check is skipped, so forms
        // without these fields pass.
        if (!PropertyHelper.existProperty(dy, "admissiondate") || !PropertyHelper.existProperty(dy, "gradutiondate")) {
            return;
        }
        Date admissiondate = dy.getDate("admissiondate");
        Date gradutiondate = dy.getDate("gradutiondate");
        // Both dates and the "admission before graduation" message go to the inherited comparison,
        // which records the error.
        this.validateDateCompareAllowEqual(dataEntity, admissiondate, gradutiondate, ResManager.loadKDString("入学日期应早于毕业日期。", "PereduexpinfoValidator_1",
                "hr-hspm-opplugin"));
    }

    private void validateRequired(ExtendedDataEntity dataEntity) {
        DynamicObject dy = dataEntity.getDataEntity();
        // Skipped unless both the school field and the schoolrecord field exist on the entity
        // type.
        if (!PropertyHelper.existProperty(dy, "graduateschool") || !PropertyHelper.existProperty(dy, "schoolrecord")) {
            return;
        }
        long graduateschoolId = dy.getLong("graduateschool.id");
        // Fails only when the school is the other-school constant and schoolrecord is empty; any
        // other school passes whatever schoolrecord holds.
        if (graduateschoolId == HspmCommonConstants.OTHER_SCHOOL_BOID.longValue() && HRObjectUtils.isEmpty(dy.getString("schoolrecord"))) {
            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("其他院校值不能为空。", "PereduexpinfoValidator_2",
                    "hr-hspm-opplugin"));
        }
    }

    private void validateNumber(ExtendedDataEntity dataEntity) {
        DynamicObject dy = dataEntity.getDataEntity();
        if (!PropertyHelper.existProperty(dy, "schoolsystem")) {
            return;
        }
        BigDecimal schoolsystem = dy.getBigDecimal("schoolsystem");
        // An empty value passes, and so does 0. For example, -1 compares below BigDecimal.ZERO and
        // adds the non-negative error.
        if (!HRObjectUtils.isEmpty(schoolsystem) && schoolsystem.compareTo(BigDecimal.ZERO) < 0) {
            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("学制(年)为非负数字。", "PereduexpinfoValidator_3",
                    "hr-hspm-opplugin"));
        }
    }

    @Override
    protected void validateImportOverride(ExtendedDataEntity[] dataEntities) {
        // All import-new checks run first, so their errors are reported alongside the existence
        // errors below.
        this.validateImportNew(dataEntities);

        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }

        // The form id comes from the first row, and its DTO's source key picks the entity used for
        // the existence check.
        String formId = dataEntities[0].getDataEntity().getDataEntityType().getName();
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey(formId);
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(infoClassifyEntityKeyDTO.getSourceKey());

        for (ExtendedDataEntity dataEntity : dataEntities) {
            long boid = dataEntity.getDataEntity().getLong("boid");

            // A boid of 0 means no business id was given, so the existence and highest-degree
            // checks are skipped for that row.
            if (boid == 0) {
                continue;
            }
            String personNumber = dataEntity.getDataEntity().getString("person.number");
            QFilter qFilter = new QFilter("boid", "=", boid);
            qFilter.and(new QFilter("person.number", "=", personNumber));
            // Both boid and person number must match one row; otherwise the message reports the
            // two values in that order.
            if (!serviceHelper.isExists(qFilter)) {
                this.addFatalErrorMessage(dataEntity, String.format(ResManager.loadKDString("数据更新失败，失败原因：系统找不到“业务ID：%1$s，姓名.工号：%2$s”的数据行。", "PereduexpinfoValidator_6",
                        "hr-hspm-opplugin"), boid, personNumber));
            } else {
                // Only when the incoming value is false is the same filter narrowed further and
                // then run against "hrpi_pereduexp". The added conditions are highest degree "1",
                // current version "1", the shared data-status filter and initstatus "2". A match
                // blocks the change during import.
                if (!dataEntity.getDataEntity().getBoolean("ishighestdegree")) {
                    qFilter.and(new QFilter("ishighestdegree", "=", "1"));
                    qFilter.and(new QFilter("iscurrentversion", "=", "1"));
                    qFilter.and(QFilterUtil.getDataStatusFilter());
                    qFilter.and(new QFilter("initstatus", "=", "2"));
                    if (HELPER.isExists(qFilter)) {
                        // The field's display name is used in the message, so it follows the
                        // entity's localized label.
                        String name = dataEntity.getDataEntity().getDynamicObjectType()
                                .getProperty("ishighestdegree").getDisplayName().getLocaleValue();
                        this.addFatalErrorMessage(dataEntity, String.format(ResManager.loadKDString("无法在导入时将“%s”的值改为否，请在页面进行操作。", "PercreValidator_3",
                                "hr-hspm-opplugin"), name));
                    }

                }
            }
        }
    }
}

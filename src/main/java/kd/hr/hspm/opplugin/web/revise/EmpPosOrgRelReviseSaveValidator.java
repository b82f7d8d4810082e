/*
 * Checks each revised employment-position record before it is saved. It gathers the employee ids
 * of every entity, loads all their primary records in one query and groups them by employee id.
 * Each entity is then checked for a primary-record overlap, then its start date is checked against
 * the first effective date of the standard position and the job, the start against the end, and
 * the record's span against the employee's employment period. An empty end date counts as
 * open-ended and is replaced by the 2999 date before comparison. Some breaches raise fatal error
 * messages and others ordinary error messages, and one entity can collect several.
 */
package kd.hr.hspm.opplugin.web.revise;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.domain.service.impl.newhismodel.HisEffDateCommonService;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hspm.business.domian.repository.inforevise.EmpposorgrelRepository;

/**
 * 任职经历变更保存校验器
 */
public class EmpPosOrgRelReviseSaveValidator extends AbstractValidator {

    private static final Log LOG = LogFactory.getLog(EmpPosOrgRelReviseSaveValidator.class);

    @Override
    public void validate() {
        ExtendedDataEntity[] extendedDataEntities = this.getDataEntities();
        // Duplicate ids are kept as they are; they only feed the single batched query below, so
        // the repository is not hit once per entity.
        List<Long> employeeIdList = Arrays.stream(extendedDataEntities)
                .map(extendedDataEntity -> extendedDataEntity.getDataEntity().getLong("employee.id"))
                .collect(Collectors.toList());
        DynamicObject[] allPrimaryDynArr = EmpposorgrelRepository.getInstance().queryIsPrimaryDataByEmployeeIdList(employeeIdList);
        // Employees with no primary record get no key here, so the later map lookup returns null,
        // and validateJustOnePrimaryDyn treats that as nothing to check.
        Map<Long, List<DynamicObject>> employeeIdVsPrimaryDynListMap = Arrays.stream(allPrimaryDynArr)
                .collect(Collectors.groupingBy(dyn -> dyn.getLong("employee.id")));
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // 校验单个人员在任职经历时间段是否只允许存在一个主任职数据。
            validateJustOnePrimaryDyn(employeeIdVsPrimaryDynListMap, extendedDataEntity);
            Date startDate = dataEntity.getDate("startdate");
            Date endDate = dataEntity.getDate("enddate");
            // The open end becomes the 2999 date so the end-date comparisons below never see null;
            // for example, start 2020-01-01 with no end passes the start-versus-end check.
            if (Objects.isNull(endDate)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                endDate = HisEffDateCommonService.getInstance().getDate2999(sdf);
            }
            // The standard position and job checks are independent, so a start date earlier than
            // both effective dates yields two fatal messages; a missing reference or missing first
            // effective date skips that check.
            DynamicObject stdPositionVidDyn = dataEntity.getDynamicObject("stdpositionvid");
            if (Objects.nonNull(stdPositionVidDyn)) {
                Date firstBsed =  stdPositionVidDyn.getDate("firstbsed");
                if (Objects.nonNull(firstBsed)) {
                    String dateStr = HRDateTimeUtils.format(firstBsed, "yyyy-MM-dd");
                    if (HRDateTimeUtils.dayBefore(startDate, firstBsed)) {
                        // 保存失败：任职开始日期应晚于或等于标准岗位的生效日期“%s”。
                        this.addFatalErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString(
                                "保存失败：任职开始日期应晚于或等于标准岗位的生效日期“%s”。",
                                "EmpPosOrgRelReviseSaveValidator_0", "hr-hspm-opplugin"), dateStr));
                    }
                }
            }
            DynamicObject jobVIdDyn = dataEntity.getDynamicObject("jobvid");
            if (Objects.nonNull(jobVIdDyn)) {
                Date firstBsed =  jobVIdDyn.getDate("firstbsed");
                if (Objects.nonNull(firstBsed)) {
                    String dateStr = HRDateTimeUtils.format(firstBsed, "yyyy-MM-dd");
                    if (HRDateTimeUtils.dayBefore(startDate, firstBsed)) {
                        // 保存失败：任职开始日期应晚于或等于职位的生效日期“%s”。
                        this.addFatalErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString(
                                "保存失败：任职开始日期应晚于或等于职位的生效日期“%s”。",
                                "EmpPosOrgRelReviseSaveValidator_1", "hr-hspm-opplugin"), dateStr));
                    }
                }
            }
            if (HRDateTimeUtils.dayBefore(endDate, startDate)) {
                // 保存失败，开始日期应早于或等于结束日期。
                this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("保存失败，开始日期应早于或等于结束日期。",
                        "EmpPosOrgRelReviseSaveValidator_2", "hr-hspm-opplugin"));
            }

            // Without an employee object the employment-period checks cannot run, so the loop
            // moves on to the next entity.
            DynamicObject employeeDyn = dataEntity.getDynamicObject("employee");
            if (Objects.isNull(employeeDyn)) {
                continue;
            }
            // 员工的用工日期
            Date workStartDate = employeeDyn.getDate("startdate");
            Date workEndDate = employeeDyn.getDate("enddate");

            if (HRDateTimeUtils.dayBefore(startDate, workStartDate)) {
                String dateStr = HRDateTimeUtils.format(workStartDate, "yyyy-MM-dd");
                // 保存失败，任职开始日期应晚于或等于用工开始日期%s。
                this.addFatalErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString(
                        "保存失败，任职开始日期应晚于或等于用工开始日期%s。",
                        "EmpPosOrgRelReviseSaveValidator_3", "hr-hspm-opplugin"), dateStr));
            }
            // Compares against the end date after substitution, so an open-ended record fails when
            // the employee has a finite employment end; for example, employment ending 2025-12-31
            // and no record end date (hence 2999) is reported.
            if (HRDateTimeUtils.dayBefore(workEndDate, endDate)) {
                String dateStr = HRDateTimeUtils.format(workEndDate, "yyyy-MM-dd");
                // 保存失败，任职结束日期应早于或等于用工结束日期%s。
                this.addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString(
                        "保存失败，任职结束日期应早于或等于用工结束日期%s。",
                        "EmpPosOrgRelReviseSaveValidator_4", "hr-hspm-opplugin"), dateStr));
            }
        }
    }

    /**
     * 校验单个人员在任职经历时间段是否只允许存在一个主任职数据。
     * @param employeeIdVsPrimaryDynListMap 员工id与主任数据的集合
     * @param curDataEntity 当前操作的数据
     */
    private void validateJustOnePrimaryDyn(Map<Long, List<DynamicObject>> employeeIdVsPrimaryDynListMap,
                                     ExtendedDataEntity curDataEntity) {
        // Reads the current record's span and compares it with the employee's other primary
        // records; at most one error is added per entity, because the loop stops at the first
        // overlap.
        DynamicObject dataEntity = curDataEntity.getDataEntity();
        Date startDate = dataEntity.getDate("startdate");
        Date endDate = dataEntity.getDate("enddate");
        // Remembers that the end was open so the message can show the "至今" text instead of the
        // substituted 2999 date.
        boolean endDateNullFlag = false;
        if (Objects.isNull(endDate)) {
            endDateNullFlag = true;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            endDate = HisEffDateCommonService.getInstance().getDate2999(sdf);
        }
        String isPrimary = dataEntity.getString("isprimary");
        // Only the value "0" skips the check; any other value, including an empty one, is treated
        // as primary.
        if ("0".equals(isPrimary)) {
            return;
        }
        long boId = dataEntity.getLong("boid");
        // 仅主任数据校验
        DynamicObject employeeDyn = dataEntity.getDynamicObject("employee");
        if (Objects.isNull(employeeDyn)) {
            return;
        }
        // The employee id comes from the employee object, which matches the "employee.id" key used
        // when the map was grouped.
        long employeeId = employeeDyn.getLong("id");
        LOG.info("EmpPosOrgRelReviseSaveValidator#validateJustOnePrimaryDyn.boId={}, employeeId={}",
                boId, employeeId);
        // 员工对应的主任职数据
        List<DynamicObject> primaryDynList = employeeIdVsPrimaryDynListMap.get(employeeId);
        if (CollectionUtils.isEmpty(primaryDynList)) {
            LOG.info("EmpPosOrgRelReviseSaveValidator#validateJustOnePrimaryDyn.primaryDynList.isempty");
            return;
        }
        LOG.info("EmpPosOrgRelReviseSaveValidator#validateJustOnePrimaryDyn.before.boIdList={}",
            primaryDynList.stream().map(dyn -> dyn.getLong("boid")).collect(Collectors.toList()));
        // 过滤掉当前操作单据的历史记录
        List<DynamicObject> primaryDynListFilterCur = primaryDynList.stream()
                .filter(dyn -> boId != dyn.getLong("boid"))
                .collect(Collectors.toList());
        LOG.info("EmpPosOrgRelReviseSaveValidator#validateJustOnePrimaryDyn.after.boIdList={}",
            primaryDynListFilterCur.stream().map(dyn -> dyn.getLong("boid")).collect(Collectors.toList()));
        for (DynamicObject primaryDyn : primaryDynListFilterCur) {
            Date startDateFromDB = primaryDyn.getDate("startdate");
            Date endDateFromDB = primaryDyn.getDate("enddate");
            if (isOverlap(startDateFromDB, endDateFromDB, startDate, endDate)) {
                String name = getOption().getVariableValue("name", "");
                String startDateStr = HRDateTimeUtils.format(startDate, "yyyy-MM-dd");
                String endDateStr = HRDateTimeUtils.format(endDate, "yyyy-MM-dd");
                if (endDateNullFlag) {
                    String curStr = ResManager.loadKDString("至今",
                        "EmpPosOrgRelReviseSaveValidator_6", "hr-hspm-opplugin");
                    // 保存失败：“%1$s”在“%2$s”~“%3$s”已有主任职经历。
                    this.addErrorMessage(curDataEntity, String.format(ResManager.loadKDString(
                        "保存失败：“%1$s”在“%2$s”~“%3$s”已有主任职经历。",
                        "EmpPosOrgRelReviseSaveValidator_5", "hr-hspm-opplugin"), name, startDateStr, curStr));
                } else {
                    this.addErrorMessage(curDataEntity, String.format(ResManager.loadKDString(
                        "保存失败：“%1$s”在“%2$s”~“%3$s”已有主任职经历。",
                        "EmpPosOrgRelReviseSaveValidator_5", "hr-hspm-opplugin"), name, startDateStr, endDateStr));
                }
                break;
            }
        }
    }

    /**
     * 判断两段时间是否重叠。
     * @param startDateFromDB db-start
     * @param endDateFromDB db-end
     * @param startDate current-start
     * @param endDate current-end
     * @return 是否重叠
     */
    private boolean isOverlap(Date startDateFromDB, Date endDateFromDB, Date startDate, Date endDate) {
        // Treats both spans as closed day ranges, so spans that touch overlap: stored
        // 2020-01-01~2020-06-30 and current 2020-06-30~2999 give false for both dayBefore calls,
        // so the method returns true.
        return !HRDateTimeUtils.dayBefore(endDateFromDB, startDate) && !HRDateTimeUtils.dayBefore(endDate, startDateFromDB);
    }
}

/*
 * Reads primary position history rows of hrpi_empposorgrel for a list of employees through one
 * shared instance.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

/**
 * 任职经历（hrpi_empposorgrel）数据访问
 */
public class EmpposorgrelRepository {

    private static final EmpposorgrelRepository INSTANCE = new EmpposorgrelRepository();

    /**
     * Bound to hrpi_empposorgrel; the singleton shares this one helper among all callers.
     */
    private final HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_empposorgrel");

    public static EmpposorgrelRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 员工的有效主任职历史版本（每个业务对象可有多个版本）
     *
     * @param employeeIdList 员工id
     * @return 主任职数据，无数据时为空数组
     */
    public DynamicObject[] queryIsPrimaryDataByEmployeeIdList(List<Long> employeeIdList) {
        // Keeps rows of the listed employees whose isprimary is 1 and iscurrentversion is 0, so
        // current versions are left out, and adds the status filter QFilterUtil supplies.
        QFilter filter = new QFilter("employee.id", "in", employeeIdList)
                .and(new QFilter("isprimary", "=", "1"))
                .and(new QFilter("iscurrentversion", "=", "0"))
                .and(QFilterUtil.getDataStatusFilter());
        return serviceHelper.query("id,boid,employee,startdate,enddate", new QFilter[]{filter});
    }
}

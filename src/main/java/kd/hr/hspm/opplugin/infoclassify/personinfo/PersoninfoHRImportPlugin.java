/*
 * Rewrites the import's lookup filters before the existing entities load. Each "person.number"
 * filter is swapped for a "person.id" filter. It collects the job numbers from those filters and
 * queries current-version "hrpi_person" records that pass the status filters. It narrows them with
 * the inherited getEffectPersonList, then maps each number to its person id.
 */
package kd.hr.hspm.opplugin.infoclassify.personinfo;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRImportPlugin;
import kd.hr.impt.common.plugin.BeforeLoadEntityEventArgs;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

public class PersoninfoHRImportPlugin extends InfoClassifyHRImportPlugin {

    /**
     * 导入，将filter的person.number改为person.id创建人员信息时能够获取到人员id信息。
     * @param args 加载实体前参数
     */
    @Override
    public void beforeLoadEntity(BeforeLoadEntityEventArgs args) {
        super.beforeLoadEntity(args);
        List<QFilter> qFilters = args.getqFilters();
        List<String> numberList = getNumberList(qFilters);
        DynamicObject[] personDynArr = getPersonDataByNumber(numberList);
        List<DynamicObject> effectPersonList = super.getEffectPersonList(personDynArr);
        Map<String, Long> numberVsIdMap = effectPersonList.stream()
                .collect(Collectors.toMap(dyn -> dyn.getString("number"), dyn -> dyn.getLong("id")));
        for (int i = 0; i < qFilters.size(); i++) {
            QFilter qFilter = qFilters.get(i);
            boolean isNumberFilter = HRStringUtils.equals("person.number", qFilter.getProperty());
            if (isNumberFilter) {
                Object value = qFilter.getValue();
                // Replaced in place by index, so filter order is kept. A number with no effective
                // person gives a "person.id = null" filter.
                qFilters.set(i, new QFilter("person.id", "=", numberVsIdMap.get(value)));
            }
        }
    }

    /**
     * 获取filterList中person.number的filter值
     * @param qFilters 过滤条件
     * @return 工号列表
     */
    private List<String> getNumberList(List<QFilter> qFilters) {
        // Sized to the filter count, the most number filters there can be.
        List<String> numberList = Lists.newArrayListWithExpectedSize(qFilters.size());
        for (QFilter qFilter : qFilters) {
            boolean isNumberFilter = HRStringUtils.equals("person.number", qFilter.getProperty());
            if (isNumberFilter) {
                Object value = qFilter.getValue();
                if (Objects.nonNull(value)) {
                    // A non-null value is cast to String, so a filter holding another type throws
                    // ClassCastException.
                    numberList.add((String) value);
                }
            }
        }
        return numberList;
    }

    private DynamicObject[] getPersonDataByNumber(List<String> numberList) {
        HRBaseServiceHelper personHelper = new HRBaseServiceHelper("hrpi_person");
        QFilter isCurrentVersionFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter dataStatusFilter = QFilterUtil.getDataStatusFilter();
        QFilter initStatusFilter = new QFilter("initstatus", "=", "2");
        // The four filters are combined when the array is passed to query. Each person must be the
        // current version, pass QFilterUtil's data-status filter, have initstatus "2" and have a
        // number in numberList.
        QFilter numberFilter = new QFilter("number", "in", numberList);
        return personHelper.query(new QFilter[]{
                isCurrentVersionFilter, dataStatusFilter, initStatusFilter, numberFilter
        });
    }

}

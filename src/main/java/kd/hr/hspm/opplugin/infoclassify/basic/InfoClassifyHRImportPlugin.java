/*
 * Base import plugin for info-set data. Before entities load, it restricts the lookup to current
 * valid versions. Subclasses can call getEffectPersonList to narrow loaded persons to those data
 * may be imported for.
 */
package kd.hr.hspm.opplugin.infoclassify.basic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;
import kd.hr.impt.common.plugin.BeforeLoadEntityEventArgs;
import kd.hr.impt.common.plugin.HRImportPlugin;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

/**
 * 信息集HR导入插件基类
 */
public class InfoClassifyHRImportPlugin extends HRImportPlugin {

    /**
     * 导入时只加载当前版本的有效数据
     * @param args 加载实体前参数
     */
    @Override
    public void beforeLoadEntity(BeforeLoadEntityEventArgs args) {
        // Appends to the framework's filter list rather than replacing it, so filters other code
        // added still apply.
        args.getqFilters().add(QFilterUtil.getCurrentValidFilter());
    }

    /**
     * 可导入数据的人员：当前版本、有效、已初始化的人员，每个工号至多一个
     * @param persons 人员
     * @return 可导入数据的人员
     */
    protected List<DynamicObject> getEffectPersonList(DynamicObject[] persons) {
        // A LinkedHashMap keyed by number keeps the input order of persons and holds one person
        // per number.
        Map<String, DynamicObject> numberVsPerson = new LinkedHashMap<>(16);
        for (DynamicObject person : persons) {
            // All three must hold: current version, data status equal to
            // EnumHisDataVersionStatus.EFFECTING's status, and initstatus "2".
            if (person.getBoolean("iscurrentversion") && EnumHisDataVersionStatus.EFFECTING.getStatus().equals(person.getString("datastatus"))
                    && "2".equals(person.getString("initstatus"))) {
                // putIfAbsent keeps the first qualifying person for a number. If two rows share a
                // number, the later one is dropped.
                numberVsPerson.putIfAbsent(person.getString("number"), person);
            }
        }
        return new ArrayList<>(numberVsPerson.values());
    }
}

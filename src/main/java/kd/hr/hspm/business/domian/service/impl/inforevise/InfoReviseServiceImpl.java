package kd.hr.hspm.business.domian.service.impl.inforevise;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 人员信息变更服务：一个历史实体（当前版本行 id = boid，历史版本行 iscurrentversion = false）的
 * 新增、版本变更与废弃。
 */
public class InfoReviseServiceImpl implements IInfoReviseService {

    /**
     * 由本服务维护的系统字段，不随变更单据的值写入，也不参与是否变更的比较
     */
    private static final Set<String> SYSTEM_FIELDS = new HashSet<>(Arrays.asList("id", "boid", "iscurrentversion",
            "datastatus", "sourcevid", "createtime", "modifytime"));

    private final String entityName;

    private final HRBaseServiceHelper serviceHelper;

    public InfoReviseServiceImpl(String entityName) {
        this.entityName = entityName;
        this.serviceHelper = new HRBaseServiceHelper(entityName);
    }

    @Override
    public HrpiServiceOperateResult saveBatch(DynamicObject reviseDy) {
        Date now = new Date();
        DynamicObject boDy = serviceHelper.generateEmptyDynamicObject();
        copyValues(reviseDy, boDy);
        boDy.set("iscurrentversion", Boolean.TRUE);
        boDy.set("datastatus", EnumHisDataVersionStatus.EFFECTING.getStatus());
        boDy.set("createtime", now);
        boDy.set("modifytime", now);
        serviceHelper.saveOne(boDy);
        boDy.set("boid", boDy.getLong("id"));
        serviceHelper.updateOne(boDy);

        DynamicObject hisDy = serviceHelper.generateEmptyDynamicObject();
        copyValues(boDy, hisDy);
        hisDy.set("boid", boDy.getLong("id"));
        hisDy.set("iscurrentversion", Boolean.FALSE);
        hisDy.set("datastatus", EnumHisDataVersionStatus.EFFECTING.getStatus());
        hisDy.set("createtime", now);
        hisDy.set("modifytime", now);
        serviceHelper.saveOne(hisDy);

        Map<String, Object> versionChangeRespData = new HashMap<>(4);
        versionChangeRespData.put("entitynumber", entityName);
        versionChangeRespData.put("newDynamicObjects", new DynamicObject[]{boDy, hisDy});
        Map<String, Object> data = new HashMap<>(4);
        data.put("entitynumber", entityName);
        data.put("versionChangeRespDataList", Collections.singletonList(versionChangeRespData));
        return successResult(data);
    }

    @Override
    public HrpiServiceOperateResult revise(DynamicObject reviseDy) {
        DynamicObject hisDy = serviceHelper.queryOne(reviseDy.getPkValue());
        if (Objects.isNull(hisDy) || hisDy.getBoolean("iscurrentversion")) {
            return HrpiServiceOperateResult.fail(ResManager.loadKDString("变更的历史版本不存在。",
                    "InfoReviseServiceImpl_0", "hr-hspm-opplugin"));
        }
        // 无信息变更：不返回该实体的数据
        if (!isChanged(reviseDy, hisDy)) {
            HrpiServiceOperateResult result = HrpiServiceOperateResult.success();
            result.setData(new ArrayList<>());
            return result;
        }
        Date now = new Date();
        // 旧值另存为已变更版本，sourcevid 指向被变更的版本
        DynamicObject revisedDy = serviceHelper.generateEmptyDynamicObject();
        copyValues(hisDy, revisedDy);
        revisedDy.set("boid", hisDy.getLong("boid"));
        revisedDy.set("iscurrentversion", Boolean.FALSE);
        revisedDy.set("datastatus", EnumHisDataVersionStatus.REVISED.getStatus());
        revisedDy.set("sourcevid", hisDy.getLong("id"));
        revisedDy.set("createtime", now);
        revisedDy.set("modifytime", now);
        serviceHelper.saveOne(revisedDy);
        // 被变更的版本取新值
        copyValues(reviseDy, hisDy);
        hisDy.set("modifytime", now);
        serviceHelper.updateOne(hisDy);

        Map<String, Object> data = new HashMap<>(4);
        data.put("entitynumber", entityName);
        data.put("hisVersionReviseDyns", new DynamicObject[]{hisDy, revisedDy});
        return successResult(data);
    }

    @Override
    public HrpiServiceOperateResult discardBo(List<Long> boIds) {
        DynamicObject[] dyns = serviceHelper.query("id,boid,datastatus,modifytime",
                new QFilter[]{new QFilter("boid", "in", boIds)});
        if (dyns.length == 0) {
            return HrpiServiceOperateResult.fail(ResManager.loadKDString("业务数据不存在。",
                    "InfoReviseServiceImpl_1", "hr-hspm-opplugin"));
        }
        Date now = new Date();
        for (DynamicObject dyn : dyns) {
            dyn.set("datastatus", EnumHisDataVersionStatus.DISCARDED.getStatus());
            dyn.set("modifytime", now);
        }
        serviceHelper.update(dyns);
        return HrpiServiceOperateResult.success();
    }

    private HrpiServiceOperateResult successResult(Map<String, Object> data) {
        Map<String, Object> outData = new HashMap<>(4);
        outData.put("code", "200");
        outData.put("errorMessage", "");
        outData.put("data", data);
        List<Map<String, Object>> outDataList = new ArrayList<>(1);
        outDataList.add(outData);
        HrpiServiceOperateResult result = HrpiServiceOperateResult.success();
        result.setData(outDataList);
        return result;
    }

    /**
     * 实体的业务字段：系统字段与分录之外的字段
     */
    private List<IDataEntityProperty> getValueProperties() {
        List<IDataEntityProperty> properties = new ArrayList<>(16);
        for (IDataEntityProperty property : EntityMetadataCache.getDataEntityType(entityName).getProperties()) {
            if (!SYSTEM_FIELDS.contains(property.getName())
                    && !DynamicObjectCollection.class.isAssignableFrom(property.getPropertyType())) {
                properties.add(property);
            }
        }
        return properties;
    }

    private void copyValues(DynamicObject source, DynamicObject target) {
        for (IDataEntityProperty property : getValueProperties()) {
            target.set(property.getName(), source.get(property.getName()));
        }
    }

    private boolean isChanged(DynamicObject reviseDy, DynamicObject hisDy) {
        for (IDataEntityProperty property : getValueProperties()) {
            String name = property.getName();
            Object newValue = property instanceof MuliLangTextProp ? reviseDy.getString(name) : reviseDy.get(name);
            Object oldValue = property instanceof MuliLangTextProp ? hisDy.getString(name) : hisDy.get(name);
            if (!Objects.equals(comparable(newValue), comparable(oldValue))) {
                return true;
            }
        }
        return false;
    }

    private static Object comparable(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).stripTrailingZeros();
        }
        return value;
    }
}

/*
 * Keeps the versions of one history entity. saveBatch adds a business object together with its
 * first history version. revise rewrites a history version in place and stores its old values as a
 * separate revised version. discardBo marks every row of the given business objects as discarded.
 * All three work through the one HRBaseServiceHelper built for the entity, and successful
 * saveBatch and revise calls wrap their rows in the same one-element response list.
 */
package kd.hr.hspm.business.domian.service.impl.inforevise;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;

/**
 * 人员信息变更服务：一个历史实体（当前版本行 id = boid，历史版本行 iscurrentversion = false）的
 * 新增、版本变更与废弃。
 */
public class InfoReviseServiceImpl implements IInfoReviseService {

    private final String entityName;

    private final HRBaseServiceHelper serviceHelper;

    public InfoReviseServiceImpl(String entityName) {
        this.entityName = entityName;
        this.serviceHelper = new HRBaseServiceHelper(entityName);
    }

    /**
     * Inserts two rows with the effecting status: the first with boid 0 and flag true, then a
     * second with the first row's id as boid and flag false. The response lists them in that
     * order.
     */
    @Override
    public HrpiServiceOperateResult saveBatch(DynamicObject reviseDy) {
        String effecting = EnumHisDataVersionStatus.EFFECTING.getStatus();
        DynamicObject boDy = AttacheHandlerService.insertVersion(serviceHelper, reviseDy, 0L, true, effecting);
        DynamicObject hisDy = AttacheHandlerService.insertVersion(serviceHelper, boDy, boDy.getLong("id"), false,
                effecting);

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
        // The primary key of reviseDy must be that of a history version; a missing row or a
        // current version row fails the call.
        DynamicObject hisDy = serviceHelper.queryOne(reviseDy.getPkValue());
        if (Objects.isNull(hisDy) || hisDy.getBoolean("iscurrentversion")) {
            return HrpiServiceOperateResult.fail(ResManager.loadKDString("变更的历史版本不存在。",
                    "InfoReviseServiceImpl_0", "hr-hspm-opplugin"));
        }
        // 无信息变更：不返回该实体的数据
        if (!DynamicPropValidateUtil.checkChanged(reviseDy, hisDy)) {
            HrpiServiceOperateResult result = HrpiServiceOperateResult.success();
            result.setData(new ArrayList<>());
            return result;
        }
        // 旧值另存为已变更版本，sourcevid 指向被变更的版本
        DynamicObject revisedDy = AttacheHandlerService.insertVersion(serviceHelper, hisDy, hisDy.getLong("boid"),
                false, EnumHisDataVersionStatus.REVISED.getStatus());
        // sourcevid is set after insertVersion has returned, so the following updateOne is what
        // stores the link.
        revisedDy.set("sourcevid", hisDy.getLong("id"));
        serviceHelper.updateOne(revisedDy);
        // 被变更的版本取新值
        PropertyHelper.copyFields(reviseDy, hisDy, false);
        hisDy.set("modifytime", new Date());
        serviceHelper.updateOne(hisDy);

        Map<String, Object> data = new HashMap<>(4);
        data.put("entitynumber", entityName);
        data.put("hisVersionReviseDyns", new DynamicObject[]{hisDy, revisedDy});
        return successResult(data);
    }

    @Override
    public HrpiServiceOperateResult discardBo(List<Long> boIds) {
        // Every row whose boid is in the list is loaded, current and history versions alike, with
        // only the fields needed to change the status.
        DynamicObject[] dyns = serviceHelper.query("id,boid,datastatus,modifytime",
                new QFilter[]{new QFilter("boid", "in", boIds)});
        // Fails only when none of the ids matches; ids with no rows are skipped when other ids do
        // match.
        if (dyns.length == 0) {
            return HrpiServiceOperateResult.fail(ResManager.loadKDString("业务数据不存在。",
                    "InfoReviseServiceImpl_1", "hr-hspm-opplugin"));
        }
        // All rows share one timestamp, so a batch discard leaves a single modifytime.
        Date now = new Date();
        for (DynamicObject dyn : dyns) {
            dyn.set("datastatus", EnumHisDataVersionStatus.DISCARDED.getStatus());
            dyn.set("modifytime", now);
        }
        serviceHelper.update(dyns);
        return HrpiServiceOperateResult.success();
    }

    /**
     * Wraps data as code "200" with an empty errorMessage, inside a one-element list that becomes
     * the result's data.
     */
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
}

/*
 * Save operation for employment relation revisions. It registers the revise validator, names
 * enddate as the field stored as the 2999 date when empty, and supplies a revise service bound to
 * hrpi_empposorgrel.
 */
package kd.hr.hspm.opplugin.web.revise;

import java.util.Collections;
import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hspm.business.domian.service.impl.inforevise.InfoReviseServiceImpl;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;
import kd.sdk.hr.hspm.business.revise.helper.ReviseEntityNameHelperEnum;

/**
 * 任职经历变更保存操作插件
 */
public class EmpPosOrgRelReviseSaveOp extends PersonReviseSaveOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // The override adds EmpPosOrgRelReviseSaveValidator to the event's validator list and does
        // not call super.
        e.getValidators().add(new EmpPosOrgRelReviseSaveValidator());
    }

    /**
     * 任职结束日期为空（至今）时存为2999日期，校验器按2999日期比较已存的主任职数据
     */
    @Override
    protected List<String> getData2999Field() {
        // Collections.singletonList is immutable, so callers cannot add fields to this list.
        return Collections.singletonList("enddate");
    }

    @Override
    protected IInfoReviseService getReviseSaveService() {
        return new InfoReviseServiceImpl(ReviseEntityNameHelperEnum.EMPPOSORGREL.getBaseEntityName());
    }
}

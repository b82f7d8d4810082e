/*
 * Writes one revise log row per call into the PERSON_REVISE_LOG entity. The row holds the base
 * entity number for the revise bill's entity, the before and after version ids, the change type
 * and the revise record id.
 */
package kd.sdk.hr.hspm.business.revise.service.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.business.revise.helper.ReviseEntityNameHelperEnum;
import kd.sdk.hr.hspm.business.revise.service.IPersonReviseLogService;
import kd.sdk.hr.hspm.common.constants.PersonReviseConstants;

/**
 * 人员信息变更记录
 */
public class PersonReviseLogServiceImpl implements IPersonReviseLogService {

    @Override
    public void saveReviseLogDyn(DynamicObject reviseDy, Long beforeId, Long afterId, String changeType,
            Long reviseRecordId) {
        // A new helper and an empty log object are made on every call; nothing is cached between
        // calls.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(PersonReviseConstants.PERSON_REVISE_LOG);
        DynamicObject logDy = serviceHelper.generateEmptyDynamicObject();
        // Derives entitynumber from the revise bill's entity name through
        // ReviseEntityNameHelperEnum. For a bill of an entity the enum does not map, this sets
        // null.
        logDy.set("entitynumber", ReviseEntityNameHelperEnum.getBaseEntityNameByReviseEntityName(
                reviseDy.getDynamicObjectType().getName()));
        logDy.set("beforeid", beforeId);
        // afterid is set only when given, so for a null afterId the empty object's default stays.
        if (afterId != null) {
            logDy.set("afterid", afterId);
        }
        logDy.set("changetype", changeType);
        logDy.set("reviserecordid", reviseRecordId);
        // Each call saves its row at once with saveOne, so logging several changes means several
        // saves.
        serviceHelper.saveOne(logDy);
    }
}

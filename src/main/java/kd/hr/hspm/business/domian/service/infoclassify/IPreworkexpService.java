/*
 * Declares the service for previous work experience records: insert, read by primary key, update,
 * delete, existence check, import saving and attachment removal. The import method takes an import
 * type string with the rows. Callers obtain an implementation through getInstance.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.impl.infoclassify.PreworkexpServiceImpl;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 前工作经历服务（hrpi_preworkexp）
 */
public interface IPreworkexpService {

    /**
     * Each call builds a new PreworkexpServiceImpl. No instance is shared between callers, so no
     * state carries over from one call to the next.
     */
    static IPreworkexpService getInstance() {
        return new PreworkexpServiceImpl();
    }

    HrpiServiceOperateResult insertPreworkexp(DynamicObject dataEntity);

    DynamicObject getPreworkexpByPkId(Long pkId);

    HrpiServiceOperateResult updatePreworkexp(Long pkId, DynamicObject dataEntity);

    HrpiServiceOperateResult deletePreworkexp(List<Long> pkIdList);

    /**
     * Takes candidate primary keys and returns a list of ids; the method name says these are the
     * ones that exist.
     */
    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);

    HrpiServiceOperateResult saveImportPreworkexp(String importType, DynamicObject[] dataEntities);

    void removeAttachment(String entityName, List<Long> pkIdList);
}

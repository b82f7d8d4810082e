/*
 * Declares insert, read and update by id, delete and existence check by id list, and bulk import
 * for hobby records of hrpi_perhobby; no attachment removal is declared.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.impl.infoclassify.PerhobbyServiceImpl;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 特长爱好服务（hrpi_perhobby）
 */
public interface IPerhobbyService {

    /**
     * Each call builds a new PerhobbyServiceImpl, with no caching.
     */
    static IPerhobbyService getInstance() {
        return new PerhobbyServiceImpl();
    }

    HrpiServiceOperateResult insertPerhobby(DynamicObject dataEntity);

    DynamicObject getPerhobbyByPkId(Long pkId);

    HrpiServiceOperateResult updatePerhobby(Long pkId, DynamicObject dataEntity);

    HrpiServiceOperateResult deletePerhobby(List<Long> pkIdList);

    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);

    HrpiServiceOperateResult saveImportPerhobby(String importType, DynamicObject[] dataEntities);
}

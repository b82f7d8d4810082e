/*
 * Serves hrpi_perhobby records by forwarding every interface method, with its arguments unchanged,
 * to the info-class base.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.infoclassify.IPerhobbyService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 特长爱好服务实现
 */
public class PerhobbyServiceImpl extends AbstractInfoclassifyService implements IPerhobbyService {

    /**
     * The source key decides which entity all inherited reads and writes use.
     */
    public PerhobbyServiceImpl() {
        super("hrpi_perhobby");
    }

    /**
     * The base runs an insert as a one-row "new" import.
     */
    @Override
    public HrpiServiceOperateResult insertPerhobby(DynamicObject dataEntity) {
        return insert(dataEntity);
    }

    @Override
    public DynamicObject getPerhobbyByPkId(Long pkId) {
        return getByPkId(pkId);
    }

    @Override
    public HrpiServiceOperateResult updatePerhobby(Long pkId, DynamicObject dataEntity) {
        return update(pkId, dataEntity);
    }

    @Override
    public HrpiServiceOperateResult deletePerhobby(List<Long> pkIdList) {
        return delete(pkIdList);
    }

    /**
     * The sync check uses the person of the first row alone, whatever persons the other rows
     * carry.
     */
    @Override
    public HrpiServiceOperateResult saveImportPerhobby(String importType, DynamicObject[] dataEntities) {
        return saveImport(importType, dataEntities);
    }
}

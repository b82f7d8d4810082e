/*
 * Serves hrpi_languageskills records as a thin layer over the info-class base, with each interface
 * method forwarding to the base method that has the same role.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.infoclassify.ILanguageskillsService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 语言能力服务实现
 */
public class LanguageskillsServiceImpl extends AbstractInfoclassifyService implements ILanguageskillsService {

    /**
     * Naming the source key is the only setup the inherited methods need.
     */
    public LanguageskillsServiceImpl() {
        super("hrpi_languageskills");
    }

    @Override
    public HrpiServiceOperateResult insertLanguageskills(DynamicObject dataEntity) {
        return insert(dataEntity);
    }

    @Override
    public DynamicObject getLanguageskillsByPkId(Long pkId) {
        return getByPkId(pkId);
    }

    @Override
    public HrpiServiceOperateResult updateLanguageskills(Long pkId, DynamicObject dataEntity) {
        return update(pkId, dataEntity);
    }

    /**
     * The result lists persons with changed synced data only when the delete succeeds; when it
     * fails, that list is not set.
     */
    @Override
    public HrpiServiceOperateResult deleteLanguageskills(List<Long> pkIdList) {
        return delete(pkIdList);
    }

    @Override
    public HrpiServiceOperateResult saveImportLanguageskills(String importType, DynamicObject[] dataEntities) {
        return saveImport(importType, dataEntities);
    }
}

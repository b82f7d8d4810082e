/*
 * Declares the operations on language skill records of hrpi_languageskills: insert, read and
 * update by id, delete and existence check by id list, bulk import, and removal of attachments by
 * entity name and ids.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.impl.infoclassify.LanguageskillsServiceImpl;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 语言能力服务（hrpi_languageskills）
 */
public interface ILanguageskillsService {

    /**
     * Each call builds a new LanguageskillsServiceImpl; nothing is cached or shared between
     * callers.
     */
    static ILanguageskillsService getInstance() {
        return new LanguageskillsServiceImpl();
    }

    HrpiServiceOperateResult insertLanguageskills(DynamicObject dataEntity);

    DynamicObject getLanguageskillsByPkId(Long pkId);

    HrpiServiceOperateResult updateLanguageskills(Long pkId, DynamicObject dataEntity);

    HrpiServiceOperateResult deleteLanguageskills(List<Long> pkIdList);

    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);

    HrpiServiceOperateResult saveImportLanguageskills(String importType, DynamicObject[] dataEntities);

    void removeAttachment(String entityName, List<Long> pkIdList);
}

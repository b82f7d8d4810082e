/*
 * Configures the import of person certificate records for the hspm_percre form. The default import
 * type, the locked UI elements and the form id are each read from the entity key enum looked up by
 * that form key. Rows are matched on boid and person together and imported one record per batch,
 * with batching forced.
 */
package kd.hr.hspm.opplugin.infoclassify.percre;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.field.ComboItem;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.opplugin.InfoclassifyImportPlugin;

/**
 * hspm_percre - 人员证件 - 导入插件
 */
public class PercreImportPlugin extends InfoclassifyImportPlugin {

    @Override
    public String getDefaultImportType() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_percre").getDefaultImportType();
    }

    @Override
    public List<String> getDefaultLockUIs() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_percre").getDefaultLockUIs();
    }

    /**
     * 定义操作批量导入或批量导出时的数据批大小
     *
     */
    @Override
    protected int getBatchImportSize() {
        // Returns 1, so each batch holds a single record, the same as in the contact import.
        return 1;
    }

    @Override
    protected boolean isForceBatch() {
        return true;
    }

    public List<ComboItem> getOverrideFieldsConfig() {
        Map<String, LocaleString> itemMap = new HashMap<>(16);
        itemMap.put("boid", null);
        // The person field reuses the 工号 caption resource key from the contact import plugin,
        // while boid is passed with a null label.
        itemMap.put("person", new LocaleString(ResManager.loadKDString("工号", "PercontactImportPlugin_0", "hr-hspm-opplugin")));
        return getOverrideFieldsConfig(itemMap);
    }

    public String getDefaultKeyFields() {
        // Comma-separated key fields, so a row is matched to an existing record on both boid and
        // person.
        return "boid,person";
    }

    public String getBillFormId() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_percre").getFormKey();
    }

}

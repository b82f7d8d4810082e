/*
 * Configures the import of person contact records for the hspm_percontact form. The default import
 * type, the locked UI elements and the form id are each read from the entity key enum looked up by
 * that form key, while the key field, the batch size and forced batching are fixed here. Rows are
 * matched on the person field and imported one record per batch.
 */
package kd.hr.hspm.opplugin.infoclassify.percontact;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.field.ComboItem;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.opplugin.InfoclassifyImportPlugin;

/**
 * hspm_percontact - 人员联系方式 - 导入插件
 */
public class PercontactImportPlugin extends InfoclassifyImportPlugin {

    @Override
    public String getDefaultImportType() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_percontact").getDefaultImportType();
    }

    @Override
    public List<ComboItem> getOverrideFieldsConfig() {
        Map<String, LocaleString> itemMap = new HashMap<>(16);
        // The person field is labelled with the localized 工号 caption, while phone is passed with a
        // null label and left to the parent getOverrideFieldsConfig(itemMap) to handle.
        itemMap.put("person", new LocaleString(ResManager.loadKDString("工号", "PercontactImportPlugin_0", "hr-hspm-opplugin")));
        itemMap.put("phone", null);
        return getOverrideFieldsConfig(itemMap);
    }

    /**
     * 定义操作批量导入或批量导出时的数据批大小
     *
     */
    @Override
    protected int getBatchImportSize() {
        // Returns 1, so each batch holds a single record; isForceBatch below returns true
        // alongside it.
        return 1;
    }

    @Override
    protected boolean isForceBatch() {
        return true;
    }

    @Override
    public String getDefaultKeyFields() {
        // Existing records are matched by the person field alone.
        return "person";
    }

    @Override
    public List<String> getDefaultLockUIs() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_percontact").getDefaultLockUIs();
    }

    @Override
    public String getBillFormId() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_percontact").getFormKey();
    }

}

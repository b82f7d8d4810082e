/*
 * Supplies the family member form's import settings to the shared InfoclassifyImportPlugin base.
 * The default import type, the lock UIs and the form id all come from the InfoClassifyEntityKeyDTO
 * entry found by the "hspm_familymemb" form key. The override key fields are fixed in this class.
 */
package kd.hr.hspm.opplugin.infoclassify.familymemb;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.field.ComboItem;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.opplugin.InfoclassifyImportPlugin;

/**
 * 家庭成员导入
 *
 */
public class FamilymembImportPlugin extends InfoclassifyImportPlugin {

    /**
     * 获取实体中导入类型的默认值
     *
     * @return
     */
    @Override
    public String getDefaultImportType() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_familymemb").getDefaultImportType();
    }

    @Override
    public List<String> getDefaultLockUIs() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_familymemb").getDefaultLockUIs();
    }

    /**
     * 生成列表框字段值
     *
     * @return
     */
    @Override
    public List<ComboItem> getOverrideFieldsConfig() {
        // The two keys match the fields returned by getDefaultKeyFields: "boid" gets a null label
        // and "person" gets the localized "工号" text. The base-class overload builds the combo
        // items from this map.
        Map<String, LocaleString> itemMap = new HashMap<>(16);
        itemMap.put("boid", null);
        itemMap.put("person", new LocaleString(ResManager.loadKDString("工号", "PercontactImportPlugin_0", "hr-hspm-opplugin")));
        return getOverrideFieldsConfig(itemMap);
    }

    /**
     * 导入覆盖时的关键字段（默认值）
     *
     * @return
     */
    @Override
    public String getDefaultKeyFields() {
        return "boid,person";
    }

    /**
     * 返回单据的formId
     *
     * @return
     */
    @Override
    public String getBillFormId() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_familymemb").getFormKey();
    }
}

/*
 * Supplies the import settings for the training-record form. The import type, locked UIs and form
 * id all come from the entity-key entry found under "hspm_emptrainfile". The key fields are a
 * fixed string, and the override fields are built from a small map.
 */
package kd.hr.hspm.opplugin.infoclassify.emptrainfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.field.ComboItem;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.opplugin.InfoclassifyImportPlugin;

/***
 * 培训信息导入插件
 * */
public class EmptrainfileImportPlugin extends InfoclassifyImportPlugin {

    @Override
    public String getDefaultImportType() {
        // 缺省导入类型
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_emptrainfile").getDefaultImportType();
    }

    @Override
    public List<String> getDefaultLockUIs() {
        // 缺省锁UI列表
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_emptrainfile").getDefaultLockUIs();
    }

    @Override
    public List<ComboItem> getOverrideFieldsConfig() {
        // 缺省覆盖字段配置
        Map<String, LocaleString> itemMap = new HashMap<>(16);
        // "boid" goes into the map with a null label, while "person" gets the localized label 工号.
        // The inherited getOverrideFieldsConfig(Map) turns these entries into combo items.
        itemMap.put("boid", null);
        itemMap.put("person", new LocaleString(ResManager.loadKDString("工号", "PercontactImportPlugin_0", "hr-hspm-opplugin")));
        return this.getOverrideFieldsConfig(itemMap);
    }

    /**
     * Comma-separated, and naming the same two fields used as keys in the override map above.
     */
    @Override
    public String getDefaultKeyFields() {
        // 缺省key字段
        return "boid,person";
    }

    @Override
    public String getBillFormId() {
        // Same lookup as the other getters, so the bill form id always matches the registered
        // entry.
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_emptrainfile").getFormKey();
    }
}

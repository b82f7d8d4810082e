/*
 * Gives the inherited import plugin its settings for the hspm_perprotitle form. The default import
 * type, the locked UI items and the bill form id come from the entity-key enum looked up by that
 * form key. Override matching is offered on boid and person.
 */
package kd.hr.hspm.opplugin.infoclassify.perprotitle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.field.ComboItem;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.opplugin.InfoclassifyImportPlugin;

/**
 * @Description 职称导入插件
 */
public class PerprotitleImportPlugin extends InfoclassifyImportPlugin {
    @Override
    public String getDefaultImportType() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_perprotitle").getDefaultImportType();
    }

    @Override
    public List<String> getDefaultLockUIs() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_perprotitle").getDefaultLockUIs();
    }

    @Override
    public List<ComboItem> getOverrideFieldsConfig() {
        // boid is entered with no caption and person with the localized "工号" label. The inherited
        // getOverrideFieldsConfig(Map) converts these entries into combo items.
        Map<String, LocaleString> itemMap = new HashMap<>(16);
        itemMap.put("boid", null);
        itemMap.put("person", new LocaleString(ResManager.loadKDString("工号", "PercontactImportPlugin_0", "hr-hspm-opplugin")));
        return getOverrideFieldsConfig(itemMap);
    }

    @Override
    public String getDefaultKeyFields() {
        // The default match keys are the same two fields that are offered for override.
        return "boid,person";
    }

    @Override
    public String getBillFormId() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_perprotitle").getFormKey();
    }
}

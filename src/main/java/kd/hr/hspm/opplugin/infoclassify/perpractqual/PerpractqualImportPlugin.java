/*
 * Supplies the import settings for the hspm_perpractqual form to the inherited import plugin. The
 * default import type, the locked UI items and the bill form id are all read from the entity-key
 * enum found by that one form key. Override matching is offered on boid and person.
 */
package kd.hr.hspm.opplugin.infoclassify.perpractqual;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.field.ComboItem;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.opplugin.InfoclassifyImportPlugin;

/**
 * @Description 从业资格表导入插件
 */
public class PerpractqualImportPlugin extends InfoclassifyImportPlugin {

    @Override
    public String getDefaultImportType() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_perpractqual").getDefaultImportType();
    }

    @Override
    public List<String> getDefaultLockUIs() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_perpractqual").getDefaultLockUIs();
    }

    @Override
    public List<ComboItem> getOverrideFieldsConfig() {
        // The map pairs boid with no caption and person with the localized "工号" label, and the
        // inherited getOverrideFieldsConfig(Map) builds the combo items from it.
        Map<String, LocaleString> itemMap = new HashMap<>(16);
        itemMap.put("boid", null);
        itemMap.put("person", new LocaleString(ResManager.loadKDString("工号", "PercontactImportPlugin_0", "hr-hspm-opplugin")));
        return getOverrideFieldsConfig(itemMap);
    }

    @Override
    public String getDefaultKeyFields() {
        // Comma-separated default key fields, naming the same two fields that
        // getOverrideFieldsConfig offers.
        return "boid,person";
    }

    @Override
    public String getBillFormId() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_perpractqual").getFormKey();
    }
}

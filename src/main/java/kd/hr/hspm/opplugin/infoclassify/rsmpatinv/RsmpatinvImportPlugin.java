/*
 * Supplies import settings for the patent form "hspm_rsmpatinv". The default import type, the
 * locked UI items and the bill form id all come from the enum entry that InfoClassifyEntityKeyDTO
 * returns for that form key. The override field list and the key fields are fixed here.
 */
package kd.hr.hspm.opplugin.infoclassify.rsmpatinv;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.field.ComboItem;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.opplugin.InfoclassifyImportPlugin;

/**
 * @description 专利导入插件
 */
public class RsmpatinvImportPlugin extends InfoclassifyImportPlugin {

    @Override
    public String getDefaultImportType() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_rsmpatinv").getDefaultImportType();
    }

    @Override
    public List<String> getDefaultLockUIs() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_rsmpatinv").getDefaultLockUIs();
    }

    @Override
    public List<ComboItem> getOverrideFieldsConfig() {
        // Maps each overridable field to a label. "boid" is given no label, and "person" gets the
        // localized employee-number label; the inherited overload turns this map into the combo
        // items.
        Map<String, LocaleString> itemMap = new HashMap<>(16);
        itemMap.put("boid", null);
        itemMap.put("person", new LocaleString(ResManager.loadKDString("工号", "PercontactImportPlugin_0", "hr-hspm-opplugin")));
        return getOverrideFieldsConfig(itemMap);
    }

    @Override
    public String getDefaultKeyFields() {
        // These are the same two fields, comma-separated, as in the override map above, so keep
        // both lists in step when adding or removing a field.
        return "boid,person";
    }

    @Override
    public String getBillFormId() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_rsmpatinv").getFormKey();
    }
}

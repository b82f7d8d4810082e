/*
 * Supplies the import configuration for the "hspm_perrprecord" form to the info-classify import
 * base. The default import type, locked UIs and bill form id are all read from the same entry
 * returned by InfoClassifyEntityKeyDTO. The override fields and key fields are declared here as
 * "boid" and "person", so an override import matches existing rows on that pair.
 */
package kd.hr.hspm.opplugin.infoclassify.perrprecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.field.ComboItem;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.opplugin.InfoclassifyImportPlugin;

public class PerrprecordImportPlugin extends InfoclassifyImportPlugin {

    @Override
    public String getDefaultImportType() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_perrprecord").getDefaultImportType();
    }

    @Override
    public List<String> getDefaultLockUIs() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_perrprecord").getDefaultLockUIs();
    }

    @Override
    public List<ComboItem> getOverrideFieldsConfig() {
        Map<String, LocaleString> itemMap = new HashMap<>(16);
        // "boid" is listed with no display label, while "person" gets a localized label.
        itemMap.put("boid", null);
        itemMap.put("person", new LocaleString(ResManager.loadKDString("工号", "PercontactImportPlugin_0", "hr-hspm-opplugin")));
        return getOverrideFieldsConfig(itemMap);
    }

    @Override
    public String getDefaultKeyFields() {
        // Must name the same two fields as the map in getOverrideFieldsConfig, in comma-separated
        // form.
        return "boid,person";
    }

    @Override
    public String getBillFormId() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_perrprecord").getFormKey();
    }
}

/*
 * Configures data import for address records. The import type, locked UIs and bill form id all
 * come from the info-classify key entry registered under the hspm_peraddress form key, while the
 * override fields and key fields are fixed here.
 */
package kd.hr.hspm.opplugin.infoclassify.peraddress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.field.ComboItem;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.opplugin.InfoclassifyImportPlugin;

public class PeraddressImportPlugin extends InfoclassifyImportPlugin {

    @Override
    public String getDefaultImportType() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_peraddress").getDefaultImportType();
    }

    @Override
    public List<String> getDefaultLockUIs() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_peraddress").getDefaultLockUIs();
    }

    @Override
    public List<ComboItem> getOverrideFieldsConfig() {
        // boid and person form the override match, mirroring the default key fields. boid carries
        // no label and person gets a localized one loaded through ResManager.
        Map<String, LocaleString> itemMap = new HashMap<>(16);
        itemMap.put("boid", null);
        itemMap.put("person",
                new LocaleString(ResManager.loadKDString("工号", "PercontactImportPlugin_0", "hr-hspm-opplugin")));
        return getOverrideFieldsConfig(itemMap);
    }
    @Override
    public String getDefaultKeyFields(){
        return "boid,person";
    }
    @Override
    public String getBillFormId() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_peraddress").getFormKey();
    }
}

/*
 * Supplies the import settings for occupational qualification records. The default import type,
 * locked UIs and bill form ID come from the entity key entry that InfoClassifyEntityKeyDTO finds
 * for the form key "hspm_perocpqual". The key fields and the override-field map are fixed in this
 * class, and both use the same two fields, boid and person.
 */
package kd.hr.hspm.opplugin.infoclassify.perocpqual;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.field.ComboItem;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.opplugin.InfoclassifyImportPlugin;

/**
 * @Description : 职业资格导入
 */
public class PerocpqualImportPlugin extends InfoclassifyImportPlugin {
    @Override
    public String getDefaultImportType() {
        // Looked up again on every call; the entry for "hspm_perocpqual" is dereferenced at once,
        // so that form key must be known to getEntityKeyEnumByFormKey.
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_perocpqual").getDefaultImportType();
    }

    @Override
    public List<String> getDefaultLockUIs() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_perocpqual").getDefaultLockUIs();
    }

    @Override
    public List<ComboItem> getOverrideFieldsConfig() {
        // boid is put with a null label and person with the localized employee-number caption; the
        // map then goes to the inherited getOverrideFieldsConfig overload.
        Map<String, LocaleString> itemMap = new HashMap<>(16);
        itemMap.put("boid", null);
        itemMap.put("person", new LocaleString(ResManager.loadKDString("工号", "PercontactImportPlugin_0", "hr-hspm-opplugin")));
        return getOverrideFieldsConfig(itemMap);
    }

    @Override
    public String getDefaultKeyFields() {
        // Comma-separated with no spaces, naming the same two fields as the override map above.
        return "boid,person";
    }

    @Override
    public String getBillFormId() {
         return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_perocpqual").getFormKey();
    }




}

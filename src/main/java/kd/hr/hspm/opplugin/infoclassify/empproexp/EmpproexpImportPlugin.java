/*
 * Configures the generic info-set import for the hspm_empproexp form. The default import type, the
 * default lock UIs and the bill form id all come from the entity-key enum looked up by that form
 * key. The key fields and the choices for override fields are fixed here to boid and person.
 */
package kd.hr.hspm.opplugin.infoclassify.empproexp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.field.ComboItem;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.opplugin.InfoclassifyImportPlugin;

/**
 * 项目经历引入插件
 */
public class EmpproexpImportPlugin extends InfoclassifyImportPlugin {

    @Override
    public String getDefaultImportType() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_empproexp").getDefaultImportType();
    }

    @Override
    public List<String> getDefaultLockUIs() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_empproexp").getDefaultLockUIs();
    }

    @Override
    public List<ComboItem> getOverrideFieldsConfig() {

        // Maps each field key to its display label. boid gets a null label and person is labelled
        // with the loaded "工号" text. The keys match the ones returned by getDefaultKeyFields.
        Map<String, LocaleString> itemMap = new HashMap<>(16);
        itemMap.put("boid", null);
        itemMap.put("person", new LocaleString(ResManager.loadKDString("工号", "PercontactImportPlugin_0", "hr-hspm-opplugin")));
        return getOverrideFieldsConfig(itemMap);
    }

    @Override
    public String getDefaultKeyFields() {
        // A comma-separated list whose two keys are the same ones offered in
        // getOverrideFieldsConfig.
        return "boid,person";
    }

    @Override
    public String getBillFormId() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_empproexp").getFormKey();
    }
}

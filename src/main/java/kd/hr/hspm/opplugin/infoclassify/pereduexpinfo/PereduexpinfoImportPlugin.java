/*
 * Configures batch import of education-experience records under the "hspm_pereduexpinfo" form key.
 * Import type, locked UIs and bill form id are read from that key's InfoClassifyEntityKeyDTO
 * entry. Batching is always forced, and rows are matched on boid plus person.
 */
package kd.hr.hspm.opplugin.infoclassify.pereduexpinfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.field.ComboItem;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.opplugin.InfoclassifyImportPlugin;

public class PereduexpinfoImportPlugin extends InfoclassifyImportPlugin {

    @Override
    public String getDefaultImportType() {
        // Looked up by form key on each call; the DTO entry supplies the value.
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_pereduexpinfo").getDefaultImportType();
    }

    @Override
    public List<String> getDefaultLockUIs() {
        return InfoClassifyEntityKeyDTO
            .getEntityKeyEnumByFormKey("hspm_pereduexpinfo").getDefaultLockUIs();
    }

    @Override
    protected int getBatchImportSize() {
        return super.getBatchImportSize();
    }

    /**
     * Returning true forces batch import whatever the row count.
     */
    @Override
    protected boolean isForceBatch(){
        return true;
    }

    @Override
    public List<ComboItem> getOverrideFieldsConfig() {
        Map<String, LocaleString> itemMap = new HashMap<>(16);
        // boid gets no custom label, while person gets the localized employee-number label.
        itemMap.put("boid", null);
        itemMap.put("person", new LocaleString(ResManager
            .loadKDString("工号", "PercontactImportPlugin_0",
                "hr-hspm-opplugin")));
        return getOverrideFieldsConfig(itemMap);
    }

    @Override
    public String getDefaultKeyFields() {
        // Same two fields, in this order, as the keys of the override-field map above.
        return "boid,person";
    }

    @Override
    public String getBillFormId() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_pereduexpinfo").getFormKey();
    }
}

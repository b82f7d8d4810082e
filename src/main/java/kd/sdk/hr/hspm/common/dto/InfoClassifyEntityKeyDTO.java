/*
 * Maps each info-set form key to its source entity key, its default import type and the
 * import-dialog controls locked by default. The entries are built once in the static block and
 * kept in a map that only register writes to. Lookups go through the static getter, which hands
 * out the shared instances with their unmodifiable lock lists.
 */
package kd.sdk.hr.hspm.common.dto;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息集实体标识：表单标识、源实体标识、默认引入方式、默认锁定的引入界面控件
 */
public class InfoClassifyEntityKeyDTO {

    /**
     * The import-dialog control that chooses the import type; locked where only one type fits.
     */
    private static final String LOCK_UI_IMPORTTYPE = "importtype";

    /**
     * Insertion-ordered registry keyed by form key; a capacity of 32 holds the 18 entries below
     * without resizing.
     */
    private static final Map<String, InfoClassifyEntityKeyDTO> FORM_KEY_MAP = new LinkedHashMap<>(32);

    static {
        // Most forms default to importing as new records with no locked control. Only
        // hspm_percontact and hspm_personinfo default to override and lock importtype.
        // hspm_personinfo and hspm_pereduexpinfo read from source entities whose suffix differs
        // from the form key's.
        register("hspm_perhobby", "hrpi_perhobby", "new");
        register("hspm_perrprecord", "hrpi_perrprecord", "new");
        register("hspm_peraddress", "hrpi_peraddress", "new");
        register("hspm_languageskills", "hrpi_languageskills", "new");
        register("hspm_percontact", "hrpi_percontact", "override", LOCK_UI_IMPORTTYPE);
        register("hspm_preworkexp", "hrpi_preworkexp", "new");
        register("hspm_empproexp", "hrpi_empproexp", "new");
        register("hspm_familymemb", "hrpi_familymemb", "new");
        register("hspm_percre", "hrpi_percre", "new");
        register("hspm_personinfo", "hrpi_pernontsprop", "override", LOCK_UI_IMPORTTYPE);
        register("hspm_pereduexpinfo", "hrpi_pereduexp", "new");
        register("hspm_perocpqual", "hrpi_perocpqual", "new");
        register("hspm_fertilityinfo", "hrpi_fertilityinfo", "new");
        register("hspm_rsmpatinv", "hrpi_rsmpatinv", "new");
        register("hspm_perprotitle", "hrpi_perprotitle", "new");
        register("hspm_perpractqual", "hrpi_perpractqual", "new");
        register("hspm_emptrainfile", "hrpi_emptrainfile", "new");
        register("hspm_emrgcontact", "hrpi_emrgcontact", "new");
    }

    private final String formKey;

    private final String sourceKey;

    private final String defaultImportType;

    private final List<String> defaultLockUIs;

    private InfoClassifyEntityKeyDTO(String formKey, String sourceKey, String defaultImportType, List<String> defaultLockUIs) {
        this.formKey = formKey;
        this.sourceKey = sourceKey;
        this.defaultImportType = defaultImportType;
        this.defaultLockUIs = defaultLockUIs;
    }

    /**
     * Registering a key twice keeps the later entry; with no lock controls the list is empty,
     * never null.
     */
    private static void register(String formKey, String sourceKey, String defaultImportType, String... lockUIs) {
        List<String> lockUIList = Collections.unmodifiableList(Arrays.asList(lockUIs));
        FORM_KEY_MAP.put(formKey, new InfoClassifyEntityKeyDTO(formKey, sourceKey, defaultImportType, lockUIList));
    }

    /**
     * @return the entry of the info-set form key, or null when the key is no info-set form
     */
    public static InfoClassifyEntityKeyDTO getEntityKeyEnumByFormKey(String formKey) {
        return FORM_KEY_MAP.get(formKey);
    }

    public String getFormKey() {
        return formKey;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public String getDefaultImportType() {
        return defaultImportType;
    }

    public List<String> getDefaultLockUIs() {
        return defaultLockUIs;
    }
}

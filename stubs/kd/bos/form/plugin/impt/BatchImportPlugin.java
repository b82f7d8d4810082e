// Stand-in of the host platform: the base of batch-import plug-ins (the hooks the import calls), in memory.
package kd.bos.form.plugin.impt;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.MainEntityType;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.field.ComboItem;

public abstract class BatchImportPlugin {

    /** The batch size the import uses unless the plug-in forces its own (see isForceBatch). */
    public static final int DEFAULT_BATCH_SIZE = 1000;

    /** The main entity type of the bill the rows are imported into; set before save is called. */
    protected MainEntityType mainEntityType;

    private String importType;

    void init(String importType, MainEntityType mainEntityType) {
        this.importType = importType;
        this.mainEntityType = mainEntityType;
    }

    /** The import type of the running import: new, override or overridenew. */
    protected String getImportType() {
        return importType;
    }

    public String getBillFormId() {
        return null;
    }

    public String getDefaultImportType() {
        return "new";
    }

    /** The key fields (comma separated) that find the stored record an override row replaces. */
    public String getDefaultKeyFields() {
        return "";
    }

    public List<String> getDefaultLockUIs() {
        return new ArrayList<>();
    }

    /** The fields offered as key fields of an override import. */
    public List<ComboItem> getOverrideFieldsConfig() {
        return new ArrayList<>();
    }

    protected int getBatchImportSize() {
        return DEFAULT_BATCH_SIZE;
    }

    /** True: the rows are saved in batches of getBatchImportSize(); false: in batches of DEFAULT_BATCH_SIZE. */
    protected boolean isForceBatch() {
        return false;
    }

    /** Saves one batch of rows; errors of single rows go to the logger. */
    protected abstract ApiResult save(List<ImportBillData> rowdatas, ImportLogger logger);
}

// Stand-in of the host platform: one row of a batch import, as handed to the plug-in's save, in memory.
package kd.bos.form.plugin.impt;

public class ImportBillData {

    private final ImportData data;
    private final ImportEntityMapping entityMapping;
    private final int startIndex;

    public ImportBillData(ImportData data, ImportEntityMapping entityMapping, int startIndex) {
        this.data = data;
        this.entityMapping = entityMapping;
        this.startIndex = startIndex;
    }

    public ImportData getData() {
        return data;
    }

    public ImportEntityMapping getEntityMapping() {
        return entityMapping;
    }

    /** The index of the row in the imported file (0 = first data row). */
    public int getStartIndex() {
        return startIndex;
    }
}

// Stand-in of the host platform: the outcome of a batch import (rows that failed and why), in memory.
package kd.bos.form.plugin.impt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.form.field.ComboItem;

public class BatchImportResult {

    private final String importType;
    private final List<ComboItem> overrideFields;
    private final Map<Integer, List<String>> failedRows = new TreeMap<>();
    private final Map<Integer, String> messages = new TreeMap<>();
    private int batchCount;

    BatchImportResult(String importType, List<ComboItem> overrideFields) {
        this.importType = importType;
        this.overrideFields = overrideFields;
    }

    void fail(int rowIndex, String message) {
        failedRows.computeIfAbsent(rowIndex, k -> new ArrayList<>()).add(message);
    }

    void addBatch(int firstRowIndex, String message) {
        batchCount++;
        if (message != null) {
            messages.put(firstRowIndex, message);
        }
    }

    /** The import type used: new, override or overridenew. */
    public String getImportType() {
        return importType;
    }

    /** The fields the plug-in offers as key fields of an override import. */
    public List<ComboItem> getOverrideFields() {
        return overrideFields;
    }

    /** Number of batches saved. */
    public int getBatchCount() {
        return batchCount;
    }

    /** Row index (0 = first row) -> why the row failed. */
    public Map<Integer, List<String>> getFailedRows() {
        return failedRows;
    }

    /** Index of a batch's first row -> the message the plug-in's save gave for that batch. */
    public Map<Integer, String> getMessages() {
        return messages;
    }

    public boolean isSuccess() {
        return failedRows.isEmpty();
    }
}

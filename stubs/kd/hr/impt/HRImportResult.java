// Stand-in of the host platform: HR import, the outcome of an import (each row's import type and errors), in memory.
package kd.hr.impt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HRImportResult {

    private final List<String> importTypes = new ArrayList<>();
    private final Map<Integer, List<String>> failedRows = new TreeMap<>();

    void fail(int rowIndex, String message) {
        failedRows.computeIfAbsent(rowIndex, k -> new ArrayList<>()).add(message);
    }

    /** Per row: override (a stored row was found) or new; null for a row that failed before its save. */
    public List<String> getImportTypes() {
        return importTypes;
    }

    /** Row index (0 = first row) -> why the row failed. */
    public Map<Integer, List<String>> getFailedRows() {
        return failedRows;
    }
}

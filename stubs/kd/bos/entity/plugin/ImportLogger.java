// Stand-in of the host platform: the log of a batch import, collecting each row's errors, in memory.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ImportLogger {

    private final Map<Integer, List<String>> errors = new TreeMap<>();

    /** Records an error of the row at that index of the imported file (0 = first data row). */
    public void log(int rowIndex, String message) {
        errors.computeIfAbsent(rowIndex, k -> new ArrayList<>()).add(message);
    }

    /** Row index -> its errors, in row order. */
    public Map<Integer, List<String>> getErrors() {
        return errors;
    }
}

// Stand-in of the host platform: attachments of form records (per form, record and attachment field), in memory.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Each attachment is a map with at least uid, name and url. Maps are copied in and out. */
public class AttachmentServiceHelper {

    /** record key (formId + "#" + pkId) -> attachment field -> attachments */
    private static Map<String, Map<String, List<Map<String, Object>>>> records = new HashMap<>();
    private static long uidSequence;

    public static synchronized List<Map<String, Object>> getAttachments(String formId, Object pkId, String attachKey) {
        List<Map<String, Object>> result = new ArrayList<>();
        List<Map<String, Object>> list = record(formId, pkId).get(attachKey);
        if (list != null) {
            for (Map<String, Object> a : list) {
                result.add(new HashMap<>(a));
            }
        }
        return result;
    }

    /** All attachments of the record, each with the extra entry "attachKey" naming its attachment field. */
    public static synchronized List<Map<String, Object>> getAttachments(String formId, Object pkId) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : record(formId, pkId).entrySet()) {
            for (Map<String, Object> a : e.getValue()) {
                Map<String, Object> copy = new HashMap<>(a);
                copy.put("attachKey", e.getKey());
                result.add(copy);
            }
        }
        return result;
    }

    /** Adds the attachments to the record's field; one without a uid gets a new one. */
    public static synchronized void saveAttachments(String formId, Object pkId, String attachKey, List<Map<String, Object>> list) {
        List<Map<String, Object>> stored = record(formId, pkId).computeIfAbsent(attachKey, k -> new ArrayList<>());
        for (Map<String, Object> a : list) {
            Map<String, Object> copy = new HashMap<>(a);
            copy.remove("attachKey");
            if (copy.get("uid") == null || "".equals(copy.get("uid"))) {
                copy.put("uid", "att" + (++uidSequence));
            }
            stored.add(copy);
        }
    }

    /** Removes the attachment with the uid from the record, or every attachment of the record when uid is null. */
    public static synchronized void remove(String formId, Object pkId, Object uid) {
        if (uid == null) {
            records.remove(key(formId, pkId));
            return;
        }
        for (List<Map<String, Object>> list : record(formId, pkId).values()) {
            list.removeIf(a -> String.valueOf(uid).equals(String.valueOf(a.get("uid"))));
        }
    }

    /** Stand-in extra: a copy of all attachments, for a transaction snapshot. */
    public static synchronized Object snapshot() {
        Map<String, Map<String, List<Map<String, Object>>>> copy = new HashMap<>();
        for (Map.Entry<String, Map<String, List<Map<String, Object>>>> r : records.entrySet()) {
            Map<String, List<Map<String, Object>>> fields = new LinkedHashMap<>();
            for (Map.Entry<String, List<Map<String, Object>>> f : r.getValue().entrySet()) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> a : f.getValue()) {
                    list.add(new HashMap<>(a));
                }
                fields.put(f.getKey(), list);
            }
            copy.put(r.getKey(), fields);
        }
        return copy;
    }

    /** Stand-in extra: puts back the attachments of a snapshot. */
    @SuppressWarnings("unchecked")
    public static synchronized void restore(Object snapshot) {
        records = (Map<String, Map<String, List<Map<String, Object>>>>) snapshot;
        // keep a copy, so the snapshot stays as it was
        records = (Map<String, Map<String, List<Map<String, Object>>>>) snapshot();
    }

    /** Stand-in extra: forgets every attachment (called by MemoryStore.reset()). */
    public static synchronized void clear() {
        records = new HashMap<>();
        uidSequence = 0L;
    }

    private static Map<String, List<Map<String, Object>>> record(String formId, Object pkId) {
        return records.computeIfAbsent(key(formId, pkId), k -> new LinkedHashMap<>());
    }

    private static String key(String formId, Object pkId) {
        return formId + "#" + String.valueOf(pkId).trim();
    }
}

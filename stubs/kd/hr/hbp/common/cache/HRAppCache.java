// Stand-in of the host platform: application caches, one per application, in memory.
package kd.hr.hbp.common.cache;

import java.util.HashMap;
import java.util.Map;

public class HRAppCache {

    private static final Map<String, IHRAppCache> CACHES = new HashMap<>();

    public static synchronized IHRAppCache get(String appName) {
        return CACHES.computeIfAbsent(appName, k -> new MapCache());
    }

    /** Stand-in extra: empties every cache (called by MemoryStore.reset()). */
    public static synchronized void clear() {
        CACHES.clear();
    }

    private static class MapCache implements IHRAppCache {

        private final Map<String, Object> values = new HashMap<>();

        @Override
        public synchronized void put(String key, Object value) {
            values.put(key, value);
        }

        @Override
        public synchronized <T> T get(String key, Class<T> type) {
            return type.cast(values.get(key));
        }

        @Override
        public synchronized void remove(String key) {
            values.remove(key);
        }
    }
}

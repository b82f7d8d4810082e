// Stand-in of the host platform: the message queue, in memory (keeps what was sent, per queue).
package kd.bos.mq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageQueue {

    private static final Map<String, List<Object>> SENT = new HashMap<>();

    public static synchronized void send(String queue, Object message) {
        SENT.computeIfAbsent(queue, k -> new ArrayList<>()).add(message);
    }

    /** The messages sent to the queue so far, oldest first. */
    public static synchronized List<Object> sent(String queue) {
        List<Object> messages = SENT.get(queue);
        return messages == null ? new ArrayList<>() : new ArrayList<>(messages);
    }

    /** Forgets every sent message (called by MemoryStore.reset()). */
    public static synchronized void clear() {
        SENT.clear();
    }
}

// Stand-in of the host platform: a transaction over the in-memory store (rollback restores the store).
package kd.bos.db.tx;

import kd.bos.orm.MemoryStore;

public class TXHandle implements AutoCloseable {

    private final Object snapshot = MemoryStore.snapshot();
    private boolean rollback;
    private boolean closed;

    public void markRollback() {
        rollback = true;
    }

    /** Ends the transaction: after markRollback the store is put back as it was when the handle was opened. */
    @Override
    public void close() {
        if (!closed) {
            closed = true;
            if (rollback) {
                // This restores the whole store, so it also undoes writes made outside this
                // handle.
                MemoryStore.restore(snapshot);
            }
        }
    }
}

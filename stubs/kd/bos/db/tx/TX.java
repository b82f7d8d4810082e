// Stand-in of the host platform: transactions over the in-memory store.
package kd.bos.db.tx;

public class TX {

    public static TXHandle requiresNew() {
        return new TXHandle();
    }

    /** Stand-in extra: opens a transaction for the operation engine (the same as requiresNew here). */
    public static TXHandle required() {
        // Unlike the platform, where required joins an enclosing transaction, this always opens a
        // separate handle.
        return new TXHandle();
    }
}

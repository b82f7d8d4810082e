// Stand-in of the host platform: the context (tenant, account, user) of the current request, in memory.
package kd.bos.context;

public class RequestContext {

    private static RequestContext current;

    private final String tenantId;
    private final String accountId;
    private final String userId;

    public RequestContext(String tenantId, String accountId, String userId) {
        this.tenantId = tenantId;
        this.accountId = accountId;
        this.userId = userId;
    }

    /** The current context; a default one (tenant "tenant", account "account", user 1) when none was set. */
    public static synchronized RequestContext get() {
        if (current == null) {
            current = new RequestContext("tenant", "account", "1");
        }
        return current;
    }

    public static RequestContext getOrCreate() {
        return get();
    }

    /** Stand-in extra: makes the given context the current one. */
    public static synchronized void set(RequestContext context) {
        current = context;
    }

    /** Stand-in extra: forgets the current context (called by MemoryStore.reset()). */
    public static synchronized void clear() {
        current = null;
    }

    public long getCurrUserId() {
        return Long.parseLong(userId);
    }

    public String getUserId() {
        return userId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAccountId() {
        return accountId;
    }
}

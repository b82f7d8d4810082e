// Stand-in of the host platform: replaces the current request context.
package kd.bos.schedule.utils;

import kd.bos.context.RequestContext;

public class RequestContextUtils {

    public static RequestContext createRequestContext(String tenantId, String accountId, String userId) {
        RequestContext context = new RequestContext(tenantId, accountId, userId);
        RequestContext.set(context);
        return context;
    }
}

/*
 * Tracks consecutive 403 outcomes for the shared token-check base class, using its own static
 * counter and last token, separate from the 401 tracker. A match increments the count and stores
 * the token; a non-match resets both. The body code 930403 passed to the base class is the same
 * code CheckTokenInterceptor puts in its local empty-token response.
 */
package app.cloud.interceptor;

import utils.CloudLog;

/**
 * 统计403错误数量，Body Code: 930403
 */
public class Code403Interceptor extends TokenCheckInterceptor {
    private static volatile int failCount = 0;
    private static volatile String lastMessage = null;

    private static synchronized void incrementCount() {
        failCount++;
    }

    private static void resetCount() {
        failCount = 0;
    }

    private static void setLastMessage(String message) {
        lastMessage = message;
    }

    @Override
    protected String getStoredToken() {
        return lastMessage;
    }

    @Override
    protected int getErrorCount() {
        return failCount;
    }

    @Override
    protected void updateErrorState(boolean matches, String newToken) {
        if (matches) {
            incrementCount();
            setLastMessage(newToken);
            CloudLog.info("AppInterceptor.Code403", "response httpCode: 403, count++");
        } else {
            resetCount();
            setLastMessage(null);
            CloudLog.info("AppInterceptor.Code403", "response not httpCode set2zero");
        }
    }

    public Code403Interceptor() {
        super(403, 930403, "AppInterceptor.Code403");
    }
}

/*
 * Tracks consecutive 401 outcomes for the shared token-check base class, keeping a static counter
 * and the token seen on the last match. A match increments the count and stores the token; any
 * non-match resets the count to zero and clears the token, so the count only measures an unbroken
 * run.
 */
package app.cloud.interceptor;

import utils.CloudLog;

/**
 * Token验证拦截器
 * 统计401错误数量
 */
public class Code401Interceptor extends TokenCheckInterceptor {
    /**
     * Static, so all instances share one run.
     */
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
            CloudLog.info("AppInterceptor.Code401", "response httpCode: 401, count++");
        } else {
            resetCount();
            setLastMessage(null);
            CloudLog.info("AppInterceptor.Code401", "response not httpCode set2zero");
        }
    }

    public Code401Interceptor() {
        super(401, 401, "AppInterceptor.Code401");
    }
}

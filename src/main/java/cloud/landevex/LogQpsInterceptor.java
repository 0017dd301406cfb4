/*
 * Gives the rate-limit base class a request count and time window, both taken from the client log
 * QPS section of the server config. It also supplies a static list of request times that all
 * instances share.
 */
package cloud.landevex;

import java.util.concurrent.CopyOnWriteArrayList;

import cloud.talrolor.CloudAppContext;

public class LogQpsInterceptor extends RateLimitInterceptor {
    private static volatile CopyOnWriteArrayList<Long> requestTimes = new CopyOnWriteArrayList<Long>();

    @Override
    protected int getQpsCount() {
        // A missing config or a missing QPS section yields 0 for both the count and the window.
        if (CloudAppContext.getServerConfig() == null || (CloudAppContext.getServerConfig().clientLogQps) == null) {
            return 0;
        }
        return CloudAppContext.getServerConfig().clientLogQps.count;
    }
    @Override
    protected long getQpsTime() {
        if (CloudAppContext.getServerConfig() == null || (CloudAppContext.getServerConfig().clientLogQps) == null) {
            return 0L;
        }
        return CloudAppContext.getServerConfig().clientLogQps.time;
    }
    @Override
    protected CopyOnWriteArrayList<Long> getRequestTimes() {
        return requestTimes;
    }
    @Override
    protected String getTag() {
        return "Interceptor.LogQps";
    }

}

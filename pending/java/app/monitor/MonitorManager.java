/*
 * Declares the monitoring contract: initialise with a context, expand macros in URLs, send reports
 * for a URL and event, and expose or flush the event cache.
 */
package app.monitor;

import android.content.Context;

import cache.EventCache;
import com.opos.cmn.biz.monitor.MonitorEvent;

public interface MonitorManager {
    void init(Context context);

    String macroReplaceUrl(Context context, String url);

    void report(Context context, String url, MonitorEvent monitorEvent);

    String buildUrl(Context context, String url, MonitorEvent monitorEvent);

    EventCache getCache();

    void flushCache();
}

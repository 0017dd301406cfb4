/*
 * Keeps DNS-derived hosts in one eagerly created instance and fills them on demand from
 * DnsResolver. getHost triggers a refresh only while host is empty. The refresh blocks on a
 * network call and throws on the main thread, so a getHost that finds host empty must run on a
 * worker thread.
 */
package httpdns;

import android.os.Looper;
import android.text.TextUtils;

import utils.CloudLog;
import com.heytap.cloud.commonbase.utils.AppUtils;

import dns.DnsResult;

public class DefaultUrlFactory {
    private static DefaultUrlFactory instance = new DefaultUrlFactory();

    /**
     * Refreshes when host or ipv6Host is empty, or when the feature check is off and ipHost is
     * empty. A result is accepted only if hostname and hostv4 are non-empty; then all four fields
     * are overwritten from it, and otherwise they keep their old values.
     */
    private synchronized void refreshDns() {
        if (CloudLog.printLogEnabled) {
            CloudLog.info("DefaultURLFactory", "checkHost.");
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException("cannot running in main thread.");
        }
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(ipv6Host)
                || (!AppUtils.isFeatureEnabled() && TextUtils.isEmpty(ipHost))) {
            DnsResult dnsResult = DnsResolver.resolveDns();
            if (dnsResult == null) {
                CloudLog.warn("DefaultURLFactory", "DnsResult is still empty, http calls are likely to fail");
            }
            if (dnsResult == null || TextUtils.isEmpty(dnsResult.hostname) ||
                    TextUtils.isEmpty(dnsResult.hostv4)) {
                return;
            }
            host = dnsResult.hostv4;
            ipv6Host = dnsResult.hostv6;
            backupHost = dnsResult.backupHost;
            ipHost = dnsResult.ipHost;
        }
    }

    private DefaultUrlFactory() {
    }

    private String host = "";
    private String backupHost = "";
    private String ipHost = "";
    private String ipv6Host = "";

    public static DefaultUrlFactory getInstance() {
        return instance;
    }

    public String getHost() {
        // If the refresh fails, host stays empty, so "" is returned and the next call tries again.
        if (TextUtils.isEmpty(host)) {
            refreshDns();
        }
        return host;
    }
}

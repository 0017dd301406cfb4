package com.heytap.httpdns.env;

/**
 * HTTPDNS settings: whether it is on, the device's region and the app's version, and whether the
 * host list may be fetched at once at start.
 */
public class HttpDnsConfig {
    public final boolean enable;
    public final String region;
    public final String appVersion;
    public final boolean enablePreFetch;

    public HttpDnsConfig(boolean enable, String region, String appVersion, boolean enablePreFetch) {
        this.enable = enable;
        this.region = region;
        this.appVersion = appVersion;
        this.enablePreFetch = enablePreFetch;
    }
}

// Stand-in for the app market's download SDK (not served by any registry): a download request and its builder
// (C() starts one; M package, Q token, O app id, P trace id, L/J/N flags, C channel, D..I ad fields, K builds).
package com.heytap.market.external.download.api;

public class MarketDownloadRequest {
    private String pkgName;
    private String token;
    private String appId;
    private String traceId;
    private String channel;
    private boolean autoDownload;
    private boolean showNotification;
    private boolean wifiOnly;
    private long adId;
    private String adPos;
    private String adContent;
    private String adModule;
    private String adRef;
    private String adTrackContent;

    public static Builder C() {
        return new Builder();
    }

    public String getPkgName() { return pkgName; }
    public String getToken() { return token; }
    public String getAppId() { return appId; }
    public String getTraceId() { return traceId; }
    public String getChannel() { return channel; }

    @Override
    public String toString() {
        return "MarketDownloadRequest{" + pkgName + ", appId=" + appId + ", traceId=" + traceId + ", channel=" + channel + "}";
    }

    public static class Builder {
        private final MarketDownloadRequest r = new MarketDownloadRequest();

        public Builder M(String pkgName) { r.pkgName = pkgName; return this; }
        public Builder Q(String token) { r.token = token; return this; }
        public Builder O(String appId) { r.appId = appId; return this; }
        public Builder P(String traceId) { r.traceId = traceId; return this; }
        public Builder L(boolean autoDownload) { r.autoDownload = autoDownload; return this; }
        public Builder J(boolean showNotification) { r.showNotification = showNotification; return this; }
        public Builder N(boolean wifiOnly) { r.wifiOnly = wifiOnly; return this; }
        public Builder C(String channel) { r.channel = channel; return this; }
        public Builder E(long adId) { r.adId = adId; return this; }
        public Builder G(String adPos) { r.adPos = adPos; return this; }
        public Builder D(String adContent) { r.adContent = adContent; return this; }
        public Builder F(String adModule) { r.adModule = adModule; return this; }
        public Builder H(String adRef) { r.adRef = adRef; return this; }
        public Builder I(String adTrackContent) { r.adTrackContent = adTrackContent; return this; }
        public MarketDownloadRequest K() { return r; }
    }
}

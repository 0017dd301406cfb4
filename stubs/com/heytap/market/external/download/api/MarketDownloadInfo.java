// Stand-in for the app market's download SDK (not served by any registry): one package's download state,
// with the short getters the web page reads (g package, b status, c error code, e percent, j total length, h speed).
package com.heytap.market.external.download.api;

public class MarketDownloadInfo {
    private String pkgName;
    private String appName;
    private MarketDownloadStatus status = MarketDownloadStatus.UNINITIALIZED;
    private int errorCode;
    private float percent;
    private long totalLength;
    private long speed;
    private long versionCode;
    private boolean pending;

    public MarketDownloadInfo() {
    }

    public MarketDownloadInfo(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgName() { return pkgName; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public MarketDownloadStatus getStatus() { return status; }
    public void setStatus(MarketDownloadStatus status) { this.status = status; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public float getPercent() { return percent; }
    public void setPercent(float percent) { this.percent = percent; }
    public long getTotalLength() { return totalLength; }
    public void setTotalLength(long totalLength) { this.totalLength = totalLength; }
    public long getSpeed() { return speed; }
    public void setSpeed(long speed) { this.speed = speed; }
    public long getVersionCode() { return versionCode; }
    public void setVersionCode(long versionCode) { this.versionCode = versionCode; }
    public boolean isPending() { return pending; }
    public void setPending(boolean pending) { this.pending = pending; }

    public String g() { return pkgName; }
    public MarketDownloadStatus b() { return status; }
    public int c() { return errorCode; }
    public float e() { return percent; }
    public long j() { return totalLength; }
    public long h() { return speed; }

    @Override
    public String toString() {
        return "MarketDownloadInfo{" + pkgName + ", " + status + ", " + percent + "%, error=" + errorCode + "}";
    }
}

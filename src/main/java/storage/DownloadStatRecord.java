/*
 * A mutable holder for one download: its package name, its last MarketDownloadStatus and extra
 * stat fields as strings. extras starts as an empty HashMap, so getExtras returns a map until
 * setExtras replaces it, possibly with null. toString shows only the package and status.
 */
package storage;

import com.heytap.market.external.download.api.MarketDownloadStatus;

import java.util.HashMap;
import java.util.Map;

/** The last reported stage of a download this app started, with the stat fields of its start. */
public class DownloadStatRecord {
    private String pkgName;
    private MarketDownloadStatus status;
    private Map<String, String> extras = new HashMap<>();

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public MarketDownloadStatus getStatus() {
        return status;
    }

    public void setStatus(MarketDownloadStatus status) {
        this.status = status;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "DownloadStatRecord{" + pkgName + ", " + status + "}";
    }
}

/*
 * Network side of upgrades: a POST to a URL with sorted query parameters returning a NetResponse,
 * and a file download taking an expected MD5 that may throw UpgradeException.
 */
package upgrade;

import com.heytap.upgrade.exception.UpgradeException;

import java.io.File;
import java.util.TreeMap;

import net.NetResponse;

public interface UpgradeApi {
    NetResponse postRequest(String url, TreeMap<String, String> queryParams);

    void download(String url, String filePath, String md5, File tmpDirectory, DownloadProgressCallback callback) throws UpgradeException;
}

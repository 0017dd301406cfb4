package downloadcallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.market.external.download.api.MarketDownloadInfo;

/**
 * Told of each change of a package's market download; registered is true while the package's start came from
 * this app (its states are kept on disk).
 */
public interface DownloadObserver {
    void onDownloadInfoChanged(@NonNull String pkgName, @Nullable MarketDownloadInfo info, boolean registered);
}

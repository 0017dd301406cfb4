package downloadcore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.market.external.download.api.MarketDownloadInfo;

/** Told of each state that the market's download service reports for an observed package. */
public interface DownloadListener {
    void onChange(@NonNull String pkgName, @Nullable MarketDownloadInfo info);
}

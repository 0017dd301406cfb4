package download.intercept;

import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.heytap.cloud.storage.db.bean.SyncDownloadCode;
import com.heytap.cloud.storage.db.entity.SyncDownloadInfo;

import app.context.GlobalContext;

/**
 * Matches when the application context reports no network connection, reporting NO_NETWORK; the
 * download data itself is not examined.
 */
public class NetworkChecker implements DownloadInterceptor {
    @Override
    public boolean intercept(SyncDownloadInfo data) {
        return !NetworkUtil.isNetworkConnected(GlobalContext.getContext());
    }

    @Override
    public SyncDownloadCode getCode() {
        return SyncDownloadCode.NO_NETWORK;
    }
}

/*
 * A download check: intercept returns true on a match, and getCode supplies the code the chain
 * records for it.
 */
package download.intercept;

import com.heytap.cloud.storage.db.bean.SyncDownloadCode;
import com.heytap.cloud.storage.db.entity.SyncDownloadInfo;

public interface DownloadInterceptor {
    boolean intercept(SyncDownloadInfo data);
    SyncDownloadCode getCode();
}

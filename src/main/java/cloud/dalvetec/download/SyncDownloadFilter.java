/*
 * Predicate that decides whether a given SyncDownloadInfo is accepted.
 */
package cloud.dalvetec.download;

import com.heytap.cloud.storage.db.entity.SyncDownloadInfo;

public interface SyncDownloadFilter {
    boolean accept(SyncDownloadInfo syncDownloadInfo);
}

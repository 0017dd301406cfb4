/*
 * Turns every download callback into a call to the single abstract handleDeleted, so a subclass
 * reacts to deletions, batch changes, item changes and removals in one place. The two delete
 * callbacks, onDeleteAll and onItemDeleted, first reset each non-null DownloadInfo to
 * DownloadStatus.UNINITIALIZED. The change and remove callbacks pass the info through with its
 * status untouched.
 */
package app.download2;

import android.util.Log;

import com.heytap.cloud.backuprestore.module.thirdapp.core.restore.util.download.entity.DownloadStatus;

import app.debug.DebugLog;
import com.heytap.upgrade.DownloadListener;

import java.util.Map;

public abstract class AbstractDownloadListener implements DownloadListener {

    @Override
    public void onDeleteAll(Map<String, DownloadInfo> infoMap) {
        // A null or empty map returns early, so handleDeleted is not called at all.
        if (null == infoMap || infoMap.isEmpty()) {
            return;
        }
        for (DownloadInfo info : infoMap.values()) {
            if(DebugLog.isEnabled()) {
                Log.d("ondelete: ", "map start: " + (info == null ? null : info.toString()));
            }
            // A null entry is not reset but still reaches handleDeleted, so implementations must
            // accept null.
            if (info != null) {
                info.setStatus(DownloadStatus.UNINITIALIZED.index());
            }
            if (DebugLog.isEnabled()) {
                Log.d("ondelete: ", "map end: " + (info == null ? null : info.toString()));
            }

            handleDeleted(info);
        }
    }

    @Override
    public void onBatchChanged(Map<String, DownloadInfo> infoMap) {
        if (null == infoMap || infoMap.isEmpty()) {
            return;
        }
        // Unlike onDeleteAll, statuses are left as reported here.
        for (DownloadInfo info : infoMap.values()) {
            handleDeleted(info);
        }
    }

    @Override
    public void onItemChanged(String pkg, DownloadInfo info) {
        // The info may be null; no check is made before handing it on.
        handleDeleted(info);
    }

    @Override
    public void onItemDeleted(String pkg, DownloadInfo info) {
        // A null info is dropped entirely here, unlike onItemChanged and onItemRemoved.
        if (null != info) {
            if (DebugLog.isEnabled()) {
                Log.d("ondelete: ", "start " + info.toString());
            }
            info.setStatus(DownloadStatus.UNINITIALIZED.index());
            if (DebugLog.isEnabled()) {
                Log.d("ondelete: ", "end: " + info.toString());
            }
            handleDeleted(info);
        }
    }

    @Override
    public void onBatchRemoved(Map<String, DownloadInfo> infoMap) {
        // Goes through onBatchChanged, so a subclass that overrides onBatchChanged also changes
        // how batch removals are handled.
        onBatchChanged(infoMap);
    }

    @Override
    public void onItemRemoved(String pkg, DownloadInfo info) {
        handleDeleted(info);
    }

    /**
     * Receives the info from every callback above, after the status reset on the two delete paths.
     */
    public abstract void handleDeleted(DownloadInfo info);

}

/*
 * Runs download checks in the order they were added and stops at the first one that matches,
 * recording that check's code as the result.
 */
package download.intercept;

import com.heytap.cloud.storage.db.bean.SyncDownloadCode;
import com.heytap.cloud.storage.db.entity.SyncDownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadInterceptChain {
    private final List<DownloadInterceptor> interceptors = new ArrayList<>();
    /**
     * Written only on a match, so after a pass with no match it still holds SUCCESS or an earlier
     * match's code.
     */
    private SyncDownloadCode result = SyncDownloadCode.SUCCESS;

    public synchronized void addInterceptor(DownloadInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    public synchronized SyncDownloadCode getResult() {
        return result;
    }

    /**
     * An empty chain returns false.
     */
    public synchronized boolean intercept(SyncDownloadInfo data) {
        for (DownloadInterceptor interceptor : interceptors) {
            if (interceptor.intercept(data)) {
                result = interceptor.getCode();
                return true;
            }
        }
        return false;
    }
}

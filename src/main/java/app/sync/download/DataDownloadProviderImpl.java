/*
 * Turns download requests that arrive as JSON strings into SyncDownloadInfo records and hands the
 * parsed batch to the DownloadManager2 singleton. That manager only queues the batch on its
 * scheduler thread, so download returns before any record is stored or started. initModule starts
 * the manager, and init only logs.
 */
package app.sync.download;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.router.service.DataDownloadProvider;
import com.heytap.cloud.storage.db.entity.SyncDownloadInfo;

import java.util.ArrayList;
import java.util.List;

import download6.DownloadInfoUtil;
import utils.CloudLog;

/**
 * Registers this provider under the router path so that callers can look it up without a direct
 * reference.
 */
@Route(path = "/datadownload/provider")
public class DataDownloadProviderImpl implements DataDownloadProvider {
    private static final String TAG = "DataDownloadProviderImpl";

    @Override // com.heytap.cloud.router.service.DataDownloadProvider
    public void download(List<String> list) {
        ArrayList arrayList = new ArrayList();
        for (String str : list) {
            // A string that GsonUtil returns null for is logged and dropped, and the rest of the
            // batch still goes ahead.
            SyncDownloadInfo syncDownloadInfo = GsonUtil.fromJson2(str, SyncDownloadInfo.class);
            if (syncDownloadInfo != null) {
                DownloadInfoUtil.initDownloadInfo(syncDownloadInfo);
                arrayList.add(syncDownloadInfo);
            } else {
                CloudLog.error(TAG, "syncDownloadInfo is null");
            }
        }
        // An empty input list, or one in which every string failed to parse, arrives here empty
        // and nothing is queued.
        if (!arrayList.isEmpty()) {
            DownloadManager2.getInstance().addDownloads(arrayList);
        } else {
            CloudLog.error(TAG, "dataList is empty");
        }
    }

    @Override // com.heytap.cloud.router.service.DataDownloadProvider
    public void init(Context context) {
        CloudLog.info(TAG, "init");
    }

    @Override // com.heytap.cloud.router.service.DataDownloadProvider
    public void initModule(Context context) {
        DownloadManager2.getInstance().start(context);
    }
}

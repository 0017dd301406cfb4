/*
 * Checks the arguments and at once stores the pending report in cross-process storage. The
 * database is then read and uploaded on a background thread. Only a 200 answer with a non-empty
 * file id updates the stored record. Any other outcome leaves it stored without a file id.
 */
package com.heytap.cloudkit.libsync.metadata.track;

import android.text.TextUtils;

import com.heytap.aldator.libcommon.provider.CloudAcrossProcSpMgr;
import com.heytap.aldator.libsync.service.ReportDbInfo;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libsync.metadata.IGetBizMetaDataDbAgent;
import com.heytap.cloudkit.libsync.metadata.repository.CloudMetaDataRepository;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.io.File;

import log.AldaTorLogUtil;
import thread.ThreadUtils;

/**
 * Reports a module's business metadata database when the server asks for it: the request is kept
 * as pending (ReportDbInfo) until the upload gives a file id, which the next sys version report
 * carries to the server.
 */
public final class CloudMetaDataReportMgr {
    private static final String TAG = "CloudMetaDataReportMgr";

    private CloudMetaDataReportMgr() {
    }

    public static void asyncReportMetaDb(String module, String zone, IGetBizMetaDataDbAgent agent, String reportDbId) {
        // zone is not checked. It goes to the agent and the upload exactly as given.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(reportDbId) || agent == null) {
            AldaTorLogUtil.logError(TAG, "asyncReportMetaDb invalid params, module = " + module + ", reportDbId = " + reportDbId);
            return;
        }
        ReportDbInfo pending = new ReportDbInfo();
        pending.module = module;
        pending.reportId = reportDbId;
        // Stored before the upload starts, so the record exists even if the upload never finishes.
        CloudAcrossProcSpMgr.getInstance().setReportDbInfo(pending);
        ThreadUtils.execute(() -> reportMetaDb(module, zone, agent, pending));
    }

    private static void reportMetaDb(String module, String zone, IGetBizMetaDataDbAgent agent, ReportDbInfo pending) {
        File db = agent.getBizMetaDataDb(module, zone);
        // A null result, or a path that is not a regular file, ends with only a log entry, and the
        // pending record stays without a file id.
        if (db == null || !db.isFile()) {
            AldaTorLogUtil.logError(TAG, "reportMetaDb no db file, module = " + module + ", zone = " + zone);
            return;
        }
        // The data type of this upload is fixed to PRIVATE.
        CloudBaseResponse<String> response = CloudMetaDataRepository.getInstance().reportMetaDb(module, zone, CloudDataType.PRIVATE, pending.reportId, db);
        AldaTorLogUtil.logInfo(TAG, "reportMetaDb module = " + module + ", response = " + response);
        if (response.code == 200 && !TextUtils.isEmpty(response.data)) {
            // The same object is updated and stored again, overwriting the entry saved before the
            // upload.
            pending.reportDbFileId = response.data;
            CloudAcrossProcSpMgr.getInstance().setReportDbInfo(pending);
        }
    }
}

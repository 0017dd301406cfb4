/*
 * Serves a fixed list of records to a backup run as consecutive windows of the batch size. It also
 * gathers the records the server accepted or refused across all batches. The run calls init, then
 * checkInputDataSource. For each batch, obtainBatchUploadList hands out the window at mOffset and
 * remembers its size, saveBatchResponseData merges the server's answer, and prepareNextBackup
 * moves past the window just served. An empty window ends the run, and onSuccess then passes both
 * gathered lists to the listener with the data type.
 */
package com.heytap.cloudkit.libsync.metadata.adapter;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.ICloudBackupMetaData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.ArrayList;
import java.util.List;

import log.AldaTorLogUtil;

/**
 * Backs up a given list of records in batches of the configured size, gathers the server's
 * answers and hands them to the business listener at the end.
 */
public class CloudMetaDataBackupAction implements ICloudMetaDataBackupAction {
    private static final String TAG = "CloudMetaDataBackupAction";

    private final CloudDataType mCloudDataType;
    private final List<CloudMetaDataRecord> mRecords;
    private final ICloudBackupMetaData mListener;
    private final List<CloudMetaDataRecord> mSuccessData = new ArrayList<>();
    private final List<CloudMetaDataRecord> mErrorData = new ArrayList<>();
    /**
     * Records per batch, set by init. A value of zero or less is rejected by checkInputDataSource.
     */
    private int mBatchUploadCount;
    /**
     * Index in mRecords of the first record of the next window.
     */
    private int mOffset;
    /**
     * Size of the window served last. If no prepareNextBackup follows, mOffset stays put and the
     * same window is served again.
     */
    private int mLastBatchSize;

    public CloudMetaDataBackupAction(CloudDataType cloudDataType, List<CloudMetaDataRecord> records, ICloudBackupMetaData listener) {
        mCloudDataType = cloudDataType;
        mRecords = records;
        mListener = listener;
    }

    @Override
    public void init(int batchUploadCount) {
        // Resets all progress so the action can serve a fresh run from the first record.
        mBatchUploadCount = batchUploadCount;
        mOffset = 0;
        mLastBatchSize = 0;
        mSuccessData.clear();
        mErrorData.clear();
    }

    /**
     * Every record needs a record type, an operator type and an id (record id or unique id).
     */
    @Override
    public CloudKitError checkInputDataSource() {
        // A null list fails here, and so does a batch size of zero or less, which could only ever
        // yield an empty window.
        if (mRecords == null || mBatchUploadCount <= 0) {
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        // Returns at the first invalid record, so a single bad record rejects the whole list.
        for (CloudMetaDataRecord record : mRecords) {
            if (record == null || TextUtils.isEmpty(record.getSysRecordType()) || TextUtils.isEmpty(record.getOperatorType())
                    || (TextUtils.isEmpty(record.getSysRecordId()) && TextUtils.isEmpty(record.getSysUniqueId()))) {
                AldaTorLogUtil.logError(TAG, "checkInputDataSource invalid record " + record);
                return CloudKitError.ERROR_INPUT_PARAM;
            }
        }
        return CloudKitError.NO_ERROR;
    }

    @Override
    public void prepareNextBackup() {
        // Clears the size after adding it, so a second call without a new window does not move the
        // offset again.
        mOffset += mLastBatchSize;
        mLastBatchSize = 0;
    }

    @Override
    public CloudKitError obtainBatchUploadList(List<CloudMetaDataRecord> batchList) {
        batchList.clear();
        // Clamped to the list size. With 25 records and a batch size of 10, offsets 0, 10 and 20
        // give windows 0-10, 10-20 and 20-25, and offset 25 gives an empty window.
        int end = Math.min(mOffset + mBatchUploadCount, mRecords.size());
        if (mOffset < end) {
            // Only a non-empty range is added, so an empty batchList tells the run that every
            // record has been served.
            batchList.addAll(mRecords.subList(mOffset, end));
        }
        // Remembered so that prepareNextBackup advances by exactly what this batch held.
        mLastBatchSize = batchList.size();
        return CloudKitError.NO_ERROR;
    }

    @Override
    public CloudKitError saveBatchResponseData(CloudBackupResponseData responseData) {
        // A missing answer is an error. A missing success or error list only adds nothing.
        if (responseData == null) {
            return CloudKitError.ERROR_BACKUP_RESPONSE;
        }
        if (responseData.getSuccessData() != null) {
            // Accumulates across batches until init clears both lists.
            mSuccessData.addAll(responseData.getSuccessData());
        }
        if (responseData.getErrorData() != null) {
            mErrorData.addAll(responseData.getErrorData());
        }
        return CloudKitError.NO_ERROR;
    }

    @Override
    public void onSuccess() {
        // Passes the gathered lists themselves, holding the accepted and refused records of every
        // batch.
        mListener.onSuccess(mCloudDataType, mSuccessData, mErrorData);
    }

    @Override
    public void afterSuccess(String methodName) {
        AldaTorLogUtil.logInfo(TAG, methodName + " success, saved = " + mSuccessData.size() + ", refused = " + mErrorData.size());
    }

    @Override
    public void onError(CloudKitError aldaTorError) {
        // Only the data type and the error reach the listener. The records gathered so far are not
        // passed on.
        mListener.onError(mCloudDataType, aldaTorError);
    }
}

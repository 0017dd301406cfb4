/*
 * Gathers the records from a recovery run's downloaded answers and hands them to the business
 * listener. The paging figures the run supplies go along with them. init empties the buffer and
 * saveBatchResponseData appends each answer's records. onSuccess passes the buffer together with
 * whether more data remains and the total and remaining counts.
 */
package com.heytap.cloudkit.libsync.metadata.adapter;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.ICloudRecoveryMetaData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryResponseData;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.ArrayList;
import java.util.List;

import log.AldaTorLogUtil;

/**
 * Keeps the page of records a recovery downloaded and hands it to the business listener.
 */
public class CloudMetaDataRecoveryAction implements ICloudMetaDataRecoveryAction {
    private static final String TAG = "CloudMetaDataRecoveryAction";

    private final CloudDataType mCloudDataType;
    private final ICloudRecoveryMetaData mListener;
    /**
     * Records gathered since the last init, handed to the listener as they are.
     */
    private final List<CloudMetaDataRecord> mData = new ArrayList<>();

    public CloudMetaDataRecoveryAction(CloudDataType cloudDataType, ICloudRecoveryMetaData listener) {
        mCloudDataType = cloudDataType;
        mListener = listener;
    }

    @Override
    public void init() {
        // Without this call, records from an earlier answer stay in mData and reach the listener
        // again.
        mData.clear();
    }

    @Override
    public CloudKitError saveBatchResponseData(CloudRecoveryResponseData responseData) {
        // A null answer or null record list adds nothing and still returns NO_ERROR. The backup
        // side, by contrast, fails on a null answer.
        if (responseData != null && responseData.getRecords() != null) {
            mData.addAll(responseData.getRecords());
        }
        return CloudKitError.NO_ERROR;
    }

    @Override
    public void onSuccess(boolean hasMoreData, long totalCount, long remainCount) {
        // The paging figures come from the caller, not from the saved answers.
        mListener.onSuccess(mCloudDataType, mData, hasMoreData, totalCount, remainCount);
    }

    @Override
    public void afterSuccess(String methodName, long sysVersion, boolean hasMoreData, long totalCount, long remainCount) {
        AldaTorLogUtil.logInfo(TAG, methodName + " success, records = " + mData.size() + ", sysVersion = " + sysVersion
                + ", hasMoreData = " + hasMoreData + ", totalCount = " + totalCount + ", remainCount = " + remainCount);
    }

    @Override
    public void onError(CloudKitError aldaTorError) {
        mListener.onError(mCloudDataType, aldaTorError);
    }
}

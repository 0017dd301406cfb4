/*
 * Builds each event in the metadata category with an action name and the calling method, marks it
 * as a log-type event and hands it to TrackManager. The public methods differ only in the action
 * name and the extra parameters they add. The four error methods go through trackError, which adds
 * the module, error code and message.
 */
package com.heytap.cloudkit.libsync.metadata.track;

import com.heytap.cloudkit.libcommon.track.CloudTrackType;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;

import java.util.List;

import cloud.evlato.TrackEvent;
import cloud.evlato.TrackManager;

/**
 * Track events of the metadata sync: starts, errors, completed recoveries and cleared versions,
 * stored as log events and uploaded with the SDK's other track logs.
 */
public final class CloudMetaDataTrack {
    private static final String CATEGORY = "metadata";

    private CloudMetaDataTrack() {
    }

    /**
     * Only the number of records is tracked, not the records themselves. A null list counts as 0.
     */
    public static void startBackupMetaData(String module, String method, String requestSource, String dataType, List<CloudMetaDataRecord> records, String extra) {
        track(builder("start_backup", method).putParam("module", module).putParam("request_source", requestSource)
                .putParam("data_type", dataType).putParam("count", records == null ? 0 : records.size()).putParam("extra", extra));
    }

    public static void startRecoveryMetaData(String module, String method, String requestSource, String dataType) {
        track(builder("start_recovery", method).putParam("module", module).putParam("request_source", requestSource)
                .putParam("data_type", dataType));
    }

    public static void onBackupError(String module, String method, int errorCode, String errorMsg) {
        trackError("backup_error", module, method, errorCode, errorMsg);
    }

    public static void onRecoveryError(String module, String method, int errorCode, String errorMsg) {
        trackError("recovery_error", module, method, errorCode, errorMsg);
    }

    /**
     * The impl variants carry their own action names, so their events stay apart from backup_error
     * and recovery_error.
     */
    public static void onBackupImplError(String module, String method, int errorCode, String errorMsg) {
        trackError("backup_impl_error", module, method, errorCode, errorMsg);
    }

    public static void onRecoveryImplError(String module, String method, int errorCode, String errorMsg) {
        trackError("recovery_impl_error", module, method, errorCode, errorMsg);
    }

    public static void clearSysVersion(String method, String dataType) {
        track(builder("clear_sys_version", method).putParam("data_type", dataType));
    }

    /**
     * Unlike clearSysVersion, it records the impl action name but the same parameters.
     */
    public static void clearSysVersionImpl(String method, String dataType) {
        track(builder("clear_sys_version_impl", method).putParam("data_type", dataType));
    }

    public static void completeRecoveryMetaData(String method, boolean isSuccess, String dataType) {
        track(builder("complete_recovery", method).putParam("success", isSuccess).putParam("data_type", dataType));
    }

    /**
     * Adds the sys version on top of what completeRecoveryMetaData records.
     */
    public static void completeRecoveryMetaDataImpl(String method, boolean isSuccess, String dataType, long sysVersion) {
        track(builder("complete_recovery_impl", method).putParam("success", isSuccess).putParam("data_type", dataType)
                .putParam("sys_version", sysVersion));
    }

    /**
     * Error events carry the module, but the clear and complete events carry none.
     */
    private static void trackError(String action, String module, String method, int errorCode, String errorMsg) {
        track(builder(action, method).putParam("module", module).putParam("error_code", errorCode).putParam("error_msg", errorMsg));
    }

    private static TrackEvent.Builder builder(String action, String method) {
        // Every event gets the method parameter and the LOG track type here, before the caller
        // adds its own parameters.
        return new TrackEvent.Builder(CATEGORY, action).putParam("method", method).setTrackType(CloudTrackType.LOG);
    }

    private static void track(TrackEvent.Builder builder) {
        // build runs only here, after the caller has added every parameter.
        TrackManager.getInstance().track(builder.build());
    }
}

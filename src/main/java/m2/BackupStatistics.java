/*
 * Analytics reporting: each report method builds one event id and string parameters and hands them
 * to CloudTrackManagerV3 through the shared send helper. Events are filed under a backup or a
 * restore log tag. Numbers and booleans become their decimal or "true"/"false" text before
 * sending. Only reportAction needs the singleton; every other method is static, and no state is
 * kept between calls.
 */
package m2;

import java.util.HashMap;
import java.util.Map;

import track.CloudTrackManagerV3;

/** Statistics of the older backup and restore screens, sent through the tracking manager. */
public final class BackupStatistics {

    /**
     * Passed as the first argument of track; the restore tag goes with the restore_* events and
     * with the String overload of reportNotification.
     */
    private static final String TAG_BACKUP = "backup";
    private static final String TAG_RESTORE = "restore";
    /**
     * Eager singleton, needed only for the instance method reportAction.
     */
    private static final BackupStatistics INSTANCE = new BackupStatistics();

    private BackupStatistics() {
    }

    public static BackupStatistics getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the map from pairs: each even index is a key and the next item is its value. For
     * example ("type", "click", "x") gives {type=click}, because the i + 1 bound drops a trailing
     * key that has no value. A repeated key keeps its last value, and no items at all sends an
     * empty map.
     */
    private static void send(String logTag, String eventId, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        CloudTrackManagerV3.getInstance().track(logTag, eventId, params);
    }

    /** Action taken on the backup detail screen. */
    public void reportAction(int action) {
        send(TAG_BACKUP, "backup_detail_action", "action", String.valueOf(action));
    }

    public static void reportErrorCode(int code) {
        send(TAG_BACKUP, "backup_error_code", "error_code", String.valueOf(code));
    }

    public static void reportInterrupt(int reason) {
        send(TAG_BACKUP, "backup_interrupt", "reason", String.valueOf(reason));
    }

    public static void reportCancel() {
        // Passes no pairs, so the event id is sent with an empty parameter map.
        send(TAG_BACKUP, "backup_cancel");
    }

    public static void reportWebPay() {
        send(TAG_BACKUP, "backup_web_pay", "type", "click");
    }

    public static void reportEntrance(String type) {
        send(TAG_BACKUP, "backup_entrance", "type", type);
    }

    /**
     * Unlike the int overload below, this overload is filed under the restore tag.
     */
    public static void reportNotification(String type) {
        send(TAG_RESTORE, "restore_notification", "type", type);
    }

    public static void reportNotification(int notificationType, String typeId) {
        // String.valueOf turns a null typeId into the text "null" rather than a null map value.
        send(TAG_BACKUP, "backup_notification", "notification_type", String.valueOf(notificationType),
                "type_id", String.valueOf(typeId));
    }

    public static void reportClick(String type, String result, int position) {
        send(TAG_BACKUP, "backup_click", "type", type, "event_result", result, "position", String.valueOf(position));
    }

    public static void reportNotificationShown(int notificationType) {
        send(TAG_BACKUP, "backup_notification_show", "notification_type", String.valueOf(notificationType));
    }

    public static void reportCheckFailure(int code) {
        send(TAG_BACKUP, "backup_check_fail", "error_code", String.valueOf(code));
    }

    public static void recordGuideAction(int calledFrom, int action) {
        send(TAG_BACKUP, "install_guide_action", "called_from", String.valueOf(calledFrom), "action", String.valueOf(action));
    }

    public static void recordGuideShow(int calledFrom) {
        send(TAG_BACKUP, "install_guide_show", "called_from", String.valueOf(calledFrom));
    }

    public static void trackDeviceModel(String deviceModel) {
        // A null model is sent as the text "null", as with typeId above.
        send(TAG_BACKUP, "backup_device_model", "device_model", String.valueOf(deviceModel));
    }

    public static void reportResult(String code) {
        // The code goes in unchanged, so a null arrives as a null map value, which HashMap
        // accepts.
        send(TAG_BACKUP, "backup_result", "result_code", code);
    }

    public static void reportError(String error) {
        send(TAG_BACKUP, "backup_net_error", "error", error);
    }

    public static void reportInsertFailure(boolean isBackup, String error) {
        send(TAG_BACKUP, "status_insert_fail", "is_backup", String.valueOf(isBackup), "error", error);
    }

    public static void reportInsertSuccess(boolean isBackup, long count) {
        send(TAG_BACKUP, "status_insert", "is_backup", String.valueOf(isBackup), "count", String.valueOf(count));
    }

    public static void markBootGuideDone(boolean done) {
        send(TAG_BACKUP, "boot_guide_done", "done", String.valueOf(done));
    }

    public static void reportRestorePrompt(boolean confirmed, boolean fromNotice) {
        // Both flags are sent as "true" or "false".
        send(TAG_RESTORE, "restore_prompt", "confirm", String.valueOf(confirmed), "from_notice", String.valueOf(fromNotice));
    }

    public static void reportModuleState(String state, String moduleName, String extra) {
        // All three strings are put into the map as given; there is no conversion or null check.
        send(TAG_RESTORE, "restore_module_state", "state", state, "module", moduleName, "extra", extra);
    }

    public static void reportModuleShow(String moduleName) {
        send(TAG_RESTORE, "restore_module_show", "module", moduleName);
    }

    public static void reportCancelRestore(int errorCode) {
        send(TAG_RESTORE, "restore_cancel", "error_code", String.valueOf(errorCode));
    }

    public static void reportRestoreCheckFailed(int code, String extra) {
        send(TAG_RESTORE, "restore_check_fail", "error_code", String.valueOf(code), "extra", extra);
    }

    public static void reportCoverDialog(boolean confirmed) {
        send(TAG_RESTORE, "restore_cover_dialog", "confirm", String.valueOf(confirmed));
    }

    public static void reportRetry(int errorCode) {
        send(TAG_RESTORE, "restore_retry", "error_code", String.valueOf(errorCode));
    }

    public static void reportNotificationEnter(int notificationType) {
        send(TAG_RESTORE, "restore_notification_enter", "notification_type", String.valueOf(notificationType));
    }

    public static void reportReadUnderstand() {
        send(TAG_RESTORE, "restore_read_understand", "type", "click");
    }

    public static void reportRestoreClick(String isOtherDevice, String unsupportedModules) {
        // Both values are sent as the caller's text, with no conversion.
        send(TAG_RESTORE, "restore_click", "is_other_device", isOtherDevice, "unsupported_modules", unsupportedModules);
    }
}

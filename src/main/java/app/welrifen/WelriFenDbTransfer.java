/*
 * Migrates gallery and note sync settings from a legacy ocloud_gallery.db into the current switch
 * and preference stores. transferGallerySyncState runs only when that file exists. It first
 * deletes a second legacy database and reads five global_status values through
 * GalleryProviderUtils. For a logged-in account, it turns those values into switch states and
 * carries over the note switch from system settings. Each setter leaves an already stored
 * preference untouched, and the legacy file is deleted whether or not anyone is logged in.
 */
package app.welrifen;

import android.content.Context;
import android.provider.Settings;

import account.manager.CloudAccountManager;
import app.gallerydb.GalleryDbHelper;
import utils.CloudLog;
import app.result.convert.StatusManager;
import app.result.convert.StatusPrefs;
import app.settings.SwitchStateConstants;
import peldavan.SwitchManager;

import java.io.File;
import java.util.HashMap;

public class WelriFenDbTransfer {
    private static final String TAG = "WelriFenDbTransferUtils";

    private static void deleteSyncFileDb(Context context) {
        CloudLog.info(TAG, "deleteSyncFileDb#call.");
        if (context == null) {
            return;
        }
        File databasePath = context.getDatabasePath("cloud_dalvetec_files.db");
        if (databasePath != null) {
            databasePath.delete();
        }
    }

    /**
     * Stores the album switch state and, when the state is not 0, also applies it to the album
     * switch. Observers are notified only on this first write.
     */
    private static void setAutoUploadState(Context context, int switchState) {
        if (StatusPrefs.contains3(context, "album", "key_sync_switch_state")) {
            CloudLog.debug(TAG, "setAutoUploadState return by exist.");
        } else {
            StatusPrefs.putInt(context, "album", "key_sync_switch_state", switchState);
            if (switchState != 0) {
                SwitchManager.getInstance().setSwitch("cloud_dalvetec_switch_fa2c3dc1d4ae1974", switchState, false, null);
            }
            StatusManager.notifyChange(context, "album", "sync");
        }
    }

    private static void setNoteSwitchState(Context context, String module, int switchState) {
        // The existence check always looks at the note preference, while the change notice goes to
        // the module argument. Unlike setAutoUploadState, this method writes no preference value.
        if (StatusPrefs.contains3(context, "note", "key_sync_switch_state")) {
            CloudLog.debug(TAG, "setNoteSwitchState return by exist.");
        } else {
            if (switchState != 0) {
                SwitchManager.getInstance().setSwitch("cloud_dalvetec_switch_d8086d7a93f46417", switchState, false, null);
            }
            StatusManager.notifyChange(context, module, "sync");
        }
    }

    /**
     * Acts only when no slimming preference exists and slimming was on; otherwise nothing is
     * written.
     */
    private static void setSlimmingState(Context context, boolean isSlimmingOn) {
        if (StatusPrefs.contains3(context, "album", "key_gallery_slimming")) {
            CloudLog.debug(TAG, "setSlimmingState return by exist.");
        } else if (isSlimmingOn) {
            SwitchManager.getInstance().setSwitch("album_key_gallery_slimming", SwitchStateConstants.stateOpenAll, false, null);
        }
    }

    private static void setUploadAllowBigFile(Context context, boolean isBigFileOn) {
        if (StatusPrefs.contains3(context, "album", "key_gallery_backup_file")) {
            CloudLog.debug(TAG, "setUploadAllowBigFile return by exist.");
        } else if (!isBigFileOn) {
            SwitchManager.getInstance().setSwitch("album_key_gallery_backup_file", SwitchStateConstants.stateOpenAll, false, null);
        }
    }

    public static void transferGallerySyncState(Context context) {
        CloudLog.info(TAG, "transferGallerySyncState#call.");
        if (context == null) {
            return;
        }
        File databasePath = context.getDatabasePath("ocloud_gallery.db");
        // Without the legacy gallery database there is nothing to migrate, so no state is touched.
        if (databasePath.exists()) {
            deleteSyncFileDb(context);
            GalleryDbHelper dbHelper = new GalleryDbHelper(context);
            HashMap<String, Long> globalStatus = GalleryProviderUtils.getGlobalStatus(context,
                    new String[]{"key_auto_sync_album", "key_gallery_backup_file", "key_gallery_slimming", "key_gprs_sync_state", "key_gallery_share_album"}, dbHelper);
            // Login is checked after the status read, so the read still happens for a logged-out
            // account, and its values are then discarded.
            if (CloudAccountManager.getInstance().isLogin2()) {
                if (globalStatus != null) {
                    Long aLong = globalStatus.get("key_auto_sync_album");
                    boolean isAutoSyncOn = false;
                    if (aLong != null) {
                        isAutoSyncOn = aLong == 1;
                    }
                    Long aLong1 = globalStatus.get("key_gallery_backup_file");
                    boolean isBigFileOn = false;
                    if (aLong1 != null) {
                        // For this key a stored 0 means on. An absent row leaves isBigFileOn
                        // false, which setUploadAllowBigFile treats as off, so it opens the
                        // switch.
                        isBigFileOn = aLong1 == 0;
                    }
                    Long aLong2 = globalStatus.get("key_gallery_slimming");
                    boolean isSlimmingOn = false;
                    if (aLong2 != null) {
                        isSlimmingOn = aLong2 == 1;
                    }
                    Long aLong3 = globalStatus.get("key_gprs_sync_state");
                    boolean isGprsSyncOn = false;
                    if (aLong3 != null) {
                        isGprsSyncOn = aLong3 == 1;
                    }
                    Long aLong4 = globalStatus.get("key_gallery_share_album");
                    boolean isShareAlbum = false;
                    if (aLong4 != null) {
                        isShareAlbum = aLong4 == 1;
                    }
                    int stateClose = SwitchStateConstants.stateClose;
                    if (isAutoSyncOn) {
                        // Auto sync 1 with GPRS 1 gives stateOpenAll, and auto sync 1 with GPRS 0
                        // gives stateOpenOnlyWifi. Auto sync 0 gives stateClose whatever GPRS is.
                        stateClose = isGprsSyncOn ? SwitchStateConstants.stateOpenAll : SwitchStateConstants.stateOpenOnlyWifi;
                    }
                    setAutoUploadState(context, stateClose);
                    setUploadAllowBigFile(context, isBigFileOn);
                    setSlimmingState(context, isSlimmingOn);
                    CloudLog.debug(TAG,
                            "readData() isAutoSyncOn: " + isAutoSyncOn + ", isBigFileOn: "
                                    + isBigFileOn + ", isSlimmingOn: " + isSlimmingOn
                                    + ", isGPRSSyncOn: " + isGprsSyncOn
                                    + ", isShareAlbum: " + isShareAlbum);
                }
                // The note state comes from system settings rather than the legacy database and
                // defaults to 0 when the setting is absent. A value of 0 leaves the note switch
                // unchanged.
                int note_switch_key = Settings.System.getInt(context.getContentResolver(), "ocloud_note_switch_state", 0);
                CloudLog.info(TAG, "note old state : " + note_switch_key);
                setNoteSwitchState(context, "note", note_switch_key);
            } else {
                CloudLog.info(TAG, "migrate gallery and note switch return by not login.");
            }
            // Deleting the file makes later calls skip the whole migration.
            databasePath.delete();
            dbHelper.close();
        }
    }
}

/*
 * Decides whether a notification suggesting that cloud backup be turned on may be shown. intercept
 * runs three checks in order, and the first one that fails blocks it. It blocks when the
 * timed-backup switch is on, when the server guide switch is off or the frequency is not yet due,
 * and when the device has no photos or videos. The media queries run only after the first two
 * checks pass. When the notification is allowed, ErrorReportState.saveDelayNoPelreToTime is called
 * with the context before returning false.
 */
package backup.interceptor;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.backup.state.ErrorReportState;
import app.config4.ModuleConfigManager;
import app.context.GlobalContext;
import cloud.bravotix.intercept.SceneInterceptor;
import com.cloud.base.commonsdk.backup.util.CShotUtil;
import com.cloud.base.commonsdk.backup.util.MediaQueryUtils;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.commonbase.utils.CursorUtils;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;
import com.heytap.cloud.server.config.module.backup.bean.category.Guiding;
import peldavan.SwitchManager;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class GuideOpenInterceptor implements SceneInterceptor<NotificationSceneBean> {

    private static final String TAG = "GuideOpenInterceptor";

    /**
     * Counts photos on external storage, leaving out files under the excluded path patterns. Each
     * row counts only when its size is positive and the file exists with a length other than zero.
     * Photos that CShotUtil puts in a named group count once per group. For example, 3 ordinary
     * photos and 5 grouped shots in 2 groups give 3 + 2 = 5.
     */
    private int countPhotos(Context context) {
        String selection = MediaQueryUtils.buildDateAddedSelection("_data not like '%/data/%' AND _data not like '%/Android/data/%' AND _data not like '%/Tencent/tassistant/photon/%' AND _data not like '%/Tencent/tassistant/file/%' AND _data not like '%/storage/emulated/999/%'",0L);
        Uri p = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        int photosNum = 0;
        Set<String> duplicatePics = new HashSet<>();
        try {
            cursor = resolver.query(p, null, selection, null, "date_modified");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String path = CursorUtils.getString(cursor, "_data");
                    long size = CursorUtils.getLong(cursor, "_size");
                    if (path != null) {
                        File file = new File(path);
                        // The database size and the real file length are both checked, so a row
                        // whose file has gone or is empty is skipped.
                        if (size > 0 && file.exists() && !(file.length() == 0)) {
                            String producerGroup = CShotUtil.getCShotGroupName(path);
                            if (!TextUtils.isEmpty(producerGroup)) {
                                // The set holds group names, so any number of shots in one group
                                // add only one.
                                duplicatePics.add(producerGroup);
                            } else {
                                photosNum += 1;
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On a query error the count so far is kept and returned, not thrown.
            BackupRestoreLog.error(TAG, "readAllContacts error: " + e.getMessage());
        }
        // The cursor is closed after the try block, so it is also closed when the loop stopped
        // early on an exception.
        if (cursor != null) {
            cursor.close();
        }
        if (!duplicatePics.isEmpty()) {
            photosNum += duplicatePics.size();
        }
        BackupRestoreLog.info(TAG, "getPhotos photosNum: " + photosNum);
        return photosNum;
    }

    /**
     * Counts every row in the external video table, with no path or size filter.
     */
    private int countVideos(Context context) {
        Uri v = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        int videosNum = 0;
        try {
            cursor = resolver.query(v, null, null, null, "date_modified desc");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    videosNum += 1;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            BackupRestoreLog.error(TAG, "readAllContacts error: " + e.getMessage());
        }
        if (cursor != null) {
            cursor.close();
        }
        BackupRestoreLog.info(TAG, "getVideos videoNum: " + videosNum);
        return videosNum;
    }

    /**
     * Any exception while reading the switch leaves it false, so the guide is not blocked for that
     * reason.
     */
    private boolean isBackupOpen() {
        boolean switchOpen = false;
        try {
            switchOpen = SwitchManager.getInstance().isSwitchOpen("timing_backup_enabled");
        } catch (Exception e) {
            BackupRestoreLog.debug(TAG, "cloud backup switch err" + e.getMessage());
        }
        BackupRestoreLog.info(TAG, "isBackupOpen : " + switchOpen);
        return switchOpen;
    }

    /**
     * Returns false as soon as the server guide switch is off. Otherwise
     * ErrorReportState.isReportDue decides, using the configured frequency.
     */
    private boolean isConfigAndFrequencyAllowed(Context context) {
        Guiding guiding = ModuleConfigManager.INSTANCE.getBackupCommonConfig().getGuiding();
        BackupRestoreLog.info(TAG, "isConfigAndFrequencyAllow, guiding: " + guiding);
        if (!guiding.getGuideSwitch()) {
            BackupRestoreLog.debug(TAG, "isConfigAndFrequencyAllow, getGuideSwitch: false");
            return false;
        }
        boolean isAllow = ErrorReportState.isReportDue(context, guiding.getFrequency());
        BackupRestoreLog.debug(TAG, "isConfigAndFrequencyAllow, isAllow: " + isAllow);
        return isAllow;
    }

    /**
     * Videos are counted before photos. The guide is treated as pointless only when the combined
     * count is exactly 0.
     */
    private boolean isContentEmpty(Context context) {
        int count = countVideos(context) + countPhotos(context);
        if (count != 0) {
            return false;
        }
        BackupRestoreLog.info(TAG, "setShowOpenGuideNotification, photosAndVideosSize are zero");
        return true;
    }

    @Override
    public boolean intercept(NotificationSceneBean scene) {
        Context context = GlobalContext.getContext();
        if (isBackupOpen()) {
            BackupRestoreLog.debug(TAG, "intercept by backup open");
            return true;
        }
        if (!isConfigAndFrequencyAllowed(context)) {
            BackupRestoreLog.debug(TAG, "intercept by frequency");
            return true;
        }
        if (isContentEmpty(context)) {
            BackupRestoreLog.debug(TAG, "intercept by content empty");
            return true;
        }
        BackupRestoreLog.debug(TAG, "show guid notification");
        ErrorReportState.saveDelayNoPelreToTime(context);
        return false;
    }
}

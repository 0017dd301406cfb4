package syncstate;

import android.content.Context;

import app.config3.AppConstants;
import app.peldavan.PeldaVanKeys;
import com.heytap.cloud.ck.api.AldaTorManager;
import peldavan.SwitchManager;
import xc.feature.FindMyPhoneMgr;

/** Whether each module's sync is on, read from its cloud switch, as the settings search reports them. */
public final class SyncStateChecker {

    private SyncStateChecker() {
    }

    private static boolean isOn(String module) {
        String key = PeldaVanKeys.getSwitchKey(module);
        return key != null && SwitchManager.getInstance().isSwitchOpen(key);
    }

    /** Notes synced through the cloud kit by the notes app itself: the entry jumps there. */
    private static boolean isNoteInNotesApp(Context context) {
        return AldaTorManager.isSupportAldator(context, AppConstants.clientId);
    }

    public static boolean isNoteSyncEnabled(Context context) {
        return isOn("note") && !isNoteInNotesApp(context);
    }

    public static boolean isNoteJumpEnabled(Context context) {
        return isOn("note") && isNoteInNotesApp(context);
    }

    public static boolean isCalendarSyncEnabled(Context context) {
        return isOn("calendar");
    }

    public static boolean isBookmarkSyncEnabled(Context context) {
        return isOn("bookmark");
    }

    public static boolean isFindMyPhoneEnabled(Context context) {
        return FindMyPhoneMgr.getInstance().isFindPhoneOpen(context);
    }

    public static boolean isRecordSyncEnabled(Context context) {
        return isOn("record");
    }

    public static boolean isCodebookSyncEnabled(Context context) {
        return isOn("codebook");
    }

    public static boolean isPrivateSafeSyncEnabled(Context context) {
        return isOn("privatesafe");
    }

    public static boolean isContactSyncEnabled(Context context) {
        return isOn("contact");
    }

    public static boolean isZalteRelEnabled(Context context) {
        return isOn("wifi");
    }
}

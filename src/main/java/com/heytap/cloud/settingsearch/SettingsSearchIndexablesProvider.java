/*
 * Feeds the system settings search with two things: entries that open cloud screens, and key/state
 * pairs for settings switches. onCreate fills the entry list once, choosing entries by feature
 * flags, restricted mode and backup support. buildXmlResources then turns each entry into a ranked
 * cursor row with resolved keyword text. buildNonIndexableKeys reports each sync, find-my-phone
 * and category key with an enable/disable state. buildRawData returns the base class's raw-data
 * cursor with no rows added.
 */
package com.heytap.cloud.settingsearch;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.cloud.base.commonsdk.backup.util.CloudBackupRestoreSupportUtils;
import com.heytap.cloud.backup.activity.BackUpAllActivity;
import oplus.bootreg.util.CommonUtils;
import com.heytap.cloud.disk.activity.DalneTiaHomeActivityV3;
import com.heytap.cloud.home.ui.CloudSettingsActivity2;
import com.heytap.cloud.dalrania.ManageDalraNiaActivity;

import java.util.ArrayList;

import app.backup.config.BackupConfig;

import config.FeatureConfig;

import logging.Logger;

import syncstate.SyncStateChecker;

public class SettingsSearchIndexablesProvider extends SearchIndexablesProvider {
    /**
     * Filled by addSearchEntries during onCreate and read by buildXmlResources; insertion order
     * becomes rank order.
     */
    private final ArrayList<SearchIndexEntry> entries = new ArrayList<>();

    /**
     * One search result: a title resource, keyword resources, and the activity class and intent
     * action the result opens.
     */
    static class SearchIndexEntry {
        private final String action;
        private final String className;
        private final int[] keywordResIds;
        private final int titleResId;

        public SearchIndexEntry(int titleResId, int[] keywordResIds, String className, String action) {
            this.titleResId = titleResId;
            this.keywordResIds = keywordResIds;
            this.className = className;
            this.action = action;
        }

        public String getClassName() {
            return this.className;
        }

        public String getAction() {
            return this.action;
        }

        public int[] getKeywordResIds() {
            return this.keywordResIds;
        }

        public int getTitleResId() {
            return this.titleResId;
        }
    }

    /**
     * Joins the resolved keyword strings with ';' and no trailing separator; for example, ids {a,
     * b} give "textA;textB", and a one-element array gives just its text.
     */
    private static String buildKeywords(Context context, int[] resIds) {
        StringBuilder builder = new StringBuilder();
        int length = resIds.length;
        for (int index = 0; index < length; index++) {
            builder.append(getStringOrNull(context, resIds[index]));
            if (index != length - 1) {
                builder.append(";");
            }
        }
        return builder.toString();
    }

    /**
     * Example: ("key_auto_sync_note", true) gives "key_auto_sync_note;enable".
     */
    private static String formatKeyState(String key, boolean enabled) {
        return new StringBuilder(key).append(";").append(enabled ? "enable" : "disable").toString();
    }

    /**
     * Treats -1 as no resource and returns null instead of calling getString.
     */
    private static String getStringOrNull(Context context, int resId) {
        return resId == -1 ? null : context.getString(resId);
    }

    /**
     * The first entry is always added, with its title and keyword chosen by
     * FeatureConfig.useAlternateTitle; in restricted mode it is the only entry.
     */
    private void addSearchEntries() {
        this.entries.add(new SearchIndexEntry(FeatureConfig.useAlternateTitle() ? 2132017160 : 2132017159, new int[]{FeatureConfig.useAlternateTitle() ? 2131820625 : 2131820623}, CloudSettingsActivity2.class.getName(), "com.heytap.intent.action.CLOUD_MAIN"));
        if (!CommonUtils.isRestrictedMode()) {
            boolean fullBackupSupported = CloudBackupRestoreSupportUtils.isFullBackupSupported();
            Logger.log("CloudSearchIndex", "isFullBackupSupported: " + fullBackupSupported);
            // The backup and restore entries appear only with full backup support.
            // isBackupHomeEnabled decides whether they open BackUpAllActivity with their own
            // actions or fall back to CloudSettingsActivity2 with the main action.
            if (fullBackupSupported) {
                if (BackupConfig.INSTANCE.isBackupHomeEnabled()) {
                    this.entries.add(new SearchIndexEntry(2132017180, new int[]{2131820623, 2131822560}, BackUpAllActivity.class.getName(), "com.heytap.cloud.action.backup.home"));
                    this.entries.add(new SearchIndexEntry(2132017184, new int[]{2131820623, 2131822560, 2131822702}, BackUpAllActivity.class.getName(), "com.heytap.cloud.action.recovery.home"));
                } else {
                    this.entries.add(new SearchIndexEntry(2132017180, new int[]{2131820623, 2131822560}, CloudSettingsActivity2.class.getName(), "com.heytap.intent.action.CLOUD_MAIN"));
                    this.entries.add(new SearchIndexEntry(2132017184, new int[]{2131820623, 2131822560, 2131822702}, CloudSettingsActivity2.class.getName(), "com.heytap.intent.action.CLOUD_MAIN"));
                }
            }
            // These three entries are added whenever restricted mode is off, regardless of backup
            // support.
            this.entries.add(new SearchIndexEntry(2132017181, new int[]{2131820623, 2131821568}, DalneTiaHomeActivityV3.class.getName(), "cloud.intent.action.dalnetia.home"));
            this.entries.add(new SearchIndexEntry(2132017183, new int[]{2131820623, 2131820758}, CloudSettingsActivity2.class.getName(), "com.heytap.intent.action.CLOUD_MAIN"));
            this.entries.add(new SearchIndexEntry(2132017182, new int[]{2131820623, 2131821793}, ManageDalraNiaActivity.class.getName(), "cloud.intent.action.dalrania.home"));
        }
    }

    @Override
    public Cursor buildNonIndexableKeys(String[] projection) {
        MatrixCursor cursor = newNonIndexableKeysCursor();
        Context context = getContext();
        // Each row is one "key;enable" or "key;disable" string, read from the current sync state
        // on every query.
        cursor.addRow(new Object[]{formatKeyState("key_auto_sync_note", SyncStateChecker.isNoteSyncEnabled(context))});
        cursor.addRow(new Object[]{formatKeyState("key_auto_sync_note_jump", SyncStateChecker.isNoteJumpEnabled(context))});
        cursor.addRow(new Object[]{formatKeyState("key_auto_sync_calendar", SyncStateChecker.isCalendarSyncEnabled(context))});
        cursor.addRow(new Object[]{formatKeyState("key_auto_sync_bookmark", SyncStateChecker.isBookmarkSyncEnabled(context))});
        // Find-my-phone counts as enabled only if it is on and FeatureConfig does not mark it
        // unavailable.
        cursor.addRow(new Object[]{formatKeyState("key_find_my_phone_settings", SyncStateChecker.isFindMyPhoneEnabled(context) && !FeatureConfig.isFindMyPhoneUnavailable())});
        cursor.addRow(new Object[]{formatKeyState("key_auto_sync_record", SyncStateChecker.isRecordSyncEnabled(context))});
        cursor.addRow(new Object[]{formatKeyState("key_auto_sync_codebook", SyncStateChecker.isCodebookSyncEnabled(context))});
        cursor.addRow(new Object[]{formatKeyState("key_auto_sync_privatesafe", SyncStateChecker.isPrivateSafeSyncEnabled(context))});
        // The two category keys are always reported as disabled.
        cursor.addRow(new Object[]{formatKeyState("data_sync_category", false)});
        cursor.addRow(new Object[]{formatKeyState("find_my_phone_category", false)});
        cursor.addRow(new Object[]{formatKeyState("key_auto_sync_contact", SyncStateChecker.isContactSyncEnabled(context))});
        cursor.addRow(new Object[]{formatKeyState("key_auto_sync_wifi", SyncStateChecker.isZalteRelEnabled(context))});
        return cursor;
    }

    @Override
    public Cursor buildRawData(String[] projection) {
        return newRawDataCursor();
    }

    @Override
    public Cursor buildXmlResources(String[] projection) {
        Logger.log("CloudSearchIndex", "============== queryXmlResources ===============");
        MatrixCursor cursor = newXmlResourcesCursor();
        Context context = getContext();
        // Ranks start at 1 and rise by one per entry in list order, so three entries get ranks 1,
        // 2 and 3.
        int rank = 0;
        for (SearchIndexEntry entry : this.entries) {
            // Columns 0 to 6 are filled by position and must match the cursor's column layout; any
            // further columns stay null.
            Object[] row = new Object[getXmlResourcesColumnCount()];
            rank++;
            row[0] = rank;
            row[1] = entry.getTitleResId();
            row[2] = buildKeywords(context, entry.getKeywordResIds());
            // Column 3 gets the same fixed resource id for every entry.
            row[3] = 2131232077;
            row[4] = entry.getAction();
            row[5] = context.getPackageName();
            row[6] = entry.getClassName();
            cursor.addRow(row);
        }
        return cursor;
    }

    /**
     * Entries are built once here, and buildXmlResources reuses that list on every query, so the
     * flags read in addSearchEntries are not re-checked later.
     */
    @Override
    public boolean onCreate() {
        addSearchEntries();
        return true;
    }
}

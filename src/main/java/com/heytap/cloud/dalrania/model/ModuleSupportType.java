/*
 * Describes each cloud sync module the space-detail screen supports: its module key, switch id,
 * space-key list and the string resources and flags that decide what the screen shows. Constants
 * are found by module key through fromModuleKey, and the detail screen reads the title, icon,
 * app-data label and recycle-station flag. Icon and title are not stored but resolved from
 * SyncModuleDisplay by module key on each call. Three constructors chain into one, filling both
 * flags with true when they are not given.
 */
package com.heytap.cloud.dalrania.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.heytap.cloud.sync.module.constants.SyncModuleType;

import java.util.List;

import ui.state.GallerySpaceKeys;
import ig.RecordSpaceKeys;
import ig.CalendarSpaceKeys;
import ig.ContactSpaceKeys;
import ig.CodebookSpaceKeys;
import ui.state.PrivateSafeSpaceKeys;
import ig.AiMemorySpaceKeys;
import ig.NoteSpaceKeys;
import ig.BookmarkSpaceKeys;
import ig.WifiSpaceKeys;

import app.sync2.SyncModuleDisplay;

public enum ModuleSupportType {
    /**
     * Declaration order is also the search order of fromModuleKey. GALLERY passes both flags
     * false, CODEBOOK only showRecycleStation false, and every other constant uses the
     * seven-argument constructor, so both of its flags are true.
     */
    GALLERY(SyncModuleType.GALLERY.getModuleId(), "cloud_dalvetec_switch_fa2c3dc1d4ae1974", GallerySpaceKeys.toList("Album"), 2131822001, 2131822051, 0, 0, false, false),
    CONTACT(SyncModuleType.CONTACT.getModuleId(), "cloud_dalvetec_switch_37f0555bc015ecb9", ContactSpaceKeys.toList("Contact"), 2131821996, 2131822050, 0, 0),
    NOTE(SyncModuleType.NOTE.getModuleId(), "cloud_dalvetec_switch_d8086d7a93f46417", NoteSpaceKeys.toList("Note"), 2131822003, 2131822052, 0, 0),
    RECORD(SyncModuleType.RECORD.getModuleId(), "cloud_dalvetec_switch_a4569aa137bbcafc", RecordSpaceKeys.toList("Record"), 2131822005, 2131822053, 0, 0),
    PRIVATE_SAFE(SyncModuleType.PRIVATESAFE.getModuleId(), "cloud_dalvetec_switch_c60bf88d35f93ff9", PrivateSafeSpaceKeys.toList("Safe"), 2131822004, 2131822710, 2131822019, 2131822046),
    CALENDAR(SyncModuleType.CALENDAR.getModuleId(), "cloud_dalvetec_switch_ce51c144aa9b013c", CalendarSpaceKeys.toList("Calender"), 2131821993, 2131822706, 2131822014, 2131821990),
    BOOKMARK(SyncModuleType.BOOKMARK.getModuleId(), "cloud_dalvetec_switch_8e12331ce7e7c670", BookmarkSpaceKeys.toList("Bookmark", "Browser"), 2131821992, 2131822049, 0, 0),
    WIFI(SyncModuleType.WIFI.getModuleId(), "cloud_dalvetec_switch_109c281b128421c3", WifiSpaceKeys.toList("Wifi", "WLAN"), 2131822009, 2131822711, 2131822022, 2131822055),
    CODEBOOK(SyncModuleType.CODEBOOK.getModuleId(), "cloud_dalvetec_switch_bd6256cb0a82c861", CodebookSpaceKeys.toList("Codebook"), 2131822453, 2131822457, 2131822456, 2131822455, false),
    AI_MEMORY(SyncModuleType.AI_MEMORY.getModuleId(), "cloud_dalvetec_switch_9d9705f0df1b71df", AiMemorySpaceKeys.toList("BreenoMemory"), 2131821991, 2131821704, 2131822017, 2131821973);

    /**
     * Identifier taken from SyncModuleType; it is the value fromModuleKey matches and the key
     * passed to SyncModuleDisplay for icon and title.
     */
    private final String moduleKey;
    private String switchId;
    /**
     * Built by each module's SpaceKeys.toList from one or more names; BOOKMARK and WIFI pass two.
     */
    private final List<String> moduleSpaceKey;
    @StringRes
    private final int recycleCategoryResId;
    @StringRes
    private final int recycleTitleResId;
    /**
     * Checked by the detail screen before it adds the recycle-station link at all.
     */
    private final boolean showRecycleStation;
    private final boolean showUsedData;
    @StringRes
    private final int usedSpaceResId;
    @StringRes
    private final int viewAppDataResId;

    /**
     * Default form: showRecycleStation and showUsedData both become true.
     */
    ModuleSupportType(@NonNull String moduleKey, String switchId, @NonNull List<String> moduleSpaceKey, int usedSpaceResId,
            int viewAppDataResId, int recycleCategoryResId, int recycleTitleResId) {
        this(moduleKey, switchId, moduleSpaceKey, usedSpaceResId, viewAppDataResId, recycleCategoryResId, recycleTitleResId, true, true);
    }

    /**
     * Sets showUsedData to true, so only the recycle-station flag is chosen by the caller.
     */
    ModuleSupportType(String moduleKey, String switchId, List<String> moduleSpaceKey, int usedSpaceResId,
            int viewAppDataResId, int recycleCategoryResId, int recycleTitleResId, boolean showRecycleStation) {
        this(moduleKey, switchId, moduleSpaceKey, usedSpaceResId, viewAppDataResId, recycleCategoryResId, recycleTitleResId, showRecycleStation, true);
    }

    ModuleSupportType(String moduleKey, String switchId, List<String> moduleSpaceKey, int usedSpaceResId,
            int viewAppDataResId, int recycleCategoryResId, int recycleTitleResId, boolean showRecycleStation,
            boolean showUsedData) {
        this.moduleKey = moduleKey;
        this.switchId = switchId;
        this.moduleSpaceKey = moduleSpaceKey;
        this.usedSpaceResId = usedSpaceResId;
        this.viewAppDataResId = viewAppDataResId;
        this.recycleCategoryResId = recycleCategoryResId;
        this.recycleTitleResId = recycleTitleResId;
        this.showRecycleStation = showRecycleStation;
        this.showUsedData = showUsedData;
    }

    /**
     * Linear scan over values() in declaration order; TextUtils.equals compares content and treats
     * two nulls as equal. Returns null when no constant matches, so callers must check before use.
     * If two constants shared a key, the one declared first would win.
     */
    public static ModuleSupportType fromModuleKey(String moduleKey) {
        for (ModuleSupportType moduleSupportType : values()) {
            if (TextUtils.equals(moduleSupportType.moduleKey, moduleKey)) {
                return moduleSupportType;
            }
        }
        return null;
    }

    public int getIcon() {
        // Resolved on every call from the module key rather than cached in the constant.
        return SyncModuleDisplay.getDisplayIconResId(this.moduleKey);
    }

    public String getModuleKey() {
        return this.moduleKey;
    }

    public List<String> getModuleSpaceKey() {
        return this.moduleSpaceKey;
    }

    public int getRecycleCategoryResId() {
        return this.recycleCategoryResId;
    }

    public int getRecycleTitleResId() {
        return this.recycleTitleResId;
    }

    public String getSwitchId() {
        return this.switchId;
    }

    public int getTitleResId() {
        // Like the icon, looked up from the module key on each call instead of being stored.
        return SyncModuleDisplay.getDisplayTitleResId(this.moduleKey);
    }

    public int getUsedSpaceResId() {
        return this.usedSpaceResId;
    }

    public int getViewAppDataResId() {
        return this.viewAppDataResId;
    }

    public boolean isShowRecycleStation() {
        return this.showRecycleStation;
    }

    public boolean isShowUsedData() {
        return this.showUsedData;
    }
}

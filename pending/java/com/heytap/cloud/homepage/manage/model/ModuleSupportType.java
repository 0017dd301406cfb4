/*
 * Lists each cloud module the space-management screens support, pairing a string key with its
 * icon, title, used-space, view-app-data and recycle-bin string resources, the space keys for that
 * module and two display flags. Callers resolve a key through fromModuleKey and then read
 * resources and flags through the getters. The three constructors chain from eight to nine to ten
 * arguments, and each shorter form sets its missing flag to true. An entry therefore shows the
 * recycle station and used data unless it passes false.
 */
package com.heytap.cloud.homepage.manage.model;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import ig.AiMemorySpaceKeys;
import ig.AlbumSpaceKeys;
import ig.BookmarkSpaceKeys;
import ig.CalendarSpaceKeys;
import ig.CodebookSpaceKeys;
import ig.ContactSpaceKeys;
import ig.NoteSpaceKeys;
import ig.RecordSpaceKeys;
import ig.SafeSpaceKeys;
import ig.WifiSpaceKeys;

import java.util.List;

public enum ModuleSupportType {
    /**
     * The two trailing false arguments turn off both the recycle station and the used-data chip
     * for the gallery.
     */
    GALLERY("album", 2131231977, 2131821851,
            AlbumSpaceKeys.of("Album"), 2131822243, 2131822293, 0, 0,
            false, false),
    /**
     * Eight-argument entries such as this one get both flags set to true through the chained
     * constructors.
     */
    CONTACT("contact", 2131231976, 2131821927,
            ContactSpaceKeys.of("Contact"), 2131822238, 2131822292, 0, 0),
    NOTE("note", 2131231979, 2131822618,
            NoteSpaceKeys.of("Note"), 2131822245, 2131822294, 0, 0),
    RECORD("record", 2131231982, 2131822781,
            RecordSpaceKeys.of("Record"), 2131822247, 2131822295, 0, 0),
    PRIVATE_SAFE("privatesafe", 2131231981, 2131822758,
            SafeSpaceKeys.of("Safe"), 2131822246, 2131823281,
            2131822261, 2131822288),
    CALENDAR("calendar", 2131231974, 2131821162,
            CalendarSpaceKeys.of("Calender"), 2131822235,
            2131823277, 2131822256, 2131822232),
    /**
     * Bookmark and Wi-Fi pass two space keys each, so their moduleSpaceKey list has two entries.
     */
    BOOKMARK("bookmark", 2131231973, 2131821142,
            BookmarkSpaceKeys.of("Bookmark", "Browser"), 2131822234, 2131822291, 0, 0),
    WIFI("wifi", 2131231984, 2131823303,
            WifiSpaceKeys.of("Wifi", "WLAN"), 2131822251,
            2131823282, 2131822264, 2131822297),
    /**
     * The single trailing false goes to the nine-argument constructor, so the recycle station is
     * hidden while showUsedData stays true.
     */
    CODEBOOK("codebook", 2131231980, 2131822806,
            CodebookSpaceKeys.of("Codebook"), 2131822807,
            2131822811, 2131822810, 2131822809, false),
    AI_MEMORY("aimemory", 2131231972, 2131821445,
            AiMemorySpaceKeys.of("BreenoMemory"), 2131822233, 2131821898, 2131822259,
            2131822215);

    /**
     * 是否显示回收站
     */
    private final boolean showRecycleStation;

    /**
     * 已使用多少空间是否显示
     */
    private final boolean showUsedData;
    @DrawableRes
    private final int icon;
    /**
     * Space keys built by the key helper for this entry; the constructor stores the list as given
     * and getModuleSpaceKey returns that same list.
     */
    private final List<String> moduleSpaceKey;
    /**
     * Key matched by fromModuleKey; every constant supplies a distinct non-null value.
     */
    private final String moduleKey;
    @StringRes
    private final int recycleCategoryResId;
    @StringRes
    private final int recycleTitleResId;
    @StringRes
    private final int titleResId;
    @StringRes
    private final int usedSpaceResId;
    @StringRes
    private final int viewAppDataResId;

    /**
     * Shortest form: delegates with showRecycleStation true, and that constructor in turn sets
     * showUsedData true.
     */
    ModuleSupportType(@NonNull String moduleKey, int icon, @StringRes int titleResId, @NonNull List<String> strings,
                      @StringRes int usedSpaceResId, @StringRes int viewAppDataResId,
                      @StringRes int recycleCategoryResId,
                      @StringRes int recycleTitleResId) {
        this(moduleKey, icon, titleResId, strings, usedSpaceResId, viewAppDataResId, recycleCategoryResId, recycleTitleResId,
                true);
    }

    /**
     * Adds the recycle-station flag and delegates with showUsedData true.
     */
    ModuleSupportType(String moduleKey, int icon, @StringRes int titleResId, List<String> strings,
                      @StringRes int usedSpaceResId, @StringRes int viewAppDataResId, @StringRes int recycleCategoryResId,
                      @StringRes int recycleTitleResId, boolean showRecycleStation) {
        this(moduleKey, icon, titleResId, strings, usedSpaceResId, viewAppDataResId, recycleCategoryResId, recycleTitleResId,
                showRecycleStation, true);
    }

    /**
     * Full constructor, and the only one that assigns fields.
     */
    ModuleSupportType(String moduleKey, int icon, @StringRes int titleResId, List<String> strings,
                      @StringRes int usedSpaceResId, @StringRes int viewAppDataResId, @StringRes int recycleCategoryResId,
                      @StringRes int recycleTitleResId, boolean showRecycleStation, boolean showUsedData) {
        this.moduleKey = moduleKey;
        this.icon = icon;
        this.titleResId = titleResId;
        this.moduleSpaceKey = strings;
        this.usedSpaceResId = usedSpaceResId;
        this.viewAppDataResId = viewAppDataResId;
        this.recycleCategoryResId = recycleCategoryResId;
        this.recycleTitleResId = recycleTitleResId;
        this.showRecycleStation = showRecycleStation;
        this.showUsedData = showUsedData;
    }

    /**
     * Scans values() in order and returns the first constant whose key equals module_id, so "wifi"
     * gives WIFI. TextUtils.equals treats two nulls as equal, but no constant has a null key, so a
     * null or unknown id returns null and callers must check for it.
     */
    public static ModuleSupportType fromModuleKey(String module_id) {
        for (ModuleSupportType type : values()) {
            if (TextUtils.equals(type.moduleKey, module_id)) {
                return type;
            }
        }
        return null;
    }

    public int getIcon() {
        return this.icon;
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

    public int getTitleResId() {
        return this.titleResId;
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

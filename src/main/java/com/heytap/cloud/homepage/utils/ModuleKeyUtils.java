/*
 * Maps sync module preference keys to module names, and module names to package names. Each key is
 * the "key_auto_sync_" prefix plus a suffix. convertModuleKeyToName turns such a key into a
 * SyncBizConstants name, and getPackageNameByModule turns that name into a package, so the two
 * methods chain from key to package. Both return null for null or unrecognised input.
 */
package com.heytap.cloud.homepage.utils;

import androidx.annotation.Keep;

import app.config3.AppConstants;

/**
 * Keep stops shrinking tools from removing or renaming this class and its nested key holder.
 */
@Keep
public class ModuleKeyUtils {
    /**
     * Throwing here means that even a reflective call cannot create an instance.
     */
    private ModuleKeyUtils() {
        throw new IllegalStateException("Utility class");
    }

    @Keep
    public static class ModuleKey {
        public static final String PREFIX_KEY = "key_auto_sync_";
        /**
         * Each key is the prefix plus a module suffix. The gallery key uses the suffix "album",
         * which matches SyncBizConstants.GALLERY.
         */
        public static final String KEY_CONTACT = PREFIX_KEY + "contact";
        public static final String KEY_NOTE = PREFIX_KEY + "note";
        public static final String KEY_NOTE_JUMP = PREFIX_KEY + "note_jump";
        public static final String KEY_CALENDAR = PREFIX_KEY + "calendar";
        public static final String KEY_BOOKMARK = PREFIX_KEY + "bookmark";
        public static final String KEY_GALLERY = PREFIX_KEY + "album";
        public static final String KEY_WIFI = PREFIX_KEY + "wifi";
        public static final String KEY_RECORD = PREFIX_KEY + "record";
        public static final String KEY_PRIVATESAFE = PREFIX_KEY + "privatesafe";
        public static final String KEY_CODEBOOK = PREFIX_KEY + "codebook";

        private ModuleKey() {
            throw new IllegalStateException("Utility class");
        }
    }

        /**
         * 将模块的 key 转为模块名称
         * 例如 key_auto_sync_contact 转为 contact
         */
        public static String convertModuleKeyToName(String moduleKey) {
            // Keys are compared by exact equality, so a key that differs in case or has extra text
            // returns null. Both KEY_NOTE and KEY_NOTE_JUMP map to the note module.
            if (moduleKey != null) {
                if (ModuleKey.KEY_CONTACT.equals(moduleKey)) {
                    return SyncBizConstants.CONTACT;
                } else if (ModuleKey.KEY_NOTE.equals(moduleKey)) {
                    return SyncBizConstants.NOTE;
                } else if (ModuleKey.KEY_NOTE_JUMP.equals(moduleKey)) {
                    return SyncBizConstants.NOTE;
                } else if (ModuleKey.KEY_CALENDAR.equals(moduleKey)) {
                    return SyncBizConstants.CALENDAR;
                } else if (ModuleKey.KEY_BOOKMARK.equals(moduleKey)) {
                    return SyncBizConstants.BOOKMARK;
                } else if (ModuleKey.KEY_GALLERY.equals(moduleKey)) {
                    return SyncBizConstants.GALLERY;
                } else if (ModuleKey.KEY_WIFI.equals(moduleKey)) {
                    return SyncBizConstants.WIFI;
                } else if (ModuleKey.KEY_RECORD.equals(moduleKey)) {
                    return SyncBizConstants.RECORD;
                } else if (ModuleKey.KEY_PRIVATESAFE.equals(moduleKey)) {
                    return SyncBizConstants.PRIVATESAFE;
                } else if (ModuleKey.KEY_CODEBOOK.equals(moduleKey)) {
                    return SyncBizConstants.CODEBOOK;
                }
            }
            return null;
        }

        /**
         * Example: "key_auto_sync_album" converts to "album", which this method maps to
         * AppConstants.ALBUM_PACKAGE. The aimemory module has a case here but no key above, so it
         * is reached only when its name is passed in directly.
         */
        public static String getPackageNameByModule(String module) {
            // A switch on a null String throws NullPointerException, so null is returned before
            // the switch.
            if (module == null) {
                return null;
            }
            // Case labels must be compile-time constants, which the SyncBizConstants fields are.
            // The contacts and aimemory packages are written as literals.
            switch (module) {
                case SyncBizConstants.CONTACT:
                    return "com.android.contacts";
                case SyncBizConstants.CALENDAR:
                    return AppConstants.CALENDAR_PACKAGE;
                case SyncBizConstants.RECORD:
                    return AppConstants.RECORD_PACKAGE;
                case SyncBizConstants.PRIVATESAFE:
                    return AppConstants.getPrivateSafePackage();
                case SyncBizConstants.CODEBOOK:
                    return AppConstants.CODEBOOK_PACKAGE;
                case SyncBizConstants.GALLERY:
                    return AppConstants.ALBUM_PACKAGE;
                case SyncBizConstants.NOTE:
                    return AppConstants.NOTE_PACKAGE;
                case SyncBizConstants.WIFI:
                    return AppConstants.WIFI_PACKAGE;
                case SyncBizConstants.AI_MEMORY:
                    return "com.oplus.aimemory";
                case SyncBizConstants.BOOKMARK:
                    return AppConstants.BOOKMARK_PACKAGE;
                default:
                    break;
            }
            return null;
        }
    }

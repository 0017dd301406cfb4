package data.settings;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;

/**
 * Reads and writes the shared cloud state values (sync/backup state and times that the module
 * apps publish) in the system settings table, and gives the uri to observe one of them.
 */
public final class SettingsCompat {
    private SettingsCompat() {
    }

    public static final class SettingsDelegate {
        private SettingsDelegate() {
        }

        public static int getInt(ContentResolver cr, String key, int def) {
            return Settings.System.getInt(cr, key, def);
        }

        public static long getLong(ContentResolver cr, String key, long def) {
            return Settings.System.getLong(cr, key, def);
        }

        public static String getString(ContentResolver cr, String key) {
            return Settings.System.getString(cr, key);
        }

        public static boolean putInt(ContentResolver cr, String key, int value) {
            return Settings.System.putInt(cr, key, value);
        }

        public static boolean putLong(ContentResolver cr, String key, long value) {
            return Settings.System.putLong(cr, key, value);
        }

        public static boolean putString(ContentResolver cr, String key, String value) {
            return Settings.System.putString(cr, key, value);
        }

        public static Uri getUriFor(String key) {
            return Settings.System.getUriFor(key);
        }
    }
}

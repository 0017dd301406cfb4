/*
 * Carries one key, a text value and a type name, and writes them into a CachedKvStore, parsing the
 * value into the named type.
 */
package cloud.zalrelin;

import android.text.TextUtils;

import utils.CloudLog;
import kv.store.CachedKvStore;

public class MigrateCell implements CellWriter {
    private static final String TAG_WRITE = "MigrateSPWrite";

    private String key;
    private String value;
    private String type;

    public MigrateCell(String key, String value, String type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    @Override
    public void write(CachedKvStore store, boolean initialized) {
        CloudLog.info(TAG_WRITE, "writeCell() " + this.toString());

        // Any empty field stops the write; nothing is stored and no exception is raised.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || TextUtils.isEmpty(type)) {
            CloudLog.warn(TAG_WRITE, "writeCell() return for empty. " + this.toString());
            return;
        }

        // When the flag is true, a key already in the store keeps its value; when false, the value
        // is overwritten.
        if (initialized && store.contains(key)) {
            CloudLog.warn(TAG_WRITE, "writeCell() return for initialized. " + this.toString());
            return;
        }

        try {
            // The case labels match the names in MigrateTypes. Parse failures are caught: type
            // "int" with value "abc" throws NumberFormatException, which is logged, and nothing is
            // stored.
            switch (type) {
                case MigrateTypes.STRING_TYPE:
                    store.putString(key, value);
                    break;
                case MigrateTypes.INT_TYPE:
                    store.putInt(key, Integer.parseInt(value));
                    break;
                case MigrateTypes.LONG_TYPE:
                    store.putLong(key, Long.parseLong(value));
                    break;
                case MigrateTypes.BOOLEAN_TYPE:
                    // parseBoolean does not throw: "true" in any letter case gives true, and
                    // anything else, such as "yes", gives false.
                    store.putBoolean(key, Boolean.parseBoolean(value));
                    break;
                default:
                    CloudLog.warn(TAG_WRITE, "writeCell() out type " + this.toString());
            }
        } catch (Exception e) {
            CloudLog.error(TAG_WRITE, "writeCell() " + this.toString() + "\n e: " + e);
        }

    }

    @Override
    public String toString() {
        return TAG_WRITE + ": key " + key + ", value " + value + ", type " + type;
    }
}

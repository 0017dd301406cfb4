/*
 * Reads and writes settings values and manages content observers for them. Every value operation
 * is delegated to SettingsCompat.SettingsDelegate with the application's ContentResolver. One
 * instance is created lazily with double-checked locking and kept in a static field.
 */
package cloud.velverex;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

/**
 * 设置项读写及监听的封装类
 */
public class CloudSettingsStore {

    /**
     * volatile so a thread that sees a non-null reference also sees the fully constructed object.
     */
    private static volatile CloudSettingsStore instance;
    private final Context appContext;

    private CloudSettingsStore(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an Activity
        // passed in. The context from the first call wins, and contexts passed later are ignored.
        this.appContext = context.getApplicationContext();
    }

    public static CloudSettingsStore getInstance(Context context) {
        if (instance == null) {
            synchronized (CloudSettingsStore.class) {
                if (instance == null) {
                    instance = new CloudSettingsStore(context);
                }
            }
        }
        return instance;
    }

    public int getInt(String key, int defaultState) {
        return data.settings.SettingsCompat.SettingsDelegate.getInt(appContext.getContentResolver(), key, defaultState);
    }

    public long getLong(String key, long defaultValue) {
        return data.settings.SettingsCompat.SettingsDelegate.getLong(appContext.getContentResolver(), key, defaultValue);
    }

    public String getString(String key) {
        return data.settings.SettingsCompat.SettingsDelegate.getString(appContext.getContentResolver(), key);
    }

    /**
     * A null path or observer makes this a silent no-op. notifyForDescendants is unboxed and must
     * not be null. The delegate maps the path to the settings URI being watched.
     */
    public void registerObserver(String path, Boolean notifyForDescendants, ContentObserver value) {
        if (path != null && value != null) {
            Uri uri = data.settings.SettingsCompat.SettingsDelegate.getUriFor(path);
            ContentResolver cr = appContext.getContentResolver();
            cr.registerContentObserver(uri, notifyForDescendants, value);
        }
    }

    public boolean putString(String path, String value) {
        return data.settings.SettingsCompat.SettingsDelegate.putString(appContext.getContentResolver(), path, value);
    }

    /**
     * Pass the same observer given to registerObserver; a null observer is ignored.
     */
    public void unregisterObserver(ContentObserver value) {
        if (value != null) {
            ContentResolver cr = appContext.getContentResolver();
            cr.unregisterContentObserver(value);
        }
    }
}

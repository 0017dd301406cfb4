/*
 * Lets other processes use a per-file key-value store through ContentProvider.call. A caller sends
 * a method name and a Bundle naming the file, key and value or default. call and dispatchCall
 * route it to a handler, which uses CachedKvStore.getInstance for that file and answers with a
 * Bundle. Observer requests hand a Migrator to the store; when it fires, the provider broadcasts a
 * change on a URI from getValueObserverUri. The static observers map is shared by all instances
 * and is touched only in the two synchronized observer methods, while query, insert, update and
 * delete do nothing.
 */
package com.heytap.cloud.storage.kv.impl.remote;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.cloud.storage.remote.ICloudAppProcess;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import kv.store.CachedKvStore;
import kv.store.KvStore.Migrator;
import utils.CloudLog;

/**
 * 用来通信（增删改查）跨进程value，如：getInt
 */
public class CloudAppKVProvider extends ContentProvider {
    private static final String TAG = "CloudAppKVProvider";

    /**
     * Bundle keys shared with callers: the file name and key select the entry, SPVALUE carries the
     * value a set handler writes and the result a get handler returns, and the default key carries
     * the fallback for gets.
     */
    private static final String BUNDLE_KEY_SPFILENAME = "bundle_key_spfilename";
    private static final String BUNDLE_KEY_SPKEY = "bundle_key_spkey";
    private static final String BUNDLE_KEY_SPVALUE = "bundle_key_spvalue";
    private static final String BUNDLE_KEY_SP_DEFAULT_VALUE = "bundle_key_sp_defaultvalue";
    private static final String BUNDLE_KEY_GETAPPPROCESS_VALUE = "bundle_key_getappprocess_value";

    /**
     * Method names are matched with exact, case-sensitive equals in call and dispatchCall; a name
     * not listed here falls through to super.call.
     */
    private static final String METHOD_GET_BOOLEAN = "getboolean";
    private static final String METHOD_SET_BOOLEAN = "setboolean";
    private static final String METHOD_GET_STRING = "getstring";
    private static final String METHOD_SET_STRING = "setstring";
    private static final String METHOD_GET_INT = "getint";
    private static final String METHOD_SET_INT = "setint";
    private static final String METHOD_GET_LONG = "getlong";
    private static final String METHOD_SET_LONG = "setlong";
    private static final String METHOD_GET_FLOAT = "getfloat";
    private static final String METHOD_SET_FLOAT = "setfloat";
    private static final String METHOD_GET_STRING_GET = "getstring_get";
    private static final String METHOD_SET_STRING_SET = "setstring_set";
    private static final String METHOD_CLEAR_ALL = "clearall";
    private static final String METHOD_KEY_CONTAINS = "contains";
    private static final String METHOD_KEY_REMOVE = "remove";
    private static final String METHOD_ADD_OBSERVER = "addobserver";
    private static final String METHOD_REMOVE_OBSERVER = "removeobserver";
    private static final String METHOD_GET_CLOUDAPPPROCESS = "getappprocess";

    /**
     * Maps "file$key" to the one Migrator made for that pair, so repeated addObserver calls for
     * the same pair reuse it; being static, it is shared by every provider instance.
     */
    private static final Map<String, Migrator> observers = new HashMap<>();

    /**
     * Returns null when extras is null; otherwise an empty Bundle, whether a listener was just
     * created or already existed, so the caller cannot tell the two cases apart.
     */
    private synchronized Bundle addObserver(Bundle extras) {
        if (extras == null) {
            CloudLog.error(TAG, "addObserver extras == null" + getProcessIdInfo());
            return null;
        }
        String spFileName = extras.getString(BUNDLE_KEY_SPFILENAME);
        String spKey = extras.getString(BUNDLE_KEY_SPKEY);
        String key = buildObserverKey(spFileName, spKey);
        Migrator sharedPrefsChangeListener = observers.get(key);
        // Only the first request for a pair builds a listener; later requests just log that it
        // exists.
        if (sharedPrefsChangeListener == null) {
            sharedPrefsChangeListener =
                    new Migrator() {
                        @Override
                        public void onValueChanged(
                                Context context, String updateFileName, String updateKey) {
                            // Forwards the file and key the store reports, not the ones captured
                            // here, into a change broadcast.
                            notifyValueChanged(updateFileName, updateKey);
                        }
                    };
            // The listener goes to the store's migrateAll with the key and is recorded in the map
            // only afterwards, so removeObserver can later hand the same instance back.
            CachedKvStore.getInstance(getContext(), spFileName)
                    .migrateAll(spKey, sharedPrefsChangeListener);
            observers.put(key, sharedPrefsChangeListener);
            CloudLog.warn(
                    TAG, "addObserver sharedPrefsChangeListener true" + getProcessIdInfo());
        } else {
            CloudLog.warn(
                    TAG, "addObserver sharedPrefsChangeListener exist" + getProcessIdInfo());
        }
        return new Bundle();
    }

    /**
     * Clears every entry of the named file; any key in extras is ignored. Returns null for null
     * extras, else an empty Bundle.
     */
    private Bundle clearAll2(Bundle extras) {
        if (extras == null) {
            CloudLog.error(TAG, "clearAll keyValue extras == null");
            return null;
        }
        String spFileName = extras.getString(BUNDLE_KEY_SPFILENAME);
        CachedKvStore.getInstance(getContext(), spFileName).clearAll();
        CloudLog.info(
                TAG,
                "clearAll: "
                        + ", ProcessId: "
                        + android.os.Process.myPid()
                        + ","
                        + "name"
                        + spFileName);
        return new Bundle();
    }

    /**
     * Answers under SPVALUE whether the file holds the key; returns null for null extras.
     */
    private Bundle contains2(Bundle extras) {
        Bundle bundle = new Bundle();
        if (extras == null) {
            CloudLog.error(
                    TAG, "contains keyValue: extras == null ProcessId: " + android.os.Process.myPid());
            return null;
        }
        String spFileName = extras.getString(BUNDLE_KEY_SPFILENAME);
        String spKey = extras.getString(BUNDLE_KEY_SPKEY);
        boolean value = CachedKvStore.getInstance(getContext(), spFileName).contains(spKey);
        bundle.putBoolean(BUNDLE_KEY_SPVALUE, value);
        CloudLog.info(
                TAG,
                "contains keyValue: "
                        + ", ProcessId: "
                        + android.os.Process.myPid()
                        + ","
                        + spKey
                        + " "
                        + value);
        return bundle;
    }

    /**
     * Handles the typed get and set methods and passes every other name to dispatchCall. Every
     * store handler returns null when extras is null, so a null result can mean missing extras as
     * well as an unknown method.
     */
    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        CloudLog.info(
                TAG,
                "CloudAcrossProcDataProvider: "
                        + ", ProcessId: "
                        + android.os.Process.myPid()
                        + ", method:"
                        + method);
        if (METHOD_GET_BOOLEAN.equals(method)) {
            return getBoolean2(extras);
        } else if (METHOD_SET_BOOLEAN.equals(method)) {
            return setBoolean(extras);
        } else if (METHOD_GET_STRING.equals(method)) {
            return getString2(extras);
        } else if (METHOD_SET_STRING.equals(method)) {
            return setString(extras);
        } else if (METHOD_GET_INT.equals(method)) {
            return getInt2(extras);
        } else if (METHOD_SET_INT.equals(method)) {
            return setInt(extras);
        } else if (METHOD_GET_LONG.equals(method)) {
            return getLong2(extras);
        } else if (METHOD_SET_LONG.equals(method)) {
            return setLong(extras);
        } else if (METHOD_GET_FLOAT.equals(method)) {
            return getFloat2(extras);
        } else if (METHOD_SET_FLOAT.equals(method)) {
            return setFloat(extras);
        } else if (METHOD_GET_STRING_GET.equals(method)) {
            return getStringSet(extras);
        } else if (METHOD_SET_STRING_SET.equals(method)) {
            return setStringSet(extras);
        } else {
            return dispatchCall(method, arg, extras);
        }
    }

    /**
     * Second routing stage for clear, contains, remove, the two observer methods and the binder
     * request; any other name goes to the base ContentProvider.call, which returns null.
     */
    private Bundle dispatchCall(
            @NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        if (METHOD_CLEAR_ALL.equals(method)) {
            return clearAll2(extras);
        } else if (METHOD_KEY_CONTAINS.equals(method)) {
            return contains2(extras);
        } else if (METHOD_KEY_REMOVE.equals(method)) {
            return removeValue(extras);
        } else if (METHOD_ADD_OBSERVER.equals(method)) {
            return addObserver(extras);
        } else if (METHOD_REMOVE_OBSERVER.equals(method)) {
            return removeObserver(extras);
        } else if (METHOD_GET_CLOUDAPPPROCESS.equals(method)) {
            return getAppProcess();
        }
        return super.call(method, arg, extras);
    }

    /**
     * The fallback comes from the default key, and a missing default key reads as false; the
     * store's answer is returned under SPVALUE.
     */
    private Bundle getBoolean2(Bundle extras) {
        Bundle bundle = new Bundle();
        if (extras == null) {
            CloudLog.error(
                    TAG, "getBoolean keyValue: extras == null ProcessId: " + android.os.Process.myPid());
            return null;
        }
        String spFileName = extras.getString(BUNDLE_KEY_SPFILENAME);
        String spKey = extras.getString(BUNDLE_KEY_SPKEY);
        boolean defaultValue = extras.getBoolean(BUNDLE_KEY_SP_DEFAULT_VALUE);
        boolean value = CachedKvStore.getInstance(getContext(), spFileName).getBoolean(spKey, defaultValue);
        bundle.putBoolean(BUNDLE_KEY_SPVALUE, value);
        CloudLog.info(
                TAG,
                "getBoolean keyValue: "
                        + ", ProcessId: "
                        + android.os.Process.myPid()
                        + ","
                        + spKey
                        + " "
                        + value
                        + ", defaultValue:"
                        + defaultValue);
        return bundle;
    }

    public static Uri getCallUri(Context context) {
        String className = CloudAppKVProvider.class.getSimpleName();
        String type = context.getPackageName() + "." + className;
        return Uri.parse("content://" + type + "/CallMethod");
    }

    /**
     * "prefs" and "token" give "prefs$token"; a null file or key becomes the text "null" through
     * string concatenation.
     */
    private String buildObserverKey(String spFileName, String key) {
        return spFileName + '$' + key;
    }

    /**
     * One static stub, so every caller, in any process, receives the same binder object.
     */
    private static final ICloudAppProcess.Stub cloudAppProcess =
            new ICloudAppProcess.Stub() {

            };

    /**
     * Ignores any extras and never returns null.
     */
    private Bundle getAppProcess() {
        Log.d(TAG, "getCloudAppProcessIBinder start");
        Bundle bundle = new Bundle();
        // The binder is wrapped so it can be stored as a Parcelable in the Bundle and crosses
        // processes as a strong binder.
        BinderWrapper binderWrapper = new BinderWrapper(cloudAppProcess.asBinder());
        bundle.putParcelable(BUNDLE_KEY_GETAPPPROCESS_VALUE, binderWrapper);
        Log.d(TAG, "getCloudAppProcessIBinder end");
        return bundle;
    }

    /**
     * A missing default key reads as 0.0f; the result is returned under SPVALUE.
     */
    private Bundle getFloat2(Bundle extras) {
        Bundle bundle = new Bundle();
        if (extras == null) {
            CloudLog.error(
                    TAG, "getFloat keyValue: extras == null ProcessId: " + android.os.Process.myPid());
            return null;
        }
        String spFileName = extras.getString(BUNDLE_KEY_SPFILENAME);
        String spKey = extras.getString(BUNDLE_KEY_SPKEY);
        float defaultValue = extras.getFloat(BUNDLE_KEY_SP_DEFAULT_VALUE);
        float value = CachedKvStore.getInstance(getContext(), spFileName).getFloat(spKey, defaultValue);
        bundle.putFloat(BUNDLE_KEY_SPVALUE, value);
        CloudLog.info(
                TAG,
                "getFloat keyValue: "
                        + ", ProcessId: "
                        + android.os.Process.myPid()
                        + ","
                        + spKey
                        + " "
                        + value
                        + ", defaultValue:"
                        + defaultValue);
        return bundle;
    }

    /**
     * A missing default key reads as 0; the result is returned under SPVALUE.
     */
    private Bundle getInt2(Bundle extras) {
        Bundle bundle = new Bundle();
        if (extras == null) {
            CloudLog.error(
                    TAG, "getInt keyValue: extras == null ProcessId: " + android.os.Process.myPid());
            return null;
        }
        String spFileName = extras.getString(BUNDLE_KEY_SPFILENAME);
        String spKey = extras.getString(BUNDLE_KEY_SPKEY);
        int defaultValue = extras.getInt(BUNDLE_KEY_SP_DEFAULT_VALUE);
        int value = CachedKvStore.getInstance(getContext(), spFileName).getInt(spKey, defaultValue);
        bundle.putInt(BUNDLE_KEY_SPVALUE, value);
        CloudLog.info(
                TAG,
                "getInt keyValue: "
                        + ", ProcessId: "
                        + android.os.Process.myPid()
                        + ","
                        + spKey
                        + " "
                        + value
                        + ", defaultValue:"
                        + defaultValue);
        return bundle;
    }

    public static Uri getValueObserverUri(Context context, String spFileName, String key) {
        String className = CloudAppKVProvider.class.getSimpleName();
        String type = context.getPackageName() + "." + className;
        return Uri.parse("content://" + type + "/ValueObserver")
                .buildUpon()
                .appendEncodedPath(spFileName)
                .appendEncodedPath(key)
                .build();
    }

    /**
     * A missing default key reads as 0L; the result is returned under SPVALUE.
     */
    private Bundle getLong2(Bundle extras) {
        Bundle bundle = new Bundle();
        if (extras == null) {
            CloudLog.error(
                    TAG, "getInt keyValue: extras == null ProcessId: " + android.os.Process.myPid());
            return null;
        }
        String spFileName = extras.getString(BUNDLE_KEY_SPFILENAME);
        String spKey = extras.getString(BUNDLE_KEY_SPKEY);
        long defaultValue = extras.getLong(BUNDLE_KEY_SP_DEFAULT_VALUE);
        long value = CachedKvStore.getInstance(getContext(), spFileName).getLong(spKey, defaultValue);
        bundle.putLong(BUNDLE_KEY_SPVALUE, value);
        CloudLog.info(
                TAG,
                "getLong keyValue: "
                        + ", ProcessId: "
                        + android.os.Process.myPid()
                        + ","
                        + spKey
                        + " "
                        + value
                        + ", defaultValue:"
                        + defaultValue);
        return bundle;
    }

    /**
     * The leading space lets this be appended directly to log text.
     */
    private String getProcessIdInfo() {
        return " ProcessId: " + android.os.Process.myPid();
    }

    /**
     * A missing default key reads as null, so the returned value may be null.
     */
    private Bundle getString2(Bundle extras) {
        Bundle bundle = new Bundle();
        if (extras == null) {
            CloudLog.error(
                    TAG,
                    "getString keyValue: extras == null ProcessId: " + android.os.Process.myPid());
            return null;
        }
        String spFileName = extras.getString(BUNDLE_KEY_SPFILENAME);
        String spKey = extras.getString(BUNDLE_KEY_SPKEY);
        String defaultValue = extras.getString(BUNDLE_KEY_SP_DEFAULT_VALUE);
        String value = CachedKvStore.getInstance(getContext(), spFileName).getString(spKey, defaultValue);
        bundle.putString(BUNDLE_KEY_SPVALUE, value);
        CloudLog.info(
                TAG,
                "getString keyValue: "
                        + ", ProcessId: "
                        + android.os.Process.myPid()
                        + ","
                        + spKey
                        + " "
                        + value
                        + ", defaultValue:"
                        + defaultValue);
        return bundle;
    }

    /**
     * The fallback set arrives as a serialized HashSet under the default key, and the answer is
     * always a non-null HashSet under SPVALUE.
     */
    private Bundle getStringSet(Bundle extras) {
        Bundle bundle = new Bundle();
        if (extras == null) {
            CloudLog.error(
                    TAG,
                    "getStringSet keyValue: extras == null ProcessId: " + android.os.Process.myPid());
            return null;
        }
        String spFileName = extras.getString(BUNDLE_KEY_SPFILENAME);
        String spKey = extras.getString(BUNDLE_KEY_SPKEY);
        // null when the caller sent no default set.
        HashSet<String> strings = (HashSet<String>) extras.getSerializable(BUNDLE_KEY_SP_DEFAULT_VALUE);
        // The result is copied into a new set, so the Bundle never holds the store's own set
        // object.
        HashSet<String> v = new HashSet<>();
        HashSet<String> value =
                CachedKvStore.getInstance(getContext(), spFileName).getStringSet(spKey, strings);
        // A null answer from the store leaves the copy empty, so callers get an empty set rather
        // than null.
        if (value != null) {
            v.addAll(value);
        }
        bundle.putSerializable(BUNDLE_KEY_SPVALUE, v);
        CloudLog.info(
                TAG,
                "getStringSet keyValue: "
                        + ", ProcessId: "
                        + android.os.Process.myPid()
                        + ","
                        + spKey
                        + " "
                        + v
                        + ", defaultValue:"
                        + strings);
        return bundle;
    }

    /**
     * No setup is needed; each call fetches its store lazily through CachedKvStore.getInstance.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    /**
     * insert, delete, update and query are inert and return null or 0; all real traffic goes
     * through call.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(
            @NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(
            @NonNull Uri uri,
            @Nullable ContentValues values,
            @Nullable String selection,
            @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Cursor query(
            @NonNull Uri uri,
            @Nullable String[] projection,
            @Nullable String selection,
            @Nullable String[] selectionArgs,
            @Nullable String sortOrder) {
        return null;
    }

    /**
     * Invoked from a Migrator callback; broadcasts on the ValueObserver URI for the changed file
     * and key.
     */
    private void notifyValueChanged(String uploadFileName, String uploadKey) {
        Context context = getContext();
        Uri callUri = CloudAppKVProvider.getValueObserverUri(context, uploadFileName, uploadKey);
        CloudLog.warn(TAG, "notifyChange uri:" + callUri + getProcessIdInfo());
        ContentResolver contentResolver = context.getContentResolver();
        // A null observer argument means no registered observer is excluded from the notification.
        contentResolver.notifyChange(callUri, null);
    }

    /**
     * Puts true under SPVALUE after remove whenever extras is present, whether or not the key
     * existed.
     */
    private Bundle removeValue(Bundle extras) {

        Bundle bundle = new Bundle();
        if (extras == null) {
            CloudLog.error(
                    TAG, "remove keyValue: extras == null ProcessId: " + android.os.Process.myPid());
            return null;
        }
        String spFileName = extras.getString(BUNDLE_KEY_SPFILENAME);
        String spKey = extras.getString(BUNDLE_KEY_SPKEY);

        CachedKvStore.getInstance(getContext(), spFileName).remove(spKey);
        bundle.putBoolean(BUNDLE_KEY_SPVALUE, true);
        CloudLog.info(
                TAG,
                "remove keyValue: "
                        + ", ProcessId: "
                        + android.os.Process.myPid()
                        + ","
                        + spKey
                        + " ");
        return bundle;
    }

    /**
     * Acts only when a listener is recorded for the pair; otherwise it silently returns an empty
     * Bundle, and it returns null for null extras.
     */
    private synchronized Bundle removeObserver(Bundle extras) {
        if (extras == null) {
            CloudLog.error(TAG, "removeObserver extras == null" + getProcessIdInfo());
            return null;
        }
        String spFileName = extras.getString(BUNDLE_KEY_SPFILENAME);
        String spKey = extras.getString(BUNDLE_KEY_SPKEY);
        String key = buildObserverKey(spFileName, spKey);
        Migrator sharedPrefsChangeListener = observers.get(key);
        if (sharedPrefsChangeListener != null) {
            // Hands the same listener instance that addObserver gave to migrateAll to the store's
            // migrateValue, then drops it from the map so a later addObserver builds a new one.
            CachedKvStore.getInstance(getContext(), spFileName)
                    .migrateValue(spKey, sharedPrefsChangeListener);

            observers.remove(key);
            CloudLog.warn(
                    TAG, "removeObserver sharedPrefsChangeListener true" + getProcessIdInfo());
        }
        return new Bundle();
    }

    /**
     * The value is read from SPVALUE, and a missing value key reads as false; the empty Bundle
     * marks success.
     */
    private Bundle setBoolean(Bundle extras) {
        if (extras == null) {
            CloudLog.error(TAG, "setBooleankeyValue extras == null");
            return null;
        }
        String spFileName = extras.getString(BUNDLE_KEY_SPFILENAME);
        String spKey = extras.getString(BUNDLE_KEY_SPKEY);
        boolean spValue = extras.getBoolean(BUNDLE_KEY_SPVALUE);
        CachedKvStore.getInstance(getContext(), spFileName).putBoolean(spKey, spValue);
        CloudLog.info(
                TAG,
                "setBoolean: "
                        + ", ProcessId: "
                        + android.os.Process.myPid()
                        + ","
                        + spKey
                        + " "
                        + spValue);
        return new Bundle();
    }

    /**
     * A missing value key reads as 0.0f before it is stored.
     */
    private Bundle setFloat(Bundle extras) {
        if (extras == null) {
            CloudLog.error(TAG, "setFloat keyValue extras == null");
            return null;
        }
        String spFileName = extras.getString(BUNDLE_KEY_SPFILENAME);
        String spKey = extras.getString(BUNDLE_KEY_SPKEY);
        float spValue = extras.getFloat(BUNDLE_KEY_SPVALUE);
        CachedKvStore.getInstance(getContext(), spFileName).putFloat(spKey, spValue);
        CloudLog.info(
                TAG,
                "setFloat: "
                        + ", ProcessId: "
                        + android.os.Process.myPid()
                        + ","
                        + spKey
                        + " "
                        + spValue);
        return new Bundle();
    }

    /**
     * A missing value key reads as 0 before it is stored.
     */
    private Bundle setInt(Bundle extras) {
        if (extras == null) {
            CloudLog.error(TAG, "setInt keyValue extras == null");
            return null;
        }
        String spFileName = extras.getString(BUNDLE_KEY_SPFILENAME);
        String spKey = extras.getString(BUNDLE_KEY_SPKEY);
        int spValue = extras.getInt(BUNDLE_KEY_SPVALUE);
        CachedKvStore.getInstance(getContext(), spFileName).putInt(spKey, spValue);
        CloudLog.info(
                TAG,
                "setInt: "
                        + ", ProcessId: "
                        + android.os.Process.myPid()
                        + ","
                        + spKey
                        + " "
                        + spValue);
        return new Bundle();
    }

    /**
     * A missing value key reads as 0L before it is stored.
     */
    private Bundle setLong(Bundle extras) {
        if (extras == null) {
            CloudLog.error(TAG, "setLong keyValue extras == null");
            return null;
        }
        String spFileName = extras.getString(BUNDLE_KEY_SPFILENAME);
        String spKey = extras.getString(BUNDLE_KEY_SPKEY);
        long spValue = extras.getLong(BUNDLE_KEY_SPVALUE);
        CachedKvStore.getInstance(getContext(), spFileName).putLong(spKey, spValue);
        CloudLog.info(
                TAG,
                "setLong: "
                        + ", ProcessId: "
                        + android.os.Process.myPid()
                        + ","
                        + spKey
                        + " "
                        + spValue);
        return new Bundle();
    }

    /**
     * A missing value key reads as null, and that null is passed to putString.
     */
    private Bundle setString(Bundle extras) {
        if (extras == null) {
            CloudLog.error(TAG, "setString keyValue extras == null");
            return null;
        }
        String spFileName = extras.getString(BUNDLE_KEY_SPFILENAME);
        String spKey = extras.getString(BUNDLE_KEY_SPKEY);
        String spValue = extras.getString(BUNDLE_KEY_SPVALUE);
        CachedKvStore.getInstance(getContext(), spFileName).putString(spKey, spValue);
        CloudLog.info(
                TAG,
                "setString: "
                        + ", ProcessId: "
                        + android.os.Process.myPid()
                        + ","
                        + spKey
                        + " "
                        + spValue);
        return new Bundle();
    }

    /**
     * The value must arrive as a serialized HashSet under SPVALUE; when it is absent, null is
     * passed to putStringSet.
     */
    private Bundle setStringSet(Bundle extras) {
        if (extras == null) {
            CloudLog.error(TAG, "setStringSet keyValue extras == null");
            return null;
        }
        String spFileName = extras.getString(BUNDLE_KEY_SPFILENAME);
        String spKey = extras.getString(BUNDLE_KEY_SPKEY);
        HashSet<String> spValue = (HashSet<String>) extras.getSerializable(BUNDLE_KEY_SPVALUE);
        CachedKvStore.getInstance(getContext(), spFileName).putStringSet(spKey, spValue);
        CloudLog.info(
                TAG,
                "setStringSet: "
                        + ", ProcessId: "
                        + android.os.Process.myPid()
                        + ","
                        + spKey
                        + " "
                        + spValue);
        return new Bundle();
    }
}

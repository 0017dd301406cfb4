/*
 * Collects tracking events from many entry points into one path. record turns each map into string
 * values with a local timestamp. save then adds the stat config's common params and the region. A
 * single worker thread writes the event to a SQLite table and, when reporting is allowed, sends
 * the oldest rows to the TrackReporter in batches of up to 50. init must run before anything
 * reaches the table, and reporting needs both enableNetRequest(true) and a reporter. Rows are
 * deleted only after a whole batch is reported.
 */
package track;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cloud.evlato.TrackReporter;
import com.heytap.cloud.storage.db.database.AccumulateReportDatabase;
import android.util.Log;

/**
 * V3 tracking: every event (a map holding log_tag and event_id) gets the common params of the stat
 * config, is written to a local store, and is reported in batches once net requests are enabled.
 * Events recorded before init wait in memory.
 */
public final class CloudTrackManagerV3 {
    private static final String TAG = "CloudTrackManagerV3";
    static final String KEY_LOG_TAG = "log_tag";
    static final String KEY_EVENT_ID = "event_id";
    /**
     * Rows per reported batch, and the table size at which an insert with realtime off starts a
     * flush.
     */
    static final int BATCH_SIZE = 50;
    /**
     * Cap on events held before init; once it is reached, further events are dropped until init
     * runs.
     */
    private static final int MAX_EARLY_EVENTS = 500;

    /**
     * Volatile so the double-checked locking in getInstance hands out a fully built instance.
     */
    private static volatile CloudTrackManagerV3 sInstance;

    /**
     * A single thread, so inserts and flushes run one at a time in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "cloud-track-v3"));
    private final List<Map<String, String>> earlyEvents = new ArrayList<>();
    private TrackStore store;
    private String regionMark;
    /**
     * When true, every insert is followed by a one-batch flush instead of waiting for BATCH_SIZE
     * rows.
     */
    private boolean realtime;
    private TrackCallback2 statConfig;
    private volatile boolean privacyAgreed;
    private volatile boolean netEnabled;
    private volatile TrackReporter reporter;

    public static CloudTrackManagerV3 getInstance() {
        if (sInstance == null) {
            synchronized (CloudTrackManagerV3.class) {
                if (sInstance == null) {
                    sInstance = new CloudTrackManagerV3();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context, String regionMark, boolean realtime, TrackCallback2 statConfig, boolean privacyAgreed) {
        List<Map<String, String>> early;
        // Setting store and draining earlyEvents under the same lock that record uses means each
        // event either lands in the copied list or sees store set and goes straight to save, so
        // none falls between.
        synchronized (this) {
            this.store = new TrackStore(context.getApplicationContext());
            // The day-accumulated reports (AccumulateDayReporter) keep their counts there.
            AccumulateReportDatabase.Companion.init(context.getApplicationContext());
            this.regionMark = regionMark;
            this.realtime = realtime;
            this.statConfig = statConfig;
            this.privacyAgreed = privacyAgreed;
            early = new ArrayList<>(earlyEvents);
            earlyEvents.clear();
        }
        Log.i(TAG, "init region = " + regionMark + ", realtime = " + realtime + ", early = " + early.size());
        // Early events are saved after the lock is released, in recording order, and get the
        // common params and region like later events.
        for (Map<String, String> event : early) {
            save(event);
        }
    }

    /** Reports stored events only while enabled; enabling sends what is stored. */
    public void enableNetRequest(boolean enable) {
        netEnabled = enable;
        if (enable) {
            // Enabling also counts as privacy consent, which is checked before the flush that
            // follows an insert.
            privacyAgreed = true;
            executor.execute(() -> flush(true));
        }
    }

    /** Receives the batches; like cloud.evlato.TrackManager's reporter. */
    public void setReporter(TrackReporter reporter) {
        this.reporter = reporter;
        // A reporter set after net requests were enabled gets the stored backlog at once.
        if (reporter != null && netEnabled) {
            executor.execute(() -> flush(true));
        }
    }

    /**
     * upload, upload2, track(Map) and batchSetSwitches pass the map unchanged, so it must already
     * hold event_id.
     */
    public void upload(Map<String, ?> params) {
        record(params);
    }

    public void upload2(Map<String, ?> params) {
        record(params);
    }

    public void track(Map<String, ?> params) {
        record(params);
    }

    public void track(String logTag, String eventId, Map<String, ?> params) {
        Map<String, Object> event = new LinkedHashMap<>();
        if (params != null) {
            event.putAll(params);
        }
        // Put after the caller's params, so these two replace any same-named keys in params.
        event.put(KEY_LOG_TAG, logTag);
        event.put(KEY_EVENT_ID, eventId);
        record(event);
    }

    /** Adds the phone's model, brand and OS version to the event. */
    public void trackWithPhoneEnv(Map<String, ?> params) {
        Map<String, Object> event = new LinkedHashMap<>();
        if (params != null) {
            event.putAll(params);
        }
        event.put("model", Build.MODEL);
        event.put("brand", Build.BRAND);
        event.put("os_version", Build.VERSION.RELEASE);
        event.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        record(event);
    }

    public void batchSetSwitches(Map<String, ?> params) {
        record(params);
    }

    private void record(Map<String, ?> params) {
        // Only event_id is required; an event without log_tag is stored without it and reported
        // under the text null by flush.
        if (params == null || params.get(KEY_EVENT_ID) == null) {
            Log.w(TAG, "record: no event_id, dropped");
            return;
        }
        Map<String, String> event = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getKey() != null) {
                // Every value becomes text, for example the Integer 3 becomes "3" and null becomes
                // ""; entries with a null key are skipped.
                event.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        // Taken here, so events held before init keep the time they were recorded.
        event.put("event_time_local", String.valueOf(System.currentTimeMillis()));
        synchronized (this) {
            if (store == null) {
                if (earlyEvents.size() < MAX_EARLY_EVENTS) {
                    earlyEvents.add(event);
                }
                return;
            }
        }
        save(event);
    }

    private void save(Map<String, String> event) {
        // With no config, the event gets no common params and is not filtered by isTrackSupported.
        TrackCallback2 config = statConfig;
        if (config != null) {
            if (!config.isTrackSupported()) {
                Log.d(TAG, "track not supported, dropped " + event.get(KEY_EVENT_ID));
                return;
            }
            Map<String, String> extra;
            // The config refills one shared map on each call: read and copy it one thread at a time.
            synchronized (config) {
                extra = config.getExtraParams();
                extra = extra == null ? null : new LinkedHashMap<>(extra);
            }
            if (extra != null) {
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    // Event keys win: a common param is added only when the event has no key of
                    // that name.
                    if (!event.containsKey(entry.getKey())) {
                        event.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        if (regionMark != null && !event.containsKey("region")) {
            event.put("region", regionMark);
        }
        executor.execute(() -> {
            // insert returns the table's total row count, so with realtime off and 49 rows already
            // stored, this insert returns 50 and one batch of the 50 oldest rows is sent.
            long count = store.insert(event.get(KEY_LOG_TAG), event.get(KEY_EVENT_ID), new JSONObject(event).toString());
            if (netEnabled && privacyAgreed && (realtime || count >= BATCH_SIZE)) {
                // false sends at most one batch; any remaining rows wait for the next trigger.
                flush(false);
            }
        });
    }

    /** Runs on the executor. Rows are deleted only after their batch was reported. */
    private void flush(boolean all) {
        // Reporter and store are read once, so a concurrent setReporter cannot switch the target
        // in the middle of a flush.
        TrackReporter target = reporter;
        TrackStore trackStore = store;
        if (target == null || trackStore == null || !netEnabled) {
            return;
        }
        while (true) {
            List<long[]> ids = new ArrayList<>();
            // Returns the oldest rows by _id and fills ids with their row ids in the same order.
            List<Map<String, Object>> events = trackStore.query(BATCH_SIZE, ids);
            if (events.isEmpty()) {
                return;
            }
            try {
                for (Map<String, Object> event : events) {
                    target.report(String.valueOf(event.get(KEY_LOG_TAG)), String.valueOf(event.get(KEY_EVENT_ID)), event);
                }
            } catch (Exception e) {
                Log.e(TAG, "flush failed, kept for later: " + e);
                return;
            }
            trackStore.delete(ids);
            // With all true, 120 stored rows are sent as 50, 50 and 20, and the short batch ends
            // the loop; with all false only the first 50 are sent.
            if (!all || events.size() < BATCH_SIZE) {
                return;
            }
        }
    }

    /** The local event table. */
    static final class TrackStore extends SQLiteOpenHelper {
        private static final String TABLE = "track_event";

        TrackStore(Context context) {
            super(context, "cloud_track_v3.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // content holds the whole event as a JSON object of string values.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, log_tag TEXT, event_id TEXT, content TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * Synchronized on the store, so insert, query and delete never interleave with one
         * another.
         */
        synchronized long insert(String logTag, String eventId, String content) {
            ContentValues values = new ContentValues();
            values.put("log_tag", logTag);
            values.put("event_id", eventId);
            values.put("content", content);
            SQLiteDatabase db = getWritableDatabase();
            db.insert(TABLE, null, values);
            return android.database.DatabaseUtils.queryNumEntries(db, TABLE);
        }

        synchronized List<Map<String, Object>> query(int limit, List<long[]> ids) {
            List<Map<String, Object>> events = new ArrayList<>();
            try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id", "content"}, null, null,
                    null, null, "_id", String.valueOf(limit))) {
                while (cursor.moveToNext()) {
                    ids.add(new long[]{cursor.getLong(0)});
                    // Values are read back with optString, so every event given to the reporter
                    // holds only text.
                    JSONObject json = new JSONObject(cursor.getString(1));
                    Map<String, Object> event = new LinkedHashMap<>();
                    for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String key = it.next();
                        event.put(key, json.optString(key));
                    }
                    events.add(event);
                }
            } catch (org.json.JSONException e) {
                Log.e(TAG, "query: " + e);
            }
            return events;
        }

        synchronized void delete(List<long[]> ids) {
            SQLiteDatabase db = getWritableDatabase();
            for (long[] id : ids) {
                db.delete(TABLE, "_id = ?", new String[]{String.valueOf(id[0])});
            }
        }

        synchronized long count() {
            return android.database.DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
        }
    }
}

/*
 * Runs blocking request and reply calls over a bound Messenger. prepare binds the service that the
 * package query finds and waits up to 10 s for onServiceConnected. execute then sends one message
 * and waits up to 120 s on a latch, which the reply thread's handler releases when a message with
 * the awaited what arrives. The volatile fields waitingWhat, replyLatch and reply carry a single
 * pending call from the reply thread to the caller, so only one execute may be in flight at a
 * time. destroy quits the reply thread, so it must be the last call.
 */
package manualsync;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.heytap.cloud.sdk.utils.FileProviderUtils;
import com.heytap.cloud.sdk.utils.JsonReaderHelper;
import com.heytap.cloud.sdk.utils.JsonWriterHelper;
import com.heytap.cloud.sdk.utils.MD5Utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.context.GlobalContext;
import utils.CloudLog;

/**
 * The manual backup and restore of the home screen layout (module "app_layout"): one client of the
 * layout app's sync agent service (action com.heytap.cloud.action.SYNC_MODULE, meta-data "module"),
 * reached over a Messenger. Each call sends one message whose what is the method id and waits for
 * the reply with the same id. Error codes: 0 done, 1 the data file could not be opened, 2 an
 * exception, 3 no service or no reply in time.
 */
public class ManualSyncManager {
    private static final String TAG = "ManualSyncManager";
    private static final String MODULE = "app_layout";
    private static final String ACTION_SYNC_MODULE = "com.heytap.cloud.action.SYNC_MODULE";
    private static final int METHOD_ID_GET_ALL_DATA = 1;
    /**
     * Sent as arg1 of every request message.
     */
    private static final int SYNC_CALL = 1;
    private static final long TIMEOUT_SECOND = 120L;
    private static final long BIND_TIMEOUT_SECOND = 10L;
    /**
     * The most JSON objects one read in getBackupStatus asks for.
     */
    private static final int READ_BATCH_SIZE = 100;

    public static final int ERROR_NONE = 0;
    public static final int ERROR_OPEN_FILE = 1;
    public static final int ERROR_EXCEPTION = 2;
    public static final int ERROR_TIMEOUT = 3;

    private final Context context;
    /**
     * Started in the constructor. Replies are handled on its looper rather than on the caller's
     * thread, so they can arrive while the caller blocks on the latch.
     */
    private final HandlerThread replyThread = new HandlerThread("manual_sync_reply");
    private final Messenger replyMessenger;
    /**
     * Guards bound and the bind step; prepare and destroy take it.
     */
    private final Object lock = new Object();
    /**
     * Volatile because the binder callbacks and the reply thread write these fields while the
     * calling thread reads them.
     */
    private volatile Messenger service;
    private volatile CountDownLatch bindLatch;
    private volatile CountDownLatch replyLatch;
    /**
     * -1 means no call is waiting, so every incoming reply is ignored.
     */
    private volatile int waitingWhat = -1;
    private volatile Bundle reply;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            CloudLog.info(TAG, "onServiceConnected " + name);
            // service is set before the count-down, so prepare sees it once its await returns.
            service = new Messenger(binder);
            CountDownLatch latch = bindLatch;
            if (latch != null) {
                latch.countDown();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CloudLog.info(TAG, "onServiceDisconnected " + name);
            service = null;
            // A pending execute stops waiting at once; its reply stays null, so it returns
            // ERROR_TIMEOUT.
            wakeWaiter();
        }
    };

    public ManualSyncManager() {
        context = GlobalContext.getContext();
        replyThread.start();
        replyMessenger = new Messenger(new Handler(replyThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Replies whose what differs from the awaited id are dropped. That includes a late
                // reply after a timeout, because execute resets waitingWhat to -1.
                if (msg.what == waitingWhat) {
                    // reply is stored before the count-down so the woken caller reads it.
                    reply = msg.getData();
                    CountDownLatch latch = replyLatch;
                    if (latch != null) {
                        latch.countDown();
                    }
                }
            }
        });
    }

    /**
     * Binds the layout app's agent service if it is not bound yet and waits for the connection.
     */
    public void prepare() {
        // Must not run on the main thread: ServiceConnection callbacks are delivered there, so
        // onServiceConnected could not run while that thread waits on bindLatch.
        synchronized (lock) {
            if (service != null) {
                return;
            }
            Intent intent = findServiceIntent();
            if (intent == null) {
                CloudLog.warn(TAG, "prepare: no agent service for " + MODULE);
                return;
            }
            // The latch exists before bindService, so onServiceConnected always finds one to
            // release.
            bindLatch = new CountDownLatch(1);
            try {
                bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                CloudLog.error(TAG, "bindService e:" + e.getMessage());
                bound = false;
            }
            // When bindService returns false or throws, prepare returns with service still null,
            // and execute turns that into ERROR_TIMEOUT.
            if (!bound) {
                return;
            }
        }
        // The wait runs outside the lock, so destroy is not held up for the 10 s. The await result
        // is not checked; callers read service instead.
        try {
            bindLatch.await(BIND_TIMEOUT_SECOND, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            CloudLog.error(TAG, "prepare await e:" + e.getMessage());
        }
    }

    private Intent findServiceIntent() {
        Intent query = new Intent(ACTION_SYNC_MODULE);
        List<ResolveInfo> services = context.getPackageManager()
                .queryIntentServices(query, PackageManager.GET_META_DATA);
        // The first service whose "module" meta-data equals app_layout wins; the others are
        // skipped.
        for (ResolveInfo info : services) {
            if (info.serviceInfo != null && info.serviceInfo.metaData != null
                    && MODULE.equals(info.serviceInfo.metaData.getString("module"))) {
                Intent intent = new Intent(ACTION_SYNC_MODULE);
                // Setting the class makes the intent explicit, which bindService requires for
                // services on current Android versions.
                intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
                return intent;
            }
        }
        return null;
    }

    /**
     * Sends method {@code type} with {@code data} and waits up to 120 s for its reply.
     */
    public BackupResult execute(int type, Bundle data) {
        prepare();
        // service is read once, because a disconnect can null it at any moment.
        Messenger target = service;
        if (target == null) {
            return new BackupResult(new Bundle(), ERROR_TIMEOUT);
        }
        CountDownLatch latch = new CountDownLatch(1);
        // Clearing reply and installing waitingWhat and the latch before send means a fast reply
        // is matched and not lost.
        reply = null;
        waitingWhat = type;
        replyLatch = latch;
        try {
            // The message has no target handler, what set to the method id, arg1 set to SYNC_CALL
            // and arg2 set to 0.
            Message msg = Message.obtain(null, type, SYNC_CALL, 0);
            msg.setData(data);
            msg.replyTo = replyMessenger;
            target.send(msg);
            latch.await(TIMEOUT_SECOND, TimeUnit.SECONDS);
        } catch (Exception e) {
            CloudLog.error(TAG, "execute " + type + " e:" + e.getMessage());
        } finally {
            waitingWhat = -1;
            replyLatch = null;
        }
        Bundle result = reply;
        CloudLog.info(TAG, "execute " + type + " replied:" + (result != null));
        // For example, a reply after 3 s gives ERROR_NONE with its bundle; no reply within 120 s
        // gives ERROR_TIMEOUT with an empty bundle.
        return result == null ? new BackupResult(new Bundle(), ERROR_TIMEOUT)
                : new BackupResult(result, ERROR_NONE);
    }

    /**
     * Asks the layout app for all its data and writes the first batch into the module's backup
     * file; the app count is the size of the first object's "app_list".
     */
    public BackupStatus getBackupStatus() {
        BackupResult result = execute(METHOD_ID_GET_ALL_DATA, new Bundle());
        if (result.getErrorCode() != ERROR_NONE) {
            return new BackupStatus(null, 0, result.getErrorCode());
        }
        Bundle bundle = result.getBundle();
        // A checksum mismatch is only logged, and reading continues.
        if (!FileProviderUtils.checkDataMD5(context, bundle)) {
            CloudLog.error(TAG, "getBackupStatus checkMD5 false");
        }
        String uri = bundle.getString("add_metadata_uri");
        JsonReaderHelper reader = new JsonReaderHelper(context);
        try {
            if (TextUtils.isEmpty(uri) || !reader.open(Uri.parse(uri))) {
                return new BackupStatus(null, 0, ERROR_OPEN_FILE);
            }
            JsonArray array = new JsonArray();
            // Stops at the first non-empty batch or when the reader runs out. For example, an
            // empty batch followed by 40 objects yields those 40, and the rest of the file stays
            // unread.
            while (reader.hasNext() && array.size() == 0) {
                JsonArray batch = reader.readNextJsonObjects(READ_BATCH_SIZE);
                if (batch != null) {
                    array = batch;
                }
            }
            int appsSize = 0;
            if (array.size() > 0) {
                JsonElement first = array.get(0);
                // A first element that is not an object throws ClassCastException, which the catch
                // below turns into ERROR_EXCEPTION.
                JsonArray appList = ((JsonObject) first).getAsJsonArray("app_list");
                // A missing "app_list" makes getAsJsonArray return null, which counts as 0 apps.
                appsSize = appList == null ? 0 : appList.size();
            }
            File dir = new File(context.getFilesDir(), "manual_sync/" + MODULE);
            File file = new File(dir, "0.json");
            if (!dir.exists() && !dir.mkdirs()) {
                return new BackupStatus(null, 0, ERROR_OPEN_FILE);
            }
            // Overwrites any earlier 0.json; an empty result is still written, as "[]".
            Files.write(file.toPath(), array.toString().getBytes(StandardCharsets.UTF_8));
            return new BackupStatus(file.getAbsolutePath(), appsSize, ERROR_NONE);
        } catch (Exception e) {
            CloudLog.error(TAG, "getBackupStatus e:" + e);
            return new BackupStatus(null, 0, ERROR_EXCEPTION);
        } finally {
            // Runs on every return path, including the early ERROR_OPEN_FILE ones.
            reader.close();
        }
    }

    /**
     * Writes the backed-up layout (a JSON array) to the module's recovery file and describes it for
     * the restore message; null when the file cannot be made or opened.
     */
    public Bundle getBackupInfo(String path) {
        // The argument itself is parsed as JSON text; malformed text or a non-array throws out of
        // this method.
        JsonArray array = JsonParser.parseString(path).getAsJsonArray();
        Uri uri = FileProviderUtils.makeUri(MODULE, "recovery", "add", true);
        if (uri == null) {
            return null;
        }
        JsonWriterHelper writer = new JsonWriterHelper(context);
        if (!writer.open(uri)) {
            return null;
        }
        writer.appendJsonArrayToFile(array);
        // The writer is closed before the checksum is taken, so the digest is read from the
        // finished file.
        writer.close();
        Bundle bundle = new Bundle();
        bundle.putString("key_sync_type", "restore_full");
        String checkSum = MD5Utils.getMD5(context, uri);
        // With an empty checksum the bundle carries only the sync type, without the uri or md5.
        if (!TextUtils.isEmpty(checkSum)) {
            bundle.putString("add_metadata_uri", uri.toString());
            bundle.putString("add_metadata_md5", checkSum);
        }
        return bundle;
    }

    /**
     * Releases a call that is still waiting for its reply; it ends without one.
     */
    public void stop() {
        // The waiting execute then returns ERROR_TIMEOUT unless a reply has already been stored;
        // with nothing waiting, this call has no effect.
        wakeWaiter();
    }

    private void wakeWaiter() {
        CountDownLatch latch = replyLatch;
        if (latch != null) {
            latch.countDown();
        }
    }

    /**
     * Unbinds the agent service and ends the reply thread.
     */
    public void destroy() {
        synchronized (lock) {
            // Unbinding happens only after a successful bind, since unbindService throws for a
            // connection that was never bound.
            if (bound) {
                try {
                    context.unbindService(connection);
                } catch (Exception e) {
                    CloudLog.error(TAG, "unbindService e:" + e.getMessage());
                }
                bound = false;
            }
            // Cleared here because onServiceDisconnected is not called on a client's own unbind.
            service = null;
        }
        // After this, replies are no longer handled, so any execute on this instance would end
        // with ERROR_TIMEOUT.
        replyThread.quitSafely();
    }

    /** The reply of one method call and its error code. */
    public static class BackupResult {
        private final Bundle bundle;
        private final int errorCode;

        public BackupResult(Bundle bundle, int errorCode) {
            this.bundle = bundle;
            this.errorCode = errorCode;
        }

        public Bundle getBundle() {
            return bundle;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    /** The layout backup file, how many apps it holds, and the error code. */
    public static class BackupStatus {
        /**
         * Null, with appsSize 0, whenever errorCode is not ERROR_NONE.
         */
        private final String filePath;
        private final int appsSize;
        private final int errorCode;

        public BackupStatus(String filePath, int appsSize, int errorCode) {
            this.filePath = filePath;
            this.appsSize = appsSize;
            this.errorCode = errorCode;
        }

        public String getFilePath() {
            return filePath;
        }

        public int getAppsSize() {
            return appsSize;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}

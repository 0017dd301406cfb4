// Stand-in for the system backup & clone plugin SDK (com.oplus.backup.sdk): runs the plugin named in the service's
// meta-data ("backupPlugin" / "restorePlugin") through the calls the backup app sends, answers each call, and carries
// the plugin's progress and file requests back to the backup app.
package com.oplus.backup.sdk.component;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;

import com.oplus.backup.sdk.component.plugin.AbstractPlugin;
import com.oplus.backup.sdk.component.plugin.BackupPlugin;
import com.oplus.backup.sdk.component.plugin.RestorePlugin;
import com.oplus.brengine.common.BREngineConfig;
import com.oplus.brengine.common.PluginErrors;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class BRPluginHandler extends Handler {
    // Calls from the backup app (the message codes BRPluginProxy sends).
    private static final int CREATE = 0, INTENT = 2, PROGRESS = 3, PREPARE = 6, BACKUP = 7, RESTORE = 8,
            CANCEL = 11, DESTROY = 12, PREVIEW = 13;

    private final Context service;
    // Lifecycle calls run here, so that this thread stays free for cancel and for file answers.
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Map<String, BlockingQueue<Intent>> fileRequests = new ConcurrentHashMap<>();
    private volatile Messenger host;
    private volatile AbstractPlugin plugin;

    BRPluginHandler(Context service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = (Bundle) msg.obj;
        Bundle args = data != null ? data.getBundle("args") : null;
        if (msg.replyTo != null) {
            host = msg.replyTo;
        }
        switch (msg.what) {
            case INTENT:
                Intent answer = args != null ? args.getParcelable("intent") : null;
                BlockingQueue<Intent> waiting = answer != null ? fileRequests.get(answer.getStringExtra("file_path")) : null;
                if (waiting != null) {
                    waiting.offer(answer);
                }
                return;
            case CANCEL:
                AbstractPlugin running = plugin;
                if (running != null) {
                    running.onCancel(args);
                }
                return;
            case CREATE: case PREPARE: case BACKUP: case RESTORE: case DESTROY: case PREVIEW:
                final int what = msg.what;
                final boolean answered = msg.arg1 == 1;
                final Messenger replyTo = msg.replyTo;
                worker.execute(() -> {
                    Bundle result;
                    try {
                        result = run(what, args);
                    } catch (Throwable e) {
                        result = PluginErrors.createErrorBundle(2, String.valueOf(e));
                    }
                    if (answered) {
                        Bundle reply = new Bundle();
                        reply.putBundle("return", result);
                        send(replyTo, what, reply);
                    }
                });
                return;
            default:
        }
    }

    private Bundle run(int what, Bundle args) throws Exception {
        switch (what) {
            case CREATE:
                return create(args);
            case PREPARE:
                return plugin.onPrepare(args);
            case BACKUP:
                ((BackupPlugin) plugin).onBackup(args);
                return new Bundle();
            case RESTORE:
                ((RestorePlugin) plugin).onRestore(args);
                return new Bundle();
            case PREVIEW:
                return plugin.onPreview(args);
            default:
                Bundle result = plugin.onDestroy(args);
                plugin = null;
                return result;
        }
    }

    private Bundle create(Bundle args) throws Exception {
        Bundle configBundle = args.getBundle("config");
        BREngineConfig config = new BREngineConfig();
        config.setBrType(configBundle.getInt("br_type"));
        config.setSource(configBundle.getString("source"));
        config.setBackupRootPath(configBundle.getString("backup_root_path"));
        config.setRestoreRootPath(configBundle.getString("restore_root_path"));
        config.setPairedPhoneAndroidVersion(configBundle.getString("paired_phone_android_version"));
        config.setLogLevel(configBundle.getInt("log_level"));
        Bundle meta = service.getPackageManager().getServiceInfo(
                new ComponentName(service, service.getClass()), PackageManager.GET_META_DATA).metaData;
        String className = meta.getString(config.getBrType() == 1 ? "restorePlugin" : "backupPlugin");
        AbstractPlugin created = (AbstractPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
        created.onCreate(service, this, config);
        plugin = created;
        Bundle result = new Bundle();
        result.putString("backupFolder", meta.getString("backupFolder"));
        return result;
    }

    /** Reports the plugin's progress to the backup app. */
    public void updateProgress(Bundle progress) {
        Bundle data = new Bundle();
        data.putBundle("args", progress);
        send(host, PROGRESS, data);
    }

    /** Asks the backup app to open a file of its backup folder; null when it does not answer. */
    public ParcelFileDescriptor getFileDescriptor(String path, Integer mode) {
        Intent request = new Intent("get_file_descriptor").putExtra("file_path", path);
        if (mode != null) {
            request.putExtra("file_flag", mode.intValue());
        }
        BlockingQueue<Intent> answer = new LinkedBlockingQueue<>();
        fileRequests.put(path, answer);
        try {
            Bundle data = new Bundle();
            data.putParcelable("args", request);
            send(host, INTENT, data);
            Intent answered = answer.poll(30, TimeUnit.SECONDS);
            return answered != null ? answered.getParcelableExtra("file_descriptor") : null;
        } catch (InterruptedException e) {
            return null;
        } finally {
            fileRequests.remove(path);
        }
    }

    private static void send(Messenger to, int what, Bundle data) {
        if (to == null) {
            return;
        }
        try {
            to.send(Message.obtain(null, what, data));
        } catch (Exception e) {
            // The backup app is gone; it waits no longer.
        }
    }
}

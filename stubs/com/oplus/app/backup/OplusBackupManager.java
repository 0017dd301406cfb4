// Stand-in for the phone vendor's app backup service (BMS), a system API that no registry serves: it lists an app's
// files, copies the asked paths into a backup folder and copies a backup back into the app's data folder, on this
// host's file system, reporting to the observer as the service does (1 = done, -3 = already held, -5 = no such path).
package com.oplus.app.backup;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class OplusBackupManager {
    private static final OplusBackupManager INSTANCE = new OplusBackupManager();
    private boolean held;
    private volatile boolean cancelled;

    public static OplusBackupManager getOplusBackupManager() {
        return INSTANCE;
    }

    public synchronized int acquireService() {
        if (held) {
            return -3;
        }
        held = true;
        return 1;
    }

    public synchronized int releaseService() {
        if (!held) {
            return -1;
        }
        held = false;
        return 1;
    }

    public OplusFileDetectResult detectAppFileContent(Context context, String pkgName, String path, int flags) {
        File dir = new File(path);
        if (!dir.exists()) {
            return new OplusFileDetectResult(-5, null);
        }
        List<OplusFileDetectResult.FileItem> items = new ArrayList<>();
        // a file answers with itself, a folder with its entries
        File[] children = dir.isDirectory() ? dir.listFiles() : new File[]{dir};
        if (children == null) {
            return new OplusFileDetectResult(-5, null);
        }
        for (File child : children) {
            items.add(new OplusFileDetectResult.FileItem(child.isDirectory(), child.getAbsolutePath(),
                    child.length(), child.lastModified()));
        }
        return new OplusFileDetectResult(1, items);
    }

    public void notifyFinished(Context context, String pkgName) {
        cancelled = false;
    }

    public void startBackupTask(Context context, OplusBackupParams params, IOplusBackupRestoreObserver observer) {
        cancelled = false;
        observer.onStart(params.backupToDir);
        List<File> sources = new ArrayList<>();
        for (String path : params.backupScheme) {
            sources.add(new File(path));
        }
        copyAll(sources, new File(params.backupToDir), params.backupToDir, observer);
    }

    public void startRestoreTask(Context context, OplusRestoreParams params, IOplusBackupRestoreObserver observer) {
        cancelled = false;
        // an app's data folder sits beside this app's own one
        File target = new File(new File(context.getApplicationInfo().dataDir).getParentFile(), params.packageName);
        observer.onStart(target.getAbsolutePath());
        List<File> sources = new ArrayList<>();
        for (String dir : params.srcDirs) {
            File[] children = new File(dir).listFiles();
            if (children != null) {
                for (File child : children) {
                    sources.add(child);
                }
            }
        }
        copyAll(sources, target, target.getAbsolutePath(), observer);
    }

    public void cancelCurrentTask(String caller) {
        cancelled = true;
    }

    private void copyAll(List<File> sources, File targetDir, String reportPath, IOplusBackupRestoreObserver observer) {
        long total = 0;
        for (File source : sources) {
            total += sizeOf(source);
        }
        long[] current = {0};
        try {
            for (File source : sources) {
                if (!source.exists()) {
                    observer.onError(source.getAbsolutePath(), -1, "no such path");
                    observer.onEnd();
                    return;
                }
                copy(source, new File(targetDir, source.getName()), current, total, reportPath, observer);
            }
            observer.onSucceed(reportPath);
        } catch (IOException e) {
            observer.onError(reportPath, cancelled ? -2 : -1, e.getMessage());
        }
        observer.onEnd();
    }

    private void copy(File source, File target, long[] current, long total, String reportPath,
                      IOplusBackupRestoreObserver observer) throws IOException {
        if (cancelled) {
            throw new IOException("task cancelled");
        }
        if (source.isDirectory()) {
            if (!target.isDirectory() && !target.mkdirs()) {
                throw new IOException("cannot make " + target);
            }
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    copy(child, new File(target, child.getName()), current, total, reportPath, observer);
                }
            }
            return;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot make " + parent);
        }
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                current[0] += read;
            }
        }
        target.setLastModified(source.lastModified());
        observer.onUpdate(reportPath, current[0], total);
    }

    private static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}

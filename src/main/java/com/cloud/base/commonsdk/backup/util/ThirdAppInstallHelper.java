/*
 * Installs a third-party app's APK files after checking whether the archive's version needs
 * installing at all. installApk validates its inputs, then doInstall checks that the files exist
 * and picks a route. Before API 28 with one file, it uses the legacy PackageManager call, whose
 * callback wakes a thread waiting on waitLock. Otherwise it uses a PackageInstaller session,
 * through the wrapper path when the wrapper class loads. The session paths register a StatusWaiter
 * before committing, stream each APK into the session, commit with a PendingIntent that broadcasts
 * installAction, and block until the status broadcast arrives. releaseAbandonedSessions clears
 * this app's unsealed, uncommitted sessions.
 */
package com.cloud.base.commonsdk.backup.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageInstaller.Session;
import android.content.pm.PackageInstaller.SessionInfo;
import android.content.pm.PackageInstaller.SessionParams;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.context.GlobalContext;
import utils.CloudLog;
import app.proxy.DeviceInfoProxy;
import app.proxy.PackageInstallerProxy;
import app.proxy.SerialProxy;
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;
import x5.PackageInstallHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Installs third-party APK files, either through the legacy PackageManager API
 * or through PackageInstaller sessions.
 */
public class ThirdAppInstallHelper {

    /**
     * Action of the broadcast that carries the install status of a session.
     */
    private static final String installAction = DeviceInfoProxy.instance.getInstallStatusAction();

    /**
     * Permission a sender of the install status broadcast must hold.
     */
    private static final String receiverPermission = SerialProxy.instance.getBroadcastPermission();

    /** waitLock is used only to await the legacy PackageManager install callback. */
    private static final Object waitLock = new Object();

    /**
     * Broadcast waiter for PackageInstaller Session commits.
     * Registers a receiver, awaits the STATUS intent issued by the session.
     */
    private static class StatusWaiter {
        /**
         * Assigned once in the constructor; it is unregistered either by its own onReceive or by
         * release, whichever runs first under lock.
         */
        private final BroadcastReceiver statusReceiver;
        /**
         * Guards statusIntent and released, so the broadcast thread and the waiting install thread
         * see a consistent state.
         */
        private final Object lock;
        /**
         * Stays null until the status broadcast arrives; a non-null value also means the receiver
         * has already unregistered itself.
         */
        private Intent statusIntent;
        /**
         * Set only by release, so that method unregisters the receiver at most once.
         */
        private boolean released;

        /**
         * Create a waiter and register the receiver needed to capture the install status.
         */
        public StatusWaiter(Context context) {
            this.lock = new Object();
            this.statusIntent = null;
            this.statusReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    // Storing the intent, waking waiters and unregistering all happen under lock,
                    // so a later release sees statusIntent set and does not unregister a second
                    // time.
                    synchronized (lock) {
                        statusIntent = intent;
                        lock.notifyAll();
                        ctx.unregisterReceiver(this);
                    }
                }
            };
            // Only broadcasts with installAction match, and the permission argument limits
            // delivery to senders holding receiverPermission.
            IntentFilter filter = new IntentFilter(installAction);
            if (VERSION.SDK_INT >= VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // API 34+ requires explicit flags when registering receivers.
                // We allow non-system senders but still enforce the runtime permission.
                context.registerReceiver(this.statusReceiver, filter, receiverPermission, null, Context.RECEIVER_EXPORTED);
            } else {
                // Before API 34 no export flag is passed; the filter and permission are the same
                // as above.
                context.registerReceiver(this.statusReceiver, filter, receiverPermission, null);
            }
        }

        /**
         * Block until the install status Intent is delivered.
         *
         * @return The received Intent carrying install status/message.
         */
        public Intent awaitStatusIntent() {
            // The loop re-checks the condition after every wakeup or interrupt, so the method
            // returns only a non-null intent. There is no timeout: the caller blocks until the
            // broadcast is delivered.
            synchronized (this.lock) {
                while (this.statusIntent == null) {
                    try {
                        this.lock.wait();
                    } catch (InterruptedException ignored) {
                        // Best-effort wait; loop re-checks condition.
                    }
                }
                return this.statusIntent;
            }
        }

        /**
         * Unregister the receiver when no status has been delivered to it.
         */
        private void release(Context context) {
            // A no-op once a status has arrived or release has already run, so error paths may
            // call it without tracking whether the receiver is still registered.
            synchronized (this.lock) {
                if (this.statusIntent == null && !this.released) {
                    this.released = true;
                    context.unregisterReceiver(this.statusReceiver);
                }
            }
        }
    }

    /**
     * Returns the PackageInstaller sessions created by this app, or null if there are none
     * or they cannot be read.
     */
    private static List<SessionInfo> querySessionInfos() {
        // Catches Throwable, so any failure to reach the installer yields null rather than
        // propagating into the error-reporting path that calls it.
        try {
            List<SessionInfo> mySessions = GlobalContext.getContext().getPackageManager().getPackageInstaller().getMySessions();
            // An empty list is turned into null as well, so callers treat "no sessions" and "could
            // not read" the same way.
            if (mySessions != null && !mySessions.isEmpty()) {
                return mySessions;
            }
        } catch (Throwable th) {
            CloudLog.warn("ThirdAppInstallHelper", "getSessionInfoList err=" + th.getMessage());
        }
        return null;
    }

    /**
     * result of install
     */
    public static class InstallResult extends InstallOutcome {
        /**
         * Kept apart from the install code, because the legacy and session routes use different
         * codes for success and the caller decides which applies.
         */
        private boolean success;

        /**
         * public constructor
         *
         * @param isSuccess   true mean success, false mean failed
         * @param installCode install status code
         * @param errorMsg    detail information
         */
        public InstallResult(boolean isSuccess, int installCode, String errorMsg) {
            // The code and message are stored by InstallOutcome; only the success flag lives here.
            super(installCode, errorMsg);
            this.success = isSuccess;
        }

        /**
         * Returns whether the installation was successful.
         *
         * @return true if the installation succeeded
         */
        public boolean isSuccess() {
            return success;
        }

        @Override
        public String toString() {
            return "InstallResult{" + "installResult=" + success + ", installCode=" + getInstallCode() + ", errorMsg='" + getErrorMessage() + '\'' + '}';
        }

        /**
         * Convenience form for early returns that have no detail message; it stores an empty
         * string.
         */
        public InstallResult(boolean isSuccess, int installCode) {
            this(isSuccess, installCode, "");
        }
    }

    /**
     * install info struct
     */
    public static class InstallOutcome {
        /**
         * Either one of this class's negative validation codes or the raw status from the
         * installer route.
         */
        private int installCode;

        /**
         * The constructor overwrites this default, so it can become null when a caller passes
         * null, as getInstallErrorMessage and a missing STATUS_MESSAGE extra can.
         */
        private String errorMessage = "";

        /**
         * public constructor
         *
         * @param code    install status code
         * @param message detail information
         */
        public InstallOutcome(int code, String message) {
            this.installCode = code;
            this.errorMessage = message;
        }

        /**
         * get error message
         *
         * @return error message
         */
        public String getErrorMessage() {
            return this.errorMessage;
        }

        /**
         * get install code
         *
         * @return int
         */
        public int getInstallCode() {
            return this.installCode;
        }
    }

    /**
     * impl for PackageInstallHelper InstallCallback
     */
    private static class InstallStatusCallback implements PackageInstallHelper.InstallCallback {
        /**
         * Read by doInstall's wait loop under waitLock; resultCode is meaningful only once this is
         * true.
         */
        private boolean installed;
        private int resultCode;

        InstallStatusCallback() {
            this.installed = false;
        }

        /**
         * impl for PackageInstallHelper InstallCallback
         *
         * @param pkgName package name
         * @param status  result of install
         */
        @Override
        public void packageInstalled(String pkgName, int status) {
            // Both fields are written and waiters are woken under the shared waitLock, so
            // doInstall's loop cannot miss the update between its check and its wait.
            synchronized (waitLock) {
                this.installed = true;
                this.resultCode = status;
                waitLock.notifyAll();
            }
            CloudLog.info("ThirdAppInstallHelper", "packageInstalled status =" + status);
        }
    }

    /**
     * Checks whether the OPlus PackageInstaller wrapper class is present.
     *
     * @return true if the wrapper class can be loaded
     */
    private static boolean isOplusInstallerAvailable() {
        try {
            // Loading the class by name only probes for it; the class is not initialised for use
            // here.
            Class.forName("com.oplus.wrapper.content.pm.PackageInstaller");
            return true;
        } catch (ClassNotFoundException e4) {
            return false;
        }
    }

    /**
     * Install one or more APK files belonging to a third-party package,
     * skipping the install when the installed version does not need it.
     *
     * @param localFile   APK files; must contain at least one entry
     * @param packageName target package
     * @return result of the install
     */
    public static synchronized InstallResult installApk(ArrayList<File> localFile, String packageName) {
        // Static synchronized, so this method and releaseAbandonedSessions share the class monitor
        // and never overlap, and only one install runs at a time.
        Context context = GlobalContext.getContext();
        if (context == null) {
            CloudLog.error("ThirdAppInstallHelper", "installApk: context is null");
            // The validation failures return distinct negative codes before any file is touched.
            return new InstallResult(false, -10000);
        } else if (localFile == null || localFile.isEmpty()) {
            CloudLog.verbose("ThirdAppInstallHelper", "installApk: apk null ");
            return new InstallResult(false, -10001);
        } else if (TextUtils.isEmpty(packageName)) {
            CloudLog.verbose("ThirdAppInstallHelper", "installApk: packageName null ");
            return new InstallResult(false, -10002);
        } else {
            // The version is read from the first file only. With split APKs, that entry is assumed
            // to carry the version.
            long archiveVersionCode = ThirdAppInfoHelper.getArchiveVersionCode(context, localFile.get(0).getPath());
            CloudLog.info("ThirdAppInstallHelper", packageName + " install apk version = " + archiveVersionCode);
            // If the installed version makes installing unnecessary, the method reports success
            // with code 0 and writes nothing.
            if (ThirdAppInfoHelper.isNeedInstall(context, packageName, archiveVersionCode)) {
                CloudLog.debug("ThirdAppInstallHelper", packageName + " startInstall");
            } else {
                CloudLog.debug("ThirdAppInstallHelper", packageName + " apk has been installed!");
                return new InstallResult(true, 0);
            }

            // Reached only with a non-null context, a non-empty file list and a non-empty package
            // name.
            return doInstall(context, localFile, packageName);
        }
    }

    /**
     * Install apk files by PackageInstaller.Session, through the OPlus wrapper when it is present.
     *
     * @param context      Global Context
     * @param pkgMgr       PackageManager
     * @param apkFile      apk files to install
     * @param packageName  packageName
     * @return InstallOutcome with install result
     */
    private static InstallOutcome installBySession(Context context, PackageManager pkgMgr, ArrayList<File> apkFile, String packageName) {
        // Chosen per call, so the wrapper path is used whenever the wrapper class can be loaded in
        // this process.
        if (isOplusInstallerAvailable()) {
            return installApkSessionOplus(context, pkgMgr, apkFile, packageName);
        } else {
            return installApkSessionLegacy(context, pkgMgr, apkFile, packageName);
        }
    }

    /**
     * Runs a full-install session through the proxy's plain session calls and returns the raw
     * PackageInstaller status. Success is STATUS_SUCCESS, which is 0.
     */
    private static InstallOutcome installApkSessionLegacy(Context context, PackageManager pkgMgr, ArrayList<File> apkFile, String packageName) {
        int sessionId = 0;
        // Starts as 1, which equals PackageInstaller.STATUS_FAILURE. It stays 1 when an exception
        // ends the attempt before a status arrives, so doInstall reports failure.
        int installCode = 1;
        String errorMessage = "";
        if (pkgMgr == null || apkFile == null || TextUtils.isEmpty(packageName)) {
            errorMessage = "installApkBySession err args apkFile =" + apkFile + ",packageName =" + packageName;
            CloudLog.debug("ThirdAppInstallHelper", errorMessage);
            return new InstallOutcome(-10004, errorMessage);
        }
        PackageInstaller packageInstaller = pkgMgr.getPackageInstaller();
        try {
            // The receiver is registered before the session is committed.
            StatusWaiter waiter = new StatusWaiter(context);
            SessionParams params = new SessionParams(SessionParams.MODE_FULL_INSTALL);
            // Called through doInstall, the list is never empty, so this flag is true and each APK
            // is written under its own file name.
            boolean z = apkFile.size() > 0;
            try {
                PackageInstallerProxy packageInstallerProxy = PackageInstallerProxy.instance;
                // If creation throws, sessionId stays 0 and the final abandon below is skipped.
                sessionId = packageInstallerProxy.createSession(params);
                CloudLog.info("ThirdAppInstallHelper", "============== installApkBySession1 sessionId:" + sessionId);
                // Try-with-resources closes the session object once the commit is done, or when a
                // write throws.
                try (Session session = packageInstallerProxy.openSession(sessionId)) {
                    Iterator it = apkFile.iterator();
                    while (it.hasNext()) {
                        writeApkToSession(context, z, session, (File) it.next());
                    }
                    // When commit fails, the receiver is unregistered and the session is abandoned
                    // here, and the method returns at once, so the final abandon below does not
                    // run for this case.
                    if (!commitSession(context, sessionId, session)) {
                        errorMessage = "commitInstallStatusReceiver get pendingIntent fail";
                        waiter.release(context);
                        packageInstaller.abandonSession(sessionId);
                        return new InstallOutcome(-10003, "commitInstallStatusReceiver get pendingIntent fail");
                    }
                }
                // Blocks the install thread, which holds the class monitor, until the installer
                // broadcasts the status.
                Intent intent = waiter.awaitStatusIntent();
                if (intent != null) {
                    // Defaults to STATUS_FAILURE. Only STATUS_SUCCESS (0) makes doInstall report
                    // success.
                    installCode = intent.getIntExtra("android.content.pm.extra.STATUS", PackageInstaller.STATUS_FAILURE);
                    // May be null when the installer sends no message extra.
                    errorMessage = intent.getStringExtra("android.content.pm.extra.STATUS_MESSAGE");
                }
                CloudLog.debug("ThirdAppInstallHelper", "install end status =" + installCode + ",errorMsg:" + errorMessage);
            } catch (Exception e) {
                waiter.release(context);
                errorMessage = getInstallErrorMessage(e);
                CloudLog.warn("ThirdAppInstallHelper", errorMessage);
            }
        } catch (Exception e) {
            CloudLog.warn("ThirdAppInstallHelper", "install end error =" + e.getMessage());
        }
        // The session is abandoned whatever the outcome.
        if (sessionId != 0) {
            try {
                // A failure to abandon is only logged, so the status collected above is still
                // returned.
                packageInstaller.abandonSession(sessionId);
            } catch (Exception e2) {
                CloudLog.warn("ThirdAppInstallHelper", "abandonSession err =" + e2.getMessage());
            }
        }
        return new InstallOutcome(installCode, errorMessage);
    }

    /**
     * Install via PackageInstaller Session through the OPlus installer wrapper.
     */
    private static InstallOutcome installApkSessionOplus(Context context, PackageManager pkgMgr, ArrayList<File> apkFile, String packageName) {
        // Same flow as the legacy variant, but the session is created and opened through the
        // wrapper, given the platform PackageInstaller, and files go through the fsync writer.
        int sessionId = 0;
        int installCode = 1;
        String errorMessage = "";
        if (pkgMgr == null || apkFile == null || TextUtils.isEmpty(packageName)) {
            errorMessage = "installApkBySession err args apkFile =" + apkFile + ",packageName =" + packageName;
            CloudLog.debug("ThirdAppInstallHelper", errorMessage);
            return new InstallOutcome(-10004, errorMessage);
        }
        PackageInstaller packageInstaller = pkgMgr.getPackageInstaller();
        try {
            StatusWaiter waiter = new StatusWaiter(context);
            SessionParams params = new SessionParams(SessionParams.MODE_FULL_INSTALL);
            boolean z = apkFile.size() > 0;
            try {
                PackageInstallerProxy packageInstallerProxy = PackageInstallerProxy.instance;
                // As in the legacy variant, a throw here leaves sessionId at 0, so no abandon is
                // attempted later.
                sessionId = packageInstallerProxy.createWrappedSession(packageInstaller, params);
                CloudLog.info("ThirdAppInstallHelper", "============== installApkBySession2 sessionId:" + sessionId);
                try (Session session = packageInstallerProxy.openWrappedSession(sessionId, packageInstaller)) {
                    Iterator it = apkFile.iterator();
                    while (it.hasNext()) {
                        writeApkToSessionWithFsync(context, z, session, (File) it.next());
                    }
                    if (!commitSession(context, sessionId, session)) {
                        waiter.release(context);
                        // Unlike the legacy variant, an abandon failure on the commit-failure path
                        // is caught, so the -10003 outcome is still returned.
                        try {
                            packageInstaller.abandonSession(sessionId);
                        } catch (Exception e2) {
                            CloudLog.warn("ThirdAppInstallHelper", "abandonSession err =" + e2.getMessage());
                        }
                        return new InstallOutcome(-10003, "commitInstallStatusReceiver get pendingIntent fail");
                    }
                }
                Intent intent = waiter.awaitStatusIntent();
                if (intent != null) {
                    installCode = intent.getIntExtra("android.content.pm.extra.STATUS", PackageInstaller.STATUS_FAILURE);
                    errorMessage = intent.getStringExtra("android.content.pm.extra.STATUS_MESSAGE");
                }
                CloudLog.debug("ThirdAppInstallHelper", "install end status =" + installCode);
            } catch (Exception e) {
                // The receiver is released because no status will arrive for a session that failed
                // before or during commit.
                waiter.release(context);
                errorMessage = getInstallErrorMessage(e);
                CloudLog.warn("ThirdAppInstallHelper", errorMessage);
            }
        } catch (Exception e) {
            // The message is kept in the outcome so the caller sees why the attempt could not
            // start.
            errorMessage = "install end error =" + e.getMessage();
            CloudLog.warn("ThirdAppInstallHelper", errorMessage);
        }
        if (sessionId != 0) {
            try {
                packageInstaller.abandonSession(sessionId);
            } catch (Exception e2) {
                CloudLog.warn("ThirdAppInstallHelper", "abandonSession err =" + e2.getMessage());
            }
        }
        return new InstallOutcome(installCode, errorMessage);
    }

    /**
     * Validate file set existence prior to opening Package Installer sessions.
     */
    private static boolean allApkFilesExist(ArrayList<File> apkFile) {
        // An empty or null list counts as missing, which makes doInstall return -10003 with "apk
        // file not found".
        if (apkFile == null || apkFile.isEmpty()) {
            return false;
        }
        for (File apkItem : apkFile) {
            // Null entries are skipped rather than reported. For example, [existing.apk, null]
            // passes this check.
            if (apkItem != null && !apkItem.exists()) {
                CloudLog.warn("ThirdAppInstallHelper", apkItem.getPath() + " not exist");
                return false;
            }
        }
        return true;
    }

    // Writes one APK into the session; the session is closed once the file is written.
    private static void writeApkToSessionWithFsync(Context context, boolean z, Session session, File apkfile) throws IOException {
        // When the proxy supports system-file writes and reports this path as a system file, the
        // file is handed over as a read-only descriptor instead of being copied through a stream.
        if (PackageInstallerProxy.instance.isSystemFileWriteSupported() && isColorOsInstallable(context, apkfile.getPath())) {
            CloudLog.debug("ThirdAppInstallHelper", "PackageInstaller systemFile by ColorOS");
            try (ParcelFileDescriptor open = ParcelFileDescriptor.open(apkfile, ParcelFileDescriptor.MODE_READ_ONLY)) {
                // With z false, the entry takes the fixed name "PackageInstaller" instead of the
                // file's own name.
                String name = z ? apkfile.getName() : "PackageInstaller";
                long apkLength = apkfile.length();
                // The whole file is written, from offset 0 to its current length.
                PackageInstallerProxy.instance.writeSystemFile(session, name, 0L, apkLength, open);
            }
            return;
        }
        CloudLog.info("ThirdAppInstallHelper", "doInstallSessionWrite");
        // The declared length lets the installer size the entry before the bytes are copied in 32
        // KB chunks.
        try (OutputStream openWrite = session.openWrite(apkfile.getName(), 0, apkfile.length())) {
            byte[] bArr = new byte[32768];
            // Resources close in reverse order, first the input stream and then the session, and
            // the output stream closes after this inner block.
            try (Session writeSession = session;
                 InputStream openInputStream = Files.newInputStream(apkfile.toPath())) {
                int read;
                while ((read = openInputStream.read(bArr)) != -1) {
                    openWrite.write(bArr, 0, read);
                }
                // fsync forces the written bytes to storage before the caller commits the session.
                session.fsync(openWrite);
            }
        }
    }

    // Writes one APK into the session; the session is closed once the file is written.
    private static void writeApkToSession(Context context, boolean z, Session session, File apkfile) throws IOException {
        // Same system-file shortcut as the fsync variant, taken only when the proxy supports it
        // and reports the path as a system file.
        if (PackageInstallerProxy.instance.isSystemFileWriteSupported() && isColorOsInstallable(context, apkfile.getPath())) {
            CloudLog.debug("ThirdAppInstallHelper", "PackageInstaller systemFile by ColorOS");
            try (ParcelFileDescriptor open = ParcelFileDescriptor.open(apkfile, ParcelFileDescriptor.MODE_READ_ONLY)) {
                String fileName = "PackageInstaller";
                if (z) {
                    fileName = apkfile.getName();
                }
                long apkLength = apkfile.length();
                PackageInstallerProxy.instance.writeSystemFile(session, fileName, 0L, apkLength, open);
            }
            return;
        }
        CloudLog.debug("ThirdAppInstallHelper", "doSessionWriter");
        // Here the output stream closes before the session, the reverse of the order in the fsync
        // variant.
        try (Session writeSession = session;
             OutputStream openWrite = session.openWrite(apkfile.getName(), 0, apkfile.length())) {
            byte[] bArr = new byte[32768];
            try (InputStream openInputStream = Files.newInputStream(apkfile.toPath())) {
                int read;
                while ((read = openInputStream.read(bArr)) != -1) {
                    openWrite.write(bArr, 0, read);
                }
                // Flushes the entry to storage so the commit sees the complete file.
                session.fsync(openWrite);
            }
        }
    }

    /**
     * Produces the outcome message for a failed session attempt. It returns null when there is no
     * exception or no message.
     */
    private static String getInstallErrorMessage(Exception exc) {
        if (exc == null || TextUtils.isEmpty(exc.getMessage())) {
            return null;
        }
        String message = exc.getMessage();
        // When session creation hits the active-session limit, the message is replaced by a count
        // and each open session is logged. For example, 3 sessions give "installApkBySession, open
        // session list=3".
        if (message.contains("Too many active sessions")) {
            List<SessionInfo> sessionInfoList = querySessionInfos();
            // If the sessions cannot be read, the original exception message is kept.
            if (sessionInfoList != null && !sessionInfoList.isEmpty()) {
                message = "installApkBySession, open session list=" + sessionInfoList.size();
                logSessionInfos(sessionInfoList);
            }
        }
        return message;
    }

    /**
     * A null context or empty path is never treated as a system file, so the stream copy is used
     * instead.
     */
    private static boolean isColorOsInstallable(Context context, String str) {
        if (context == null || TextUtils.isEmpty(str)) {
            return false;
        }
        return PackageInstallerProxy.instance.isSystemFile(str);
    }

    @Nullable
    private static boolean commitSession(Context context, int sessionId, Session session) {
        Intent intent = new Intent(installAction);
        // Naming this app's package makes the broadcast go only to receivers in this app, which is
        // where StatusWaiter listens.
        intent.setPackage(context.getPackageName());
        // It must be mutable because the installer adds the STATUS extras. Using sessionId as the
        // request code gives each session its own PendingIntent.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, sessionId, intent,
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // With no PendingIntent, nothing is committed and false tells the caller to clean up the
        // receiver and session itself.
        if (broadcast != null) {
            // Commit returns immediately; the result comes later through the broadcast that
            // StatusWaiter awaits.
            session.commit(broadcast.getIntentSender());
            return true;
        }
        CloudLog.warn("ThirdAppInstallHelper", "installApkBySession, can't get pendingIntent");
        return false;
    }

    private static void logSessionInfos(List<SessionInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Null entries are skipped; each remaining session is logged with its id and its app and
        // installer packages.
        for (SessionInfo sessionInfo : list) {
            if (sessionInfo == null) {
                continue;
            }
            CloudLog.warn("ThirdAppInstallHelper", "sessionInfo:sessionId=" + sessionInfo.getSessionId() + ",installPackage=" + sessionInfo.getAppPackageName() + ",installerPkgName" + sessionInfo.getInstallerPackageName());
        }
    }

    /**
     * Abandons this app's installer sessions that are neither sealed nor committed;
     * too many active sessions make new session installs fail.
     */
    public synchronized static void releaseAbandonedSessions() {
        // Below API 28 nothing is done. On API 28 the list is read and its size logged, but the
        // per-session check needs API 29 or later, so nothing is abandoned.
        if (VERSION.SDK_INT >= VERSION_CODES.P) {
            CloudLog.warn("ThirdAppInstallHelper", "releaseAllMySession start if need");
            try {
                PackageInstaller packageInstaller = GlobalContext.getContext().getPackageManager().getPackageInstaller();
                List<SessionInfo> list = querySessionInfos();
                if (list == null || list.isEmpty()) {
                    CloudLog.warn("ThirdAppInstallHelper", "mySessions is null or empty no need release");
                    return;
                }
                CloudLog.warn("ThirdAppInstallHelper", "releaseAllMySession own session size:" + list.size());
                for (SessionInfo sessionInfo : list) {
                    if (sessionInfo != null && VERSION.SDK_INT >= VERSION_CODES.Q) {
                        CloudLog.warn("ThirdAppInstallHelper", "sessionInfo:sessionId=" + sessionInfo.getSessionId() + ",isSealed=" + sessionInfo.isSealed() + ",isCommitted="+sessionInfo.isCommitted()+",installPackage=" + sessionInfo.getAppPackageName() + ",installerPkgName" + sessionInfo.getInstallerPackageName());
                        // Sealed or committed sessions are left alone because they may still be
                        // completing an install. Only sessions still being written are abandoned.
                        if (sessionInfo.isSealed() || sessionInfo.isCommitted()) {
                            CloudLog.warn("ThirdAppInstallHelper", "sessionId:" + sessionInfo.getSessionId() + " sealed or committed no abandon session");
                        } else {
                            CloudLog.warn("ThirdAppInstallHelper", "abandonSession sessionId=" + sessionInfo.getSessionId());
                            // An exception from any abandon ends the loop through the outer catch,
                            // so later sessions in the list are not processed.
                            packageInstaller.abandonSession(sessionInfo.getSessionId());
                        }
                    }
                }
            } catch (Exception e) {
                CloudLog.warn("ThirdAppInstallHelper", "releaseAllMySession error:" + e.getMessage());
            }
        }
    }

    /**
     * Chooses the install route and turns its raw code into an InstallResult. The two routes use
     * different success codes.
     */
    private static InstallResult doInstall(Context context, ArrayList<File> localFile, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // Checked before any installer call, so a missing file never opens a session or registers
        // a receiver.
        if (!allApkFilesExist(localFile)) {
            return new InstallResult(false, -10003, "apk file not found");
        }
        String errorMessage = "";
        boolean result = false;
        int installCode;
        // Before API 28 a single APK goes through the legacy PackageManager install API.
        if (VERSION.SDK_INT < VERSION_CODES.P && localFile.size() <= 1) {
            InstallStatusCallback installCallback = new InstallStatusCallback();
            // The legacy call gets a file Uri of the single APK and the flags supplied by the
            // proxy. The callback reports the status asynchronously.
            PackageInstallHelper.installPackage(packageManager, Uri.fromFile(localFile.get(0)), installCallback, PackageInstallerProxy.instance.getInstallFlags(), null);
            synchronized (waitLock) {
                // The loop guards against spurious wakeups. An interrupt is printed and waiting
                // resumes, so this returns only after packageInstalled runs.
                while (!installCallback.installed) {
                    try {
                        CloudLog.info("ThirdAppInstallHelper", "installApk wait for install ");
                        waitLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The legacy callback reports success as status 1, while the session path below treats
            // 0 as success.
            result = installCallback.resultCode == 1;
            installCode = installCallback.resultCode;
        } else {
            InstallOutcome outcome = installBySession(context, packageManager, localFile, packageName);
            // The session code is PackageInstaller's status, where STATUS_SUCCESS is 0. Validation
            // failures from the session helpers are negative, so they count as failures.
            result = outcome.getInstallCode() == 0;
            installCode = outcome.getInstallCode();
            errorMessage = outcome.getErrorMessage();
        }
        if (result) {
            CloudLog.info("ThirdAppInstallHelper", "install succeeded");
        } else {
            CloudLog.info("ThirdAppInstallHelper", "install fail");
        }
        // errorMessage stays empty on the legacy route and may be null on the session route.
        return new InstallResult(result, installCode, errorMessage);
    }

    /**
     * Package-private access to the same broadcast action used by StatusWaiter and commitSession.
     */
    static String getInstallAction() {
        return installAction;
    }

    /**
     * Package-private access to the permission required of the status broadcast's sender.
     */
    static String getReceiverPermission() {
        return receiverPermission;
    }
}

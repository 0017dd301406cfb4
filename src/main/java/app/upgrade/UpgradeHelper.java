/*
 * Wraps the upgrade SDK singleton for this app: initialising it, checking for an update,
 * downloading, detecting a finished download, cancelling and installing. The download, cancel,
 * install and completion calls all pass the same fixed package-name string, so they refer to one
 * tracked download. checkUpgrade instead uses the calling context's package name. isShownToday
 * compares today's date with the last-shown day stored in UpgradePrefs.
 */
package app.upgrade;

import android.content.Context;
import android.text.format.DateFormat;

import app.cloudsync.AppIdentity;
import app.context.GlobalContext;
import app.upgrade2.UpgradePrefs;
import app.upgrade3.SelfUpgradeDirs;

import com.heytap.upgrade.UpgradeConfig;
import com.heytap.upgrade.UpgradeContext;
import com.heytap.upgrade.UpgradeRequest;
import com.heytap.upgrade.UpgradeSDK;
import com.heytap.upgrade.DownloadListener;
import com.heytap.upgrade.UpgradeTask;
import com.heytap.upgrade.enums.ServerType;
import com.heytap.upgrade.model.UpgradeInfo;

import upgrade.CheckCallback;
import upgrade2.UpgradeCallbackImpl;

import java.io.File;

public class UpgradeHelper {

    public static void cancelDownload() {
        if (isDownloading()) {
            // Cancels only while the SDK reports a download in progress; otherwise nothing
            // happens.
            UpgradeSDK.instance.cancelDownload("com.heytap.cloud");
        }
    }

    public static boolean isShownToday(Context context) {
        // The pattern has an unpadded month and a zero-padded day, so March 5th yields a month
        // part of 3 and a day part of 05. The stored last-show day matches only if it was written
        // in this same format.
        CharSequence sdf = DateFormat.format("yyyy-M-dd", System.currentTimeMillis());
        String today = sdf.toString();
        String shownDate = UpgradePrefs.Companion.getLastShowDay(context);
        return today.equals(shownDate);
    }

    public static void checkUpgrade(Context context, CheckCallback callback) {
        // 配置定制化的请求信息
        UpgradeRequest.RequestInfo requestInfo = new UpgradeRequest.RequestInfo();
        // Tags the request with the cached device key.
        requestInfo.setTag(AppIdentity.getCachedDeviceKey(GlobalContext.getContext()));
        UpgradeRequest upgradeRequest = UpgradeRequest.create(context.getPackageName(), requestInfo, callback);
        UpgradeSDK.instance.checkUpgrade(upgradeRequest);
    }

    /**
     * 判断是否下载完成
     */
    public static boolean hasDownloadComplete(File dir, UpgradeInfo updateInfo) {
        return UpgradeSDK.instance.hasDownloadComplete("com.heytap.cloud", dir, updateInfo);
    }

    public static void initSdk(boolean isDebug) {
        UpgradeConfig config = UpgradeConfig.create()
                .setDebug(isDebug)
                .setServerType(isDebug ? ServerType.SERVER_TEST : ServerType.SERVER_NORMAL)
                .setStorageDir(SelfUpgradeDirs.INSTANCE.getUpgradeDir())
                .setListener(null);
        UpgradeSDK.instance.init(GlobalContext.getContext(), config);
    }

    public static void install(UpgradeInfo updateInfo) {
        // The install callback is built from the same UpgradeInfo that is being installed.
        UpgradeContext ctx = UpgradeContext.create("com.heytap.cloud", updateInfo, new UpgradeCallbackImpl(updateInfo));
        UpgradeSDK.instance.install(ctx);
    }

    public static boolean isDownloading() {
        return UpgradeSDK.instance.isDownloading("com.heytap.cloud");
    }

    /**
     * 开始下载安装包
     */
    public static void startDownload(UpgradeInfo updateInfo, DownloadListener listener) {
        Context context = GlobalContext.getContext();
        // 配置定制化的请求信息
        UpgradeRequest.RequestInfo requestInfo = new UpgradeRequest.RequestInfo();
        requestInfo.setTag(AppIdentity.getCachedDeviceKey(context));
        // The listener receives events for this download, keyed by the fixed package-name string.
        UpgradeSDK.instance.startDownload(UpgradeTask.create("com.heytap.cloud", updateInfo, listener));
    }
}

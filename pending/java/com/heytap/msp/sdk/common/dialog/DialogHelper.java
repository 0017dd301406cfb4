/*
 * Guides the user through getting an APK installed: a tip dialog, optionally followed by a
 * retention dialog, asks for consent, a POST fetches the download info, and the package is either
 * reused if its MD5 check passes or downloaded with a progress dialog. The verified file is then
 * handed to the system installer through an ACTION_VIEW intent. Network, verification and download
 * callbacks only post Message codes to mHandler, so every dialog change and every sendResponse
 * result happens inside MyHandler.handleMessage. The fields upgradeResponse, request and
 * mMspApkDownPath carry data between these steps, and the process-wide BaseSdkAgent guide status
 * marks the flow as busy (0, 1 or 2) or idle (-1). showDownloadDialog must be called first, since
 * it sets request and the download directory that later steps read.
 */
package com.heytap.msp.sdk.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.TypeReference;
import com.heytap.msp.bean.Request;
import com.heytap.msp.bean.Response;
import com.heytap.msp.bean.ServerResponseObject;
import com.heytap.msp.sdk.base.BaseSdkAgent;
import com.heytap.msp.sdk.base.common.DialogResourceConfig;
import com.heytap.msp.sdk.base.common.executor.impl.AsyncExecutor;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.heytap.msp.sdk.base.common.util.JsonUtil;
import com.heytap.msp.sdk.base.common.util.MarketServerClient;
import app.account2.AccountManager;
import com.heytap.msp.sdk.bean.UpgradeBean;
import com.heytap.msp.sdk.common.utils.ActivityLifeCallBack;
import com.heytap.msp.sdk.common.utils.ApiUtil;
import com.heytap.msp.sdk.common.utils.DownloadHelper;
import com.heytap.msp.sdk.common.utils.DownloadManager;
import com.heytap.msp.sdk.common.utils.Md5Helper;
import com.heytap.msp.sdk.common.utils.OkHttpUtil;
import com.heytap.msp.sdk.common.utils.SdkUtil;
import com.heytap.msp.sdk.common.view.RingTypeProgressBar;
import com.heytap.msp.sdk.core.BizAgentImpl;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

public class DialogHelper {

    private static final String TAG = "DialogHelper";

    /**
     * Message.what codes posted to mHandler; each value selects one case in
     * MyHandler.handleMessage, so they must stay distinct.
     */
    private static final int GET_INFO_SUCCESS = 0;

    private static final int GET_INFO_FAIL = 1;

    private static final int DOWNLOADING = 2;

    private static final int DOWNLOAD_SUCCESS = 3;

    private static final int DOWNLOAD_FAIL = 4;

    private static final int DOWNLOAD_CANCEL = 5;

    private static final int DOWNLOAD_NO_NETWORK_CONNECTED = 6;

    private static final int APP_APK_VERIFY_SUCCESS = 7;

    private static final int APP_APK_VERIFY_FAIL = 8;
    /**
     * Posted when an existing APK fails its MD5 check during the first install attempt; the
     * handler answers by downloading again with the URL and MD5 carried in the message bundle.
     */
    private static final int IS_CALL_INSTALL_FROM_GET_INFO = 9;

    /**
     * Base for root-path entries in the provider XML; such an entry is stored in mPathsMap, but
     * getMspApkDownPath never selects it.
     */
    private final static File DEVICE_ROOT = new File("/");

    /**
     * Meta-data key under which a FileProvider declares its XML path list; scanProviderPaths loads
     * that XML by this key.
     */
    private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";

    /**
     * Element names of the FileProvider path XML; scanProviderPaths uses them both to pick a base
     * directory and as keys in mPathsMap.
     */
    private static final String TAG_ROOT_PATH = "root-path";
    private static final String TAG_FILES_PATH = "files-path";
    private static final String TAG_CACHE_PATH = "cache-path";
    private static final String TAG_EXTERNAL = "external-path";
    private static final String TAG_EXTERNAL_FILES = "external-files-path";
    private static final String TAG_EXTERNAL_CACHE = "external-cache-path";
    private static final String TAG_EXTERNAL_MEDIA = "external-media-path";

    /**
     * Tells exeInstall who called it. After a fresh info fetch, a bad local file is deleted and
     * downloaded again without asking; after a completed download, a bad file opens the
     * verify-fail dialog.
     */
    private static final byte CALL_INSTALL_FROM_GET_INFO = 0;
    private static final byte CALL_INSTALL_FROM_DOWN_SUC = 1;
    /**
     * Attribute names read from each path element; path is appended to the base directory, and a
     * missing value leaves the base unchanged.
     */
    private static final String ATTR_NAME = "name";
    private static final String ATTR_PATH = "path";
    /**
     * Created lazily by showProgressDialog and set back to null on dismissal, so the next progress
     * update builds a fresh dialog and fresh view references.
     */
    private Dialog downloadDialog;
    private CommonDialog installTipDialog;
    private CommonDialog retentionTipDialog;
    private CommonDialog verifyFailDialog;
    /**
     * Created on the constructing thread, so that thread needs a Looper; it is bound to the
     * activity ActivityLifeCallBack reports at that moment, not to the one passed to the
     * constructor.
     */
    private Handler mHandler = new MyHandler(ActivityLifeCallBack.getInstance().getActivity());
    /**
     * Maps a provider path tag to its absolute directory; filled by scanProviderPaths and read by
     * getMspApkDownPath. A repeated tag keeps only its last entry.
     */
    private ConcurrentHashMap<String, String> mPathsMap = new ConcurrentHashMap<String, String>();
    /**
     * Soft so the helper does not keep the caller's activity alive; every dialog step rereads it
     * and gives up when it has been cleared or is finishing.
     */
    private SoftReference<Activity> mSoftActivity;
    /**
     * Application context used for resources, files, network and starting the installer, so these
     * steps still work once the activity reference is gone.
     */
    private Context mContext;
    private String mAppPath;
    /**
     * Parsed server reply carrying the APK URL and MD5; set in the GET_INFO_SUCCESS case and read
     * by exeInstall, the progress cancel button and the verify-fail retry.
     */
    private ServerResponseObject<UpgradeBean> upgradeResponse;
    private Request request;
    private BizAgentImpl mBizImpl;
    /**
     * True while the retention dialog, rather than the tip dialog, is the current prompt;
     * execAppInstall uses it to dismiss the right one when there is no network.
     */
    private boolean currentIsRetentionDialog = false;
    /**
     * Directory that receives msp.apk, set in showDownloadDialog as the chosen base plus
     * "/msp_apk".
     */
    private String mMspApkDownPath;
    private String mServiceId;
    private CommonDialog loadFailDialog;
    private RingTypeProgressBar mRingTypeProgressBar;
    private TextView mTvProgress;
    private TextView mTvCancel;
    /**
     * Per-service text for the tip and retention dialogs; when null, the tip dialog keeps its
     * built-in content and no retention dialog is offered.
     */
    private DialogResourceConfig dialogResourceConfig;

    /**
     * Builds the helper for one service; the dialog configuration is looked up once here, so later
     * changes for that service are not seen by this instance.
     */
    public DialogHelper(Context context, Activity activity, BizAgentImpl bizImpl, String serviceId) {
        mSoftActivity = new SoftReference<>(activity);
        mContext = context.getApplicationContext();
        mBizImpl = bizImpl;
        mServiceId = serviceId;
        dialogResourceConfig = BaseSdkAgent.getInstance().getDialogResourceConfig(mServiceId);
        DownloadHelper.getInstance(context);
    }

    /**
     * Appends each non-null segment as a child path; for example, base "/data/cache" with "apk"
     * gives "/data/cache/apk", while a null segment leaves base as it is.
     */
    private static File buildPath(File base, String... segments) {
        File cur = base;
        for (String segment : segments) {
            if (segment != null) {
                cur = new File(cur, segment);
            }
        }
        return cur;
    }

    /**
     * Picks a download base from the scanned provider paths in this order: cache-path, files-path,
     * external-files-path, external-cache-path, external-media-path. external-path is used only
     * below API 29 and only when none of those was found; null means nothing matched, and
     * checkApkDownPath then keeps the app cache directory.
     */
    private String getMspApkDownPath() {

        String path;
        String metaPath = null;

        if (mPathsMap.containsKey(TAG_CACHE_PATH)) {
            path = mPathsMap.get(TAG_CACHE_PATH);
        } else if (mPathsMap.containsKey(TAG_FILES_PATH)) {

            path = mPathsMap.get(TAG_FILES_PATH);

        } else if (mPathsMap.containsKey(TAG_EXTERNAL_FILES)) {

            path = mPathsMap.get(TAG_EXTERNAL_FILES);

        } else if (mPathsMap.containsKey(TAG_EXTERNAL_CACHE)) {

            path = mPathsMap.get(TAG_EXTERNAL_CACHE);

        } else if (mPathsMap.containsKey(TAG_EXTERNAL_MEDIA)) {
            path = mPathsMap.get(TAG_EXTERNAL_MEDIA);
        } else {
            path = metaPath;
        }
        if (path == null && Build.VERSION.SDK_INT < 29 && mPathsMap.containsKey(TAG_EXTERNAL)) {
            path = mPathsMap.get(TAG_EXTERNAL);
        }
        return path;
    }

    private Activity getActivity() {
        return mSoftActivity != null ? mSoftActivity.get() : null;
    }

    /**
     * The activity must still be referenced and not finishing before any dialog may be shown or
     * dismissed.
     */
    private boolean checkActivity() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing();
    }

    /**
     * Builds the dialog on first use; creation produces nothing when the activity is gone, hence
     * the second null check.
     */
    private void showLoadFailDialog() {
        if(!checkActivity()) {
            return;
        }
        if (loadFailDialog == null) {
            createLoadFailDialog();
        }
        if (loadFailDialog != null && !loadFailDialog.isShowing()) {
            loadFailDialog.show();
        }
    }

    private void showProgressDialog() {
        if (!checkActivity()) {
            return;
        }
        // The cancel handler below either stops the running download by its URL or, when no
        // download info exists yet, just closes the dialog.
        if (downloadDialog == null && getActivity() != null) {
            // dialog theme and download progress layout
            downloadDialog = new Dialog(getActivity(), 2131887850);
            downloadDialog.setCancelable(false);
            View inflate = View.inflate(getActivity(), 2131493182, null);
            downloadDialog.setContentView(inflate);
            mTvProgress = inflate.findViewById(2131297562);
            mRingTypeProgressBar = inflate.findViewById(2131296732);
            mTvCancel = inflate.findViewById(2131297512);

            mTvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (upgradeResponse == null || upgradeResponse.getData() == null) {
                        dismissProgressDialog();
                    } else {
                        String url = upgradeResponse.getData().getUrl();
                        DownloadManager.get().cancel(url);
                    }

                    // Both branches then post DOWNLOAD_CANCEL, which makes the handler send 20505
                    // to the caller.
                    Message msg = Message.obtain(mHandler);
                    msg.what = DOWNLOAD_CANCEL;
                    mHandler.sendMessage(msg);
                }
            });
        }

        Activity activity = getActivity();
        if (downloadDialog != null && !downloadDialog.isShowing() && activity != null) {
            downloadDialog.show();
        }
    }

    /**
     * Clearing the field after dismissal is what lets showProgressDialog rebuild the dialog the
     * next time progress arrives.
     */
    private void dismissProgressDialog() {
        Activity activity = getActivity();
        if (downloadDialog != null && downloadDialog.isShowing() && checkActivity()
                && !activity.isDestroyed()) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
    }

    /**
     * Builds the consent dialog once; its buttons and the back key choose between the direct
     * install (execAppInstall), the market route, the retention dialog and cancelling. Config tip
     * text, when present and non-empty, replaces the default content.
     */
    private void createTipsDialog() {
        final Activity activity = getActivity();
        if (activity == null) {
            finish(GET_INFO_SUCCESS, "no foreground3");
            return;
        }
        MspLog.info(TAG, "createTipsDialog activity name = " + activity.getClass().getName());
        String title = getString(activity, 2131822641);
        String content =
                getString(activity, 2131822635);
        // The flag is handed to CommonDialog along with the callbacks and goes with the
        // updateConfirm route below.
        boolean isSupportBrand = DownloadHelper.checkSupportBrandAndDealIntentInfo();
        if (dialogResourceConfig != null && !TextUtils.isEmpty(dialogResourceConfig.getTipContent())) {
            content = dialogResourceConfig.getTipContent();
        }
        String onConfirm = getString(activity, 2131822628);
        MspLog.info(TAG, "show download app apk tips dialog, isInstallInSupportBrand is" + isSupportBrand);
        // The callbacks are attached only when the dialog is first built, but the key listener
        // below is set again on each call.
        if (installTipDialog == null) {
            installTipDialog = new CommonDialog(activity, title, content, onConfirm, "", false, isSupportBrand,
                    new OnCallback() {

                        @Override
                        public void cancel() {
                            MspLog.info(TAG, "cancel the download app apk dialog");
                            // With a retention config, the first cancel only swaps to the
                            // retention dialog. The flow ends, with status -1 and a 20505 response
                            // via DOWNLOAD_CANCEL, only when there is no such config.
                            if (needShowRetentionDialog()) {
                                dismissInstallTipDialog();
                                showRetentionTipDialog();
                            } else {
                                finish(GET_INFO_FAIL, "手动取消升级弹窗");
                                Message msg = Message.obtain(mHandler);
                                msg.what = DOWNLOAD_CANCEL;
                                mHandler.sendMessage(msg);
                                BaseSdkAgent.setAppDownGuideStatus((byte) -1);
                            }
                        }

                        @Override
                        public void confirm() {
                            MspLog.info(TAG, "confirm download app apk");
                            execAppInstall();
                        }

                        // Opens the market route. When DownloadHelper reports a downgrade dialog,
                        // the direct install also starts; only otherwise is the guide status
                        // released to -1 here, because execAppInstall sets its own status.
                        @Override
                        public void updateConfirm() {
                            MspLog.info(TAG, "updateConfirm download app apk");
                            DownloadHelper.downloadAppInMarketApp(activity.getApplicationContext());
                            if (DownloadHelper.isIsDowngradeDialog()) {
                                execAppInstall();
                            }
                            dismissInstallTipDialog();
                            if (!DownloadHelper.isIsDowngradeDialog()) {
                                BaseSdkAgent.setAppDownGuideStatus((byte) -1);
                            }
                        }
                    });
        }
        installTipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Back mirrors the cancel button; returning true consumes the key so the default
                // handling does not close the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (needShowRetentionDialog()) {
                        dismissInstallTipDialog();
                        showRetentionTipDialog();
                    } else {
                        dismissInstallTipDialog();
                        BaseSdkAgent.setAppDownGuideStatus((byte) -1);
                        Message msg = Message.obtain(mHandler);
                        msg.what = DOWNLOAD_CANCEL;
                        mHandler.sendMessage(msg);
                        finish(GET_INFO_FAIL, "手动取消升级弹窗");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Only reached when dialogResourceConfig is non-null (needShowRetentionDialog), which is why
     * its getters are read without a check. Confirm retries the install; cancel or back ends the
     * flow with DOWNLOAD_CANCEL and status -1.
     */
    private void createRetentionDialog() {
        final Activity activity = getActivity();
        if (activity == null) {
            finish(100, "no foreground3");
            return;
        }

        String title = dialogResourceConfig.getTitle();
        String content = dialogResourceConfig.getContent();
        String onConfirm = dialogResourceConfig.getConfirmText();
        String onCancel = dialogResourceConfig.getCancelText();

        MspLog.info(TAG, "show download app apk tips dialog");
        if (retentionTipDialog == null) {
            retentionTipDialog = new CommonDialog(activity, title, content, onConfirm, onCancel,
                    false, new OnCallback() {

                @Override
                public void cancel() {
                    MspLog.info(TAG, "cancel the download app apk dialog");
                    finish(101, "手动取消升级弹窗");
                    Message msg = Message.obtain(mHandler);
                    msg.what = DOWNLOAD_CANCEL;
                    mHandler.sendMessage(msg);
                    BaseSdkAgent.setAppDownGuideStatus((byte) -1);
                }

                @Override
                public void confirm() {
                    MspLog.info(TAG, "confirm download app apk");
                    execAppInstall();
                }

                @Override
                public void updateConfirm() {
                }
            });
        }

        retentionTipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    dismissRetentionTipDialog();
                    BaseSdkAgent.setAppDownGuideStatus((byte) -1);

                    Message msg = Message.obtain(mHandler);
                    msg.what = DOWNLOAD_CANCEL;
                    mHandler.sendMessage(msg);
                    // Back additionally reports code 8, which the cancel button does not.
                    BaseSdkAgent.getInstance().reportCode(8);
                    finish(101, "手动取消升级弹窗");
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Falls back to the application context when no activity is given or the activity's resources
     * lack the id.
     */
    private String getString(Activity activity, int resId) {
        try {
            if (activity == null) {
                return mContext.getString(resId);
            } else {
                return activity.getResources().getString(resId);
            }
        } catch (Resources.NotFoundException e) {
            return mContext.getString(resId);
        }
    }

    /**
     * Single-button notice used when the user confirms without network; closing it does not touch
     * the guide status, which execAppInstall has already reset.
     */
    private void createLoadFailDialog() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        String title = getString(activity, 2131822631);
        String content =
                getString(activity, 2131822630);
        MspLog.info(TAG, "show load app fail tips dialog");
        loadFailDialog = new CommonDialog(activity, title, null, content, true, new OnCallback() {

            @Override
            public void cancel() {
            }

            @Override
            public void confirm() {
                dismissLoadFailDialog();
            }

            @Override
            public void updateConfirm() {
            }
        });

        loadFailDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissLoadFailDialog();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Called by confirm in either prompt. With network, it marks status 1 and posts the common
     * request info; the outcome reaches the handler as GET_INFO_SUCCESS (with the open response)
     * or GET_INFO_FAIL. Without network, it swaps the current prompt for the load-fail dialog and
     * posts DOWNLOAD_NO_NETWORK_CONNECTED.
     */
    private void execAppInstall() {

        if (MarketServerClient.isNetworkAvailable(mContext)) {
            String url = ApiUtil.getDownloadAppUrl();
            // A request to the same URL already queued means an earlier confirm is still running,
            // so this call returns without changing dialogs or status.
            if (OkHttpUtil.isUrlInCallQueue(url)) {
                finish(GET_INFO_FAIL, "版本信息请求中");
                MspLog.warn(TAG, "downloadInfo, url is UrlInCallQueue");
                return;
            }
            // Status 1 marks the info fetch; each failure branch below puts it back to -1.
            BaseSdkAgent.setAppDownGuideStatus((byte) 1);
            long costGetInfo = System.currentTimeMillis();

            OkHttpUtil.doPostAsync(mContext, url,
                    JsonUtil.toJson(SdkUtil.getCommonRequestInfo(mContext, false)), new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            MspLog.error(TAG, "get app apk download information failure: " + e.getMessage());
                            BaseSdkAgent.setAppDownGuideStatus((byte) -1);
                            Message msg = Message.obtain(mHandler);
                            msg.what = GET_INFO_FAIL;
                            mHandler.sendMessage(msg);
                            finish(2, "获取版本信息出错");
                        }

                        @Override
                        public void onResponse(Call call, okhttp3.Response res) {
                            // The body is not read here. A successful response is passed to the
                            // handler still open, and its body is read there; an unsuccessful one
                            // is closed at once and treated like a failure.
                            boolean resIsSuccessful = res != null && res.isSuccessful();
                            int resResponseCode = (res != null) ? res.code() : -1;
                            if (resIsSuccessful) {
                                MspLog.info(TAG, "get app apk download information success!");
                                Message msg = Message.obtain(mHandler);
                                msg.what = GET_INFO_SUCCESS;
                                msg.obj = res;
                                mHandler.sendMessage(msg);
                            } else {
                                MspLog.error(TAG, "get app apk download onResponse failure: code=" + resResponseCode);
                                if (res != null) {
                                    res.close();
                                }
                                BaseSdkAgent.setAppDownGuideStatus((byte) -1);
                                Message msg = Message.obtain(mHandler);
                                msg.what = GET_INFO_FAIL;
                                mHandler.sendMessage(msg);
                                finish(2, "获取版本信息失败1");
                            }
                        }
                    });

        } else {
            // The user confirmed while offline: the open prompt is closed, the load-fail notice is
            // shown and the status is released; the handler then sends 20504 with "no network".
            finish(GET_INFO_FAIL, "手动点击确认但网络异常");
            MspLog.error(TAG, "network anomaly");
            if (currentIsRetentionDialog) {
                dismissRetentionTipDialog();
            } else {
                dismissInstallTipDialog();
            }
            showLoadFailDialog();
            BaseSdkAgent.setAppDownGuideStatus((byte) -1);
            Message message = Message.obtain(mHandler);
            message.what = DOWNLOAD_NO_NETWORK_CONNECTED;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Downloads the APK into mMspApkDownPath as msp.apk and reports through DOWNLOADING,
     * DOWNLOAD_SUCCESS or DOWNLOAD_FAIL messages. The URL check and status 2 happen on the calling
     * thread; file cleanup and the download call run on AsyncExecutor.
     */
    private void downloadApp(String url, final String pkgMD5) {

        try {
            dismissInstallTipDialog();
            if (DownloadManager.get().isUrlInCallQueue(url)) {
                MspLog.warn(TAG, "downloadApp, url is UrlInCallQueue");
                finish(DOWNLOAD_SUCCESS, "下载中");
                return;
            }
            // Cleanup before downloading. A stray msp.apk in the cache root is removed. When a
            // non-empty MD5 is given but no file named by that MD5 exists in the download
            // directory, every file in that directory is deleted first.
            Runnable r = () -> {

                String cacheDirPath = mContext.getCacheDir().getPath();
                File mspApkTempFile = new File(cacheDirPath, "msp.apk");
                if (mspApkTempFile.exists()) {
                    mspApkTempFile.delete();
                }
                if (!TextUtils.isEmpty(pkgMD5)) {
                    File fileDown = new File(mMspApkDownPath, pkgMD5);
                    if (!fileDown.exists()) {
                        String mspApkPath = mMspApkDownPath;
                        if (!mspApkPath.endsWith(File.separator)) {
                            mspApkPath += File.separator;
                        }
                        File files = new File(mspApkPath);
                        if (files.exists() && files.isDirectory()) {
                            for (File file : files.listFiles()) {
                                file.delete();
                            }
                        }
                    }
                }
                long costDownloading = System.currentTimeMillis();
                // The MD5 is passed to DownloadManager together with the fixed name msp.apk, which
                // is the name exeInstall looks for afterwards.
                DownloadManager.get().download(mContext, url, mMspApkDownPath, pkgMD5, "msp.apk", new DownloadManager.OnDownloadListener() {

                    @Override
                    public void onDownloadSuccess() {
                        Message msg = Message.obtain(mHandler);
                        msg.what = DOWNLOAD_SUCCESS;
                        mHandler.sendMessage(msg);
                        MspLog.info(TAG, "download MSP APK success");
                    }

                    @Override
                    public void onDownloading(int progress) {
                        Message msg = Message.obtain(mHandler);
                        msg.what = DOWNLOADING;
                        msg.obj = progress;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onDownloadFailed(int errMsg, String msg) {
                        Message message = Message.obtain(mHandler);
                        message.what = DOWNLOAD_FAIL;
                        message.obj = errMsg;
                        mHandler.sendMessage(message);
                        MspLog.error(TAG, msg);
                        BaseSdkAgent.setAppDownGuideStatus((byte) -1);
                        finish(DOWNLOAD_SUCCESS, "下载失败 cost = " + String.valueOf(System.currentTimeMillis() - costDownloading) + " ==msg=" + msg);
                    }
                });
            };
            AsyncExecutor.getInstance().execute(r);
            // Status 2 marks the download phase; like 0 and 1, it makes showDownloadDialog turn
            // new requests away with 20509.
            BaseSdkAgent.setAppDownGuideStatus((byte) 2);
        } catch (Exception e) {
            MspLog.error(TAG, "downloadApp: " + e.getMessage());
            finish(DOWNLOAD_SUCCESS, "下载异常");
            BaseSdkAgent.setAppDownGuideStatus((byte) -1);
        }
    }

    /**
     * Retention is offered exactly when a dialog config exists for the service.
     */
    private boolean needShowRetentionDialog() {
        return dialogResourceConfig != null;
    }

    /**
     * Builds whichever dialogs are missing and resets currentIsRetentionDialog, because the tip
     * dialog is the one shown first. It then shows that dialog; an exception from show is only
     * logged.
     */
    private void showTipsDialog() {
        if (!checkActivity()) {
            BaseSdkAgent.setAppDownGuideStatus((byte) -1);
            finish(GET_INFO_SUCCESS, "no foreground2");
            return;
        }
        if (installTipDialog == null) {
            createTipsDialog();
        }
        if (retentionTipDialog == null && needShowRetentionDialog()) {
            createRetentionDialog();
        }
        currentIsRetentionDialog = false;
        if (installTipDialog != null && !installTipDialog.isShowing() && checkActivity()) {
            try {
                installTipDialog.show();
            } catch (Exception e) {
                MspLog.error(TAG, e.getMessage());
            }
        }
    }

    private void dismissInstallTipDialog() {
        if (installTipDialog != null && installTipDialog.isShowing() && checkActivity()) {
            installTipDialog.dismiss();
        }
    }

    /**
     * Marks the retention dialog as current even if it is already showing or was never built.
     */
    private void showRetentionTipDialog() {
        currentIsRetentionDialog = true;
        if (retentionTipDialog != null && !retentionTipDialog.isShowing()) {
            retentionTipDialog.show();
        }
    }

    private void dismissRetentionTipDialog() {
        if (retentionTipDialog != null && retentionTipDialog.isShowing() && checkActivity()) {
            retentionTipDialog.dismiss();
        }
    }

    /**
     * Entry point. A guide status above -1 means another flow is running, so the request is
     * answered with 20509; without a live foreground activity it gets 20505. Otherwise it resolves
     * the download directory and shows the tip dialog, setting status 0 when that dialog exists.
     */
    public <T extends Response> void showDownloadDialog(Request request) {
        this.request = request;
        MspLog.info(TAG, "showDownloadDialog mServiceId = " + mServiceId + " , BizNo = " + request.getBaseRequest().getBizNo());
        MspLog.info(TAG, "sAppDownGuideStatus: " + BaseSdkAgent.sAppDownGuideStatus);
        if (BaseSdkAgent.sAppDownGuideStatus > -1) {
            MspLog.info(TAG, "sAppDownGuideStatus 安装流程进行中 ");
            BaseSdkAgent.getInstance().sendResponse(request, Response.create(20509, "App downloading", Response.class));
            finish(GET_INFO_SUCCESS, "安装流程进行中");
            return;
        }

        boolean checkActivity = checkActivity();
        MspLog.info(TAG, "checkActivity = " + checkActivity);
        if (!checkActivity) {
            MspLog.info(TAG, "no foreground1");
            BaseSdkAgent.getInstance().sendResponse(request, Response.create(20505, "has no foreground activity", Response.class));
            finish(GET_INFO_SUCCESS, "no foreground1");
            return;
        }

        // Example: a provider declaring cache-path with path "apk" makes mAppPath the cache
        // directory plus "/apk", so the APK lands in cache/apk/msp_apk/msp.apk. With no usable
        // provider entry, it lands in cache/msp_apk.
        if (mContext != null) {
            mAppPath = mContext.getCacheDir().getPath();
            checkApkDownPath();
            mMspApkDownPath = mAppPath + "/msp_apk";
            MspLog.info(TAG, "mMspApkDownPath: " + mMspApkDownPath);
            showTipsDialog();
            if (installTipDialog != null) {
                BaseSdkAgent.setAppDownGuideStatus((byte) 0);
            }
        } else {
            finish(GET_INFO_SUCCESS, "context is null");
            MspLog.error(TAG, "Activity Context is NULL");
        }
    }

    /**
     * From API 24 the installer gets a content URI, so the download directory must lie within the
     * paths of the FileProvider that createApkUriNoLessThanAndroidN uses; provider types 2 and 3
     * select the same authorities there. Any other type leaves scanPackage null, and the scan is
     * skipped.
     */
    private void checkApkDownPath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String scanPackage = null;
            int fileProviderType = BaseSdkAgent.getInstance().getFileProviderType();
            if (fileProviderType == 2) {
                scanPackage = mContext.getPackageName() + ".MspFileProvider";
            } else if (fileProviderType == 3) {
                scanPackage = mContext.getPackageName() + ".fileProvider";
            }
            scanProviderPaths(scanPackage);
            String mspApkDownPath = getMspApkDownPath();
            if (mspApkDownPath != null) {
                mAppPath = mspApkDownPath;
            }
        }
    }

    /**
     * Reads the provider's path XML and records one absolute directory per recognised tag in
     * mPathsMap. A missing provider or missing meta-data throws IllegalArgumentException, which
     * the catch below only logs, leaving the map as it was. The parser is closed in every case.
     */
    private void scanProviderPaths(String scanPackage) {
        if (TextUtils.isEmpty(scanPackage)) {
            return;
        }
        XmlResourceParser in = null;
        try {

            ProviderInfo info = mContext.getPackageManager().resolveContentProvider(scanPackage, PackageManager.GET_META_DATA);
            if (info == null) {
                throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + scanPackage);
            }
            in = info.loadXmlMetaData(mContext.getPackageManager(), META_DATA_FILE_PROVIDER_PATHS);
            if (in == null) {
                throw new IllegalArgumentException(
                        "Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data");
            }

            // Only start tags are examined; text, end tags and other events are skipped until the
            // end of the document.
            while (true) {
                int type = in.next();
                if (type == XmlPullParser.END_DOCUMENT) {
                    break;
                }

                if (type != XmlPullParser.START_TAG) {
                    continue;
                }

                final String tag = in.getName();

                final String name = in.getAttributeValue(null, ATTR_NAME);
                final String path = in.getAttributeValue(null, ATTR_PATH);

                File target = null;

                if (TAG_ROOT_PATH.equals(tag)) {
                    target = DEVICE_ROOT;
                } else if (TAG_FILES_PATH.equals(tag)) {
                    target = mContext.getFilesDir();
                } else if (TAG_CACHE_PATH.equals(tag)) {
                    target = mContext.getCacheDir();
                } else if (TAG_EXTERNAL.equals(tag)) {
                    target = Environment.getExternalStorageDirectory();
                } else if (TAG_EXTERNAL_FILES.equals(tag)) {
                    // For external-files-path and external-cache-path only the first (primary)
                    // volume is used; an empty array leaves target null, and the entry is skipped.
                    File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(mContext, null);
                    if (externalFilesDirs.length > 0) {
                        target = externalFilesDirs[0];
                    }
                } else if (TAG_EXTERNAL_CACHE.equals(tag)) {
                    File[] externalCacheDirs = ContextCompat.getExternalCacheDirs(mContext);
                    if (externalCacheDirs.length > 0) {
                        target = externalCacheDirs[0];
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (TAG_EXTERNAL_MEDIA.equals(tag)) {
                        File[] externalMediaDirs = mContext.getExternalMediaDirs();
                        if (externalMediaDirs.length > 0) {
                            target = externalMediaDirs[0];
                        }
                    }
                }

                // Unknown tags and unavailable directories leave target null and add nothing to
                // the map.
                if (target != null) {
                    mPathsMap.put(tag, buildPath(target, path).getPath());
                }
            }
        } catch (Exception e) {
            MspLog.error(TAG, "scanProviderPaths: " + e.getMessage());

        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Shown when a freshly downloaded APK fails its check. Confirm downloads again with the stored
     * URL and MD5; cancel or back ends the flow through dismissVerifyFailDialog, which releases
     * the guide status. Touching outside does not close it.
     */
    private void createVerifyFailDialog() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        String title = getString(activity, 2131822648);
        String content = getString(activity, 2131822647);
        MspLog.info(TAG, "show app apk verify fail dialog");
        verifyFailDialog = new CommonDialog(activity, title, null, content, false, new OnCallback() {

            public void cancel() {
                dismissVerifyFailDialog();
                Message msg = Message.obtain(mHandler);
                msg.what = DOWNLOAD_CANCEL;
                mHandler.sendMessage(msg);
                finish(DOWNLOAD_FAIL, "验证apk弹窗取消");
            }

            public void confirm() {

                // Relies on upgradeResponse having been set before exeInstall posted
                // APP_APK_VERIFY_FAIL, which is the only way this dialog is shown.
                String url = upgradeResponse.getData().getUrl();
                final String pkgMD5 = upgradeResponse.getData().getMd5();
                downloadApp(url, pkgMD5);
            }

            public void updateConfirm() {
            }
        });

        verifyFailDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissVerifyFailDialog();
                    finish(DOWNLOAD_FAIL, "验证apk弹窗取消");
                    return true;
                }
                return false;
            }
        });
        verifyFailDialog.setCanceledOnTouchOutside(false);

    }

    private void showVerifyFailDialog() {
        if (!checkActivity()) {
            BaseSdkAgent.setAppDownGuideStatus((byte) -1);
            finish(DOWNLOAD_FAIL, "验证apk弹窗检查activity失败");
            return;
        }
        if (verifyFailDialog == null) {
            createVerifyFailDialog();
        }
        // When the activity vanished before the dialog could be built, the status is still
        // released, so a later showDownloadDialog is not refused.
        if (verifyFailDialog != null && !verifyFailDialog.isShowing()) {
            verifyFailDialog.show();
        } else if (verifyFailDialog == null) {
            BaseSdkAgent.setAppDownGuideStatus((byte) -1);
        }
    }

    /**
     * The status is reset before the visibility check, so it is released even when the dialog is
     * not showing.
     */
    private void dismissVerifyFailDialog() {
        BaseSdkAgent.setAppDownGuideStatus((byte) -1);
        if (verifyFailDialog != null && verifyFailDialog.isShowing() && checkActivity()) {
            verifyFailDialog.dismiss();
        }
    }

    private void dismissLoadFailDialog() {
        if (loadFailDialog != null && loadFailDialog.isShowing() && checkActivity()) {
            loadFailDialog.dismiss();
        }
    }

    /**
     * Runs every step that touches dialogs or sends results, on the looper of the thread that
     * built DialogHelper. Each case handles one Message code; the failure and cancel cases send
     * the matching response code (20504 or 20505) and report it.
     */
    private class MyHandler extends Handler {

        private final WeakReference<Activity> mActivity;

        public MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the tracked activity has been collected, all messages are dropped, including
            // the results meant for the caller.
            if (mActivity.get() == null) {
                return;
            }
            // Same value as CALL_INSTALL_FROM_DOWN_SUC, so exeInstall treats a bad file here as a
            // failed download and shows the verify-fail dialog.
            final byte alreadyDownSuc = 1;

            switch (msg.what) {
                case GET_INFO_SUCCESS:
                    boolean dealFail = true;
                    try {
                        // The response arrives unread from execAppInstall, and reading the body
                        // here consumes it. An empty body or an unsuccessful parsed reply leads to
                        // the 20504 response and status -1; an exception leads to the same
                        // response in the catch below.
                        okhttp3.Response downResponse = (okhttp3.Response) msg.obj;
                        if (downResponse != null && downResponse.body() != null) {
                            String serverResponseStr = downResponse.body().string();
                            if (!TextUtils.isEmpty(serverResponseStr)) {
                                upgradeResponse = JsonUtil.fromJson(serverResponseStr, new TypeReference<ServerResponseObject<UpgradeBean>>() {
                                });
                                MspLog.info(TAG, "download info response:" + upgradeResponse.toString());
                                // A successful reply reports 20512 and moves on to exeInstall,
                                // which reuses a valid local APK or downloads one; dealFail then
                                // stays false, so no failure is sent.
                                if (upgradeResponse.isSuccess()) {
                                    BaseSdkAgent.getInstance().reportCode(20512);
                                    exeInstall(CALL_INSTALL_FROM_GET_INFO);
                                    dealFail = false;
                                } else {
                                    MspLog.error(TAG, "get info suc, but upgradeResponse is failed.");
                                }
                            } else {
                                MspLog.error(TAG, "get info suc, response body is empty.");
                            }
                        }
                        if (dealFail) {

                            finish(DOWNLOADING, "获取版本信息失败2");
                            BaseSdkAgent.getInstance().sendResponse(request, Response.create(20504, "App install fail", Response.class));
                            BaseSdkAgent.getInstance().reportCode(20504);
                            BaseSdkAgent.setAppDownGuideStatus((byte) -1);
                        }
                    } catch (final Exception e) {
                        BaseSdkAgent.setAppDownGuideStatus((byte) -1);
                        MspLog.error(TAG, e.getMessage());
                        BaseSdkAgent.getInstance().sendResponse(request, Response.create(20504, "App install fail", Response.class));
                        BaseSdkAgent.getInstance().reportCode(20504);
                        finish(DOWNLOAD_CANCEL, "安装异常2 == " + e.getMessage());
                    }
                    break;
                case GET_INFO_FAIL:
                    BaseSdkAgent.getInstance().sendResponse(request, Response.create(20504, "App install fail", Response.class));
                    BaseSdkAgent.getInstance().reportCode(20504);
                    break;
                case APP_APK_VERIFY_SUCCESS:
                    String path = (String) msg.obj;
                    installExistApk(path);
                    break;
                case APP_APK_VERIFY_FAIL:
                    showVerifyFailDialog();
                    break;
                // The bundle carries the URL and MD5 that exeInstall stored after deleting an APK
                // that failed the check.
                case IS_CALL_INSTALL_FROM_GET_INFO:
                    Bundle bundle = msg.getData();
                    String url = bundle.getString("URL");
                    String md5 = bundle.getString("MD5");
                    downloadApp(url, md5);
                    break;
                case DOWNLOADING:

                    showProgressDialog();
                    // Progress arrives boxed as an Integer. The localized text is used as a format
                    // pattern whose argument is the value plus "%"; for example, 42 becomes "42%".
                    int degree = (int) msg.obj;

                    if (mRingTypeProgressBar != null) {
                        mRingTypeProgressBar.setProgress(degree);
                    }
                    String content = getString(mActivity.get(), 2131822625);
                    if (mTvProgress != null) {
                        mTvProgress.setText(String.format(content + "..", degree + "%"));
                    }
                    break;

                case DOWNLOAD_SUCCESS:
                    dismissProgressDialog();
                    try {
                        exeInstall(alreadyDownSuc);
                    } catch (final Exception e) {
                        MspLog.error(TAG, e.getMessage());
                        BaseSdkAgent.getInstance().sendResponse(request, Response.create(20504, "App install fail", Response.class));
                        BaseSdkAgent.getInstance().reportCode(20504);
                        finish(DOWNLOAD_CANCEL, "安装异常1 = " + e.getMessage());
                        BaseSdkAgent.setAppDownGuideStatus((byte) -1);
                    }
                    break;
                case DOWNLOAD_FAIL:
                    dismissProgressDialog();
                    int errorCode = (int) msg.obj;
                    MspLog.error(TAG, "down errorCode : " + errorCode);
                    String errorString = null;
                    // The download error code chooses the toast text: codes 1, 2 and 4 have their
                    // own messages, and every other code uses a shared default.
                    switch (errorCode) {
                        case 1:
                            errorString = getString(mActivity.get(), 2131822629);
                            getString(mActivity.get(), 2131822634);
                            break;
                        case 4:
                            errorString = getString(mActivity.get(), 2131822626);
                            break;

                        case 2:
                            errorString = getString(mActivity.get(), 2131822623);
                            getString(mActivity.get(), 2131822632);
                            break;
                        default:
                            errorString = getString(mActivity.get(), 2131822624);
                            break;
                    }
                    Context context = mContext;
                    String error = errorString;
                    AccountManager.showToast(context, error);
                    BaseSdkAgent.getInstance().sendResponse(request, Response.create(20504, "App install fail", Response.class));
                    BaseSdkAgent.getInstance().reportCode(20504);
                    break;
                // Every dialog cancel path posts this code, so each one answers the caller with
                // 20505.
                case DOWNLOAD_CANCEL:
                    BaseSdkAgent.getInstance().sendResponse(request, Response.create(20505, "App install fail", Response.class));
                    BaseSdkAgent.getInstance().reportCode(20505);
                    break;
                case DOWNLOAD_NO_NETWORK_CONNECTED:
                    BaseSdkAgent.getInstance().sendResponse(request, Response.create(20504, "no network", Response.class));
                    BaseSdkAgent.getInstance().reportCode(20504);
                    break;
            }
        }
    }

    /**
     * Grants the installer read access and builds a content URI with the authority that matches
     * checkApkDownPath. getUriForFile throws IllegalArgumentException for a file outside the
     * provider's paths; that is logged, 20504 is sent, the guide status is reset to -1 and null is
     * returned, and the caller then stops. An unknown
     * provider type reports 20504 and resets the guide status to -1.
     */
    @Nullable
    private Uri createApkUriNoLessThanAndroidN(File file, @NonNull Intent intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = null;
        int fileProviderType = BaseSdkAgent.getInstance().getFileProviderType();
        if (fileProviderType == 2) {
            try {
                uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".MspFileProvider", file);
            } catch (IllegalArgumentException e) {
                MspLog.error(TAG, e.getMessage());
                BaseSdkAgent.setAppDownGuideStatus((byte) -1);
                BaseSdkAgent.getInstance().sendResponse(request, Response.create(20504, "App install fail", Response.class));
            }
        } else if (fileProviderType == 3) {
            try {
                uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileProvider", file);
            } catch (IllegalArgumentException e) {
                MspLog.error(TAG, e.getMessage());
                BaseSdkAgent.setAppDownGuideStatus((byte) -1);
                BaseSdkAgent.getInstance().sendResponse(request, Response.create(20504, "App install fail", Response.class));
            }
        } else {
            BaseSdkAgent.setAppDownGuideStatus((byte) -1);
            BaseSdkAgent.getInstance().sendResponse(request, Response.create(20504, "App install fail", Response.class));
            finish(DOWNLOAD_CANCEL, "安装失败 ==provider异常");
        }
        if (uri != null) {
            MspLog.info(TAG, "FileProvider:" + uri.getAuthority());
        }
        return uri;
    }

    private void finish(int result, String errorMsg) {
    }

    /**
     * Reads the URL and MD5 from upgradeResponse, so it must only run after a successful info
     * fetch. An existing msp.apk is checked on AsyncExecutor and the outcome posted back; a
     * missing file goes straight to downloadApp.
     */
    private void exeInstall(final byte isCallDown) {
        final String pkgMD5 = upgradeResponse.getData().getMd5();
        final File file = new File(mMspApkDownPath, "msp.apk");
        MspLog.info(TAG, "verify apk start:" + System.currentTimeMillis());
        final String url = upgradeResponse.getData().getUrl();
        if (file.exists()) {
            MspLog.info(TAG, "MSP APK exists");
            Runnable r = new Runnable() {

                @Override
                public void run() {

                    Message message;
                    if (Md5Helper.verifyApkRightful(mContext, file, pkgMD5)) {
                        MspLog.info(TAG, "verify apk end:" + System.currentTimeMillis());
                        MspLog.info(TAG, "app apk verify successfully");
                        message = Message.obtain(mHandler);
                        message.what = APP_APK_VERIFY_SUCCESS;
                        message.obj = file.getAbsolutePath();
                    } else if (isCallDown == CALL_INSTALL_FROM_GET_INFO) {
                        if (file.exists() && file.isFile()) {
                            file.delete();
                        }
                        message = Message.obtain(mHandler);
                        message.what = IS_CALL_INSTALL_FROM_GET_INFO;
                        Bundle bundle = new Bundle();
                        bundle.putString("URL", url);
                        bundle.putString("MD5", pkgMD5);
                        message.setData(bundle);
                    } else {
                        MspLog.info(TAG, "app apk verify failed");
                        if (file.exists() && file.isFile()) {
                            file.delete();
                        }
                        message = Message.obtain(mHandler);
                        message.what = APP_APK_VERIFY_FAIL;
                    }
                    mHandler.sendMessage(message);
                }
            };
            AsyncExecutor.getInstance().execute(r);
        } else {
            MspLog.info(TAG, "app apk no exists need download");
            downloadApp(url, pkgMD5);
        }
    }

    /**
     * Used below API 24. Makes the APK world-readable and world-executable, does the same for its
     * parent directories (one level per segment of tempPath after the leading empty one), then
     * returns a file URI.
     */
    private Uri createApkUriNormal(File file) {
        String tempPath = "/msp_apk";
        String[] split = tempPath.split("/");
        // "/msp_apk".split("/") gives ["", "msp_apk"], length 2, so the loop runs once and opens
        // up only the msp_apk directory that holds the file.
        if (split != null && split.length >= 2) {
            file.setReadable(true, false);
            file.setExecutable(true, false);
            File targetFileTemp = file;
            for (int i = 0; i < split.length - 1; i++) {
                targetFileTemp.getParentFile().setReadable(true, false);
                targetFileTemp.getParentFile().setExecutable(true, false);
                targetFileTemp = targetFileTemp.getParentFile();
            }
        }

        return Uri.fromFile(file);
    }


    /**
     * Starts the system installer for a verified APK through ACTION_VIEW with the package-archive
     * MIME type. NEW_TASK is set because the application context, not an activity, starts it.
     */
    private void installExistApk(String path) {
        MspLog.info(TAG, "install exist apk");
        Uri apkUri;
        final File file = new File(path);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = createApkUriNoLessThanAndroidN(file, intent);
            if (null == apkUri) {
                return;
            }
        } else {
            apkUri = createApkUriNormal(file);
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            // If the launch throws, it is retried with a content URI whatever the API level; a
            // null URI ends the method before the status reset below.
            apkUri = createApkUriNoLessThanAndroidN(file, intent);
            if (null == apkUri) {
                return;
            }
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            mContext.startActivity(intent);
            MspLog.error(TAG, e.getMessage());
        }
        // Once the installer is launched the flow is done, so the guide status returns to -1 and a
        // new showDownloadDialog is accepted.
        finish(DOWNLOAD_CANCEL, "安装启动");
        BaseSdkAgent.setAppDownGuideStatus((byte) -1);
    }
}

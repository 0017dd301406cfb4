/*
 * Opens a local or cloud file by turning its path into a numeric type and building a matching view
 * Intent, and also copies, moves and media-scans local files. The private openFile checks the
 * file, resolves the type through getType, records a tracking event, and builds the Intent in one
 * of these branches: image, video, audio, getOtherFileIntent or handleNotMatchType. It then adds
 * task flags in addIntentFlag and launches through startIntent, which falls back to an open dialog
 * or the unknown-file handler. getFileUri picks between a media-store URI and a file-provider URI
 * based on the type and the shared isExpROM flag. move reports a failed directory creation once
 * per process through a static flag.
 */
package com.nearme.dalnetia.module.filemanager.common;

import com.heytap.cloud.R;

import track.CloudTrackManagerV3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;
import androidx.core.content.FileProvider;

import com.heytap.cloud.commonbase.utils.FileUtil;
import com.heytap.cloud.commonbase.utils.Md5Utils;
import com.heytap.cloud.ui.utils.ResourceUtils;
import com.heytap.cloud.ui.utils.ToastUtils;
import com.nearme.dalnetia.module.filemanager.provider.MyFileProvider;
import com.nearme.dalnetia.module.filemanager.sort.SortModeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.proxy.SystemPropsProxy;
import app.proxy.BuildInfoProxy;
import app.proxy.ContextInfoProxy;
import app.proxy.DeviceInfoProxy;
import app.proxy.DeviceStateProxy;

import app.events.CloudDriveEvents;
import app.events.DiskDirEvents;

import app.permission.callback.PermissionTrackUtils;

import app.context.GlobalContext;

import fileopen.FileOpenHelper;

import thread.ThreadUtils;

import utils.CloudLog;

/**
 * 文件操作工具类
 */
public class DalneTiaFileUtil {
    private static final String TAG = "DalneTiaFileUtil";
    /**
     * Extra key, resolved once at class load, under which the Intent carries whether the opened
     * file is a cloud file.
     */
    private static final String OPEN_FLAG = DeviceStateProxy.getOpenFlag();
    private static final String KEY_FILE_MANAGER_LOCAL_PATH = "file-manager-local-path";
    private static final String KEY_FILE_MANAGER_LIST_PATH = "file-manager-list-path";
    private static final String NAVIGATE_UP_PACKAGE = "navigate_parent_package";
    //内置Gallery,分类点击进入的不同的排序类型
    private static final int IMAGE_CATEGORY_SORT = 1; //分类排序
    private static final int IMAGE_BROWSER_SORT = 2; //全部排序
    private static final int IMAGE_PARTICULAR_CATEGORY_SORT = 3; //详情分类排序
    private static final int IMAGE_CATEGORY_RECORD_SORT = 4; //独立项目排序
    private static final String NAVIGATE_UP_TITLE_TEXT = "navigate_title_text";
    private static final String NAVIGATE_UP_TITLE_ID = "navigate_title_id";
    /**
     * Read only through isExpROM. It switches the ROM-specific paths in getFileUri,
     * handleImageGLBIntent and handleNotMatchType.
     */
    private static boolean sIsExpROM = false;

    //减少上传权限打点
    private static boolean HAS_REPORT_PERMISSION_TRACK = false;

    /**
     * The util argument is useDefaultApp. NEW_TASK is added for every type except the six that
     * openFile sends to its image, video and audio branches. When util is true, NO_HISTORY and
     * EXCLUDE_FROM_RECENTS are also added. Example: type 33554432 with util false gets only
     * NEW_TASK, while type 16 with util true gets NO_HISTORY and EXCLUDE_FROM_RECENTS but no
     * NEW_TASK.
     */
    private static Intent addIntentFlag(Intent intent, int type, boolean util) {
        if (util) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            if (type != 8 && type != 67108864 && type != 134217728
                && type != 4 && type != 16 && type != 9) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        } else {
            if (type != 8 && type != 67108864 && type != 134217728
                && type != 4 && type != 16 && type != 9) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        return intent;
    }

    /**
     * 应用程序状态是否可用
     */
    public static boolean checkAppStateEnable(final Context context, final String packageName) {
        // Any exception, such as an unknown package name, makes the app count as not enabled.
        try {
            PackageManager manager = context.getPackageManager();
            int state = manager.getApplicationEnabledSetting(packageName);
            CloudLog.debug(TAG, "checkAppStateEnable state = " + state);
            // 状态为2，表示应用被禁用
            return state != 2;
        } catch (Exception e) {
            CloudLog.error(TAG, "checkAppStateEnable error e = " + e.getMessage());
            return false;
        }
    }

    /**
     * The checks run in order: null context, then null or directory, then a missing file. Only an
     * existing non-directory passes. The missing-file toast is posted to the UI thread, so this
     * check may run off the main thread.
     */
    private static boolean checkAvailableFile(Context context, FileWrapper file) {
        if (context == null) {
            CloudLog.error(TAG, "context == null");
            return false;
        }

        if (file == null || file.isDirectory()) {
            CloudLog.error(TAG, "file == null or file is a directory");
            return false;
        }

        if (!file.exists()) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(context, R.string.cdfs_could_not_find_the_file);
                }
            });
            return false;
        }
        return true;
    }

    public static void copy(File src, File dst) throws IOException {
        // FileOutputStream truncates an existing destination. Both streams are closed by
        // try-with-resources even when copyStream throws, and in that case the media scan is
        // skipped.
        try (FileInputStream in = new FileInputStream(src); FileOutputStream out = new FileOutputStream(dst)) {
            FileUtil.copyStream(in, out);
            scanMediaFile(dst);
        }
    }


    /**
     * 本地文件copy
     */
    @WorkerThread
    public static boolean copyLocalFile(String sourcePath, String toPath) {
        // Returns false only for IOException, including FileNotFoundException for a missing
        // source. Other exceptions reach the caller.
        CloudLog.info("DalneTiaFileUtil", "copyLocalFile sourcePath:" + sourcePath + ", toPath:" + toPath);
        File file = new File(sourcePath);
        try {
            File toFile = new File(toPath);
            copy(file, toFile);
            return true;
        } catch (IOException e) {
            CloudLog.error(TAG, "copyLocalFile failed: " + e.getMessage());
            return false;
        }
    }

    public static void downloadApps(Context context, String pkgName) {
        CloudLog.debug(TAG, "downloadApps pkgName = " + pkgName);
        // The package name is appended to the market URL prefix from the proxy. If no activity can
        // handle the Intent, startActivity's exception is logged and swallowed, so the caller gets
        // no failure signal.
        Uri uri = Uri.parse(ContextInfoProxy.getMarketUrlPrefix() + pkgName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("extra.key.intent.from", 1000);
        intent.putExtra("extra.key.productdetail_start_with_download", true);
        intent.putExtra("go_back_to_launcher_app", true);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            CloudLog.error(TAG, "exception = " + e.getMessage());
        }
    }

    private static Uri getFileProviderUri(Context context, FileWrapper file) {
        Uri provide32prviderOrSys = null;
        if (isNeededSdk28()) {
            provide32prviderOrSys = MyFileProvider.getUriForFile(context, Constants.AUTHORITIES_FILE, file);
            if (provide32prviderOrSys == null) {
                CloudLog.debug(TAG, "custom uri is null");
                provide32prviderOrSys = androidx.core.content.FileProvider.getUriForFile(context, Constants.AUTHORITIES, file);
            }
        } else {
            provide32prviderOrSys = Uri.fromFile(file);
        }
        return provide32prviderOrSys;
    }

    /**
     * 根据文件获取文件类型
     */
    public static int getFileType(File file) {
        // Results: 1 for a null or missing file, 2 for a directory, otherwise whatever
        // TypeHelper.getTypeByPath reports for the absolute path.
        int type = 1;
        if (file != null) {
            if (file.exists()) {
                if (file.isDirectory()) {
                    type = 2;
                } else {
                    String path = file.getAbsolutePath();
                    type = TypeHelper.getTypeByPath(path);
                }
            }
        }
        return type;
    }

    public static Uri getFileUri(Context context, FileWrapper file) {
        String dstPath = file.getPath();
        // Derives the type the same way as getType, but without a default-app override: a path
        // type of 1 is refined by the media type, then adjusted for DRM, and the result picks the
        // URI order.
        int type = TypeHelper.getTypeByPath(dstPath);
        if (type == 1) {
            type = TypeHelper.getMediaType(dstPath);
        }

        type = TypeHelper.getTypeFromDrm(context, type, dstPath);
        return getFileUri(context, file, type);
    }

    /**
     * 获取文件名称
     */
    public static String getNameByAbsolutePath(PathHelper pathHelper, FileWrapper file) {
        // Only an exact match with the internal or external storage root gets a localized label.
        // Subfolders of those roots fall through to the plain file name.
        String absolutePath = file.getAbsolutePath();
        if (TextUtils.equals(pathHelper.getInternalPath(), absolutePath)) {
            return ResourceUtils.getString(R.string.cdfs_phone_storage);
        } else if (TextUtils.equals(pathHelper.getExternalPath(), absolutePath)) {
            return ResourceUtils.getString(R.string.cdfs_sd_card_storage);
        } else {
            return file.getName();
        }
    }

    /**
     * 获取其他类型的文件意图
     */
    private static Intent getOtherFileIntent(Context context, int type, String dstPath, Uri uri, boolean isCloudFile, Intent intent) {
        // Writes the same cloud flag that openFile already stored. A type with no case below
        // leaves the Intent's action and data untouched.
        intent.putExtra(OPEN_FLAG, isCloudFile);
        switch (type) {
            case 256: {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "text/html");
                break;
            }
            case 6: {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/x-chm");
                break;
            }
            case 3:
            case 512:
            case 1024: {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "text/plain");
                break;
            }
            case 2097152: {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.ms-excel");
                break;
            }
            case 4194304: {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                break;
            }
            case 32768: {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/msword");
                break;
            }
            case 1048576: {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                break;
            }
            case 8388608: {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                break;
            }
            case 16777216: {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.presentationml.presentation");
                break;
            }
            case 33554432: {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/pdf");
                break;
            }
            case 524288: {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/epub+zip");
                break;
            }
            // On API 28 and above, the caller's Uri is replaced by an androidx FileProvider Uri
            // built from the path, and read and write grants are added. On older versions the
            // passed Uri is used unchanged.
            case 64: {
                if (isNeededSdk28()) {
                    uri = FileProvider.getUriForFile(context, Constants.AUTHORITIES, new File(dstPath));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                break;
            }
            case 8192:
            case 16384: {
                CloudLog.error(TAG, "VCS_TYPE");
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "text/calendar");
                // Besides the Uri data, the raw path string is sent as EXTRA_STREAM.
                intent.putExtra(Intent.EXTRA_STREAM, dstPath);
                break;
            }
            case 4096: {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "text/x-vcard");
                break;
            }
            case 5: {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/x-expandedbook");
                break;
            }
            case 2048: {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "text/comma-separated-values");
                intent.putExtra(Intent.EXTRA_STREAM, dstPath);
                break;
            }
            case -2147483648: {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/x-bittorrent");
                break;
            }
            // Only an action and a path extra are set here, with no data or MIME type. The action
            // depends on whether the API level is at least 27.
            case 32: {
                if (isNeededSdk27()) {
                    intent.setAction(DeviceInfoProxy.IntentActionNames.themePreviewAction());
                } else {
                    intent.setAction(DeviceInfoProxy.IntentActionNames.legacyThemePreviewAction());
                }

                String name = "op" + "po_preview_theme_path";
                intent.putExtra(name, dstPath);
                break;
            }
            default:
                break;
        }
        return intent;
    }

    private static int getType(Context context, String dstPath, boolean useDefaultApp, int mSupportedType) {
        // Steps: path type first; a result of 1 is refined by the media type; then, when
        // useDefaultApp is set and mSupportedType is not -1, the caller's type replaces it; DRM
        // adjustment runs last, so even an override can still change. Example: useDefaultApp true
        // with mSupportedType 16 gives 16 before the DRM step.
        int type = TypeHelper.getTypeByPath(dstPath);
        if (type == 1) {
            type = TypeHelper.getMediaType(dstPath);
        }
        if (useDefaultApp && mSupportedType != -1) {
            type = mSupportedType;
        }
        type = TypeHelper.getTypeFromDrm(context, type, dstPath);
        return type;
    }


    public static String getUniqueIdByMd5(String ipcCall) {
        // The current millisecond is appended, so two calls with the same input differ unless they
        // fall in the same millisecond.
        return Md5Utils.md5OfString(ipcCall + System.currentTimeMillis());
    }

    /**
     * 处理音频文件意图
     */
    private static Intent handleAudioIntent(Context context, Intent intent, Uri uri, boolean useDefaultApp) {
        CloudLog.verbose(TAG, "listen one song");
        // When the device reports the player feature, the Intent targets the player package with
        // its own action and NEW_TASK. Otherwise it is a plain ACTION_VIEW. With useDefaultApp,
        // the same package is forced even without the feature, while the action stays ACTION_VIEW.
        if (context.getPackageManager().hasSystemFeature(SystemPropsProxy.FeatureKeyNames.audioPlayerFeature())) {
            intent.setPackage(BuildInfoProxy.PackageNameKeys.audioPlayerPackage());
            intent.setAction(DeviceInfoProxy.IntentActionNames.audioPlayAction());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setAction(Intent.ACTION_VIEW);
        }
        if (useDefaultApp) {
            intent.setPackage(BuildInfoProxy.PackageNameKeys.audioPlayerPackage());
        }
        intent.setDataAndType(uri, "audio/*");
        return intent;
    }

    private static Intent handleImageGLBIntent(int type, Intent intent, Uri uri, String dstPath) {
        if (type == 9) {
            intent.setDataAndType(uri, "model/gltf-binary");
        } else {
            if (isExpROM()) {
                TypeHelper.processIntent(intent, uri, dstPath, "image/*");
            } else {
                intent.setDataAndType(uri, "image/*");
            }
        }
        return intent;
    }

    /**
     * 处理图片文件意图（GLB图片及普通图片文件）
     */
    private static Intent handleImageIntent(Context context, int type, Intent intent, Uri uri, FileWrapper file, String dstPath, int fromType,
        ArrayList<String> data, boolean useDefaultApp) {
        // The sort mode comes from fromType. For types 3 and 4, the folder list and the local path
        // are also attached, and fromType is rewritten to 2 before it is stored. Example: fromType
        // 3 stores the particular_category mode with file-manager-type 2. An unknown fromType
        // stores mode 0 and keeps its own value.
        CloudLog.verbose(TAG, "fromType = " + fromType);
        String mExternalMemory = file.getAbsolutePath();
        int mode;
        if (fromType == IMAGE_CATEGORY_SORT) {
            mode = SortModeUtils.getSharedSortMode(context, "category");
        } else if (fromType == IMAGE_BROWSER_SORT) {
            mode = SortModeUtils.getSharedSortMode(context, "browser");
        } else if (fromType == IMAGE_PARTICULAR_CATEGORY_SORT || fromType == IMAGE_CATEGORY_RECORD_SORT) {
            int tempSort;
            if (fromType == IMAGE_PARTICULAR_CATEGORY_SORT) {
                tempSort = SortModeUtils.getParticularSortMode(context, "particular_category");
            } else {
                tempSort = SortModeUtils.getSharedSortMode(context, "category");
            }
            if (data != null) {
                intent.putStringArrayListExtra(KEY_FILE_MANAGER_LIST_PATH, data);
                CloudLog.verbose(TAG, "dirNames = " + data.toString());
            } else {
                CloudLog.verbose(TAG, "dirNames is null ");
            }
            intent.putExtra(KEY_FILE_MANAGER_LOCAL_PATH, mExternalMemory);
            CloudLog.verbose(TAG, "localPath = " + mExternalMemory);

            //详情分类与独立项目按全部类型处理
            fromType = IMAGE_BROWSER_SORT;
            mode = tempSort;
        } else {
            mode = 0;
        }
        intent.putExtra("file-manager-type", fromType);
        if (useDefaultApp) {
            intent.setPackage("com" + ".col" + "oros.gallery3d");
        }
        intent.putExtra("file-manager-order", mode);
        CloudLog.verbose(TAG, "fromType = " + fromType + "// " + "mode = " + mode);
        // The action must be set here because handleImageGLBIntent sets only the data and the MIME
        // type.
        intent.setAction(Intent.ACTION_VIEW);
        intent = handleImageGLBIntent(type, intent, uri, dstPath);
        intent.putExtra(NAVIGATE_UP_PACKAGE, Constants.AUTHORITIES);
        intent.putExtra(NAVIGATE_UP_TITLE_ID, R.string.cdfs_gallery);
        return intent;
    }

    /**
     * Returns true only when the exp-ROM path finds a MIME type and the caller should start the
     * Intent. Every other path returns false, so openFile stops. Before that, a toast, a dialog or
     * the unknown-file handler may already have acted.
     */
    private static boolean handleNotMatchType(final Context context, int type, Intent intent, Uri uri, boolean isCloudFile,
        boolean hasSystemHomeKey, FileWrapper file, String dstPath) {
        if (type == 1610612736) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(context, R.string.cdfs_not_support_format);
                }
            });
            return false;
        } else if (hasSystemHomeKey) {
            FileOpenHelper fileOpenHelper = new FileOpenHelper();
            fileOpenHelper.showOpenDialog(context, uri, isCloudFile);
        } else if (!UnknownFileManager.startUnknownFiles(context, file, uri)) {
            if (isExpROM()) {
                // exp 增加mimetype尝试打开
                String mimetype = TypeHelper.getMimeTypeFromMimeTypeMap(dstPath);
                if (!TextUtils.isEmpty(mimetype)) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, mimetype);
                    return true;
                }
            }
            FileOpenHelper fileOpenHelper = new FileOpenHelper();
            fileOpenHelper.showOpenDialog(context, uri, isCloudFile);
        }
        return false;
    }

    /**
     * 是否是Exp ROM
     */
    public static boolean isExpROM() {
        return sIsExpROM;
    }

    /**
     * sdk 级别〉=27
     */
    public static boolean isNeededSdk27() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    }

    /**
     * sdk 级别〉27
     */
    public static boolean isNeededSdk28() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1;
    }

    public static boolean isPkgInstalled(Context context, String pkgName) {
        // NameNotFoundException leaves packageInfo null, so the method returns false rather than
        // throwing.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            CloudLog.error(TAG, "isPkgInstalled " + pkgName + "Not Found");
        }
        return packageInfo != null;
    }

    /**
     * 本地文件移动，优先尝试rename; rename失败时转为copy后删除源文件
     */
    public static void move(final String sourcePath, final String toPath) throws IOException {
        File srcFile = new File(sourcePath);
        File destFile = new File(toPath);

        // The parent directory is everything before the last '/'. A toPath with no '/' makes
        // substring(0, -1) throw StringIndexOutOfBoundsException.
        int pos = toPath.lastIndexOf("/");
        String savePath = toPath.substring(0, pos);
        CloudLog.debug(TAG, "savePath=" + savePath);
        // mkdirs also returns false when the directory already exists, so a false isSuccess does
        // not stop the move.
        boolean isSuccess = new File(savePath).mkdirs();
        if (!isSuccess && !HAS_REPORT_PERMISSION_TRACK) {
            CloudTrackManagerV3.getInstance()
                .upload2(DiskDirEvents.mkdirFailArguments(savePath, PermissionTrackUtils.getStoragePermissionCheckResult()));
            HAS_REPORT_PERMISSION_TRACK = true;
        }
        CloudLog.debug(TAG, "isSuccess=" + isSuccess);

        //尝试重命名
        boolean rename = srcFile.renameTo(destFile);
        if (rename) {
            scanMediaFile(destFile);
        } else {
            //尝试拷贝,然后删除源文件
            copy(srcFile, destFile);
            if (srcFile.delete()) {
                return;
            }
            if (!destFile.delete()) {
                throw new IOException("Unable to delete " + destFile);
            } else {
                throw new IOException("Unable to delete " + srcFile);
            }
        }
    }

    @MainThread
    public static boolean openFile(Activity context, FileWrapper file, Uri fileUri) {
        // Uses fromType 2 (browser sort), no folder list or file list, no default app,
        // mSupportedType -1 so there is no type override, and treats the file as local.
        return openFile(context, file, null, null, false, 2, false, -1, false, fileUri);
    }

    /**
     * 媒介扫描文件
     */
    private static void scanMediaFile(File file) {
        // Scans only when getMediaType returns something other than 1. It uses the global context,
        // so callers need not pass one, and the completion callback only logs.
        if (1 != TypeHelper.getMediaType(file.getPath())) {
            MediaScannerConnection.scanFile(GlobalContext.getContext(), new String[] {file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        CloudLog.info(TAG, "Scanned " + path + ":");
                        CloudLog.info(TAG, "-> uri=" + uri);
                    }
                });
        }
    }

    /**
     * Type 2048 is launched through a chooser. Types 4 and 9, when launched from an Activity, get
     * the enter-from-right transition. Any exception from startActivity runs the same dialog or
     * unknown-file fallback as handleNotMatchType, but without the exp-ROM MIME step. Returns true
     * only when the launch did not throw.
     */
    private static boolean startIntent(Context context, int type, Intent intent, Uri uri, boolean isCloudFile, boolean hasSystemHomeKey,
        FileWrapper file) {
        try {
            if (type == 2048) {
                Intent pdfIntent = Intent.createChooser(intent, null);
                context.startActivity(pdfIntent);
            } else {
                context.startActivity(intent);
            }
            if (type == 4 || type == 9) {
                if (context instanceof Activity) {
                    ((Activity)context).overridePendingTransition(R.anim.common_animation_enter_from_right,
                        R.anim.common_animation_keep_no_animation);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (hasSystemHomeKey) {
                new FileOpenHelper().showOpenDialog(context, uri, isCloudFile);
            } else {
                if (!UnknownFileManager.startUnknownFiles(context, file, uri)) {
                    new FileOpenHelper().showOpenDialog(context, uri, isCloudFile);
                }
            }
        }
        return false;
    }

    /**
     * 埋点代码
     */
    private static void traceOpenFile(int type) {
        // Groups types exactly as openFile's video and audio branches do. Every other type,
        // including unknown ones, is logged as a file-check event.
        switch (type) {
            case 16:
                CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.clickPlayEvent("video"));
                break;
            case 8:
            case 67108864:
            case 134217728:
                CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.clickPlayEvent("audio"));
                break;
            default:
                CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.checkFileEvent());
                break;
        }
    }

    /**
     * 打开本地或云端文件
     */
    private static boolean openFile(Context context, FileWrapper file, ArrayList<String> folderMember, ArrayList<FileWrapper> fileList,
        boolean cacheOpenFlag, int fromType, boolean useDefaultApp, int mSupportedType, boolean isCloudFile, Uri fileUri) {
        // 判断文件是否存在，如果不存在就弹出提示，不做任何操作
        if (!checkAvailableFile(context, file)) {
            return false;
        }

        // Evaluated once and passed to both fallback paths, so the dialog-versus-unknown-handler
        // choice is the same before and after launch.
        boolean hasSystemHomeKey = context.getPackageManager().hasSystemFeature(SystemPropsProxy.getDefaultFeature());
        String dstPath = file.getPath();
        Intent intent = new Intent();
        intent.putExtra(OPEN_FLAG, isCloudFile);
        int type = getType(context, dstPath, useDefaultApp, mSupportedType);
        // The read and write grants are added before branching, so every launched Intent carries
        // them, whichever branch built it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        CloudLog.debug(TAG, "openFlag = " + isCloudFile + ",type = " + type);
        // Tracking happens before the Intent is built, so an event is recorded even when the open
        // later fails or falls back.
        traceOpenFile(type);
        switch (type) {
            case 9:
            case 4: {
                intent = handleImageIntent(context, type, intent, fileUri, file, dstPath, fromType, folderMember, useDefaultApp);
                break;
            }
            case 16: {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(fileUri, "video/*");
                if (useDefaultApp) {
                    intent.setPackage("com" + ".col" + "oros.video");
                }
                break;
            }
            case 8:
            case 67108864:
            case 134217728: {
                intent = handleAudioIntent(context, intent, fileUri, useDefaultApp);
                break;
            }
            case 3:
            case 5:
            case 6:
            case 32:
            case 64:
            case 256:
            case 512:
            case 1024:
            case 2048:
            case 4096:
            case 8192:
            case 16384:
            case 32768:
            case 524288:
            case 1048576:
            case 2097152:
            case 4194304:
            case 8388608:
            case 16777216:
            case 33554432:
            case -2147483648: {
                intent = getOtherFileIntent(context, type, dstPath, fileUri, isCloudFile, intent);
                break;
            }
            default: {
                // The default branch continues to launch only when handleNotMatchType returns
                // true. Otherwise that handler has already toasted, shown a dialog or delegated.
                if (!handleNotMatchType(context, type, intent, fileUri, isCloudFile, hasSystemHomeKey, file, dstPath)) {
                    return false;
                }
            }
        }

        // Runs after branching because the flags depend on the final type.
        intent = addIntentFlag(intent, type, useDefaultApp);
        return startIntent(context, type, intent, fileUri, isCloudFile, hasSystemHomeKey, file);
    }

    public static Uri getFileUri(Context context, FileWrapper file, int type) {
        Uri uri = null;
        // On the exp ROM, types other than 4, 9 and 16 try the file provider first and the media
        // store second. In every other case the media store is tried first. Example: type 33554432
        // on the exp ROM takes the provider path, while type 16 always starts with MediaHelper.
        if (isExpROM() && type != 4 && type != 9 && type != 16) {
            CloudLog.debug(TAG, "fileprovider uri is first" + type);
            uri = getFileProviderUri(context, file);
            if (uri == null) {
                uri = MediaHelper.getUri(context, file);
            }
        } else {
            CloudLog.debug(TAG, "media uri is first" + type);
            uri = MediaHelper.getUri(context, file);
            if (uri == null) {
                CloudLog.debug(TAG, "media get uri is NULL");
                uri = getFileProviderUri(context, file);
            }
        }

        return uri;
    }

}

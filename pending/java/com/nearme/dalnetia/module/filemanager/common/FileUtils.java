/*
 * Opens a file in another app by turning it into a view Intent, and also copies or moves files,
 * builds Uris for them and queries installed packages. The public openFile hands off to the
 * private openFile, which checks the file and derives a numeric type code from the path through
 * TypeHelper, with an optional forced flag and a DRM check. It then builds the intent for that
 * code with the handle* helpers or getOtherFileIntent, adds task flags in addIntentFlag and
 * launches it in startIntent. When no intent fits or launching throws, the file goes to
 * UnknownFileManager or OpenFileHelper instead. The static sIsExpROM switch is shared state that
 * changes which Uri source is tried first and allows MIME fallbacks.
 */
package com.nearme.dalnetia.module.filemanager.common;

import com.heytap.cloud.R;

import aj.FeatureConstants;
import z1.IntentActions;
import aj.KeyConstants;
import aj.PlayerPackages;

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
import androidx.core.content.FileProvider;

import logutil.LogUtils;

import function.IoUtils;
import com.heytap.cloud.ui.utils.ResourceUtils;
import com.cloud.base.commonsdk.baseutils.ToastUtil;
import com.nearme.dalnetia.module.filemanager.provider.MyFileProvider;
import com.nearme.dalnetia.module.filemanager.sort.SortModeUtils;

import app.support.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import kk.TraceManager;
import ml.TraceEvents;
import mf.ThreadHelper;
import rl.OpenFileHelper;

/**
 * 文件相关工具 类.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";
    /**
     * Extra key carrying the caller's openFlag; openFile sets it on every intent and
     * getOtherFileIntent sets it again.
     */
    private static final String OPEN_FLAG = KeyConstants.Open.getFlagKey();
    /**
     * Extras holding the list of paths and the current file's path; they are put only when an
     * image is opened with flag 3 or 4.
     */
    private static final String KEY_FILE_MANAGER_LIST_PATH = "file-manager-list-path";
    private static final String KEY_FILE_MANAGER_LOCAL_PATH = "file-manager-local-path";
    /**
     * Extra keys for the viewer's navigate-up target; handleImageIntent fills in the package and
     * the title id.
     */
    private static final String NAVIGATE_UP_TITLE_ID = "navigate_title_id";
    private static final String NAVIGATE_UP_TITLE_TEXT = "navigate_title_text";
    private static final String NAVIGATE_UP_PACKAGE = "navigate_parent_package";
    /**
     * Read through isExpROM; when true, getFileUri prefers FileProvider Uris for non-media types,
     * images go through TypeHelper.processIntent and unmatched types may fall back to a MIME type
     * taken from the extension.
     */
    private static boolean sIsExpROM = false;
    private static boolean sSdcardNotSupport = false;
    private static boolean sIsSupportEncrypt = true;  // 是否支持加密
    private static ArrayList<String> sSourcePath = new ArrayList<>();
    /**
     * Values of the flag that handleImageIntent receives, selecting which stored sort mode is sent
     * to the image viewer.
     */
    private static final int IMAGE_CATEGORY_SORT = 1;
    private static final int IMAGE_BROWSER_SORT = 2;
    private static final int IMAGE_PARTICULAR_CATEGORY_SORT = 3;
    private static final int IMAGE_CATEGORY_RECORD_SORT = 4;

    /**
     * Check whether the app is enabled.
     *
     * @param context the Context.
     * @param name    the package name.
     * @return enabled or not.
     */
    public static boolean checkAppStateEnable(Context context, String name) {
        // Only COMPONENT_ENABLED_STATE_DISABLED counts as off; the default, enabled and
        // user-disabled states all return true. An unknown package makes the call throw, which is
        // caught and reported as disabled.
        try {
            int state = context.getPackageManager()
                    .getApplicationEnabledSetting(name);
            LogUtils.i(TAG, "checkAppStateEnable state = " + state);
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                return false;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "checkAppStateEnable error e = " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 根据FileWrapper判断文件可用性.
     * @param context 内容.
     * @param file   需要判断的文件.
     * @return 是可用.
     */
    private static boolean checkAvailableFile(final Context context, FileWrapper file) {
        // Guards openFile: a null context, null file or directory is rejected with only a log
        // entry, while a missing file also shows a toast, posted to the main thread so the check
        // can run on any thread.
        if (context == null) {
            LogUtils.e(TAG, "context == null");
            return false;
        }

        if (file == null || file.isDirectory()) {
            LogUtils.e(TAG, "file == null or file is a directory");
            return false;
        }

        if (!file.exists()) {
            ThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(context, R.string.toast_file_not_exists);
                }
            });
            return false;
        }
        return true;
    }

    /**
     * 向intent中添加flag.
     * @param intent  对应的intent.
     * @param type  文件类型.
     * @param forMyFile 是否来自于myfile.
     * @return 添加后的intent.
     */
    private static Intent addIntentFlag(Intent intent, int type, boolean forMyFile) {
        // Every code gets NEW_TASK except 8, 67108864 and 134217728 (traced as audio), 16 (video)
        // and the image codes 4 and 9; for example a PDF (33554432) gets NEW_TASK and an image (4)
        // does not. Calls from MyFile also get NO_HISTORY and EXCLUDE_FROM_RECENTS.
        if (forMyFile) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            if (type != 8 && type != 67108864
                    && type != 134217728
                    && type != 4
                    && type != 16 && type != 9) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        } else {
            if (type != 8 && type != 67108864
                    && type != 134217728
                    && type != 4
                    && type != 16 && type != 9) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }

        return intent;
    }

    /**
     * copy文件{@code source} 到新的文件 {@code path}. 如果目标文件修改完成后应该调用 this 为了通知MediaStore在SD卡修改文件.
     * @throws IOException if
     *          <ul>
     *          <li>FileNotFoundException: If path is a directory or can't be opened
     *          <li>IOException : If it fails transferring the contents.
     *          </ul>
     */
    public static void copy(File source, File path) throws IOException {
        // Both streams are closed by try-with-resources even when copying fails, and the media
        // scan is requested only after copyStream returns, so a failed copy is never scanned. An
        // existing target is overwritten.
        try (
            final FileInputStream inputStream = new FileInputStream(source);
            final FileOutputStream outputStream = new FileOutputStream(path)
                ) {
            IoUtils.copyStream(inputStream, outputStream);
            scanMediaFile(path);
        }
    }

    /**
     * Get Uri by File.
     * @param context content.
     * @param file    the scan file.
     * @return the result Uri.
     */
    private static Uri getFileProviderUri(Context context, FileWrapper file) {
        Uri uri;
        if (isNeededSdk28()) {
            uri = MyFileProvider.getUriForFile(context, Constants.AUTHORITIES_FILE, file);
            if (uri == null) {
                LogUtils.i(TAG, "custom uri is null");
                uri = FileProvider.getUriForFile(context, Constants.AUTHORITIES, file);
            }
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * 得到文件的type..
     * @param file 需要type的文件
     * @return 返回type
     */
    public static int getFileType(File file) {
        // Null or missing files give 1 and directories give 2; any other file is classified by its
        // path.
        if (file == null || !file.exists()) {
            return 1;
        } else if (file.isDirectory()) {
            return 2;
        } else {
            return TypeHelper.getTypeByPath(file.getAbsolutePath());
        }
    }

    /**
     * 得到文件的URI.
     * @param cxt 内容.
     * @param file  对应的file.
     * @return 返回URI
     */
    public static Uri getFileUri(Context cxt, FileWrapper file) {
        Uri uri;
        String path = file.getPath();
        // Derives the type the way getType does without a forced flag: the path lookup, then the
        // media lookup when that gave 1, then the DRM check. The result only decides which Uri
        // source is tried first.
        int type = TypeHelper.getTypeByPath(path);
        if (type == 1) {
            type = TypeHelper.getMediaType(path);
        }
        type = TypeHelper.getTypeFromDrm(cxt, type, path);
        uri = getFileUri(cxt, file, type);
        return uri;
    }

    /**
     * 得到对应的名称.
     * @param helper 对应的path.
     * @param file 需要得到名字的文件.
     * @return 返回name.
     */
    public static String getNameByAbsolutePath(PathHelper helper, FileWrapper file) {
        String path = file.getAbsolutePath();
        // The two storage roots are shown by their localized labels; any other path, including
        // folders inside the roots, uses the file's own name.
        if (TextUtils.equals(helper.getInternalPath(), path)) {
            return ResourceUtils.getString(R.string.inter_storage);
        } else if (TextUtils.equals(helper.getExternalPath(), path)) {
            return ResourceUtils.getString(R.string.sd_card);
        } else {
            return file.getName();
        }
    }

    /**
    * 得到其他类型文件对应的intent.
    */
    private static Intent getOtherFileIntent(Context cxt, int fileType, String path, Uri uri,
            boolean openflag, Intent intent) {
        // Maps each non-media type code to a VIEW action and a MIME type, for example 33554432 to
        // application/pdf, and 3, 512 and 1024 all to text/plain. Every code that openFile routes
        // here has a case; the default leaves the intent untouched.
        intent.putExtra(OPEN_FLAG, openflag);
        switch (fileType) {
            case 524288:
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(uri, "application/epub+zip");
                break;
            case 6:
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(uri, "application/x-chm");
                break;
            case 32768:
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(uri, "application/msword");
                break;
            case 8388608:
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                break;

            case 2097152:
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(uri, "application/vnd.ms-excel");
                break;
            case 4194304:
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                break;
            case 1048576:
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                break;
            case 16777216:
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.presentationml.presentation");
                break;
            case 256:
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(uri, "text/html");
                break;
            case 3:
            case 512:
            case 1024:
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(uri, "text/plain");
                break;
            case 4096:
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(uri, "text/x-vcard");
                break;
            case 8192:
            case 16384:
                LogUtils.e(TAG, "VCS_TYPE");
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(uri, "text/calendar");
                // Calendar codes and the CSV code also pass the raw path string as EXTRA_STREAM,
                // beside the Uri.
                intent.putExtra(Intent.EXTRA_STREAM, path);
                break;
            case -2147483648:
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(uri, "application/x-bittorrent");
                break;
            case 2048:
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(uri, "text/comma-separated-values");
                intent.putExtra(Intent.EXTRA_STREAM, path);
                break;
            case 33554432:
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(uri, "application/pdf");
                break;
            case 64:
                // From API 28, package archives ignore the given Uri and use a FileProvider Uri
                // built from the path, with read and write grants.
                Uri downloadUri = uri;
                if (isNeededSdk28()) {
                    File file = new File(path);
                    downloadUri = FileProvider.getUriForFile(cxt, Constants.AUTHORITIES, file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(downloadUri, "application/vnd.android.package-archive");
                break;
            case 5:
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(uri, "application/x-expandedbook");
                break;
            case 32:
                // Theme files get a preview action chosen by API level and the path as an extra;
                // no data Uri or MIME type is set.
                if (isNeededSdk27()) {
                    intent.setAction(IntentActions.Actions.getThemePreviewAction());
                } else {
                    intent.setAction(IntentActions.Actions.getThemePreviewActionLegacy());
                }
                intent.putExtra(new StringBuilder().append("op").append("po_preview_theme_path").toString(), path);
                break;
            default:
                break;
        }
        return intent;
    }

    private static int getType(Context cxt, String path, boolean forMyfile, int flag) {
        // Example: a path that getTypeByPath reports as 1 is retried with getMediaType; if the
        // caller is MyFile and passes flag 4, then 4 replaces that result. The DRM check runs
        // last, so it can still change a forced type.
        int type = TypeHelper.getTypeByPath(path);
        if (type == 1) {
            type = TypeHelper.getMediaType(path);
        }
        if (forMyfile && flag != -1) {
            type = flag;
        }
        type = TypeHelper.getTypeFromDrm(cxt, type, path);
        return type;
    }

    private static Intent handleAudioIntent(Context cxt, Intent intent, Uri uri,
                boolean forMyFile) {
        LogUtils.d(TAG, "listen one song");
        // When the device reports the audio player feature, the intent targets the music package
        // with its listen action and NEW_TASK; otherwise it is a plain VIEW. MyFile callers always
        // target the music package.
        boolean isTablet = cxt.getPackageManager().hasSystemFeature(
                FeatureConstants.Features.getAudioPlayerFeature());
        if (isTablet) {
            intent.setPackage(PlayerPackages.Music.getPackageName());
            intent.setAction(IntentActions.Actions.getListenSongAction());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setAction("android.intent.action.VIEW");
        }
        if (forMyFile) {
            intent.setPackage(PlayerPackages.Music.getPackageName());
        }
        intent.setDataAndType(uri, "audio/*");
        return intent;
    }

    private static Intent handleImageGLBIntent(int type, Intent intent, Uri uri, String path) {
        final String typeImage = "image/*";
        final String typeGlb = "model/gltf-binary";
        if (type == 9) {
            intent.setDataAndType(uri, typeGlb);
        } else {
            if (isExpROM()) {
                TypeHelper.processIntent(intent, uri, path, typeImage);
            } else {
                intent.setDataAndType(uri, typeImage);
            }
        }
        return intent;
    }

    private static Intent handleImageIntent(Context cxt, int type, Intent intent, Uri uri,
            FileWrapper file, String path, int flag, ArrayList<String> absolutePathList,
            boolean forMyfile) {
        // Order defaults to 0, and the type sent to the viewer defaults to the flag itself. Flags
        // 1 and 2 read the shared category or browser sort mode; flag 3 reads the
        // particular-category mode and flag 4 the shared category mode, and both also send the
        // path list and the file's absolute path and change the type to 2. The public openFile
        // passes 2, so it sends the browser order and type 2.
        int order = 0;
        int fType = flag;
        LogUtils.d(TAG, "fromType = " + flag);
        String localPath = file.getAbsolutePath();
        if (flag == IMAGE_CATEGORY_SORT) {
            order = SortModeUtils.getSharedSortMode(cxt, "category");
        } else if (flag == IMAGE_BROWSER_SORT) {
            order = SortModeUtils.getSharedSortMode(cxt, "browser");
        } else if((flag == IMAGE_PARTICULAR_CATEGORY_SORT) || (flag == IMAGE_CATEGORY_RECORD_SORT)) {
            if (flag == IMAGE_PARTICULAR_CATEGORY_SORT) {
                order = SortModeUtils.getParticularSortMode(cxt,
                        "particular_category");
            } else {
                order = SortModeUtils.getSharedSortMode(cxt, "category");
            }
            if (absolutePathList != null) {
                intent.putStringArrayListExtra(KEY_FILE_MANAGER_LIST_PATH, absolutePathList);
                LogUtils.d(TAG, "dirNames = " + absolutePathList.toString());
            } else {
                LogUtils.d(TAG, "dirNames is null ");
            }
            intent.putExtra(KEY_FILE_MANAGER_LOCAL_PATH, localPath);
            LogUtils.d(TAG, "localPath = " + localPath);
            fType = 2;
        }
        intent.putExtra("file-manager-type", fType);
        if (forMyfile) {
            // MyFile callers pin the intent to the package whose name is assembled here.
            String pkgName = new StringBuilder().append("com.col").append("oros.gallery3d").toString();
            intent.setPackage(pkgName);
        }
        intent.putExtra("file-manager-order", order);
        LogUtils.d(TAG, "fromType = " + fType + "// mode = " + order);
        intent.setAction("android.intent.action.VIEW");
        intent = handleImageGLBIntent(type, intent, uri, path);
        // The navigate-up extras name the AUTHORITIES string as the return package and a string
        // resource as the title.
        String naviPkg = Constants.AUTHORITIES;
        intent.putExtra(NAVIGATE_UP_PACKAGE, naviPkg);
        intent.putExtra(NAVIGATE_UP_TITLE_ID, R.string.navgation_gallery_file);
        return intent;
    }

    private static boolean handleNotMatchType(final Context cxt, int type, Intent intent,
            Uri uri, boolean openFlag, boolean featureFlag,
            FileWrapper file, String path) {
        boolean result = false;
        // Returns true only when an exp ROM build finds a MIME type for the extension, so that
        // openFile goes on to launch the intent. Otherwise it returns false and openFile stops,
        // even though the file may already have been handed to OpenFileHelper or
        // UnknownFileManager. Code 1610612736 only shows the encrypted-file toast.
        if (type == 1610612736) {
            ThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(cxt, R.string.file_has_encrypted_cannot_read);
                }
            });
            result = false;
        } else if (featureFlag) {
            new OpenFileHelper().open(cxt, uri, openFlag);
        } else {
            boolean encryptFileResult = UnknownFileManager.startUnknownFiles(cxt, file, uri);
            if (!encryptFileResult) {
                if (isExpROM()) { // exp app should use default mime type
                    String fallbackMimeType = TypeHelper.getMimeTypeFromMimeTypeMap(path);
                    if (!TextUtils.isEmpty(fallbackMimeType)) {
                        intent.setAction("android.intent.action.VIEW");
                        intent.setDataAndType(uri, fallbackMimeType);
                        result = true;
                    }
                }
                if (!result) {
                    new OpenFileHelper().open(cxt, uri, openFlag);
                }
            }
        }
        return result;
    }

    public static boolean isExpROM() {
        return sIsExpROM;
    }

    /**
     * Whether sdk is 27 or above.
     * @return 27 or above or not.
     */
    public static boolean isNeededSdk27() {
        // True on API 27 (O_MR1) and later; isNeededSdk28 excludes 27.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    }

    /**
     * Whether sdk is above 27.
     * @return above 27 or not.
     */
    public static boolean isNeededSdk28() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1;
    }

    /**
     * Whether the pkg is installed.
     */
    public static boolean isPkgInstalled(Context context, String name) {
        // getPackageInfo throws NameNotFoundException for a missing package, which leaves pkgInfo
        // null; flags 0 request no extra detail.
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = context.getPackageManager().getPackageInfo(name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "isPkgInstalled " + name + "Not Found");
        }
        return pkgInfo != null;
    }

    /**
     * 移动源文件{@code source} 到目标文件 {@code path}. 如果移动失败再尝试拷贝.
     * @throws IOException if it fails to copy or delete.
     */
    public static void move(String source, String path) throws IOException {
        File sourceFile = new File(source);
        File pathFile = new File(path);
        // The parent folder is everything before the last slash, so /sdcard/a/b.txt gives
        // /sdcard/a, and it is created first; mkdirs returns false when the folder already exists,
        // and that result is only logged. A path with no slash makes substring throw
        // StringIndexOutOfBoundsException.
        String savePath = path.substring(0, path.lastIndexOf("/"));
        LogUtils.i(TAG, "savePath=" + savePath);
        LogUtils.i(TAG, "isSuccess=" + new File(savePath).mkdirs());
        // A rename is tried first; when it fails, the file is copied and the source deleted
        // instead.
        if (sourceFile.renameTo(pathFile)) {
            scanMediaFile(pathFile);
        } else {
            copy(sourceFile, pathFile);
            // If the source cannot be deleted, the copy is removed so only one file remains, and
            // an IOException is thrown either way; the message names the copy only when it could
            // not be deleted either.
            if (!sourceFile.delete()) {
                if (!pathFile.delete()) {
                    throw new IOException("Unable to delete " + pathFile);
                } else {
                    throw new IOException("Unable to delete " + sourceFile);
                }
            }
        }
    }

    /**
     * Open file.
     * @param context The Context
     * @param file    The file wrapper
     * @param uri        The Uri path
     * @return whether open success or not
     */
    @MainThread
    public static boolean openFile(Activity context, FileWrapper file,
            Uri uri) {
        // Passes type 2, so images get the browser sort mode, and flag -1, so no type is forced;
        // featureFlag, forMyfile and openFlag are false, and no path lists are sent.
        return openFile(context, file, null, null, false, 2, false, -1,
                false, uri);
    }

    private static void scanMediaFile(File pathFile) {
        // Only paths whose media type code is not 1 are scanned, and the MIME type is left for the
        // scanner to infer; the callback only logs the resulting Uri.
        if (1 != TypeHelper.getMediaType(pathFile.getPath())) {
            MediaScannerConnection.scanFile(AppContextHolder.getContext(),
                new String[]{pathFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    LogUtils.w(TAG, "Scanned " + path + ":");
                    LogUtils.w(TAG, "-> uri=" + uri);
                }
            });
        }
    }

    private static boolean startIntent(Context cxt, int type, Intent intent, Uri uri,
            boolean openFlag, boolean featureFlag, FileWrapper file) {
        // Code 2048 goes through a chooser. Codes 4 and 9 replace the activity transition with the
        // scale animations when the context is an Activity. If starting throws, the same fallback
        // as in handleNotMatchType runs and false is returned, even if the fallback opens the
        // file.
        boolean result = true;
        try {
            if (type == 2048) {
                cxt.startActivity(Intent.createChooser(intent, null));
            } else {
                cxt.startActivity(intent);
            }
            if ((type == 4) || (type == 9)) {
                if (cxt instanceof Activity) {
                    ((Activity) cxt).overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
            if (featureFlag) {
                new OpenFileHelper().open(cxt, uri, openFlag);
            } else {
                boolean encryptFileResult = UnknownFileManager.startUnknownFiles(cxt, file, uri);
                if (!encryptFileResult) {
                    new OpenFileHelper().open(cxt, uri, openFlag);
                }
            }
        }
        return result;
    }

    private static void traceOpenFile(int type) {
        // Codes 8, 67108864 and 134217728 are traced as audio, 16 as video, and all others as a
        // default event. The trace runs before any intent is built, so it is recorded even when
        // opening fails.
        if (type == 8 || type == 67108864 || type == 134217728) {
            TraceManager.getInstance().trace(TraceEvents.forType("audio"));
        } else if (type == 16) {
            TraceManager.getInstance().trace(TraceEvents.forType("video"));
        } else {
            TraceManager.getInstance().trace(TraceEvents.defaultEvent());
        }
    }

    /**
     * Open file.
     * @param cxt The Context
     * @param file    The file wrapper
     * @param absolutePathList        The file list
     * @param wrapperList    The file wrapper list
     * @param featureFlag Not used here.
     * @param type        The source the image sort mode is read for.
     * @param forMyfile        Whether which tab the caller come from.
     * @param flag        The media type flag.
     * @param openFlag    The open flag passed to the intent.
     * @param uri    file uri
     * @return whether open success or not
     */
    private static boolean openFile(Context cxt, FileWrapper file,
                ArrayList<String> absolutePathList, ArrayList<FileWrapper> wrapperList,
                boolean featureFlag, int type, boolean forMyfile, int flag, boolean openFlag,
                Uri uri) {
        Intent intent;
        boolean result = true;
        if (!checkAvailableFile(cxt, file)) {
            return false;
        }
        boolean hasSystemFeature;
        // This result, not the featureFlag parameter, is what handleNotMatchType and startIntent
        // receive as their featureFlag.
        hasSystemFeature = cxt.getPackageManager().hasSystemFeature(
                FeatureConstants.Features.getSystemFeature());
        String path = file.getPath();

        intent = new Intent();
        intent.putExtra(OPEN_FLAG, openFlag);

        // fileType selects the branch below; the type parameter reaches only handleImageIntent, as
        // its sort flag.
        int fileType = getType(cxt, path, forMyfile, flag);
        // The read and write Uri grants are added before the switch so that every built intent
        // carries them, since each helper adds to this same intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        LogUtils.i(TAG, "openFlag = " + openFlag + ",type = " + fileType);
        traceOpenFile(fileType);
        switch (fileType) {
            case 524288:
            case 6:
            case 32768:
            case 8388608:
            case 2097152:
            case 256:
            case 512:
            case 1024:
            case 3:
            case 4096:
            case 8192:
            case 16384:
            case -2147483648:
            case 32:
            case 2048:
            case 1048576:
            case 4194304:
            case 16777216:
            case 33554432:
            case 64:
            case 5:
                intent = getOtherFileIntent(cxt, fileType, path, uri, openFlag, intent);
                break;
            case 8:
                intent = handleAudioIntent(cxt, intent, uri, forMyfile);
                break;
            case 16:
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(uri, "video/*");
                if (forMyfile) {
                    String pkgName = new StringBuilder().append("com.col").append("oros.video").toString();
                    intent.setPackage(pkgName);
                }
                break;
            case 67108864:
            case 134217728:
                intent = handleAudioIntent(cxt, intent, uri, forMyfile);
                break;
            case 4:
            case 9:
                intent = handleImageIntent(cxt, fileType, intent, uri, file, path, type,
                        absolutePathList, forMyfile);
                break;
            default:
                // An unmatched code either builds a fallback intent and continues, or returns
                // false here after any toast or direct open.
                result = handleNotMatchType(cxt, fileType, intent, uri, openFlag, hasSystemFeature,
                        file, path);
                if (!result) {
                    return false;
                }
                break;
        }

        // Flags are added after the switch so they apply to whatever intent the helpers returned.
        intent = addIntentFlag(intent, fileType, forMyfile);
        result = startIntent(cxt, fileType, intent, uri, openFlag, hasSystemFeature, file);

        return result;
    }

    /**
     * Get Uri by File.
     * @param context content.
     * @param file    the scan file.
     * @param type    the file type.
     * @return the result Uri.
     */
    public static Uri getFileUri(Context context, FileWrapper file, int type) {
        Uri uri;
        // On the exp ROM, types other than 4, 9 and 16 try the FileProvider Uri first and fall
        // back to MediaHelper; in every other case MediaHelper is tried first. Null comes back
        // only when both sources fail.
        if (isExpROM() && type != 4 && type != 9 && type != 16) {
            LogUtils.i(TAG, "fileprovider uri is first" + type);
            uri = getFileProviderUri(context, file);
            if (uri == null) {
                uri = MediaHelper.getUri(context, file);
            }
        } else {
            LogUtils.i(TAG, "media uri is first" + type);
            uri = MediaHelper.getUri(context, file);
            if (uri == null) {
                LogUtils.i(TAG, "media get uri is NULL");
                uri = getFileProviderUri(context, file);
            }
        }
        return uri;
    }
}

/*
 * Decides whether a file whose extension appears in the blacklist entries should open in a
 * specific viewer app or trigger a download prompt for that app from the market. startUnknownFiles
 * first requires the market package to be installed and enabled. It then calls isUnknownFile,
 * which matches the lowercased extension against BlacklistParser.getUnknownFiles and stores the
 * matched entry's app names, package names and type code in static fields. That call must come
 * before the open helpers, because they read those fields. Each helper builds a VIEW intent and
 * launches it if an installed launcher app has a listed package, otherwise shows a download dialog
 * while the network is connected.
 */
package com.nearme.dalnetia.module.filemanager.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.nearme.dalnetia.module.filemanager.fliter.BlacklistParser;

import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

import app.context.GlobalContext;
import utils.CloudLog;
import app.proxy.BuildInfoProxy;
import app.proxy.ContextInfoProxy;
import ui.dialog.DialogUtil;

public class UnknownFileManager {
    /**
     * Type codes compared with the number in the fourth field of a matched blacklist entry;
     * startUnknownFiles dispatches on them.
     */
    private static final int TYPE_AUDIO = 0;
    private static final int TYPE_DOC = 2;
    private static final int TYPE_EXCEL = 4;
    private static final int TYPE_PDF = 6;
    private static final int TYPE_PPT = 5;
    private static final int TYPE_TORRENT = 3;
    private static final int TYPE_VIDEO = 1;
    /**
     * Market package checked at the start of startUnknownFiles; if it is absent or disabled no
     * file is handled here.
     */
    private static final String PKG_NAME_OP_SHOP = BuildInfoProxy.INSTANCE.getOpShopPackageName();
    private static final String TAG = "UnknownFileManager";
    /**
     * Written only by isUnknownFile on a match and kept across calls; startUnknownFiles reads it
     * only after a match in the same call, so the initial -1 is never dispatched on.
     */
    private static int sUnknownFileType = -1;
    private static String[] sUnknownFileNameArray = null;
    private static String[] sUnknownPckNameArray = null;


    /**
     * 开始下载应用市场中的指定应用
     */
    public static void downloadApps(Context context, String packageNames) {
        CloudLog.debug(TAG, "downloadApps" + " pkgName = " + packageNames);
        // The package names are appended to the market URL prefix as given, with no encoding.
        Uri content_url = Uri.parse(ContextInfoProxy.INSTANCE.getMarketUrlPrefix() + packageNames);
        Intent intent = new Intent("android.intent.action.VIEW",content_url);
        // These extras are keys read by the receiving market activity; what they do is up to that
        // app.
        intent.putExtra("extra.key.intent.from", 1000);
        intent.putExtra("extra.key.productdetail_start_with_download", true);
        intent.putExtra("go_back_to_launcher_app", true);
        // A missing or failing target activity is caught and printed, so callers never see the
        // exception.
        try{
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取指定名字的应用包名
     */
    public static String[] getPkgName() {
        return sUnknownPckNameArray;
    }

    /**
     * 获取指定名字的应用名字，目前针对无法使用本地应用打开的文件类型
     */
    private static String[] getUnknownFileName() {
        return sUnknownFileNameArray;
    }

    /**
     * 获取指定类型的值，目前标记音频；视频；文档；种子；电子表格；演示文稿；PDF类型
     */
    private static int getUnknownFileType() {
        CloudLog.debug(TAG, "getUnknownFileType mUnknownFileType = " + sUnknownFileType);
        return sUnknownFileType;
    }

    /**
     * Returning false while offline lets startUnknownFiles report the file as unhandled, so the
     * caller falls back to its normal open path.
     */
    private static boolean initUnknownFileDialog(FileWrapper fileWrapper, Context context, String appName, String packageNames) {
        if (!isNetworkConnect(context)) {
            CloudLog.debug(TAG, "!isNetworkConnect(context)");
            return false;
        }
        DialogUtil.showDownloadDialog(context, appName, packageNames);
        return true;
    }

    /**
     * Compares each given string with the package name of every launcher activity and returns true
     * on the first equal pair; a null or empty array gives false.
     */
    private static boolean isForNameFindApp(Context context, String[] appNames) {
        PackageManager pkManager = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        List<ResolveInfo> list = pkManager.queryIntentActivities(intent, 0);
        if (appNames == null || appNames.length == 0) {
            return false;
        }
        for (int i = 0; i < appNames.length; i++) {
            for (int j = 0; j < list.size(); j++) {
                String string = list.get(j).activityInfo.packageName;
                if (null != string) {
                    // Trims leading and trailing spaces, CR, LF, tabs and no-break spaces, e.g. "
                    // a.b\n" becomes "a.b" before the equality test.
                    string = string.replaceAll("^[ \r\n\t\u00a0]+|[ \r\n\t\u00a0]+$", "");
                    CloudLog.debug(TAG, "loadAllApplicationIonsForName string = " + string);
                    if (string.equals(appNames[i])) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * On a match, fills the three static fields that getPkgName, getUnknownFileName and
     * getUnknownFileType return; a path without an extension or a null list gives false and leaves
     * them untouched.
     */
    private static boolean isUnknownFile(Context context, FileWrapper fileWrapper) {
        String ext = FilenameUtils.getExtension(fileWrapper.getAbsolutePath());
        if (ext == null || ext.isEmpty()) {
            return false;
        }
        // Root locale keeps the lowercasing independent of the device language, e.g.
        // "/sdcard/Song.APE" gives ".ape".
        ext = "." + ext.toLowerCase(Locale.ROOT);
        CloudLog.debug(TAG, "isUnknownFile type = " + ext);
        String[] unknownFiles = BlacklistParser.getUnknownFiles(context);
        if (null == unknownFiles) {
            return false;
        }
        for (String s : unknownFiles) {
            // This is a substring test on the whole entry, so the first entry containing the text
            // wins, e.g. ".rm" is also found inside an entry listing ".rmvb".
            if (s.contains(ext)) {
                // Fields are colon-separated: index 1 holds app names, index 2 package names (both
                // ';'-separated) and index 3 the type code, e.g. "x:AppA;AppB:p.a;p.b:0" yields
                // names [AppA, AppB], packages [p.a, p.b] and type 0.
                String[] splitOfSemicolon = s.split(":");
                // the type is read from index 3, so four parts are needed
                if (splitOfSemicolon.length < 4) {
                    continue;
                }
                String fileName = splitOfSemicolon[1];
                String pkgName = splitOfSemicolon[2];
                sUnknownFileNameArray = fileName.split(";");
                sUnknownPckNameArray = pkgName.split(";");
                sUnknownFileType = Integer.parseInt(splitOfSemicolon[3]);
                return true;
            }
        }
        return false;
    }

    /**
     * Queries the connectivity service through the global application context, not the argument;
     * any exception is logged and counts as offline.
     */
    private static boolean isNetworkConnect(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) GlobalContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isConnected()) {
                // Counts as online only when the active network reports both isConnected and the
                // CONNECTED state.
                if (networkinfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {
            CloudLog.error("error", e.toString());
        }
        return false;
    }

    private static boolean openAudioFiles(Context context, FileWrapper fileWrapper, String[] appNames, Uri data) {
        Intent audioIntent = new Intent();
        audioIntent.setAction(Intent.ACTION_VIEW);
        // Grants the receiver read and write access to the data URI; NEW_TASK lets a non-activity
        // context start the activity.
        audioIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        audioIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        audioIntent.setDataAndType(data, "audio/*");
        audioIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isForNameFindApp(context, appNames)) {
            try {
                context.startActivity(audioIntent);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            // Without a matching app, offers to download the first app name and package from the
            // matched entry.
            return initUnknownFileDialog(fileWrapper, context, getUnknownFileName()[0], getPkgName()[0]);
        }
    }

    /**
     * Picks a MIME type from the extension group; any other extension returns false before the
     * installed-app check, so the caller opens the file normally.
     */
    private static boolean openOfficeFiles(Context context, FileWrapper fileWrapper, String[] appNames, Uri data) {
        Intent audioIntent = new Intent();
        audioIntent.setAction(Intent.ACTION_VIEW);
        audioIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        audioIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        String docExt = FilenameUtils.getExtension(fileWrapper.getAbsolutePath());
        if (docExt == null || docExt.isEmpty()) {
            return false;
        }
        // Lowercases with the default locale, unlike isUnknownFile; the comparisons below ignore
        // case anyway.
        String typeExt = "." + docExt.toLowerCase(Locale.getDefault());
        // Stays true only when no extension group matched, i.e. no MIME type was set on the
        // intent.
        boolean jumpActivity = true;
        if (typeExt.equalsIgnoreCase(".doc")
                || typeExt.equalsIgnoreCase(".docx")
                || typeExt.equalsIgnoreCase(".dot")
                || typeExt.equalsIgnoreCase(".dotx")) {
            audioIntent.setDataAndType(data, "application/vnd.ms-word");
            jumpActivity = false;
        } else if (typeExt.equalsIgnoreCase(".pdf") || typeExt.equalsIgnoreCase(".pdfx")) {
            audioIntent.setDataAndType(data, "application/pdf");
            jumpActivity = false;
        } else if (typeExt.equalsIgnoreCase(".ppt")
                || typeExt.equalsIgnoreCase(".pptx")
                || typeExt.equalsIgnoreCase(".pps")
                || typeExt.equalsIgnoreCase(".ppsx")
                || typeExt.equalsIgnoreCase(".pot")
                || typeExt.equalsIgnoreCase(".potx")
        ) {
            audioIntent.setDataAndType(data, "application/vnd.ms-powerpoint");
            jumpActivity = false;
        } else if (typeExt.equalsIgnoreCase(".xls")
                || typeExt.equalsIgnoreCase(".xlsx")
                || typeExt.equalsIgnoreCase(".xlt")
                || typeExt.equalsIgnoreCase(".xltx")
        ) {
            audioIntent.setDataAndType(data, "application/vnd.ms-excel");
            jumpActivity = false;
        }
        if (jumpActivity) {
            return false;
        }
        return openOfficeFilesJumpActivity(context, fileWrapper, appNames, audioIntent);
    }

    /**
     * Shared launch-or-prompt step: starts the prepared intent when a listed package has a
     * launcher activity, otherwise defers to the download dialog.
     */
    private static boolean openOfficeFilesJumpActivity(Context context, FileWrapper fileWrapper, String[] appNames, Intent intent) {
        if (isForNameFindApp(context, appNames)) {
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return initUnknownFileDialog(fileWrapper, context, getUnknownFileName()[0], getPkgName()[0]);
        }
    }

    /**
     * Only the ".torrent" extension gets a MIME type; any other extension returns false.
     */
    private static boolean openTorrentFiles(Context context, FileWrapper fileWrapper, String[] appNames, Uri data) {
        Intent audioIntent = new Intent();
        audioIntent.setAction(Intent.ACTION_VIEW);
        audioIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        audioIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        String torrentExt = FilenameUtils.getExtension(fileWrapper.getAbsolutePath());
        if (torrentExt == null || torrentExt.isEmpty()) {
            return false;
        }
        boolean jumpActivity = true;
        if (("." + torrentExt.toLowerCase(Locale.getDefault()))
                .equalsIgnoreCase(".torrent")) {
            audioIntent.setDataAndType(data, "application/x-bittorrent");
            jumpActivity = false;
        }
        if (jumpActivity) {
            return false;
        }
        if (isForNameFindApp(context, appNames)) {
            try {
                context.startActivity(audioIntent);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return initUnknownFileDialog(fileWrapper, context, getUnknownFileName()[0], getPkgName()[0]);
        }
    }

    /**
     * Only ".rmvb", ".rm" and ".ac3" are mapped, all to "video/x-pn-realaudio"; other video
     * extensions return false.
     */
    private static boolean openVideoFiles(Context context, FileWrapper fileWrapper, String[] appNames, Uri data) {
        Intent audioIntent = new Intent();
        audioIntent.setAction(Intent.ACTION_VIEW);
        audioIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        audioIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        String videoExt = FilenameUtils.getExtension(fileWrapper.getAbsolutePath());
        if (videoExt == null || videoExt.isEmpty()) {
            return false;
        }
        String rm = "." + videoExt.toLowerCase(Locale.getDefault());
        boolean jumpActivity = true;
        if (rm.equalsIgnoreCase(".rmvb")
                || rm.equalsIgnoreCase(".rm")
                || rm.equalsIgnoreCase(".ac3")) {
            audioIntent.setDataAndType(data, "video/x-pn-realaudio");
            jumpActivity = false;
        }
        if (jumpActivity) {
            return false;
        }

        if (isForNameFindApp(context, appNames)) {
            try {
                context.startActivity(audioIntent);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return initUnknownFileDialog(fileWrapper, context, getUnknownFileName()[0], getPkgName()[0]);
        }
    }

    /**
     * 处理未安装某些类型的应用
     *
     * @return true 不做处理，false 正常处理
     */
    public static boolean startUnknownFiles(Context context, FileWrapper fileWrapper, Uri data) {
        // Without an enabled market app neither launching nor the download prompt is attempted, so
        // the file goes back to normal handling.
        if (!DalneTiaFileUtil.isPkgInstalled(context,PKG_NAME_OP_SHOP)
                || !DalneTiaFileUtil.checkAppStateEnable(context,PKG_NAME_OP_SHOP)) {
            CloudLog.warn(TAG, "op market note exist !");
            return false;
        }

        String[] packageNames = null;
        int type = -1;
        if (isUnknownFile(context, fileWrapper)) {
            packageNames = getPkgName();
            type = getUnknownFileType();
        }
        // An extension absent from the blacklist leaves type at -1, which matches no case and
        // returns false.
        switch (type) {
            case TYPE_AUDIO:
                return openAudioFiles(context, fileWrapper, packageNames, data);
            case TYPE_VIDEO:
                return openVideoFiles(context, fileWrapper, packageNames, data);
            case TYPE_TORRENT:
                return openTorrentFiles(context, fileWrapper, packageNames, data);
            // Document, spreadsheet, presentation and PDF codes share one helper, which chooses
            // the MIME type from the extension rather than from the code.
            case TYPE_DOC:
            case TYPE_EXCEL:
            case TYPE_PPT:
            case TYPE_PDF:
                return openOfficeFiles(context, fileWrapper, packageNames, data);
        }
        return false;
    }

}

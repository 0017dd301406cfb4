/*
 * Lists the files under an app-data path through a caller-supplied AppDataQuery. It tries a direct
 * listing first and falls back to page-index files only when that call throws RemoteException. The
 * fallback asks the query for page-index files under a "Feature_<package>_0_5000_<path>" virtual
 * path, parses each file line by line into FileWrapperCompat entries, and deletes each file once
 * it parses. The singleton probes whether the fallback is available once and caches that answer in
 * cachedPageIndexResult. getAppDataFileCompactList is the entry point and records timings and
 * fallback diagnostics in the result's extraMap.
 */
package com.heytap.cloud.pure.util;

import android.content.Context;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Keep;

import utils.CloudLog;
import com.heytap.cloud.pure.file.FileWrapper;
import com.heytap.cloud.pure.file.FileWrapperCompat;
import com.heytap.cloud.pure.file.FileWrapperContainTime;
import com.heytap.cloud.pure.thirdapp.AppDataFileCompactListResult;
import com.heytap.cloud.pure.thirdapp.AppDataFileListResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppDataServiceWrapper {

    /**
     * Callbacks the caller implements. getAppDataFileList serves plain listing and also page-index
     * queries, given a virtual path or "Feature_version". openFileDescriptor is used only to read
     * file sizes for page-index versions below 6.
     */
    public interface AppDataQuery {
        List<FileWrapper> getAppDataFileList(String path) throws RemoteException;

        List<FileWrapperContainTime> getAppDataFileListContainLastModified(String path) throws RemoteException;

        ParcelFileDescriptor openFileDescriptor(String path);
    }

    /**
     * Stays null until the first failed direct listing. After that it holds the probe outcome for
     * the singleton's lifetime, even a failed one, so the probe is never repeated.
     */
    private PageIndexFileResult cachedPageIndexResult; // 缓存的页索引特性检测结果，只检测一次
    private static AppDataServiceWrapper sInstance = new AppDataServiceWrapper();

    private AppDataServiceWrapper() {
    }

    /**
     * Asks the query for the page-index files of originalPath under its virtual path, locked on
     * the singleton. On RemoteException it returns success false with the message, leaving the
     * list as the result object's default.
     */
    private synchronized AppDataFileListResult getPageIndexFileList(Context context, String originalPath,
            AppDataQuery appDataQuery) {
        AppDataFileListResult fileResult = new AppDataFileListResult();
        String virtualPath = buildVirtualPath(context, originalPath);
        try {
            List<FileWrapper> fileWrapperList = appDataQuery.getAppDataFileList(virtualPath);
            fileResult.fileWrapperCompatList = FileWrapperCompat.toCompat(fileWrapperList);
            fileResult.success = true;
        } catch (RemoteException e) {
            String errorMsg = "originalPath=" + originalPath + " getAppDataPageIndexFileList path " + originalPath +
                    ",virtualPath=" + virtualPath + ",cause ex:" + e.getMessage();
            CloudLog.warn("AppDataServiceWrapper", errorMsg);
            fileResult.success = false;
            fileResult.errorMsg = errorMsg;
        }

        // Removes every occurrence of "virtualPath/" from each returned path. For example, with
        // virtualPath V, "V/tmp/p1" becomes "tmp/p1". parseAllPageIndexFiles then opens the
        // remainder as a local file path.
        if (fileResult.success && fileResult.fileWrapperCompatList != null && !fileResult.fileWrapperCompatList.isEmpty()) {
            for (FileWrapperCompat fileWrapper : fileResult.fileWrapperCompatList) {
                fileWrapper.path = fileWrapper.path.replace(virtualPath + File.separator, "");
            }
        }
        return fileResult;
    }

    /**
     * Two stages: list the page-index files, then parse all of them. If either stage fails, the
     * result is success false with that stage's message and no entries. On success the parsed
     * entries are appended to the new result's own list.
     */
    private AppDataFileListResult getRealFileListByPageIndex(Context context, String originalPath,
            AppDataQuery appDataQuery, int pageIndexFeatureVersion) {
        AppDataFileListResult appDataFileListResult = new AppDataFileListResult();

        CloudLog.debug("AppDataServiceWrapper", "originalPath:" + originalPath + " start getAppDataPageIndexFileList");
        AppDataFileListResult pageIndexFileListResult = getPageIndexFileList(context, originalPath,
                appDataQuery);
        CloudLog.debug("AppDataServiceWrapper", "originalPath:" + originalPath +
                " end getAppDataPageIndexFileList pageIndexFileListResult:" + pageIndexFileListResult);

        if (!pageIndexFileListResult.success) {
            CloudLog.info("AppDataServiceWrapper", "getAppDataPageIndexFileList error:" +
                    pageIndexFileListResult.errorMsg);
            appDataFileListResult.success = false;
            appDataFileListResult.errorMsg = pageIndexFileListResult.errorMsg;
            return appDataFileListResult;
        }

        CloudLog.debug("AppDataServiceWrapper", "originalPath:" + originalPath +
                " start parseAllPageIndexFileList by pageIndexFileListResult");
        AppDataFileListResult parseAllPageIndexFilesResult = parseAllPageIndexFiles(context, originalPath,
                pageIndexFileListResult.fileWrapperCompatList, pageIndexFeatureVersion, appDataQuery);
        CloudLog.debug("AppDataServiceWrapper", "originalPath:" + originalPath +
                " end parseAllPageIndexFileList get real fileList:" + parseAllPageIndexFilesResult);
        if (!parseAllPageIndexFilesResult.success) {
            String pageIndexFileListErrorMsg = "originalPath:" + originalPath + " parseAllPageIndexFileList error:"
                    + parseAllPageIndexFilesResult.errorMsg;
            CloudLog.info("AppDataServiceWrapper", pageIndexFileListErrorMsg);
            appDataFileListResult.errorMsg = pageIndexFileListErrorMsg;
            appDataFileListResult.success = false;
        } else {
            appDataFileListResult.success = true;
            appDataFileListResult.fileWrapperCompatList.addAll(parseAllPageIndexFilesResult.fileWrapperCompatList);
        }

        return appDataFileListResult;
    }

    public static AppDataServiceWrapper getInstance() {
        return sInstance;
    }

    /**
     * Decides whether page-index listing can be used and which format version it speaks;
     * pageIndexVersion is -1 when unsupported. Support is confirmed when listing the virtual path
     * of the app's own data directory returns at least one entry. The version starts at 2 and is
     * replaced by the number parsed from the first "Feature_version" entry when that query and the
     * parse both succeed.
     */
    private PageIndexFileResult queryPageIndexFeatureVersion(Context context, String originalPath,
            AppDataQuery appDataQuery) {
        PageIndexFileResult result = new PageIndexFileResult();
        // Below R the probe reports -1, so the caller's version >= 2 check skips the fallback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            String errorMsg = Build.VERSION.SDK_INT + " not support getPageIndexFeatureVersion";
            CloudLog.warn("AppDataServiceWrapper", errorMsg);
            result.pageIndexVersion = -1;
            result.isSuccess = false;
            result.errorMsg = errorMsg;
            return result;
        }
        List<FileWrapper> supportPageIndexFileList;
        try {
            supportPageIndexFileList = appDataQuery.getAppDataFileList(buildVirtualPath(context,
                    context.getDataDir().getAbsolutePath()));
        } catch (RemoteException e) {
            String errorMsg = Build.VERSION.SDK_INT + " check not support getPageIndex,ex:" + e.getMessage();
            CloudLog.warn("AppDataServiceWrapper", errorMsg);
            result.pageIndexVersion = -1;
            result.isSuccess = false;
            result.errorMsg = errorMsg;
            return result;
        }

        // Treats an empty or null answer as unsupported, the same as a RemoteException.
        if (supportPageIndexFileList == null || supportPageIndexFileList.isEmpty()) {
            String errorMsg = " check not support getPageIndex ,because page file index is empty";
            CloudLog.warn("AppDataServiceWrapper", errorMsg);
            result.pageIndexVersion = -1;
            result.isSuccess = false;
            result.errorMsg = errorMsg;
            return result;
        }

        CloudLog.debug("AppDataServiceWrapper", "support query by page index");
        // 2 is the version kept when support is confirmed but the protocol version cannot be read.
        // It is also the lowest value getAppDataFileCompactList accepts for the fallback.
        result.pageIndexVersion = 2;
        result.isSuccess = true;
        result.isSupportByPageIndex = true;

        List<FileWrapper> featureVersionFileList;

        try {
            featureVersionFileList = appDataQuery.getAppDataFileList("Feature_version");
        } catch (RemoteException e) {
            CloudLog.warn("AppDataServiceWrapper", originalPath + " get Feature_version not support ex:" + e.getMessage());
            // Still a supported result with version 2; only isSupportGetPageProtocolVersion stays
            // false.
            return result;
        }

        // The do/while(false) lets each break skip the parse and reach the return with version 2
        // intact.
        do {
            if (featureVersionFileList == null || featureVersionFileList.isEmpty()) {
                CloudLog.warn("AppDataServiceWrapper", originalPath +
                        " get Feature_version not support, page index file file is empty");
                break;
            }
            try {
                FileWrapper feature_version = featureVersionFileList.get(0);
                if (feature_version == null || TextUtils.isEmpty(feature_version.path)) {
                    break;
                }
                // The version is the text after the first '/'. For example, "Feature_version/6"
                // gives indexOf 15, substring "6", version 6. Without a '/', indexOf is -1 and the
                // whole path is parsed. A parsed value below 2, such as "x/1", later disables the
                // fallback.
                int indexOfSplit = feature_version.path.indexOf("/");
                result.pageIndexVersion = Integer.parseInt(feature_version.path.substring(indexOfSplit + 1));
                result.isSupportGetPageProtocolVersion = true;
            } catch (Exception e) {
                CloudLog.warn("AppDataServiceWrapper", originalPath +
                        " get Feature_version support parse page index version ex:" + e.getMessage());
            }
        } while (false);

        return result;
    }

    /**
     * For example, package "com.a" and path "/data/x" give "Feature_com.a_0_5000_/data/x".
     * readSinglePageIndexFile requires a page file's header line to equal exactly this string.
     */
    private String buildVirtualPath(Context context, String originalPath) {
        return "Feature_" + context.getPackageName() + "_0_" + "5000_" + originalPath;
    }

    /**
     * All-or-nothing. An empty input list fails, and each listed page file must exist locally.
     * Each file that parses is deleted right away. The first bad file stops the loop and discards
     * every entry gathered so far, but files deleted before that point are not restored.
     */
    private AppDataFileListResult parseAllPageIndexFiles(Context context, String originalPath,
            List<FileWrapperCompat> pageIndexFileList, int pageIndexFeatureVersion,
            AppDataQuery appDataQuery) {
        AppDataFileListResult parseAllPageIndexFileListResult = new AppDataFileListResult();
        if (pageIndexFileList == null || pageIndexFileList.isEmpty()) {
            parseAllPageIndexFileListResult.success = false;
            parseAllPageIndexFileListResult.errorMsg = "originalPath= " + originalPath + ",pageIndexFileList is empty";
            return parseAllPageIndexFileListResult;
        }
        for (FileWrapperCompat pageFile : pageIndexFileList) {
            String pageIndexFilePath = pageFile.path;
            // The path was stripped of its virtual prefix in getPageIndexFileList, so it must name
            // a file this process can see.
            if (TextUtils.isEmpty(pageIndexFilePath) || !(new File(pageIndexFilePath).exists())) {
                parseAllPageIndexFileListResult.success = false;
                parseAllPageIndexFileListResult.errorMsg = "originalPath=" + originalPath + " pageIndexFilePath= "
                        + pageIndexFilePath + " is empty or not exist";
                // 此处有异常，直接清空已解析的文件列表
                parseAllPageIndexFileListResult.fileWrapperCompatList = new ArrayList<>();
                break;
            }
            File pageIndexFile = new File(pageIndexFilePath);
            // Every page file is checked against the same virtual path, that of originalPath.
            String virtualFilePath = buildVirtualPath(context, originalPath);
            CloudLog.debug("AppDataServiceWrapper", "pageIndexFilePath:" + pageIndexFilePath + ",originalPath=" +
                    originalPath + ",virtualPath=" + virtualFilePath + ",get real app data list");
            AppDataFileListResult singleCompactListResult = readSinglePageIndexFile(virtualFilePath, originalPath,
                    pageIndexFile,
                    pageIndexFeatureVersion, appDataQuery);
            CloudLog.debug("AppDataServiceWrapper", "originalPath=" + originalPath + ",virtualPath=" + virtualFilePath +
                    ",get real app data list result:" + singleCompactListResult);
            // success is rewritten on each pass, so it ends true only if every file parsed.
            if (singleCompactListResult.success) {
                parseAllPageIndexFileListResult.success = true;
                parseAllPageIndexFileListResult.fileWrapperCompatList
                        .addAll(singleCompactListResult.fileWrapperCompatList);
                // Deletion happens only after a successful parse; its boolean result is ignored.
                new File(pageIndexFilePath).delete();
            } else {
                CloudLog.info("AppDataServiceWrapper", "originalPath=" + originalPath +
                        " readSinglePageIndexFile not success,readSinglePageIndexFileResult=" + singleCompactListResult);
                parseAllPageIndexFileListResult.success = false;
                parseAllPageIndexFileListResult.errorMsg = singleCompactListResult.errorMsg;
                // 此处有异常，直接清空已解析的文件列表
                parseAllPageIndexFileListResult.fileWrapperCompatList = new ArrayList<>();
                break;
            }
        }
        return parseAllPageIndexFileListResult;
    }

    /**
     * Reads one page-index file. While no header has been accepted, a line starting with "Feature"
     * must equal virtualPath after trimming, or the whole file fails. Other lines are split on
     * "<_>" into type, size, last-modified and relative path, and lines with fewer than 4 fields
     * are skipped. Any IO or number error fails the file and empties its list. A file with no
     * entry lines still returns success true with an empty list.
     */
    private AppDataFileListResult readSinglePageIndexFile(String virtualPath, String originalPath,
            File pageIndexFile, int pageIndexFeatureVersion, AppDataQuery appDataQuery) {
        AppDataFileListResult result = new AppDataFileListResult();

        try (FileInputStream inputStream = new FileInputStream(pageIndexFile);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
            String currentLineStr = "";
            // 已校验通过的虚拟路径行，为空表示尚未校验
            String virtualPathLineStr = "";
            while ((currentLineStr = bufferedReader.readLine()) != null) {
                // 校验当前是否是虚拟路径
                if (TextUtils.isEmpty(virtualPathLineStr) && currentLineStr.startsWith("Feature")) {
                    // Only the first "Feature" line is checked. After it is accepted, later lines
                    // starting with "Feature" are parsed as entries.
                    if (!currentLineStr.trim().equals(virtualPath)) {
                        // 路径错误直接返回失败
                        String errorMsg = "originalPath=" +
                                originalPath + " page index file path= " + pageIndexFile.getAbsolutePath() + ",virtualFilePath"
                                + currentLineStr + ",not equals virtualPath:" + virtualPath;
                        result.errorMsg = errorMsg;
                        result.success = false;
                        result.fileWrapperCompatList = new ArrayList<>();
                        return result;
                    }
                    virtualPathLineStr = currentLineStr;
                    continue;
                }
                // 解析出真正的文件path、size、lastModify、type
                String[] fileParamArray = currentLineStr.split("<_>");
                if (fileParamArray == null || fileParamArray.length < 4) {
                    continue;
                }
                // Resolves the relative path against originalPath, so "/data/x" with "a/b.txt"
                // becomes "/data/x/a/b.txt".
                String realPath = new File(originalPath, fileParamArray[3]).getAbsolutePath();
                int type = Integer.parseInt(fileParamArray[0]);
                long realSize = 0;
                // Size is filled only for type 8; every other type keeps 0. From version 6 the
                // size comes from the line. Below 6 it is the stat size of a descriptor opened
                // through the query, and a null descriptor leaves 0.
                if (8 == type) {
                    if (pageIndexFeatureVersion >= 6) {
                        realSize = Long.parseLong(fileParamArray[1]);
                    } else {
                        ParcelFileDescriptor parcelFileDescriptor = appDataQuery.openFileDescriptor(realPath);
                        if (parcelFileDescriptor != null) {
                            realSize = parcelFileDescriptor.getStatSize();
                            try {
                                // The descriptor is closed right after reading its size; a close
                                // error is only logged and the size is kept.
                                parcelFileDescriptor.close();
                            } catch (Exception e) {
                                CloudLog.error("AppDataServiceWrapper", realPath + " close ParcelFileDescriptor err:" + e.getMessage());
                            }
                        }
                    }
                }
                String lastModifyStr = fileParamArray[2];
                long lastModify;
                // From version 6 the time field is taken as is. Below 6 it is scaled, for example
                // 1700000 becomes 1700000000.
                if (pageIndexFeatureVersion >= 6) {
                    lastModify = Long.parseLong(lastModifyStr);
                } else {
                    // 单位是s,将秒转换为毫秒
                    lastModify = Long.parseLong(lastModifyStr) * 1000;
                }

                result.fileWrapperCompatList.add(new FileWrapperCompat(type, realPath, realSize, lastModify));
            }
            // Reached only if every line parsed, so one malformed number anywhere fails the whole
            // file.
            result.success = true;
        } catch (Exception e) {
            String errorMsg = "originalPath=" + originalPath + " virtualPath= " + virtualPath + ",originalPath=" + originalPath +
                    " readPageIndexFile ex:" + e.getMessage();
            result.errorMsg = errorMsg;
            result.success = false;
            result.fileWrapperCompatList = new ArrayList<>();

        }
        return result;
    }

    /**
     * Direct listing of originalPath, with or without modification times, tagged queryType 1. Only
     * a RemoteException makes it fail. A null or empty list still counts as success and is only
     * logged, so an empty directory never triggers the fallback.
     */
    private AppDataFileCompactListResult getOriginalFileList(Context context, String originalPath,
            boolean containLastModified,
            AppDataQuery appDataQuery) {
        AppDataFileCompactListResult appDataFileCompactListResult = new AppDataFileCompactListResult();
        long startTime = System.currentTimeMillis();
        try {
            if (containLastModified) {
                List<FileWrapperContainTime> fileWrapperList = appDataQuery
                        .getAppDataFileListContainLastModified(originalPath);
                appDataFileCompactListResult.fileWrapperCompatList = FileWrapperCompat.toCompatByTime(fileWrapperList);
            } else {
                List<FileWrapper> fileWrapperList = appDataQuery.getAppDataFileList(originalPath);
                appDataFileCompactListResult.fileWrapperCompatList = FileWrapperCompat.toCompat(fileWrapperList);
            }

            appDataFileCompactListResult.queryType = 1;
            appDataFileCompactListResult.success = true;
            if (appDataFileCompactListResult.fileWrapperCompatList == null
                    || appDataFileCompactListResult.fileWrapperCompatList.isEmpty()) {
                CloudLog.debug("AppDataServiceWrapper", "originalPath:" + originalPath +
                        " getAppDataFileCompactByOriginal file list is empty");
            }
        } catch (RemoteException e) {
            String errorMsg = "originalPath:" + originalPath + " getAppDataFileCompactByOriginal path " + originalPath +
                    ",cause ex:" + e.getMessage();
            CloudLog.warn("AppDataServiceWrapper", errorMsg);
            appDataFileCompactListResult.success = false;
            appDataFileCompactListResult.errorMsg = errorMsg;
        }
        appDataFileCompactListResult.costTime = System.currentTimeMillis() - startTime;
        return appDataFileCompactListResult;
    }

    /**
     * Page-index listing tagged queryType 2. It runs once and, on failure, exactly once more. Only
     * the second attempt's message is reported, and costTime spans both attempts.
     */
    public AppDataFileCompactListResult getRealFileListByPageIndexVersion(Context context, String originalPath,
            int pageIndexFeatureVersion,
            AppDataQuery appDataQuery) {
        AppDataFileCompactListResult appDataFileCompactListResult = new AppDataFileCompactListResult();
        long startTime = System.currentTimeMillis();
        appDataFileCompactListResult.queryType = 2;

        AppDataFileListResult result = getRealFileListByPageIndex(context, originalPath, appDataQuery,
                pageIndexFeatureVersion);
        if (result.success) {
            appDataFileCompactListResult.success = true;
            appDataFileCompactListResult.fileWrapperCompatList.addAll(result.fileWrapperCompatList);
        } else {
            CloudLog.warn("AppDataServiceWrapper", "originalPath:" + originalPath +
                    " retry getAppDataRealFileListByPageIndexFile failed,retry again");
            AppDataFileListResult retryResult = getRealFileListByPageIndex(context, originalPath,
                    appDataQuery,
                    pageIndexFeatureVersion);
            if (retryResult.success) {
                appDataFileCompactListResult.success = true;
                appDataFileCompactListResult.fileWrapperCompatList.addAll(retryResult.fileWrapperCompatList);
            } else {
                appDataFileCompactListResult.success = false;
                appDataFileCompactListResult.errorMsg = retryResult.errorMsg;
            }
        }
        appDataFileCompactListResult.costTime = System.currentTimeMillis() - startTime;
        return appDataFileCompactListResult;
    }

    /**
     * Runs the direct listing first. Only when it fails, and the cached probe reports version 2 or
     * higher, is the page-index fallback run, and its result replaces the direct one. In every
     * other case the direct result is returned. extraMap records the direct cost, the direct
     * error, the probe fields and the fallback cost and error, depending on which steps ran.
     */
    public AppDataFileCompactListResult getAppDataFileCompactList(Context context, String originalPath,
            boolean containLastModified,
            AppDataQuery appDataQuery) {
        CloudLog.debug("AppDataServiceWrapper", "originalPath:" + originalPath +
                " start getAppDataFileCompactList path = " + originalPath);
        final Map<String, String> extraMap = new HashMap<>();
        long startTime = System.currentTimeMillis();
        AppDataFileCompactListResult appDataFileCompactListResult = getOriginalFileList(context, originalPath,
                containLastModified,
                appDataQuery);

        extraMap.put("original_query_cost_time", String.valueOf(appDataFileCompactListResult.costTime));
        if (!appDataFileCompactListResult.success) {
            extraMap.put("original_query_error_msg", appDataFileCompactListResult.errorMsg);
            // The lock ensures only one thread runs the probe. Every later caller reuses its
            // result, whatever its outcome.
            synchronized (this) {
                if (cachedPageIndexResult == null) {
                    cachedPageIndexResult = queryPageIndexFeatureVersion(context, originalPath, appDataQuery);
                    CloudLog.debug("AppDataServiceWrapper", "getPageIndexFeatureVersion result=" +
                            cachedPageIndexResult);
                }
            }
            // Non-null here, because the block above assigns it whenever it was null.
            int pageIndexFeatureVersion = cachedPageIndexResult.pageIndexVersion;

            CloudLog.debug("AppDataServiceWrapper",
                    "originalPath:" + originalPath + " getPageIndexFeatureVersion pageIndexFeatureVersion:" +
                            pageIndexFeatureVersion);

            // 记录页索引特性检测结果
            extraMap.put("page_index_feature_version", String.valueOf(pageIndexFeatureVersion));
            extraMap.put("page_index_feature_get_error_msg", cachedPageIndexResult.errorMsg);
            extraMap.put("page_index_support_get_protocol_version",
                    String.valueOf(cachedPageIndexResult.isSupportGetPageProtocolVersion));
            extraMap.put("page_index_support_query", String.valueOf(cachedPageIndexResult.isSupportByPageIndex));
            // True for the default 2 or any parsed version of 2 or more. A failed probe gives -1,
            // and a parsed 1 is also rejected.
            if (pageIndexFeatureVersion >= 2) {
                CloudLog.debug("AppDataServiceWrapper",
                        "originalPath:" + originalPath + " getAppDataFileList failed,retry by page query");
                appDataFileCompactListResult = getRealFileListByPageIndexVersion(context, originalPath,
                        pageIndexFeatureVersion, appDataQuery);
                extraMap.put("page_index_file_query_cost_time", String.valueOf(appDataFileCompactListResult.costTime));
                if (!appDataFileCompactListResult.success) {
                    extraMap.put("page_index_file_error_msg", appDataFileCompactListResult.errorMsg);
                }
            } else {
                // The failed direct result is kept, so the caller sees the original
                // RemoteException message in errorMsg.
                String errorMsg = "not support query by pageIndex,pageIndexFeatureVersion=" + pageIndexFeatureVersion;
                CloudLog.debug("AppDataServiceWrapper", errorMsg);
                extraMap.put("page_index_file_error_msg", errorMsg);
            }
        }

        CloudLog.debug("AppDataServiceWrapper", "originalPath:" +
                originalPath + " end getAppDataFileCompactList path = " + originalPath + ",result=" +
                appDataFileCompactListResult);

        // 对所有文件的时间进行转换
        if (appDataFileCompactListResult.success) {
            // Only successful lists are converted, from either the direct or the page-index path.
            FileWrapperCompat.convertTimeForAds(appDataFileCompactListResult.fileWrapperCompatList);
        }
        // The map is attached here, and costTime is overwritten with the full elapsed time,
        // including the probe and any fallback.
        appDataFileCompactListResult.extraMap = extraMap;
        appDataFileCompactListResult.costTime = System.currentTimeMillis() - startTime;
        appDataFileCompactListResult.originalPath = originalPath;
        return appDataFileCompactListResult;
    }

    public String getDataFileIndexPath(Context context) {
        // Resolves to "<cacheDir>/datafileindex" as an absolute path; nothing is created on disk.
        return new File(context.getCacheDir(), "datafileindex").getAbsolutePath();
    }

    @Keep
    public static class PageIndexFileResult {

        /**
         * True once listing the app data directory through its virtual path returned at least one
         * entry.
         */
        public boolean isSuccess;
        /**
         * -1 when page-index is unsupported, 2 when supported but unversioned, otherwise the
         * number parsed from "Feature_version".
         */
        public int pageIndexVersion;
        public String errorMsg;
        public boolean isSupportByPageIndex;
        /**
         * True only when the "Feature_version" number parsed; toString prints it under the label
         * isSupportGetPageVersion.
         */
        public boolean isSupportGetPageProtocolVersion;

        @Override
        public String toString() {
            return "PageIndexFileResult{" +
                    "isSuccess=" + isSuccess +
                    ", pageIndexVersion=" + pageIndexVersion +
                    ", errorMsg='" + errorMsg + '\'' +
                    ", isSupportByPageIndex=" + isSupportByPageIndex +
                    ", isSupportGetPageVersion=" + isSupportGetPageProtocolVersion +
                    '}';
        }
    }
}

/*
 * Manages offline H5 resource packages per product code. It fetches a remote config list, decides
 * for each app whether a package must be downloaded, then downloads it, checks its MD5, unzips it
 * and records the manifest entries in both the database and CacheManager's in-memory cache.
 * getPreloadDataConfig produces DownloadBeans whose DownloadParam is the input download expects,
 * and download then runs getSavePath, upZip and save2Db in that order. Local state lives in three
 * places that are cleared together: the H5OfflineRecord table, CacheManager, and per-app folders
 * under PreloadResUtils.getCachePath() named by appId. Most failures end in deleteAll.
 */
package com.platform.usercenter.preload;

import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.platform.usercenter.network.core.BaseHttpRepository;
import com.platform.usercenter.network.core.CoreResponse;
import com.platform.usercenter.network.download.DownloadRepository;
import com.platform.usercenter.network.download.IDownloadCallback;
import com.platform.usercenter.network.utils.FileUtils;
import com.platform.usercenter.network.utils.PreloadLogger;
import com.platform.usercenter.preload.data.api.http.IHttpResponse;
import com.platform.usercenter.preload.db.PreloadResBase;
import com.platform.usercenter.preload.db.dao.H5OfflineRecordDao;
import com.platform.usercenter.preload.db.entity.H5OfflineRecord;
import com.platform.usercenter.preload.entity.DownloadBean;
import com.platform.usercenter.preload.entity.DownloadParam;
import com.platform.usercenter.preload.entity.DownloadStatusBean;
import com.platform.usercenter.preload.entity.ManifestEntity;
import com.platform.usercenter.preload.entity.PreloadOffline;
import com.platform.usercenter.preload.utils.PreloadResUtils;

import app.support.AppContextHolder;
import executor.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PreloadResRepository extends BaseHttpRepository {

    private static final String TAG = "PreloadResRepository";
    /**
     * Holds the per-app manifest rows that saveH5OfflineRecord compares remote versions against
     * and that save2Db fills after a successful unzip.
     */
    private final H5OfflineRecordDao mH5OfflineRecordDao;
    private final DownloadRepository mDownloadRepository;

    /**
     * Outcome of getPreloadDataConfig; both methods are called from within the task passed to
     * TaskExecutor, not synchronously from getPreloadDataConfig.
     */
    public interface IPreloadDataConfigCallback {
        void preloadDataConfigSuccess(@NonNull List<DownloadBean> downloadBeans);

        void preloadDataConfigFailed(String msg);
    }

    public PreloadResRepository() {
        // The DAO comes from the PreloadResBase instance for the application context, and each
        // repository owns its own DownloadRepository.
        mH5OfflineRecordDao = PreloadResBase.getInstance(AppContextHolder.getContext()).getH5OfflineRecordDao();
        mDownloadRepository = new DownloadRepository();
    }

    /**
     * 验证Md5
     *
     * @param savePath 路径
     * @param md5      md5
     * @return true:验证通过； false:验证失败
     */
    private boolean checkMd5(String savePath, String md5) {
        // The result is compared with TextUtils.equals, so two nulls count as a match and any
        // difference in letter case between the hex strings counts as a mismatch.
        File saveFile = new File(savePath);
        String fileMd5 = FileUtils.getFileMD5(saveFile);
        PreloadLogger.get().i(TAG, "path:  " + savePath + "  md5:  " + md5 + "  fileMd5:  " + fileMd5);
        return TextUtils.equals(fileMd5, md5);
    }

    /**
     * 清空所有数据
     */
    private void deleteAll(String productCode) {
        // The path is the cache root, not a per-product folder, so every app folder under it is
        // removed along with this product's rows and memory entries; exceptions are logged and
        // swallowed so callers still reach their failure callback.
        String path = PreloadResUtils.getCachePath();
        try {
            mH5OfflineRecordDao.deleteByProductCode(productCode);
            CacheManager.getInstance().clearAllByProductCode(productCode);
            boolean isSuccess = PreloadResUtils.deleteFile(path);
            if (isSuccess) {
                PreloadLogger.get().e(TAG, "delete all success： productCode:   " + productCode + "   path:  " + path);
            } else {
                PreloadLogger.get().e(TAG, "delete all failed： productCode:   " + productCode + "   path:  " + path);
            }
        } catch (Exception e) {
            PreloadLogger.get().e(TAG, "delete all failed： " + "productCode:   " + productCode + "   path:  " + path + ", exception:" + e);
        }
    }

    @NonNull
    private DownloadParam getDownloadParam(@NonNull PreloadOffline.PreloadOfflineData offline) {
        // Copies only appId, url, md5 and version; the size and status of the offline entry are
        // not carried into the download.
        DownloadParam downloadParam = new DownloadParam();
        downloadParam.appId = offline.appId;
        downloadParam.url = offline.url;
        downloadParam.md5 = offline.md5;
        downloadParam.version = offline.version;
        return downloadParam;
    }

    /**
     * Clears and recreates the app folder before the download so unzip starts empty, and returns
     * "" when either folder cannot be created, which download reports as 60002.
     */
    private static String getSavePath(double appId, String url) {
        String rootPath = PreloadResUtils.getCachePath();
        File rootFile = new File(rootPath);
        if (!rootFile.exists() && !rootFile.mkdir()) {
            PreloadLogger.get().w(TAG, "create rootPath failed, rootPath:  " + rootPath);
            return "";
        }
        String parentPath = rootPath + appId;
        File parentFile = new File(parentPath);
        if (parentFile.exists()) {
            FileUtils.deleteDir(parentFile);
        }
        if (!parentFile.mkdir()) {
            PreloadLogger.get().w(TAG, "create parentFile failed");
            return "";
        }
        // The substring keeps the leading slash. For example, appId 12 and url ".../res/pkg.zip"
        // give rootPath + "12.0" + "/pkg.zip", because a double prints as 12.0. A url without '/'
        // makes lastIndexOf return -1, and substring then throws.
        String fileName = url.substring(url.lastIndexOf('/'));
        return parentPath + fileName;
    }

    /**
     * 判断是否有足够的存储
     *
     * @param apps 结果集
     */
    private void isDiskSizeEnough(List<PreloadOffline.PreloadOfflineData> apps, String productCode) {
        // Sums the sizes of all apps. A zero total skips the check entirely.
        long totalZipSize = 0;
        for (PreloadOffline.PreloadOfflineData app : apps) {
            // 累计总 size
            totalZipSize += app.size;
        }
        //验证磁盘空间是否足够，zip包所占空间是它的 2 倍
        if (totalZipSize != 0 && !PreloadResUtils.isDoubleSize(AppContextHolder.getContext(), totalZipSize, 2)) {
            PreloadLogger.get().i(TAG, "have no enough size, need size is  " + totalZipSize);
            deleteAll(productCode);
        }

    }

    @MainThread
    public void getPreloadDataConfig(String productCode, String url, IPreloadDataConfigCallback callback) {

        // Returns at once, and the request runs inside the TaskExecutor task. Each failure (HTTP
        // error, unparsable body, null data, empty apps list, any exception) calls
        // preloadDataConfigFailed and deleteAll. On success the apps list goes through the disk
        // check and then saveH5OfflineRecord.
        TaskExecutor.execute(() -> {
            // try-with-resources closes the response on every path, including the early returns.
            try (IHttpResponse response = httpGet(url, null)) {
                if (!response.isSuccessful()) {
                    callback.preloadDataConfigFailed(response.statusCode() + " : " + response.statusMessage());
                    deleteAll(productCode);
                    return;
                }
                CoreResponse<PreloadOffline> responseApiResponse = fetchObject(response, new TypeToken<CoreResponse<PreloadOffline>>() {
                }
                        .getType());
                if (responseApiResponse == null) {
                    callback.preloadDataConfigFailed("getPreloadDataConfig responseApiResponse == null");
                    deleteAll(productCode);
                    return;
                }
                PreloadOffline data = responseApiResponse.data;
                if (data == null) {
                    deleteAll(productCode);
                    callback.preloadDataConfigFailed("getPreloadDataConfig response.data == null");
                    return;
                }
                if (data.apps == null || data.apps.isEmpty()) {
                    deleteAll(productCode);
                    callback.preloadDataConfigFailed("getPreloadDataConfig apps list == null");
                    return;
                }
                PreloadLogger.get().d(TAG, "getPreloadDataConfig success! response data: %s", responseApiResponse.data);
                List<PreloadOffline.PreloadOfflineData> apps = responseApiResponse.data.apps;
                //判断是否有足够空间
                isDiskSizeEnough(apps, productCode);
                callback.preloadDataConfigSuccess(saveH5OfflineRecord(productCode, apps));
            } catch (Exception e) {
                // This also catches exceptions thrown by preloadDataConfigSuccess itself, in which
                // case the failed callback follows the success callback.
                callback.preloadDataConfigFailed(e.getMessage());
                deleteAll(productCode);
            }
        });
    }


    /**
     * Reads manifest.json from the unzipped folder and stamps every content record with the
     * product code and with the manifest's id, appId and version before storing them. The result
     * codes are 60007 for a missing or unusable manifest, 60008 for any exception and 10000 on
     * success. The finally block deletes the downloaded zip at savePath on every outcome, so only
     * the unpacked folder remains.
     */
    private DownloadStatusBean save2Db(String productCode, String savePath, String parentPath) {
        DownloadStatusBean statusBean = new DownloadStatusBean();
        try {
            String manifestJson = FileUtils.readStringFromFile(parentPath + "/manifest.json");
            if (TextUtils.isEmpty(manifestJson)) {
                statusBean.isSuccess = false;
                statusBean.message = "manifest is null, parentPath:  " + parentPath;
                statusBean.code = 60007;
                return statusBean;
            }
            ManifestEntity manifestEntity = stringToClass(manifestJson, ManifestEntity.class);
            // A manifest that does not parse, or has no contents, removes the whole unzipped
            // folder; an empty manifest string does not.
            if (manifestEntity == null || manifestEntity.contents == null || manifestEntity.contents.size() <= 0) {
                //manifest 解析失败，删除文件
                PreloadResUtils.deleteFile(parentPath);
                statusBean.isSuccess = false;
                statusBean.message = "manifest is parse json, entity is null";
                statusBean.code = 60007;
                return statusBean;
            }
            for (H5OfflineRecord h5OfflineRecord : manifestEntity.contents) {
                h5OfflineRecord.setProductCode(productCode);
                h5OfflineRecord.setId(manifestEntity.id);
                h5OfflineRecord.setAppId(manifestEntity.appId);
                h5OfflineRecord.setGroupVersion(manifestEntity.version);
            }
            // The inner catch only logs and rethrows, so the outer catch turns the error into
            // 60008. If the insert succeeds but the cache add throws, the rows stay in the
            // database.
            try {
                mH5OfflineRecordDao.insertAll(manifestEntity.contents);
                CacheManager.getInstance().addH5OfflineRecordListCache(productCode, manifestEntity.contents);
            } catch (Exception e) {
                PreloadLogger.get().e(TAG, "insertAll or  addH5OfflineRecordListCache path:" + savePath + "," + "exception：" + e.getMessage());
                throw e;
            }
            statusBean.isSuccess = true;
            statusBean.code = 10000;
            statusBean.message = "save db success";
        } catch (Exception e) {
            statusBean.isSuccess = false;
            statusBean.message = e.getMessage();
            statusBean.code = 60008;
        } finally {
            FileUtils.makeSureFileDelete(savePath);
        }
        return statusBean;
    }

    /**
     * 将DB中的数据同步到内存
     *
     * @param apps 结果集
     * @return List<DownloadBean>  需要下载的数据
     */
    @NonNull
    private synchronized List<DownloadBean> saveH5OfflineRecord(String productCode, List<PreloadOffline.PreloadOfflineData> apps) {
        // Builds one bean per app, in the order of apps. A bean with mParam set needs a download,
        // and one without it has nothing to fetch. The method is synchronized, so concurrent
        // config results on this instance are processed one at a time.
        List<DownloadBean> downloadBeans = new ArrayList<>();
        for (PreloadOffline.PreloadOfflineData app : apps) {
            DownloadBean bean = new DownloadBean();
            double appId = app.appId;
            int status = app.status;
            List<H5OfflineRecord> h5OfflineRecordList;
            String info = " appId: " + appId + " productCode: " + productCode;
            boolean topAppSameVersion = false;
            try {
                h5OfflineRecordList = mH5OfflineRecordDao.loadH5OfflineRecordList(productCode, appId);
            } catch (Exception e) {
                PreloadLogger.get().w(TAG, "saveH5OfflineRecord:  productCode" + productCode + ", exception:" + e.getMessage());
                // A DAO failure returns the beans built so far, so this app and every later app
                // get no bean at all.
                return downloadBeans;
            }
            boolean isEmpty = h5OfflineRecordList.isEmpty();
            // Only status 0 can lead to a download. Any other status yields a bean without mParam,
            // with isUpload false when local records exist. Example: with status 0 and remote
            // version "3", a local "2" gives a download, while a local "3" with the appId folder
            // present is kept and reloaded into memory.
            if (status == 0) {
                if (isEmpty) {
                    bean.mParam = getDownloadParam(app);
                    bean.code = 2000;
                    bean.msg = "download success";
                } else {
                    if (isSaveSameVersion(app.appId, app.version, h5OfflineRecordList)) {
                        bean.isUpload = false;
                        bean.msg = "local version is same to remote version";
                        topAppSameVersion = true;
                        CacheManager.getInstance().addH5OfflineRecordListCache(productCode, h5OfflineRecordList);
                    } else {
                        bean.mParam = getDownloadParam(app);
                        bean.code = 2000;
                        bean.msg = "download success";
                    }
                }
            } else {
                if (!isEmpty) {
                    bean.isUpload = false;
                    bean.msg = "status is " + status + info;
                }
            }
            // Every app except one kept at the same version has its rows, memory entries and
            // folder removed, both before a fresh download and for a non-zero status.
            if (!topAppSameVersion) {
                deleteCache(productCode, appId, h5OfflineRecordList);
            }
            downloadBeans.add(bean);
        }
        return downloadBeans;
    }

    /**
     * Creates a new Gson per call and returns null instead of throwing on malformed JSON, which
     * save2Db reports as 60007.
     */
    public static <T> T stringToClass(String json, Class<T> clz) {
        Gson gson = new Gson();
        try {
            return gson.fromJson(json, clz);
        } catch (Exception e) {
            PreloadLogger.get().e(TAG, e);
        }
        return null;
    }

    /**
     * Only the first local record is compared, so the caller must pass a non-empty list. The
     * appIds are compared as doubles with ==, and the versions must match exactly. The app folder
     * must also still exist, otherwise false forces a re-download.
     */
    private static boolean isSaveSameVersion(double appId, String version, List<H5OfflineRecord> h5OfflineRecordList) {
        H5OfflineRecord h5OfflineRecord = h5OfflineRecordList.get(0);
        String localVersion = h5OfflineRecord.getGroupVersion();
        boolean isSaveSameVersion = appId == h5OfflineRecord.getAppId() && TextUtils.equals(version, localVersion);
        if (isSaveSameVersion) {
            //如果版本一致，判断本地文件夹是否存在
            if (!PreloadResUtils.isDirectoryExists(PreloadResUtils.getCachePath() + appId)) {
                PreloadLogger.get().w(TAG, "same version, but file not exists");
                isSaveSameVersion = false;
            } else {
                PreloadLogger.get().w(TAG, "same version, return true localVersion=" + localVersion + " h5OfflineRecord.getAppId()=" + h5OfflineRecord.getAppId());
            }
        } else {
            PreloadLogger.get().w(TAG, "version is not same");
        }
        return isSaveSameVersion;
    }

    /**
     * The steps run in order: MD5 check (60005 on mismatch), unzip into cache root + appId
     * (60006), then save2Db. The zip is deleted here when the MD5 check or the unzip fails; after
     * a successful unzip, save2Db deletes it.
     */
    private DownloadStatusBean upZip(String productCode, double appId, String md5, String savePath) {

        DownloadStatusBean result = new DownloadStatusBean();
        // 1. 验证md5
        boolean checkMD5Result = checkMd5(savePath, md5);
        if (!checkMD5Result) {
            // MD5校验失败
            FileUtils.makeSureFileDelete(savePath);
            result.isSuccess = false;
            result.message = "MD5 check failed";
            result.code = 60005;
            return result;
        }
        // 2. 解压
        String parentPath = PreloadResUtils.getCachePath() + appId;
        boolean isSuccess = false;
        // Preset so that a false return from upZip2Dir without an exception still reports 60006
        // "unzip failed".
        result.code = 60006;
        result.message = "unzip failed";
        try {
            isSuccess = PreloadResUtils.upZip2Dir(savePath, parentPath);
        } catch (IOException e) {
            result.isSuccess = false;
            result.message = e.getMessage();
            result.code = 60006;
        }
        if (isSuccess) {
            PreloadLogger.get().i(TAG, "unzip success，appId:  " + appId + "，  path:  " + savePath);
            // 3. 更新DB
            return save2Db(productCode, savePath, parentPath);
        } else {
            PreloadResUtils.deleteFile(savePath);
            return result;
        }
    }

    public void deleteCache(String productCode, double appId) {
        // Loads the app's records first so that CacheManager can remove exactly those entries.
        List<H5OfflineRecord> h5OfflineRecordList = mH5OfflineRecordDao.loadH5OfflineRecordList(productCode, appId);
        deleteCache(productCode, appId, h5OfflineRecordList);
    }

    /**
     * 删除缓存相关 内存、磁盘
     */
    private void deleteCache(String productCode, double appId, @NonNull List<H5OfflineRecord> h5OfflineRecordList) {
        // Removes the database rows, then the memory entries, then the folder. Exceptions are
        // logged and not rethrown, so a DAO failure leaves memory and disk untouched.
        try {
            mH5OfflineRecordDao.deleteByProductCodeAndAppId(productCode, appId);
            CacheManager.getInstance().clearByAppId(productCode, h5OfflineRecordList);
            String path = PreloadResUtils.getCachePath() + appId;
            boolean isSuccess = PreloadResUtils.deleteFile(path);
            String info = "productCode:" + productCode + " appId " + appId + " path:" + path;
            if (isSuccess) {
                PreloadLogger.get().w(TAG, "delete success, " + info);
            } else {
                PreloadLogger.get().w(TAG, "delete fail, " + info);
            }
        } catch (Exception e) {
            PreloadLogger.get().e(TAG, "deleteCache  exception:" + e.getMessage());
        }
    }

    /**
     * @param productCode   产品
     * @param downloadParam 下载数据
     * @param callback      {@link IDownloadCallback} 下载完成回调
     */
    @WorkerThread
    public void download(String productCode, DownloadParam downloadParam, IDownloadCallback callback) {
        double appId = downloadParam.appId;
        String url = downloadParam.url;
        // getSavePath wipes the app's existing folder before the download begins. Every failure,
        // here or in the callback below, calls deleteAll before forwarding the error code.
        String savePath = getSavePath(appId, url);
        if (TextUtils.isEmpty(savePath)) {
            deleteAll(productCode);
            callback.onDownloadFail(60002, "get save path is null", null);
            return;
        }
        String md5 = downloadParam.md5;
        //1. 下载
        mDownloadRepository.download(url, savePath, new IDownloadCallback() {
            @Override
            public void onDownloadSuccess() {
                // 2. 下载成功，验证解压
                DownloadStatusBean result = upZip(productCode, appId, md5, savePath);
                if (result.isSuccess) {
                    callback.onDownloadSuccess();
                } else {
                    deleteAll(productCode);
                    callback.onDownloadFail(result.code, result.message, null);
                }
            }

            @Override
            public void onDownloadFail(int code, String msg, Exception exception) {
                deleteAll(productCode);
                callback.onDownloadFail(code, msg, exception);
            }
        });
    }
}

/*
 * Builds upload records for WeChat APK files and compresses queued app-data and sdcard records on
 * several threads, saving the records to the upload database. startZip starts one worker that
 * fetches the APK files, builds their records and inserts them. It also starts two or four zip
 * workers that pull batches of up to 30 records from the shared queue. A latch sized to all
 * workers makes startZip block until each of them counts down. The volatile stopped flag, set by
 * stop or by an interrupted wait, is checked between steps so the workers wind down early.
 */
package com.cloud.base.commonsdk.backup.module.wx;

import android.text.TextUtils;

import com.cloud.base.commonsdk.backup.core.AbortCountDownLatch;
import com.cloud.base.commonsdk.backup.data.bean.AllocData;
import com.cloud.base.commonsdk.backup.data.bean.AllocResponse;
import com.cloud.base.commonsdk.backup.data.db.BackupDatabaseHelper;
import com.cloud.base.commonsdk.backup.data.db.bean.WxUploadBean;
import com.cloud.base.commonsdk.backup.data.net.CommonFileNetHelper;
import digest.HashUtils;
import com.cloud.base.commonsdk.baseutils.HandlerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.support.AppContextHolder;
import logging.Logger;
import m2.BackupStatistics;
import m2.CurrentUserIdProvider;
import q3.SizeFormatter;

import z1.BackupTaskScheduler;

class WxFileZipHelper {

    public enum Result {
        SUCCEED, //成功
        ZIP_APK_FAIL, //apk压缩失败
        ZIP_APPDATA_FAIL, //数据压缩失败
    }

    private static final String TAG = "WxZipFileHelper";

    private final WxZipper zipper = new WxZipper();
    /**
     * Written by stop and read from every worker thread, hence volatile; the shown code never
     * resets it, so once stopped an instance does no further zip work.
     */
    private volatile boolean stopped;

    public WxFileZipHelper() {
    }


    /**
     * Returns null for a null or empty list, otherwise a list that may be empty, with one record
     * per existing non-empty file whose fingerprint could be computed. For type 6 it asks the
     * server which fingerprints are already stored. On a match it copies the file id, and when no
     * allocation is needed it sets sync status 2.
     */
    private List<WxUploadBean> buildFileMetaData(List<File> files, int fileMediaType, String groupId, int uin) {
        if (files == null || files.isEmpty()) {
            Logger.i(TAG, "buildDataFileMetaData:wxFiles is null");
            return null;
        }
        List<WxUploadBean> list = new ArrayList<>(files.size());
        List<String> md5List = new ArrayList<>();
        long totalSize = 0;
        for (File file : files) {
            if (file != null && file.exists() && file.length() > 0) {
                // wait until the file size has stayed the same for three checks
                int stableTime = 0;
                long fileLength = 0L;
                // stableTime is never reset, so the loop ends after three polls that match the
                // previous length, not necessarily in a row. Lengths 5,5,5,5 give counts 0,1,2,3,
                // since the first poll compares against 0; that is at least 400 ms per file.
                while (stableTime < 3) {
                    Logger.d(TAG, "buildDataFileMetaData file size = " + file.length());
                    if (fileLength == file.length()) {
                        stableTime++;
                    }
                    fileLength = file.length();

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The fingerprint is a hash of path, modification time and length, not content; an
                // empty result drops the file from the list.
                String md5 = getFileMd5(file);
                if (TextUtils.isEmpty(md5)) {
                    Logger.d(TAG, "buildDataFileMetaData file md5 is null = " + file.getAbsolutePath());
                    continue;
                }
                WxUploadBean ulf = WxUploadBean.buildFromWxFileForNew(file, groupId, md5, fileMediaType);
                // Only type 7 records carry the file path as their uri.
                if (fileMediaType == 7) {
                    ulf.setUri(file.getPath());
                }
                ulf.setItemCount(ulf.getItemCount() + 1);
                // The metadata holds the uin argument, which for the APK call in startZip is the
                // APK version.
                ulf.setMetaData(String.valueOf(uin));
                list.add(ulf);
                totalSize += ulf.getFileSize();
                Logger.d(TAG, "buildDataFileMetaData: type: " + fileMediaType + ",file size: " + ulf.getFileSize());
                md5List.add(md5);
            }
        }
        if(fileMediaType == 6) {
            AllocResponse response = CommonFileNetHelper.getAllocInfo("full_backup","full_third_wechat",md5List);
            if(response != null && response.isSuccessful() && response.getData() != null) {
                List<AllocData> dataList = response.getData();
                Logger.i(TAG,"buildDataFileMetaData dataList = " + dataList.toString());
                for(AllocData data : dataList) {
                    for(WxUploadBean bean : list) {
                        // Only the first record with a matching fingerprint is updated, because of
                        // the break; later records with the same fingerprint keep no file id.
                        if(data.exist && bean.getFileMD5().equals(data.md5)){
                            if(!data.alloc){
                                bean.setSyncStatus(2);
                            }
                            bean.setFileId(data.fileId);
                            Logger.i(TAG,"buildDataFileMetaData need not zip = " + bean);
                            break;
                        }
                    }
                }
            }
        }
        // The recorded total includes files the allocation check found already stored.
        BackupTaskScheduler.getInstance().recordSize("full_third_wechat", totalSize);
        Logger.d(TAG, "buildDataFileMetaData: type: " + fileMediaType + ",total size: " + SizeFormatter.format(totalSize));
        return list;
    }

    /**
     * 停止任务
     */
    public void stop() {
        stopped = true;
    }

    /**
     * 获取一批文件处理信息,最多30条,最少10条
     *
     * @return 返回的文件处理信息数量在0~30之间
     */
    private List<WxUploadBean> getBatchBean(LinkedBlockingQueue<WxUploadBean> queue) {
        List<WxUploadBean> batch = new ArrayList<>();
        // An empty 1.5 s poll ends the batch only if the scan is done or at least 10 records are
        // held. For example, 12 records then a timeout returns 12, but 4 records then a timeout
        // keeps polling until the scan finishes or the task stops.
        while (batch.size() < 30 && !stopped) {
            try {
                WxUploadBean work = queue.poll(1500, TimeUnit.MILLISECONDS);
                Logger.d(TAG, "getBatchBean bean = " + work);
                if (work == null) {
                    if (WxScanStatus.getInstance().isScanDone()) {
                        Logger.w(TAG, "getBatchBean break by scan done");
                        break;
                    }
                    if (batch.size() >= 10) {
                        Logger.w(TAG, "getBatchBean break by get to min batch");
                        break;
                    }
                } else {
                    batch.add(work);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                if (stopped) {
                    Logger.w(TAG, "getBatchBean break by task stop");
                    break;
                }
            }
        }
        Logger.d(TAG, "getBatchBean size = " + batch.size());
        return batch;
    }

    /**
     * Returns an empty string when the file is missing or hashing throws. Because the hash covers
     * path, modification time and length, a file rewritten in place with the same size and time
     * keeps its fingerprint.
     */
    public static String getFileMd5(File f) {
        String md5 = "";
        try {
            if (f.exists()) {
                md5 = HashUtils.md5(f.getAbsolutePath() + f.lastModified() + f.length());
            }
        } catch (Exception e) {
            Logger.e(TAG, "getFileMd5 error: " + e.getMessage() + ",file path: " + f.getAbsolutePath());
        }
        return md5;
    }


    public void startZip(final LinkedBlockingQueue<WxUploadBean> queue, String groupId) {
        Logger.w(TAG, "startZip start zip");
        // The latch counts one extra for the APK worker started below, so await returns only after
        // the APK worker and every zip worker count down.
        int zipCount = WxScanStatus.getInstance().isMultiThread() ? 4 : 2;
        final AbortCountDownLatch latch = new AbortCountDownLatch(zipCount + 1);
        HandlerUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                List<File> wxFiles = WxApkFetcher.getWxApkFiles(AppContextHolder.context, CurrentUserIdProvider.get());
                if (stopped) {
                    Logger.i(TAG, "startZip task is stop");
                    latch.countDown();
                    return;
                }

                if (wxFiles == null || wxFiles.isEmpty()) {
                    // A missing APK marks the whole zip run as failed and reports a statistics
                    // code before releasing the latch.
                    WxScanStatus.getInstance().markZipFailed(true);
                    Logger.e(TAG, "startZip: fetch wx apk fail");
                    BackupStatistics.reportResult(WxTrack.BackupResult.GET_APK_FAIL.getCode());
                    latch.countDown();
                    return;
                }

                List<WxUploadBean> fileMetaDataList = buildFileMetaData(wxFiles, 6, groupId, WxApkFetcher.getApkVersion(AppContextHolder.context, CurrentUserIdProvider.get()));
                // The list cannot be null here because wxFiles is non-empty; records are saved
                // only if the task is still running.
                if (!stopped && !fileMetaDataList.isEmpty()) {
                    Logger.i(TAG, "startZip insert apk " + fileMetaDataList);
                    BackupDatabaseHelper.wxUploadDao().insert(fileMetaDataList);
                }
                latch.countDown();
                } catch (RuntimeException e) {
                    latch.countDown();
                    throw e;
                }
            }
        });

        //启动多条线程压缩
        for (int i = 0; i < zipCount; i++) {
            HandlerUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                    // Each pass takes one batch, zips it, handles the per-type work for each
                    // record, then writes the batch back, until a batch comes back empty or stop
                    // is set.
                    while (!stopped) {
                        List<WxUploadBean> beans = getBatchBean(queue);
                        if (beans.size() > 0 && !stopped) {
                            //zip
                            zipper.zip(beans);
                            for (WxUploadBean bean : beans) {
                                if (stopped) {
                                    Logger.i(TAG, "startZip task is stop");
                                    break;
                                }
                                // A record that already carries a file id is not zipped by type
                                // here but is still written back below with the batch.
                                if (!TextUtils.isEmpty(bean.getFileId())) {
                                    Logger.d(TAG,"startZip 秒传 = " + bean.getFilePath());
                                    continue;
                                }
                                switch (bean.getFileMediaType()) {
                                    case 10:
                                        // A failed app-data zip marks the whole run as failed; the
                                        // sdcard branch ignores its outcome.
                                        if (!WxZipUtils.zipAppData(bean, true)) {
                                            Logger.e(TAG, "startZip data data zip fail!!!");
                                            WxScanStatus.getInstance().markZipFailed(true);
                                        }
                                        break;
                                    case 8:
                                        WxZipUtils.zipSdcardFile(bean);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            //更新到数据库的索引
                            BackupDatabaseHelper.wxUploadDao().insert(beans);
                        } else {
                            //未处理到，表示任务取消了或者队列空了
                            Logger.i(TAG, "startZip zip sdcard done");
                            // An empty batch means the scan finished with the queue drained or the
                            // task was stopped.
                            break;
                        }
                    }

                    // These sizes are only logged.
                    long appDataSize = BackupDatabaseHelper.wxUploadDao().getFileSizeByType(10, groupId);
                    long sdcardSize = BackupDatabaseHelper.wxUploadDao().getFileSizeByType(8, groupId);
                    Logger.d(TAG, "startZip appDataSize :" + SizeFormatter.format(appDataSize));
                    Logger.d(TAG, "startZip sdcardSize :" + SizeFormatter.format(sdcardSize));
                    } finally {
                        // Counting down in finally releases startZip even when this worker throws.
                        latch.countDown();
                    }
                }
            });
        }

        try {
            //等待所有线程处理完成
            latch.await();
            Logger.i(TAG, "startZip end");
        } catch (InterruptedException e) {
            Logger.e(TAG, "startZip exception " + e.toString());
            stop();
            Thread.currentThread().interrupt();
        }
    }
}

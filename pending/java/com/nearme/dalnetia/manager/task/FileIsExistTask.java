/*
 * Prepares one queued upload on a worker thread and decides on the main thread how it continues.
 * doInBackground checks that the local file exists and detects size changes. It computes the MD5
 * if missing, stores it with a fresh unique id, and asks the server whether the file is already
 * uploaded. It returns the re-read database row and the server response in a Bundle. onPostExecute
 * then uses the stored apply id and status to notify the UI, upload directly, or launch
 * ApplySpaceTask. The mLoadFail field carries the reason for an early exit from the worker thread
 * to onPostExecute.
 */
package com.nearme.dalnetia.manager.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.cloud.base.commonsdk.baseutils.FileHelper;
import com.nearme.dalnetia.data.bean.list.CloudFileTransEntity;
import com.nearme.dalnetia.data.bean.response.FileIsUpLoadResp;
import com.nearme.dalnetia.db.DalneTiaTransferManagerDbHelper;
import com.nearme.dalnetia.manager.common.DalneTiaManager;
import com.nearme.dalnetia.manager.executor.DalneTiaExecutorHelper;
import com.nearme.dalnetia.manager.request.DalneTiaNetDataHelper;
import com.nearme.clouddisk.manager.transfer.CloudTransferManager;
import com.nearme.dalnetia.module.collection.CollectModule;
import com.nearme.dalnetia.util.FileExist;

import h3.UriFileHelper;

import logging.Logger;

import java.io.File;

import n1.AppEnvironment;

import app.contract.AccountProvider;

import common.LogUtil;

public class FileIsExistTask extends AsyncTask<String, Integer, Bundle> {
    private static final String TAG = FileIsExistTask.class.getSimpleName();

    /**
     * Replaced by the re-read database row when compareFile detects a size change, so later steps
     * work on the state just written to the database.
     */
    private CloudFileTransEntity entity;

    /**
     * -1 means no early exit. It is reset at the start of each doInBackground run and read by
     * onPostExecute only when the Bundle holds no server response.
     */
    private int mLoadFail = -1;

    private static final int FILE_NOT_EXIST = 1;
    private static final int MD5_IS_EMPTY = 2;

    private static final String ENTITY_KEY = "entity";

    private CloudTransferManager.OnOnTransferListener mUpListener;


    public FileIsExistTask(CloudFileTransEntity entity) {
        this.entity = entity;
    }

    /**
     * Measures the file's current size and compares it with the size stored on the entity. On a
     * mismatch it writes the measured size, a FileProvider uri for the local path and two fixed
     * status values to the row, then returns false so the caller reloads the entity. Example:
     * stored 1000, measured 1200 gives a row updated with 1200 and a false result.
     */
    public Boolean compareFile(CloudFileTransEntity entity) {
        Uri uri = null;
        long realSize;
        if (DalneTiaManager.isSandboxMode(entity.getModule())) {
            Context appContext = AccountProvider.getContext();
            LogUtil.debug(TAG, "commonUpLoadFile SandboxMode uri =  " + entity.getUri());
            realSize = UriFileHelper.getFileSize(appContext, entity.getUri(), "cloud_belrafen", 0);
            //can't get size of file from uri
            if(realSize == 0) {
                realSize = new File(entity.getLocalPath()).length();
            }
        } else {
            realSize = new File(entity.getLocalPath()).length();
        }

        //Judge whether the file has been modified during upload
        if (realSize != entity.getSize()) {
            LogUtil.debug(TAG, "commonUpLoadFile file is illegal realSize=" + realSize + " entity.getSize= " + entity.getSize());
            File file = new File(entity.getLocalPath());
            uri = FileProvider.getUriForFile(AppEnvironment.getInstance().getContext(), "com.heytap.cloud.FileProvider", file);
            DalneTiaTransferManagerDbHelper.getInstance().updateStatueByFileChange(String.valueOf(entity.get_id()),
                    CollectModule.adaptTransferTypeString(entity.getModule()), String.valueOf(0), String.valueOf(16), realSize, uri);
            return false;
        }
        return true;
    }

    @Override
    protected Bundle doInBackground(String... params) {
        mLoadFail = -1;

        String module = entity.getModule();
        // For a missing file, the row gets status 4 with reason 2 and is returned without an
        // "upload" key, so onPostExecute sees a null response and falls back to mLoadFail.
        if (!FileExist.checkFileExist(entity)) {
            DalneTiaTransferManagerDbHelper.getInstance().updateStatusById(String.valueOf(entity.get_id()),
                    4, CollectModule.adaptTransferType(module), String.valueOf(2));
            mLoadFail = FILE_NOT_EXIST;
            Bundle bundle = new Bundle();
            bundle.putParcelable(ENTITY_KEY, DalneTiaTransferManagerDbHelper.getInstance().getEntityById(String.valueOf(entity.get_id()),
                    CollectModule.adaptTransferType(entity.getModule())));
            return bundle;
        }
        if (!compareFile(entity)) {
            entity = DalneTiaTransferManagerDbHelper.getInstance().getEntityById(String.valueOf(entity.get_id()),
                    CollectModule.adaptTransferType(entity.getModule()));
        }

        // The hash is computed only when absent, so a retried entity keeps its earlier MD5. The
        // row is set to status 8 before the possibly long hashing step.
        if (TextUtils.isEmpty(entity.getMd5())) {
            DalneTiaTransferManagerDbHelper.getInstance().updateStatusById(String.valueOf(entity.get_id()),
                    8, CollectModule.adaptTransferType(module), "-1");
            if (DalneTiaManager.isSandboxMode(module)) {
                entity.setMd5(FileHelper.getUriMd5(entity.getUri()));
            } else {
                File file = new File(entity.getLocalPath());
                entity.setMd5(FileHelper.getFileMd5(file));
            }
        }

        /*
         * when md5 calculation is done, update the status unless it is 3
         */
        CloudFileTransEntity waitEntity = DalneTiaTransferManagerDbHelper.getInstance().getEntityById(String.valueOf(entity.get_id()),
                CollectModule.adaptTransferType(module));
        // The row is re-read after hashing so that a status of 3 written elsewhere in the meantime
        // is kept rather than overwritten with 2.
        if (null != waitEntity && waitEntity.getTransferStatus() != 3) {
            DalneTiaTransferManagerDbHelper.getInstance().updateStatusById(String.valueOf(entity.get_id()),
                    2, CollectModule.adaptTransferType(module), "-1");
        }

        if (Logger.enabled) {
            Logger.debug("FileIsExistTask", "file local path = " + entity.getLocalPath() + "; md5 = " + entity.getMd5());
        }
            /* 当MD5计算失败时，更新数据库的状态，并退出；如果成功，则继续下面的流程 */
        if (TextUtils.isEmpty(entity.getMd5()) || entity.getSize() == 0) {
            LogUtil.debug("FileIsExistTask", "md5 is empty");
            DalneTiaTransferManagerDbHelper.getInstance().updateStatusById(String.valueOf(entity.get_id()),
                    7, CollectModule.adaptTransferType(module), String.valueOf(6));
            mLoadFail = MD5_IS_EMPTY;
            Bundle bundle = new Bundle();
            bundle.putParcelable(ENTITY_KEY, DalneTiaTransferManagerDbHelper.getInstance().getEntityById(String.valueOf(entity.get_id()),
                    CollectModule.adaptTransferType(entity.getModule())));
            return bundle;
        }

        // The unique id hashes the MD5 together with the current time, so two uploads of identical
        // content still get different ids.
        String globalId = FileHelper.getStringMd5(entity.getMd5() + System.currentTimeMillis());

        entity.setUniqueId(globalId);
        /*
         * update md5 when calculation is done
         */
        DalneTiaTransferManagerDbHelper.getInstance().updateMD5By_ID(entity.getMd5(), entity.get_id(), globalId, 0);
        // The response may be null; the row is re-read after the call and both go into the Bundle
        // for onPostExecute.
        FileIsUpLoadResp fileIsResponse = DalneTiaNetDataHelper.fileIsUpLoad(entity, 1);
        CloudFileTransEntity cloudFileTransEntity = DalneTiaTransferManagerDbHelper.getInstance().getEntityById(String.valueOf(entity.get_id()),
                CollectModule.adaptTransferType(entity.getModule()));
        Bundle bundle = new Bundle();
        bundle.putSerializable("upload", fileIsResponse);
        bundle.putParcelable(ENTITY_KEY, cloudFileTransEntity);
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle bundle) {
        super.onPostExecute(bundle);
        FileIsUpLoadResp fileIsResponse = null;
        CloudFileTransEntity cloudEntity = null;
        // A null Bundle leaves both values null, which sends onPostExecute down the failure path
        // driven by mLoadFail.
        if (null != bundle) {
            fileIsResponse = (FileIsUpLoadResp) bundle.getSerializable("upload");
        }
        if (null != bundle) {
            cloudEntity = bundle.getParcelable(ENTITY_KEY);
        }
        try {
            if (null == this.entity) {
                return;
            }
            // With no response, mLoadFail picks the failure: FILE_NOT_EXIST gives 4/2,
            // MD5_IS_EMPTY gives 7/6, and anything else gives 4/9. A response that is not
            // successful also gives 4/9.
            if ((null == fileIsResponse) || !fileIsResponse.isSuccessful()) {
                /*
                 * fileIsResponse is null when a previous step failed
                 */
                if (null == fileIsResponse) {
                    if (mLoadFail == FILE_NOT_EXIST) {

                        onRefreshFailData(entity, 4, 2);
                    } else if (mLoadFail == MD5_IS_EMPTY) {
                        onRefreshFailData(entity, 7, 6);
                    } else {
                        onRefreshFailData(entity, 4, 9);
                    }
                } else {
                    onRefreshFailData(entity, 4, 9);
                    LogUtil.debug(TAG, "FileIsExistTask request failed =" + fileIsResponse.getErrMsg());
                }
            } else {
                //call request success ,set status doing
                FileIsUpLoadResp.DataBean dataBean = fileIsResponse.getData();
                if (null == cloudEntity) {
                    LogUtil.debug(TAG, "cloudEntity is null");
                    return;
                }
                mUpListener = CollectModule.getUiListener(cloudEntity.getModule());
                // The UI refresh happens only when the row has an MD5 and status 2. It updates and
                // sends this.entity, not the re-read cloudEntity.
                if (!TextUtils.isEmpty(cloudEntity.getMd5()) && cloudEntity.getTransferStatus() == 2) {
                    if (null != mUpListener) {
                        this.entity.setUpdateTime(System.currentTimeMillis());
                        this.entity.setTransferStatus(2);
                        this.entity.setNetSpeed("0KB/s");
                        mUpListener.onRefreshData(700, this.entity);
                    }
                }
                // The stored apply id selects one of three cases. Empty: the placeholder is
                // stored, unless shouldIgnoreApplySpace accepts this size, and flow continues to
                // the space request below. Placeholder: a request is already pending, so nothing
                // more happens. Any other value: space was already granted, so the entity is
                // uploaded directly when its status is 2.
                if (TextUtils.isEmpty(cloudEntity.getApplyId())) {
                    LogUtil.debug(TAG, "first applyid is null");
                    final CloudFileTransEntity applyEntity = cloudEntity;
                    // store the placeholder apply id
                    DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
                        @Override
                        public void run() {
                            if (!CloudTransferManager.getInstance().shouldIgnoreApplySpace(entity.getSize())) {
                                DalneTiaTransferManagerDbHelper.getInstance().updateApplyID(String.valueOf(entity.get_id()), CollectModule.adaptTransferTypeString(applyEntity.getModule()), false, ApplySpaceTask.APPLY_ID_PLACE_HOLDER);
                            }
                        }
                    });
                } else if (ApplySpaceTask.APPLY_ID_PLACE_HOLDER.equals(cloudEntity.getApplyId())) {
                    LogUtil.debug(TAG, ApplySpaceTask.APPLY_ID_PLACE_HOLDER + " applyid = " + cloudEntity.getApplyId());
                    return;
                } else {
                    if (cloudEntity.getTransferStatus() == 2) {
                        final CloudFileTransEntity uploadEntity = cloudEntity;
                        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
                            @Override
                            public void run() {
                                if (!CloudTransferManager.getInstance().commonUpLoadFile(uploadEntity)) {
                                    CloudTransferManager.getInstance().beginUpload();
                                }
                            }
                        });
                    }
                    LogUtil.debug(TAG, "applyid is exist " + cloudEntity.getApplyId());
                    return;
                }
                // Nothing starts unless the row is at status 2; otherwise the queue just advances.
                if (cloudEntity.getTransferStatus() == 2) {
                    /*apply space*/
                    if (dataBean.isExist()) {
                        // For a file the server already has, its server file id is set on a clone
                        // rather than on this.entity. ApplySpaceTask then runs with isExist true
                        // and continues with SaveSrcTask.
                        CloudFileTransEntity entityClone = (CloudFileTransEntity) entity.clone();
                        entityClone.setFileId(fileIsResponse.getData().getFileId());
                        LogUtil.debug(TAG, "file id = " + entityClone.getFileId());
                        LogUtil.debug(TAG, "title = " + entityClone.getTitle());
                        ApplySpaceTask applySpaceTask = new ApplySpaceTask(entityClone, true);
                        applySpaceTask.executeOnExecutor(DalneTiaExecutorHelper.getInstance().getDiskIOExecutor(), "");
                    } else {

                        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
                            @Override
                            public void run() {

                                // When shouldIgnoreApplySpace returns true for this size, the
                                // space request is skipped and the file goes straight to
                                // commonUpLoadFile; otherwise ApplySpaceTask runs with isExist
                                // false.
                                if (CloudTransferManager.getInstance().shouldIgnoreApplySpace(entity.getSize())) {
                                    LogUtil.debug(TAG, "ignore the apply space task");
                                    if (!CloudTransferManager.getInstance().commonUpLoadFile(entity)) {
                                        CloudTransferManager.getInstance().beginUpload();
                                    }
                                } else {
                                    ApplySpaceTask applySpaceTask = new ApplySpaceTask(entity, false);
                                    applySpaceTask.executeOnExecutor(DalneTiaExecutorHelper.getInstance().getDiskIOExecutor(), "");
                                }
                            }
                        });
                    }
                } else {
                    CloudTransferManager.getInstance().beginUpload();
                }
            }
        } catch (Exception e) {
            // Any exception in the decision logic ends with beginUpload so the queue is not left
            // stalled.
            LogUtil.error("CloudTransferManager", "error msg =" + e.getMessage());
            CloudTransferManager.getInstance().beginUpload();
        }
    }

    /*
     * 刷新失败数据
     */
    private void onRefreshFailData(CloudFileTransEntity fileEntity, int transferState, int failReason) {
        // The listener is looked up by module. Status and reason are written onto the entity only
        // when a listener exists, before event 800 is sent. The error display is skipped only for
        // state 6, and beginUpload always runs.
        mUpListener = CollectModule.getUiListener(fileEntity.getModule());
        if (null != mUpListener) {
            fileEntity.setTransferStatus(transferState);
            fileEntity.setFailReason(failReason);
            mUpListener.onRefreshData(800, fileEntity);
        }
        if (transferState != 6) {
            CloudTransferManager.getInstance().showUploadError(fileEntity);
        }
        CloudTransferManager.getInstance().beginUpload();
    }

}

/*
 * Computes the MD5 for a queued upload on a worker thread and then starts the upload directly,
 * with no server existence check and no space request. The worker steps follow FileIsExistTask:
 * existence check, size comparison, MD5 computation, and storing a unique id. It returns the
 * re-read row together with a canTransfer flag. onPostExecute puts the thumb id captured at
 * construction back on the row, clears the upload flag and calls commonUpLoadFile. On failure it
 * notifies the UI and calls beginUpload.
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
import com.nearme.dalnetia.db.DalneTiaTransferManagerDbHelper;
import com.nearme.dalnetia.manager.common.DalneTiaManager;
import com.nearme.clouddisk.manager.transfer.CloudTransferManager;
import com.nearme.dalnetia.module.collection.CollectModule;
import com.nearme.dalnetia.util.FileExist;

import h3.UriFileHelper;

import logging.Logger;

import java.io.File;

import app.support.AppContextHolder;
import n1.AppEnvironment;

import app.contract.AccountProvider;

import y3.UploadPrefs;

public class FileMD5Task extends AsyncTask<String, Integer, Bundle> {
    private static final String TAG = FileMD5Task.class.getSimpleName();

    private static final String ENTITY_KEY = "entity";
    /**
     * Bundle key for the flag telling onPostExecute whether every worker step passed; it is false
     * for a missing file, an empty MD5 or a zero size.
     */
    private static final String CANTRANSFER = "canTransfer";

    private CloudFileTransEntity entity;
    /**
     * The thumb id read at construction is copied onto the row loaded from the database before the
     * upload. The upload therefore sees the value the entity had when this task was created,
     * whatever the row holds.
     */
    private String globalId;

    private CloudTransferManager.OnOnTransferListener mUpListener;

    public FileMD5Task(CloudFileTransEntity entity) {
        this.entity = entity;
        this.globalId = entity.getThumbId();
    }

    /**
     * Same check as in FileIsExistTask. On a size mismatch it writes the measured size and a
     * FileProvider uri to the row and returns false, and doInBackground then reloads the entity.
     */
    public Boolean compareFile(CloudFileTransEntity entity) {
        Uri uri = null;
        long realSize;
        if (DalneTiaManager.isSandboxMode(entity.getModule())) {
            Context appContext = AccountProvider.getContext();
            Logger.debug(TAG, "commonUpLoadFile SandboxMode uri =  " + entity.getUri());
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
            Logger.debug(TAG, "commonUpLoadFile file is illegal realSize=" + realSize + " entity.getSize= " + entity.getSize());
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
        String module = entity.getModule();
        // For a missing file, the row gets status 4 with reason 2 and canTransfer is false;
        // onRefreshFailData later reports those stored values.
        if (!FileExist.checkFileExist(entity)) {
            DalneTiaTransferManagerDbHelper.getInstance().updateStatusById(String.valueOf(entity.get_id()),
                    4, CollectModule.adaptTransferType(module), String.valueOf(2));
            Bundle bundle = new Bundle();
            bundle.putParcelable(ENTITY_KEY, DalneTiaTransferManagerDbHelper.getInstance().getEntityById(String.valueOf(entity.get_id()),
                    CollectModule.adaptTransferType(entity.getModule())));
            bundle.putBoolean(CANTRANSFER, false);
            return bundle;
        }
        if (!compareFile(entity)) {
            entity = DalneTiaTransferManagerDbHelper.getInstance().getEntityById(String.valueOf(entity.get_id()),
                    CollectModule.adaptTransferType(entity.getModule()));
        }

        // The MD5 is computed only when absent. The row is set to status 8 first; sandbox mode
        // hashes the content uri, otherwise the local file is hashed.
        if (TextUtils.isEmpty(entity.getMd5())) {
            Logger.debug(TAG, "calc MD5 begin");
            DalneTiaTransferManagerDbHelper.getInstance().updateStatusById(String.valueOf(entity.get_id()),
                    8, CollectModule.adaptTransferType(module), "-1");
            Logger.debug(TAG, "calc MD5 begin 2");
            if (DalneTiaManager.isSandboxMode(module)) {
                Logger.debug(TAG, "calc MD5 begin 3");
                entity.setMd5(FileHelper.getUriMd5(entity.getUri()));
            } else {
                Logger.debug(TAG, "calc MD5 begin 4");
                File file = new File(entity.getLocalPath());
                entity.setMd5(FileHelper.getFileMd5(file));
            }
        }
        Logger.debug(TAG, "calc MD5 begin 5");
        /*
         * when md5 calculation is done, update the status unless it is 3
         */
        CloudFileTransEntity waitEntity = DalneTiaTransferManagerDbHelper.getInstance().getEntityById(String.valueOf(entity.get_id()),
                CollectModule.adaptTransferType(module));
        // A status of 3 written elsewhere while hashing is left in place; any other status becomes
        // 2.
        if (null != waitEntity && waitEntity.getTransferStatus() != 3) {
            DalneTiaTransferManagerDbHelper.getInstance().updateStatusById(String.valueOf(entity.get_id()),
                    2, CollectModule.adaptTransferType(module), "-1");
        }

        Logger.debug(TAG, "file local path = " + entity.getLocalPath() + "; md5 = " + entity.getMd5());
            /* 当MD5计算失败时，更新数据库的状态，并退出；如果成功，则继续下面的流程 */
        if (TextUtils.isEmpty(entity.getMd5()) || entity.getSize() == 0) {
            Logger.debug(TAG, "md5 is empty");
            DalneTiaTransferManagerDbHelper.getInstance().updateStatusById(String.valueOf(entity.get_id()),
                    7, CollectModule.adaptTransferType(module), String.valueOf(6));
            Bundle bundle = new Bundle();
            bundle.putParcelable(ENTITY_KEY, DalneTiaTransferManagerDbHelper.getInstance().getEntityById(String.valueOf(entity.get_id()),
                    CollectModule.adaptTransferType(entity.getModule())));
            bundle.putBoolean(CANTRANSFER, false);
            return bundle;
        }

        // Salting the MD5 with the current time gives each upload attempt its own unique id, even
        // for identical content.
        String dupString = FileHelper.getStringMd5(entity.getMd5() + System.currentTimeMillis());

        entity.setUniqueId(dupString);
        /*
         * update md5 when calculation is done
         */
        DalneTiaTransferManagerDbHelper.getInstance().updateMD5By_ID(entity.getMd5(), entity.get_id(), dupString, 0);
        CloudFileTransEntity cloudFileTransEntity = DalneTiaTransferManagerDbHelper.getInstance().getEntityById(String.valueOf(entity.get_id()),
                CollectModule.adaptTransferType(entity.getModule()));
        Bundle bundle = new Bundle();
        bundle.putParcelable(ENTITY_KEY, cloudFileTransEntity);
        bundle.putBoolean(CANTRANSFER, true);
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle bundle) {
        super.onPostExecute(bundle);
        CloudFileTransEntity cloudEntity = null;
        boolean canTransfer = false;
        if (null != bundle) {
            cloudEntity = bundle.getParcelable(ENTITY_KEY);
            canTransfer = bundle.getBoolean(CANTRANSFER);
        }
        try {
            // A null row, from a null Bundle or a row missing from the database, just advances the
            // queue.
            if (null != cloudEntity) {
                if (canTransfer) {
                    cloudEntity.setThumbId(globalId);
                    Logger.info(TAG, "globalId =" + globalId);
                    // The upload flag is cleared before the upload starts; a false return from
                    // commonUpLoadFile moves the queue on with beginUpload.
                    UploadPrefs.setUploadFlag(AppContextHolder.context,false);
                    if (!CloudTransferManager.getInstance().commonUpLoadFile(cloudEntity)) {
                        CloudTransferManager.getInstance().beginUpload();
                    }
                } else {

                    onRefreshFailData(cloudEntity);
                }
            } else {
                CloudTransferManager.getInstance().beginUpload();
            }
        } catch (Exception e) {
            Logger.info(TAG, "error msg =" + e.getMessage());
            CloudTransferManager.getInstance().beginUpload();
        }
    }

    /*
     * refresh error data
     */
    private void onRefreshFailData(CloudFileTransEntity fileEntity) {
        // Unlike the FileIsExistTask version, no status or reason is set here. The row already
        // carries the values doInBackground wrote, for example 4 and 2 for a missing file, and the
        // listener receives those. The error is shown unless the stored status is 6.
        mUpListener = CollectModule.getUiListener(fileEntity.getModule());
        if (null != mUpListener) {
            mUpListener.onRefreshData(800, fileEntity);
        }
        if (fileEntity.getTransferStatus() != 6) {
            CloudTransferManager.getInstance().showUploadError(fileEntity);
        }
        CloudTransferManager.getInstance().beginUpload();
    }

}

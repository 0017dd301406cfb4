/*
 * Asks the server to reserve space for one transfer entity on a worker thread, then acts on the
 * answer on the main thread. When space is granted, it stores the returned apply id on the entity.
 * It then either starts a SaveSrcTask for a file the server already has, or hands the entity to
 * CloudTransferManager for upload on the disk IO executor. The module's UI listener, when one is
 * registered, is told about the new state. Failure paths mark the entity failed and call
 * beginUpload so the transfer queue keeps moving.
 */
package com.nearme.dalnetia.manager.task;

import android.os.AsyncTask;

import com.nearme.dalnetia.data.bean.list.CloudFileTransEntity;
import com.nearme.dalnetia.data.bean.response.ApplySpaceResp;
import com.nearme.dalnetia.manager.executor.DalneTiaExecutorHelper;
import com.nearme.dalnetia.manager.request.DalneTiaNetDataHelper;
import com.nearme.clouddisk.manager.transfer.CloudTransferManager;
import com.nearme.dalnetia.module.collection.CollectModule;

import logging.Logger;

import n1.AppEnvironment;

import y3.UploadPrefs;

public class ApplySpaceTask extends AsyncTask<String, Integer, ApplySpaceResp> {
    private static final String TAG = ApplySpaceTask.class.getSimpleName();

    /**
     * Sentinel apply id. FileIsExistTask writes it to the database before it launches this task;
     * on a later pass it treats an entity holding this value as already waiting for a space
     * request and returns without starting another.
     */
    public static final String APPLY_ID_PLACE_HOLDER = "1";

    private CloudFileTransEntity mEntity;

    /**
     * Looked up by module in onPostExecute rather than passed in, so it stays null until then;
     * onRefreshDataApply only touches the entity and notifies when the lookup found a listener.
     */
    private CloudTransferManager.OnOnTransferListener mUpListener;

    /**
     * True when the server reported the file as already stored; after space is granted this
     * selects SaveSrcTask instead of an upload.
     */
    private boolean mIsExist;

    public ApplySpaceTask(CloudFileTransEntity entity, boolean isExist) {
        mEntity = entity;
        mIsExist = isExist;
    }


    @Override
    protected ApplySpaceResp doInBackground(String... strings) {

        Logger.debug(TAG, "apply space start");

        // Blocking network call on the worker thread; a null result reaches onPostExecute and is
        // handled like a failed request.
        ApplySpaceResp applySpaceResp = DalneTiaNetDataHelper.applySpace(mEntity, mIsExist, 1);

        return applySpaceResp;
    }

    @Override
    protected void onPostExecute(ApplySpaceResp applySpaceResp) {
        super.onPostExecute(applySpaceResp);
        try {
            // Resolved before any branch so that the later exits, including onRefreshDataApply,
            // see the listener for this entity's module.
            mUpListener = CollectModule.getUiListener(mEntity.getModule());
            if (null == applySpaceResp) {
                Logger.debug(TAG, "applySpaceResp is null ");
                onRefreshDataApply(4, 5);
                return;
            }

            ApplySpaceResp.DataBean bean = applySpaceResp.getData();
            if (applySpaceResp.isSuccessful()) {
                if (bean.isApplyResult()) {
                    // The apply id must be on the entity before either branch, since SaveSrcTask
                    // receives it as an argument and the upload path reads it from the entity.
                    mEntity.setApplyId(bean.getApplyId());
                    if (mIsExist) {
                        Logger.debug(TAG, "apply space success : file already exist, execute saveSrcTask");
                        SaveSrcTask saveSrcTask = new SaveSrcTask(mEntity.getFileId(),
                                String.valueOf(mEntity.get_id()), mEntity.getMd5(), mEntity.getApplyId(),
                                CollectModule.adaptTransferType(mEntity.getModule()), mEntity.getSize(), false);
                        saveSrcTask.executeOnExecutor(DalneTiaExecutorHelper.getInstance().getDiskIOExecutor(), "");
                    } else {
                        Logger.debug(TAG, "apply space success : upload file " + mEntity.getTitle());
                        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
                            @Override
                            public void run() {
                                // When commonUpLoadFile returns false, beginUpload is called so
                                // the queue moves on to the next transfer.
                                if (!CloudTransferManager.getInstance().commonUpLoadFile(mEntity)) {
                                    CloudTransferManager.getInstance().beginUpload();
                                }
                            }
                        });
                    }
                    /* update view */
                    if (null != mUpListener) {
                        mUpListener.onRefreshData(900, mEntity);
                    }

                } else {
                    // Reached when the request itself succeeded but the apply result was false.
                    Logger.debug(TAG, "apply space failed : space not enough");
                    if (null != mUpListener) {
                        mEntity.setTransferStatus(4);
                        mEntity.setFailReason(1);
                        mUpListener.onRefreshData(200, mEntity);
                        // The stored upload flag depends only on whether a UI listener was found:
                        // false with one, true without.
                        UploadPrefs.setUploadFlag(AppEnvironment.getInstance().getContext(),false);
                    } else {
                        UploadPrefs.setUploadFlag(AppEnvironment.getInstance().getContext(),true);
                    }

                    CloudTransferManager.getInstance().showNotification(3);
                    CloudTransferManager.getInstance().showUploadError(mEntity);
                    // Called after a space failure too, so the remaining queued files still get
                    // processed.
                    CloudTransferManager.getInstance().beginUpload();
                }
            } else {
                Logger.debug(TAG, "apply space failed : msg = " + applySpaceResp.getErrMsg());
                onRefreshDataApply(4, 5);
            }
        } catch (Exception e) {
            Logger.error(TAG, "apply space failed : exception msg = " + e.getMessage());
            onRefreshDataApply(4, 5);
        }
    }

    /**
     * Shared failure path. Status, fail reason and listener event 800 are applied only when a
     * listener exists, but beginUpload always runs. Example: a null response calls this with 4 and
     * 5.
     */
    private void onRefreshDataApply(int transferStatus, int failReason) {
        if (null != mUpListener) {
            mEntity.setTransferStatus(transferStatus);
            mEntity.setFailReason(failReason);
            mUpListener.onRefreshData(800, mEntity);
        }
        CloudTransferManager.getInstance().beginUpload();
    }
}

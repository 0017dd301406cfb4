/*
 * Sends the recycle-bin requests: it permanently deletes or restores items in configurable
 * batches, and pulls the recycle-bin list page by page. Every request is posted through
 * HttpClientHelper with unencrypted common headers, to a URL that DefaultURLFactory looks up by
 * numeric key, and the server reply is parsed with JsonUtils. A successful restore writes the
 * restored entities back into the local database, while a successful delete touches no local data.
 * Failures come back as error fields on the result object and are not thrown, except for exception
 * types that a method does not catch.
 */
package com.nearme.dalnetia.manager.request;

import android.util.Log;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.baseutils.ResponseReleaser;
import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.exceptions.ConnectServerException;
import com.cloud.base.commonsdk.protocol.DefaultURLFactory;
import com.cloud.base.commonsdk.protocol.HttpClientHelper;
import com.heytap.cloud.base.BaseResp;
import com.nearme.dalnetia.data.bean.list.CloudFileEntity;
import com.nearme.dalnetia.data.bean.response.PullRestoreDiskListResp;
import com.nearme.dalnetia.data.bean.response.RecoveryAndDeleteDirResp;
import com.nearme.dalnetia.db.DalneTiaOriginDbHelper;
import com.nearme.dalnetia.manager.common.DalneTiaSettingManager;

import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import n1.AppEnvironment;

import okhttp3.Response;

/**
 * desc   : 云盘回收网络请求
 */
public class DalneTiaRestoreNetDataHelper {

    private static final String TAG = "DalneTiaRestoreNetDataHelper";

    /**
     * Permanent delete uses the force-delete batch size, and a success leaves the local database
     * untouched.
     */
    public static RecoveryAndDeleteDirResp deleteForever(List<CloudFileEntity> entity){
        Logger.debug(TAG,"deleteForever");
        return recoveryAndDeleteFilesByBatch(entity,true);

    }

    /**
     * Headers are rebuilt from the application context on every call.
     */
    private static HashMap<String,String> getCommonHeader(){
        return HttpClientHelper.buildHttpRequestHeadersNoEncypt(AppEnvironment.getContext());
    }

    /**
     * Sends one batch. On any failure it returns a response carrying errMsg, and realSuccess is
     * set only when the server's data reports success.
     */
    private static RecoveryAndDeleteDirResp recoveryAndDeleteFiles(List<CloudFileEntity> entity,boolean isDelete){
        Logger.debug(TAG,"recoveryAndDeleteFiles isDelete = "+isDelete);
        RecoveryAndDeleteDirResp resp = new RecoveryAndDeleteDirResp();
        if (entity == null || entity.size() == 0){
            resp.setErrMsg("error params");
            return resp;
        }
        ArrayList<RecoveryAndDeleteDirResp.RecoveryAndDeleteBean> arrayList = new ArrayList<>();
        for (CloudFileEntity cloudFileEntity : entity) {
            RecoveryAndDeleteDirResp.RecoveryAndDeleteBean bean =
                    new RecoveryAndDeleteDirResp.RecoveryAndDeleteBean(cloudFileEntity.getId(), cloudFileEntity.isDir());
            arrayList.add(bean);
            // Every entity in the batch gets mask 14 before the request is sent. This changes the
            // caller's objects whether or not the call succeeds.
            long mask = 14L;
            cloudFileEntity.setMask(mask);
        }
        BaseResp.BaseRequest recoveryAndDeleteRequest = new RecoveryAndDeleteDirResp.CreateRequest(arrayList,isDelete);
        try {
            // The URL key depends on the operation: 78 for delete, 77 for restore.
            String url = DefaultURLFactory.getInstance().get(isDelete ? 78 : 77);
            Response response = HttpClientHelper.getInstance().post(getCommonHeader(),url,recoveryAndDeleteRequest.toString());
            if (response == null){
                resp.setErrMsg("response is null");
                return resp;
            }
            if (!response.isSuccessful()){
                resp.setErrMsg(String.valueOf(response.code()));
                ResponseReleaser.release(response);
                return resp;
            }
            // This replaces the locally built resp, so a body that cannot be parsed makes the
            // method return null.
            resp = JsonUtils.fromResponse(response, RecoveryAndDeleteDirResp.class);
            if (resp == null || !resp.isSuccessful()){
                ResponseReleaser.release(response);
                return resp;
            }
            RecoveryAndDeleteDirResp.DataBean data = resp.getData();
            if (data == null){
                ResponseReleaser.release(response);
                return resp;
            }
            if (data.success){
                resp.setRealSuccess(true);
                if (!isDelete){ // 恢复成功后写回本地数据库
                    Logger.debug(TAG,"removed sum="+data.removed);
                    // The whole batch is inserted, including the mask set above.
                    DalneTiaOriginDbHelper.getInstance().insertEntityList(entity);
                }
            }else {
                resp.setRealSuccess(false);
                resp.setErrMsg(String.valueOf(data.errCode));
            }
            ResponseReleaser.release(response);
        } catch (ConnectServerException e) {
            Logger.error(TAG,"recoveryAndDeleteFiles failed. error = "+ Log.getStackTraceString(e));
            resp.setErrMsg(e.getMessage());
        }
        return resp;
    }

    /**
     * Splits the list into batches sized from settings; batchCount must be positive, because size
     * is divided by it. With 25 items and a batch of 10, the batches are [0,10), [10,20) and then
     * [20,25). A list no larger than one batch is sent as a single call, and that response is
     * returned unchanged.
     */
    private static RecoveryAndDeleteDirResp recoveryAndDeleteFilesByBatch(List<CloudFileEntity> entity ,boolean isDelete ) {
        if (entity == null || entity.isEmpty()) {
            return BaseResp.createEmptyErrorResp(new RecoveryAndDeleteDirResp());
        }
        int size = entity.size();

        int batchCount;

        if (isDelete) {
            batchCount = DalneTiaSettingManager.getInstance().getBatchForceDeleteSize();
        } else {
            batchCount = DalneTiaSettingManager.getInstance().getBatchRecoverySize();
        }
        Logger.debug(TAG, "recoveryAndDeleteFilesByBatch batch size = " + batchCount);
        if (size <= batchCount) {
            return recoveryAndDeleteFiles(entity, isDelete);
        }
        RecoveryAndDeleteDirResp lastResp = new RecoveryAndDeleteDirResp();
        int totalRecoveryResult = 0;
        // Stops at the first failed full batch and returns that response, but batches already sent
        // stay applied on the server.
        for (int i = 0; i < size/batchCount; i++) {
            lastResp = recoveryAndDeleteFiles(entity.subList(i * batchCount, (i + 1) * batchCount),isDelete);
            if (lastResp != null && lastResp.isRealSuccess() && !isDelete) {
                // Only restores add to the total. For deletes it stays 0, and so does the removed
                // value written into the final data below.
                totalRecoveryResult += lastResp.getData().removed ;
            }
            if (lastResp == null || !lastResp.isRealSuccess()) {
                Logger.warn(TAG, "recoveryAndDeleteFilesByBatch failed at batch count = " + i);
                return lastResp;
            }
        }
        // The remainder batch's response is returned as-is even if it failed, with no warning
        // logged.
        if (size % batchCount > 0) {
            lastResp = recoveryAndDeleteFiles(entity.subList((size / batchCount) * batchCount, size),isDelete);
            if (lastResp != null && lastResp.isRealSuccess()&& !isDelete) {
                totalRecoveryResult += lastResp.getData().removed ;
            }
        }
        if (lastResp != null && lastResp.isRealSuccess()) {
            // The last successful response carries the sum of removed counts across all restore
            // batches, not just its own.
            lastResp.getData().removed = totalRecoveryResult;
        }
        return lastResp;
    }

    public static RecoveryAndDeleteDirResp recoveryFiles(List<CloudFileEntity> entity) {
        Logger.debug(TAG,"recoveryFiles");
        return recoveryAndDeleteFilesByBatch(entity,false);
    }


    @NonNull
    public static PullRestoreDiskListResp.DataList requestDiskList(int pageIndex) {
        PullRestoreDiskListResp.DataList dataList = new PullRestoreDiskListResp.DataList();
        // A negative page index fails at once with error code 1000, and no request is sent.
        if (pageIndex < 0) {
            dataList.setRequestSuccessful(false);
            dataList.setErrCode(1000);
            return dataList;
        }
        Logger.debug(TAG,"requestDiskList");
        PullRestoreDiskListResp.PullRestoreDiskListRequest pullRestoreDiskListRequest
                = new PullRestoreDiskListResp.PullRestoreDiskListRequest(pageIndex);
        try {
            String url = DefaultURLFactory.getInstance().get(76);
            // Fetches all pages recursively into dataList, starting at pageIndex.
            requestDiskList(dataList, pullRestoreDiskListRequest, getCommonHeader(), url);
            dataList.isRequestSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, Log.getStackTraceString(e));
        }
        return dataList;
    }

    /**
     * Fetches one page and appends its items. If the page is not final, it bumps the page index on
     * the shared request object and recurses before releasing its own response, so each page's
     * response stays open until the deeper pages return. Items from earlier pages remain in
     * dataList if a later page fails.
     */
    private static void requestDiskList(@NonNull PullRestoreDiskListResp.DataList dataList,
            PullRestoreDiskListResp.PullRestoreDiskListRequest pullRestoreDiskListRequest, HashMap<String, String> commonHeader , String url) {
        try {
            Response response = HttpClientHelper.getInstance().post(commonHeader,url, pullRestoreDiskListRequest.toString());
            // The response is handed to release even when it is null.
            if (response == null || !response.isSuccessful()) {
                dataList.setRequestSuccessful(false);
                ResponseReleaser.release(response);
                return;
            }

            PullRestoreDiskListResp pullRestoreDiskListResp = JsonUtils.fromResponse(response, PullRestoreDiskListResp.class);
            if (pullRestoreDiskListResp == null || !pullRestoreDiskListResp.isSuccessful()) {
                dataList.setRequestSuccessful(false);
                if (pullRestoreDiskListResp != null) {
                    dataList.setErrCode(pullRestoreDiskListResp.getCode());
                    dataList.setErrMsg(pullRestoreDiskListResp.getErrMsg());
                }
                ResponseReleaser.release(response);
                return;
            }

            PullRestoreDiskListResp.CloudRestoreListDataBean data = pullRestoreDiskListResp.getData();
            // A missing data block ends paging without marking the request as failed.
            if (data == null) {
                ResponseReleaser.release(response);
                return;
            }

            dataList.addDataList(data.getItemList());

            if (!data.isFinal()) {
                // The request object is changed in place, so after the call its page index points
                // at the last page fetched.
                pullRestoreDiskListRequest.incrementPageIndex();
                requestDiskList(dataList, pullRestoreDiskListRequest, commonHeader ,url);
            }
            ResponseReleaser.release(response);
        } catch (ConnectServerException e) {
            dataList.setRequestSuccessful(false);
            dataList.setErrCode(1000);
            Logger.error(TAG,"requestDiskList failed. error = "+ Log.getStackTraceString(e));
        }catch (IllegalStateException e){
            dataList.setRequestSuccessful(false);
            dataList.setErrCode(1000);
            Logger.error(TAG,"requestDiskList failed. error = "+ Log.getStackTraceString(e));
        }
    }

}

/*
 * Calls the drive server and mirrors the results into local storage. Each public method builds a
 * JSON body and posts it through HttpClientHelper to an endpoint that DefaultURLFactory looks up
 * by number. It parses the reply with JsonUtils and, on success, updates DalneTiaLocalDataHelper
 * or the transfer database. dealRespIsValidLogin is the shared gate for the file-operation calls:
 * it turns a null or non-2xx reply into an error message and, for 403, can start a re-sign-in on
 * the main thread. Paged endpoints recurse on the server's next offset into one result object, and
 * batch operations split their input by sizes that updateClientConfig stores in
 * DalneTiaSettingManager. Several upload-step calls retry after a 2 s sleep, so all of these
 * methods block the calling thread except reportTipsOrPopuBtn.
 */
package com.nearme.dalnetia.manager.request;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.baseutils.ResourceUtil;
import com.cloud.base.commonsdk.baseutils.ResponseReleaser;
import com.cloud.base.commonsdk.baseutils.StreamCloser;
import com.cloud.base.commonsdk.baseutils.JsonUtils;
import util.digest.HashUtil;
import com.cloud.base.commonsdk.baseutils.CollectionUtil;
import com.cloud.base.commonsdk.exceptions.ConnectServerException;
import com.cloud.base.commonsdk.protocol.DefaultURLFactory;
import com.cloud.base.commonsdk.protocol.HttpClientHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.heytap.cloud.base.BaseResp;
import com.heytap.cloud.R;
import com.nearme.dalnetia.data.bean.DeleteBean;
import com.nearme.dalnetia.data.bean.list.CloudFileEntity;
import com.nearme.dalnetia.data.bean.list.CloudFileTransEntity;
import com.nearme.dalnetia.data.bean.response.ApplySpaceResp;
import com.nearme.dalnetia.data.bean.response.CancelCollectResp;
import com.nearme.dalnetia.data.bean.response.ClientConfigResp;
import com.nearme.dalnetia.data.bean.response.DalneTiaThumbnailResponse;
import com.nearme.dalnetia.data.bean.response.CollectConfigResp;
import com.nearme.dalnetia.data.bean.response.CostReductionResp;
import com.nearme.dalnetia.data.bean.response.CreateDirResp;
import com.nearme.dalnetia.data.bean.response.DeleteFileDirResp;
import com.nearme.dalnetia.data.bean.response.DownloadDirInfoResp;
import com.nearme.dalnetia.data.bean.response.DownloadFileInfoResp;
import com.nearme.dalnetia.data.bean.response.FileBatchIsUpLoadResp;
import com.nearme.dalnetia.data.bean.response.FileIsUpLoadResp;
import com.nearme.dalnetia.data.bean.response.FilePathResp;
import com.nearme.dalnetia.data.bean.response.GetAllRouteResp;
import com.nearme.dalnetia.data.bean.response.InspiritResp;
import com.nearme.dalnetia.data.bean.response.InspiritStarDatas;
import com.nearme.dalnetia.data.bean.response.LinkBackupResp;
import com.nearme.dalnetia.data.bean.response.MoveFileDirResp;
import com.nearme.dalnetia.data.bean.response.PullDiskListResp;
import com.nearme.dalnetia.data.bean.response.QueryFileStateResp;
import com.nearme.dalnetia.data.bean.response.RenameFileDirResp;
import com.nearme.dalnetia.data.bean.response.RetryCollectResp;
import com.nearme.dalnetia.data.bean.response.SaveSrcFileInfoResp;
import com.nearme.dalnetia.data.bean.response.ThumbSignatureResp;
import com.nearme.dalnetia.db.DalneTiaOriginDbHelper;
import com.nearme.dalnetia.db.DalneTiaTransferManagerDbHelper;
import com.nearme.dalnetia.manager.common.DalneTiaSettingManager;
import com.nearme.dalnetia.manager.executor.DalneTiaExecutorHelper;
import com.nearme.dalnetia.manager.sdknotify.SDKNotifyManager;
import com.nearme.dalnetia.module.collection.CollectManager;

import db.ErrorMessages;

import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import account.LoginManager;

import n1.AppEnvironment;
import app.support.AppContextHolder;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求 server数据
 */
public class DalneTiaNetDataHelper {
    private static final String TAG = "DalneTiaNetDataHelper";
    /**
     * Prefix for log lines that print the resolved endpoint address, shared by the report and
     * cost-reduction requests.
     */
    private static final String HTTP_URL = "httpUrl: ";
    /**
     * BIZ and PAGE are the JSON keys of the cost-reduction request body built in
     * getCostReductionDatas.
     */
    public static final String BIZ = "biz";
    public static final String PAGE = "page";
    public static final String PAGE_DRIVE_HOME = "drive_home";
    public static final String ARCHIVE = "archive";
    /**
     * ARCHIVE_BTN and INTER_ADJUST_BTN are three parts joined by '#', beginning with ARCHIVE and
     * INTER_ADJUST respectively.
     */
    public static final String ARCHIVE_BTN = "archive#drive_home#archived";
    public static final String INTER_ADJUST = "inter_adjust";
    public static final String INTER_ADJUST_BTN = "inter_adjust#operation#adjusted";
    public static final String POPUP = "popup";
    public static final String PAGE_OPERATION = "operation";


    /**
     * JSON keys of the tips/popup button report body sent by reportTipsOrPopuBtn; "biz" and "page"
     * are written there as literals.
     */
    public static final String REPORT_TYPE = "type";
    public static final String REPORT_TAG = "tag";
    public static final String REPORT_BTN = "button";

    /**
     * Log prefix used when printing header names; only keySet() is logged, so header values stay
     * out of the log.
     */
    private static final String HEADERS = "headers: ";

    /**
     * Only static members exist, so the private constructor prevents instances.
     */
    private DalneTiaNetDataHelper() {

    }

    /**
     * Never returns null; failure is carried in realSuccess and errCode. An empty pageId gives
     * errCode 1000 with no request sent. The server pages are fetched into dataList, written to
     * the local store for pageId, and then the returned list is replaced by a fresh read of that
     * local store. A fetch that succeeds but overlaps a local change (the origin database flag
     * found dirty afterwards) is reported with errCode 1001 and not written, so newer local edits
     * are not overwritten with stale server data.
     */
    @NonNull
    public static PullDiskListResp.DataList requestDiskList(final String pageId) {
        PullDiskListResp.DataList dataList = new PullDiskListResp.DataList();
        if (TextUtils.isEmpty(pageId)) {
            dataList.setRealSuccess(false);
            dataList.setErrCode(1000);
            return dataList;
        }
        Logger.d(TAG, "requestDiskList pageId = " + pageId);
        PullDiskListResp.PullDiskListRequest request =
                new PullDiskListResp.PullDiskListRequest(pageId, 0, true, 0L);
        try {
            String httpUrl = DefaultURLFactory.getInstance().get(70);

            // Clears the dirty flag before the first request so that only database writes made
            // during the fetch are detected at the check below.
            DalneTiaOriginDbHelper.getInstance().setDirty(false);
            requestDiskList(dataList, request, getCommonHeader(), httpUrl);
            // realSuccess is written by the private overload from the last page's login check and
            // body result.
            if (dataList.isRealSuccess()) {
                // The dirty flag was set by something that wrote the origin database while the
                // pages were downloading.
                if (DalneTiaOriginDbHelper.getInstance().isDirty()) {
                    dataList.setRealSuccess(false);
                    dataList.setErrCode(1001);
                } else {
                    // Persists the server list first; the next line then returns the merged local
                    // view rather than the raw server items.
                    DalneTiaLocalDataHelper.updateDiskList(pageId, dataList.getDataList());
                    dataList.setDataList(DalneTiaLocalDataHelper.requestDiskList(pageId));
                }
            }
        } catch (Exception exception) {
            dataList.setRealSuccess(false);
            dataList.setErrCode(1000);
            Logger.e(TAG, Log.getStackTraceString(exception));
        }
        return dataList;

    }

    /**
     * Splits sourceList into chunks of the server-configured shift size and moves them chunk by
     * chunk. Example with 250 ids and batch size 100: the loop sends [0,100) and [100,200), then
     * the remainder sends [200,250). The first failed chunk stops the process and its response is
     * returned. Chunks already moved stay moved both on the server and locally. Empty or null
     * arguments give an empty-error response without any request.
     */
    @NonNull
    public static MoveFileDirResp moveFileDirByBatch(final List<String> sourceList, final String fromPageId, final String toPageId) {
        if (TextUtils.isEmpty(fromPageId) || TextUtils.isEmpty(toPageId) || sourceList == null || sourceList.isEmpty()) {
            return BaseResp.createEmptyErrorResp(new MoveFileDirResp());
        }
        int totalSize = sourceList.size();
        int batchSize = DalneTiaSettingManager.getInstance().getBatchShiftSize();
        // A list that fits in one batch skips the loop and is sent as a single request.
        if (totalSize <= batchSize) {
            return moveFileDir(sourceList, fromPageId, toPageId);
        }
        MoveFileDirResp moveFileDirResp = new MoveFileDirResp();
        // Integer division counts the full batches only; with 250 and 100 this runs twice.
        for (int batch = 0; batch < totalSize / batchSize; batch++) {
            // subList views the caller's list, so sourceList must not be structurally modified
            // while the batches run.
            moveFileDirResp = moveFileDir(sourceList.subList(batch * batchSize, (batch + 1) * batchSize), fromPageId, toPageId);
            if (!moveFileDirResp.isRealSuccess()) {
                Logger.w(TAG, "moveFileDir failed at batch count = " + batch);
                return moveFileDirResp;
            }
        }
        // Sends the leftover tail; its response is returned directly, whatever its outcome.
        if (totalSize % batchSize > 0) {
            return moveFileDir(sourceList.subList((totalSize / batchSize) * batchSize, totalSize), fromPageId, toPageId);
        }
        // Reached only when the size is an exact multiple of the batch size, returning the last
        // full batch's successful response.
        return moveFileDirResp;
    }

    /**
     * Looks up each id in the origin database to learn whether it is a directory. It posts one
     * move request for the entities found, and marks realSuccess only when the HTTP status, the
     * body code and data.isSuccess all pass. Only then does it apply the same move locally.
     */
    @NonNull
    private static MoveFileDirResp moveFileDir(final List<String> sourceList, String fromPageId, String toPageId) {
        Logger.d(TAG, "moveFileDir from " + fromPageId + "; to " + toPageId + "; size = " + sourceList.size());
        MoveFileDirResp moveFileDirResp = new MoveFileDirResp();
        // Ids that are not in the local database are silently left out of the request, since their
        // directory flag is unknown.
        List<CloudFileEntity> dalneTiaEntityList = DalneTiaOriginDbHelper.getInstance().queryByIds(sourceList);
        // Nothing known locally: returns a fresh response whose realSuccess was never set, so
        // callers treat it as not done.
        if (CollectionUtil.isEmpty(dalneTiaEntityList)) {
            Logger.w(TAG, "moveFileDir entity list is empty, return");
            return moveFileDirResp;
        }
        Logger.d(TAG, "moveFileDir db query size = " + dalneTiaEntityList.size());
        // Each operation carries the id and the directory flag read from the database row.
        List<MoveFileDirResp.MoveFileDirRequest.DriveOperateVO> driveOperateVOList = new ArrayList<>();
        for (CloudFileEntity fileEntity : dalneTiaEntityList) {
            driveOperateVOList.add(new MoveFileDirResp.MoveFileDirRequest.DriveOperateVO(fileEntity.getId(), fileEntity.isDir()));
        }
        MoveFileDirResp.MoveFileDirRequest fileDirRequest = new MoveFileDirResp.MoveFileDirRequest(toPageId, driveOperateVOList);
        String requestBody = fileDirRequest.toString();
        try {
            String httpUrl = DefaultURLFactory.getInstance().get(74);
            Response response = HttpClientHelper.getInstance().post(getCommonHeader(),
                    httpUrl, requestBody);
            // The pre-created response receives the error message when the login check fails, and
            // that object is then the one returned.
            boolean isValidLogin = dealRespIsValidLogin(response, moveFileDirResp);
            if (isValidLogin) {
                // Replaces the pre-created response with the parsed one; JsonUtils may yield null,
                // which the final return covers.
                moveFileDirResp = JsonUtils.fromResponse(response, MoveFileDirResp.class);
                if (moveFileDirResp != null && moveFileDirResp.isSuccessful()) {
                    MoveFileDirResp.DataBean dataBean = moveFileDirResp.getData();
                    if (dataBean != null && dataBean.isSuccess()) {
                        moveFileDirResp.setRealSuccess(true);
                        // The local move receives the caller's full id list plus the server's
                        // DataBean, not just the ids found in the database.
                        DalneTiaLocalDataHelper.moveFileDir(sourceList, fromPageId, toPageId, dataBean);
                    }
                }
            }
            ResponseReleaser.release(response);
        } catch (ConnectServerException exception) {
            // Code 1000 marks a connection failure, the same code requestDiskList uses for it.
            moveFileDirResp.setCode(1000);
            Logger.e(TAG, "moveFileDir failed. error = " + Log.getStackTraceString(exception));
        }
        // A null parse result becomes a server-error response, keeping the @NonNull contract.
        return moveFileDirResp != null ? moveFileDirResp : BaseResp.createServerErrorResp(new MoveFileDirResp());
    }

    /**
     * Renames one file or directory on the server and, when the server confirms, locally with the
     * server's updateTime. A null entity returns a blank response that was never marked
     * realSuccess.
     */
    @NonNull
    public static RenameFileDirResp renameFileOrDir(CloudFileEntity fileEntity, String newName) {
        RenameFileDirResp renameFileDirResp = new RenameFileDirResp();
        if (fileEntity == null) {
            return renameFileDirResp;
        }
        String requestBody;
        boolean isDir = fileEntity.isDir();
        // Directories and files use different request types and different endpoints (72 and 73),
        // chosen by the same isDir flag.
        if (isDir) {
            RenameFileDirResp.RenameDirRequest renameDirRequest = new RenameFileDirResp.RenameDirRequest(fileEntity.getPageId(),
                    fileEntity.getId(), newName);
            requestBody = renameDirRequest.toString();
        } else {
            RenameFileDirResp.RenameFileRequest renameFileRequest = new RenameFileDirResp.RenameFileRequest(fileEntity.getPageId(),
                    fileEntity.getId(), newName);
            requestBody = renameFileRequest.toString();
        }
        Logger.d(TAG, "renameFileOrDir requestBody = " + requestBody);
        try {
            String httpUrl = isDir ? DefaultURLFactory.getInstance().get(72) :
                    DefaultURLFactory.getInstance().get(73);
            Response response = HttpClientHelper.getInstance().post(getCommonHeader(),
                    httpUrl, requestBody);
            boolean isValidLogin = dealRespIsValidLogin(response, renameFileDirResp);
            if (isValidLogin) {
                // From here on the pre-created response is replaced, so a null parse result leaves
                // renameFileDirResp null.
                renameFileDirResp = JsonUtils.fromResponse(response, RenameFileDirResp.class);
                if (renameFileDirResp != null && renameFileDirResp.isSuccessful()) {
                    RenameFileDirResp.DataBean dataBean = renameFileDirResp.getData();
                    if (dataBean != null && dataBean.isSuccess()) {
                        renameFileDirResp.setRealSuccess(true);
                        // The local row takes the update time reported by the server, not the
                        // device clock.
                        DalneTiaLocalDataHelper.renameFileDir(fileEntity, newName, dataBean.getUpdateTime());
                    }
                }
            }
            ResponseReleaser.release(response);
        } catch (ConnectServerException exception) {
            // Guards against the replaced response being null when the exception occurs.
            if (renameFileDirResp != null) {
                renameFileDirResp.setCode(1000);
            }
            Logger.e(TAG, "renameFileOrDir failed. error = " + Log.getStackTraceString(exception));
        }
        // Falls back to a server-error response when the parse produced null, so the method never
        // returns null.
        return renameFileDirResp != null ? renameFileDirResp : BaseResp.createServerErrorResp(new RenameFileDirResp());
    }

    /**
     * Same batching scheme as moveFileDirByBatch, but sized by the server-configured delete batch
     * size. With 230 ids and size 100, requests go out for [0,100), [100,200) and [200,230),
     * stopping at the first chunk that is not realSuccess. Empty or null input returns an
     * empty-error response.
     */
    @NonNull
    public static DeleteFileDirResp deleteFileDirByBatch(final String pageId, List<String> sourceList) {
        if (TextUtils.isEmpty(pageId) || sourceList == null || sourceList.isEmpty()) {
            return BaseResp.createEmptyErrorResp(new DeleteFileDirResp());
        }
        int totalSize = sourceList.size();
        // The batch size is read once per call, so a config refresh mid-run does not change the
        // chunking.
        int batchSize = DalneTiaSettingManager.getInstance().getBatchDeleteSize();
        Logger.d(TAG, "totalSize: " + totalSize + " batchSize: " + batchSize);
        if (totalSize <= batchSize) {
            return deleteFileDir(pageId, sourceList);
        }
        DeleteFileDirResp deleteFileDirResp = new DeleteFileDirResp();
        // Each chunk queries the database separately inside deleteFileDir, so ids missing locally
        // are dropped per chunk.
        for (int batch = 0; batch < totalSize / batchSize; batch++) {
            deleteFileDirResp = deleteFileDir(pageId,
                    sourceList.subList(batch * batchSize, (batch + 1) * batchSize));
            if (!deleteFileDirResp.isRealSuccess()) {
                Logger.w(TAG, "deleteFileDir failed at batch count = " + batch);
                return deleteFileDirResp;
            }
        }
        // The remainder chunk's response is returned as is, success or not.
        if (totalSize % batchSize > 0) {
            return deleteFileDir(pageId, sourceList.subList((totalSize / batchSize) * batchSize, totalSize));
        }
        return deleteFileDirResp;
    }

    /**
     * Batch delete driven by caller-supplied DeleteBean entries, which already carry globalId and
     * isDir. No origin-database lookup is done, so items absent from the local table are still
     * sent to the server. The chunking and stop-on-first-failure rules are the same as
     * deleteFileDirByBatch.
     */
    @NonNull
    public static DeleteFileDirResp deleteByRealList(final String pageId, final ArrayList<DeleteBean> list) {
        if (TextUtils.isEmpty(pageId) || list == null || list.isEmpty()) {
            return BaseResp.createEmptyErrorResp(new DeleteFileDirResp());
        }
        int totalSize = list.size();
        int batchSize = DalneTiaSettingManager.getInstance().getBatchDeleteSize();
        Logger.d(TAG, "totalSize: " + totalSize + " batchSize: " + batchSize);
        if (totalSize <= batchSize) {
            return deleteSkipQueryDb(pageId, list);
        }
        DeleteFileDirResp deleteFileDirResp = new DeleteFileDirResp();
        for (int batch = 0; batch < totalSize / batchSize; batch++) {
            deleteFileDirResp = deleteSkipQueryDb(pageId,
                    list.subList(batch * batchSize, (batch + 1) * batchSize));
            if (!deleteFileDirResp.isRealSuccess()) {
                Logger.w(TAG, "deleteFileDir failed at batch count = " + batch);
                return deleteFileDirResp;
            }
        }
        if (totalSize % batchSize > 0) {
            return deleteSkipQueryDb(pageId, list.subList((totalSize / batchSize) * batchSize, totalSize));
        }
        return deleteFileDirResp;
    }


    /**
     * Deletes one chunk using the ids and directory flags straight from the beans. Both the
     * request list and the id list for the local delete come from the same loop, so they always
     * match one to one. The "querySize" in the log equals deleteSize because no query happens
     * here.
     */
    private static DeleteFileDirResp deleteSkipQueryDb(final String pageId, final List<DeleteBean> sourceList) {
        Logger.d(TAG, "deleteFileDir pageId = " + pageId + ";  size = " + sourceList.size());
        DeleteFileDirResp deleteFileDirResp;
        deleteFileDirResp = new DeleteFileDirResp();
        Logger.i(TAG, "delete pageId: " + pageId + " deleteSize: " + sourceList.size() + " querySize: " + sourceList.size());
        List<DeleteFileDirResp.DeleteFileDirRequest.DeleteListBean> deleteListBeanList = new ArrayList<>();
        List<String> idList = new ArrayList<>();
        for (DeleteBean fileEntity : sourceList) {
            // Fields of DeleteBean are read directly, without getters.
            deleteListBeanList.add(new DeleteFileDirResp.DeleteFileDirRequest.DeleteListBean(fileEntity.globalId, fileEntity.isDir));
            idList.add(fileEntity.globalId);
        }
        DeleteFileDirResp.DeleteFileDirRequest deleteFileDirRequest = new DeleteFileDirResp.DeleteFileDirRequest(deleteListBeanList);
        String requestBody = deleteFileDirRequest.toString();
        Response response = null;
        try {
            String httpUrl = DefaultURLFactory.getInstance().get(75);
            response = HttpClientHelper.getInstance().post(getCommonHeader(),
                    httpUrl, requestBody);
            boolean isValidLogin = dealRespIsValidLogin(response, deleteFileDirResp);
            if (isValidLogin) {
                deleteFileDirResp = JsonUtils.fromResponse(response, DeleteFileDirResp.class);
                if (deleteFileDirResp != null && deleteFileDirResp.isSuccessful()) {
                    DeleteFileDirResp.DataBean dataBean = deleteFileDirResp.getData();
                    if (dataBean != null && dataBean.isSuccess()) {
                        Logger.d(TAG, "deleteFileDir pageId = " + pageId + ";  size = " + sourceList.size());
                        deleteFileDirResp.setRealSuccess(true);
                        // The local delete runs only after the server confirmed via
                        // data.isSuccess, using the globalIds collected above.
                        DalneTiaLocalDataHelper.deleteFileDir(pageId, idList);
                    }
                }
            }
        } catch (ConnectServerException exception) {
            deleteFileDirResp.setCode(1000);
            Logger.e(TAG, "deleteFileDir failed. error = " + Log.getStackTraceString(exception));
        } finally {
            // Closing in finally covers every path, including the exception path.
            StreamCloser.close(response);
        }
        return deleteFileDirResp != null ? deleteFileDirResp : BaseResp.createServerErrorResp(new DeleteFileDirResp());
    }


    /**
     * Deletes one chunk after resolving ids through the origin database. Ids not found there are
     * left out of the request, yet the local delete on success is given the full sourceList. An
     * empty lookup returns a response that was never marked realSuccess, and the batch caller
     * stops there.
     */
    private static DeleteFileDirResp deleteFileDir(final String pageId, final List<String> sourceList) {
        Logger.d(TAG, "deleteFileDir pageId = " + pageId + ";  size = " + sourceList.size());
        DeleteFileDirResp deleteFileDirResp;
        deleteFileDirResp = new DeleteFileDirResp();
        // Ids absent from the origin table are not sent, because their directory flag cannot be
        // known.
        List<CloudFileEntity> dalneTiaEntityList = DalneTiaOriginDbHelper.getInstance().queryByIds(sourceList);
        if (CollectionUtil.isEmpty(dalneTiaEntityList)) {
            return deleteFileDirResp;
        }
        Logger.i(TAG, "delete pageId: " + pageId + " deleteSize: " + sourceList.size() + " querySize: " + dalneTiaEntityList.size());
        List<DeleteFileDirResp.DeleteFileDirRequest.DeleteListBean> deleteListBeanList = new ArrayList<>();
        // Each request item pairs the entity id with its directory flag, as the server needs both.
        for (CloudFileEntity fileEntity : dalneTiaEntityList) {
            deleteListBeanList.add(new DeleteFileDirResp.DeleteFileDirRequest.DeleteListBean(fileEntity.getId(), fileEntity.isDir()));
        }
        DeleteFileDirResp.DeleteFileDirRequest deleteFileDirRequest = new DeleteFileDirResp.DeleteFileDirRequest(deleteListBeanList);
        String requestBody = deleteFileDirRequest.toString();
        Response response = null;
        try {
            String httpUrl = DefaultURLFactory.getInstance().get(75);
            response = HttpClientHelper.getInstance().post(getCommonHeader(),
                    httpUrl, requestBody);
            boolean isValidLogin = dealRespIsValidLogin(response, deleteFileDirResp);
            if (isValidLogin) {
                deleteFileDirResp = JsonUtils.fromResponse(response, DeleteFileDirResp.class);
                if (deleteFileDirResp != null && deleteFileDirResp.isSuccessful()) {
                    DeleteFileDirResp.DataBean dataBean = deleteFileDirResp.getData();
                    if (dataBean != null && dataBean.isSuccess()) {
                        deleteFileDirResp.setRealSuccess(true);
                        // Removes every requested id locally, including any that were not found in
                        // the database.
                        DalneTiaLocalDataHelper.deleteFileDir(pageId, sourceList);
                    }
                }
            }
        } catch (ConnectServerException exception) {
            deleteFileDirResp.setCode(1000);
            Logger.e(TAG, "deleteFileDir failed. error = " + Log.getStackTraceString(exception));
        } finally {
            StreamCloser.close(response);
        }
        return deleteFileDirResp != null ? deleteFileDirResp : BaseResp.createServerErrorResp(new DeleteFileDirResp());
    }


    /**
     * Creates a directory named dirName under pageId on the server, then inserts it locally with
     * the server-assigned globalId, parentId and timestamps. Empty arguments return a blank
     * response with no request made.
     */
    @NonNull
    public static CreateDirResp createDir(final String pageId, final String dirName) {
        CreateDirResp createDirResp = new CreateDirResp();
        // Either argument empty: no request, and realSuccess stays unset.
        if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(dirName)) {
            return createDirResp;
        }
        CreateDirResp.CreateDirRequest createDirRequest = new CreateDirResp.CreateDirRequest(pageId, dirName);
        String requestBody = createDirRequest.toString();
        Logger.d(TAG, "createDir pageId = " + pageId + "; dirName = " + dirName + "; requestBody = " + requestBody);
        Response response = null;
        try {
            String httpUrl = DefaultURLFactory.getInstance().get(71);
            response = HttpClientHelper.getInstance().post(getCommonHeader(),
                    httpUrl, requestBody);
            boolean isValidLogin = dealRespIsValidLogin(response, createDirResp);
            if (isValidLogin) {
                createDirResp = JsonUtils.fromResponse(response, CreateDirResp.class);
                if (createDirResp != null && createDirResp.isSuccessful()) {
                    CreateDirResp.DataBean dataBean = createDirResp.getData();
                    if (dataBean != null && dataBean.isSuccess()) {
                        Logger.d(TAG, "createDir success : new ID = " + dataBean.getGlobalId());
                        createDirResp.setRealSuccess(true);
                        // The local row uses the parent id returned by the server rather than the
                        // pageId that was sent.
                        DalneTiaLocalDataHelper.createDir(dirName, dataBean.getParentId(),
                                dataBean.getGlobalId(), dataBean.getCreateTime(), dataBean.getUpdateTime());
                    }
                }
            }
        } catch (ConnectServerException exception) {
            createDirResp.setCode(1000);
            Logger.e(TAG, "createDir failed. error = " + Log.getStackTraceString(exception));
        } finally {
            // Runs after any early exit as well, so the response is always closed.
            StreamCloser.close(response);
        }
        // Substitutes a server-error response when JsonUtils returned null.
        return createDirResp != null ? createDirResp : BaseResp.createServerErrorResp(new CreateDirResp());
    }

    /**
     * Builds the list of files and folders to download for the given directories. First, each
     * requested directory that exists in the origin database gets a root entry: "/" + title, or
     * "/" + targetDirName + "/" + title (title "Photos" with target "Docs" gives "/Docs/Photos").
     * Then the server listing is paged in via downloadDirInfoLoop. A null idList sets errMsg
     * "params error". A connection failure sets errMsg, but entries gathered before it are kept.
     */
    public static DownloadDirInfoResp.DataList downLoadDirInfo(final List<DownloadDirInfoResp.DownloadDirReqVO> idList, final String useId,
                                                               final String targetDirName) {
        DownloadDirInfoResp.DataList toDownloadList = new DownloadDirInfoResp.DataList();
        if (idList == null) {
            toDownloadList.setErrMsg("params error");
            return toDownloadList;
        }
        Logger.d(TAG, "downLoadFileInfo");
        DownloadDirInfoResp.CreateRequest createRequest = new DownloadDirInfoResp.CreateRequest(idList, useId);
        // Directories unknown locally get no root entry here but remain in the server request, so
        // their children can still arrive.
        for (DownloadDirInfoResp.DownloadDirReqVO downloadDirReqVO : idList) {
            CloudFileEntity fileEntity = DalneTiaOriginDbHelper.getInstance().queryById(downloadDirReqVO.getDirId());
            if (fileEntity != null) {
                String rootDir = "";
                // Without a target folder the directory is placed directly under the root.
                if (TextUtils.isEmpty(targetDirName)) {
                    rootDir = '/' + fileEntity.getTitle();
                } else {
                    rootDir = "/" + targetDirName + "/" + fileEntity.getTitle();
                }
                toDownloadList.addInfos(fileEntity.getId(), rootDir);
            }
        }
        try {
            String httpUrl = DefaultURLFactory.getInstance().get(86);
            // Level 0 is the first request; continuations increase it.
            downloadDirInfoLoop(toDownloadList, createRequest, getCommonHeader(), httpUrl, 0);
        } catch (ConnectServerException exception) {
            Logger.e(TAG, "downLoadFileInfo error = " + Log.getStackTraceString(exception));
            toDownloadList.setErrMsg("ConnectServerException");
        }
        return toDownloadList;
    }

    /**
     * Posts one listing request, appends every returned entry to dataList, and collects each root
     * that has more data (nextOffset > 0) into a single follow-up request. That request is issued
     * recursively at level + 1. Recursion is capped: levels 0 to 20 run, so at most 21 chained
     * requests. Deeper data is dropped with only a log line. Each level's response is released
     * after its deeper levels return.
     */
    private static void downloadDirInfoLoop(DownloadDirInfoResp.DataList dataList, DownloadDirInfoResp.CreateRequest createRequest, HashMap<String, String> hashMap, String httpUrl, int level) throws ConnectServerException {
        Logger.d(TAG, "downloadDirInfoLoop level = " + level + "; requestBody = " + createRequest.toString());
        // Cap check; 21 is the first level refused.
        if (level > 20) {
            Logger.e(TAG, "downloadDirInfoLoop level too deep");
            return;
        }
        // Kept so the follow-up request can be rebuilt with the same user id.
        String userId = createRequest.getUseId();
        Response response = HttpClientHelper.getInstance().post(hashMap, httpUrl,
                createRequest.toString());
        // Any non-2xx or missing reply ends this level with errMsg "response is null", even when a
        // response object exists.
        if (null != response && response.isSuccessful()) {
            DownloadDirInfoResp downloadDirInfoResp = JsonUtils.fromResponse(response, DownloadDirInfoResp.class);
            if (downloadDirInfoResp != null && downloadDirInfoResp.isSuccessful()) {
                List<DownloadDirInfoResp.DownloadDirResp> responseList = downloadDirInfoResp.getData();
                // A successful body without data ends the walk with no error message set.
                if (responseList == null) {
                    StreamCloser.close(response);
                    return;
                }
                ArrayList<DownloadDirInfoResp.DownloadDirReqVO> continueDataList = new ArrayList<>();
                for (DownloadDirInfoResp.DownloadDirResp downloadDirResp : responseList) {
                    long nextOffset = downloadDirResp.getNextOffset();
                    String currentRoot = downloadDirResp.getCurrentRoot();
                    // A root with nextOffset 0 or below is complete; others are resumed from the
                    // offset the server returned.
                    if (nextOffset > 0) {
                        DownloadDirInfoResp.DownloadDirReqVO continueReqVO = new DownloadDirInfoResp.DownloadDirReqVO(currentRoot, nextOffset);
                        continueDataList.add(continueReqVO);
                    }
                    List<DownloadDirInfoResp.DownloadDirVO> list = downloadDirResp.getDownloadDirVOList();
                    if (list == null) {
                        continue;
                    }
                    for (DownloadDirInfoResp.DownloadDirVO item : list) {
                        // Entries whose server path contains a ".." segment are skipped, so no
                        // path can climb above the chosen root folder.
                        if (hasParentSegment(item.getPath())) {
                            Logger.w(TAG, "downloadDirInfoLoop skip invalid path, id = " + item.getGlobalId());
                            continue;
                        }
                        dataList.addInfos(item.getGlobalId(), item.getPath());
                    }
                }
                // All unfinished roots share one follow-up request rather than one per root.
                if (continueDataList.size() > 0) {
                    DownloadDirInfoResp.CreateRequest continueRequest =
                            new DownloadDirInfoResp.CreateRequest(continueDataList, userId);
                    // The follow-up builds fresh common headers instead of reusing the hashMap
                    // passed in.
                    downloadDirInfoLoop(dataList, continueRequest, getCommonHeader(), httpUrl,
                            level + 1);
                }
            }
            // Released only after the recursive call returns, so each level holds its response
            // open meanwhile.
            ResponseReleaser.release(response);
        } else {
            // Releasing a null response is left to ResponseReleaser on this path.
            ResponseReleaser.release(response);
            dataList.setErrMsg("response is null");
        }
    }

    /**
     * Builds download transfer entries for the files under the given roots. rootMap maps each
     * server root id to the local folder path its files go into. A null idList returns errMsg
     * "params error" without any request.
     */
    public static DownloadFileInfoResp.DataList downLoadFileInfo(final List<DownloadFileInfoResp.DownloadFileReqVO> idList, final String useId,
                                                                 HashMap<String, String> rootMap) {
        DownloadFileInfoResp.DataList toDownloadList = new DownloadFileInfoResp.DataList();
        if (idList == null) {
            toDownloadList.setErrMsg("params error");
            return toDownloadList;
        }
        Logger.d(TAG, "downLoadFileInfo");
        // The same useId is carried into every continuation request.
        DownloadFileInfoResp.CreateRequest createRequest = new DownloadFileInfoResp.CreateRequest(idList, useId);
        try {
            String httpUrl = DefaultURLFactory.getInstance().get(87);
            // Connection failures below surface only as errMsg; entries already added stay in the
            // result.
            downloadFileInfoLoop(toDownloadList, createRequest, getCommonHeader(), httpUrl, rootMap);
        } catch (ConnectServerException exception) {
            Logger.e(TAG, "downLoadFileInfo error = " + Log.getStackTraceString(exception));
            toDownloadList.setErrMsg("ConnectServerException");
        }
        return toDownloadList;
    }

    /**
     * Posts one file-listing request and turns each file into a pending CloudFileTransEntity,
     * which it adds to dataList. It then requests every root that reported nextOffset > 0 again in
     * a single recursive call. Unlike the directory walk, this recursion has no depth cap. It
     * stops only when the server reports no further offsets, the data is null, or a request fails.
     */
    private static void downloadFileInfoLoop(DownloadFileInfoResp.DataList dataList, DownloadFileInfoResp.CreateRequest createRequest, HashMap<String, String> header, String url, HashMap<String, String> idRootMap) throws ConnectServerException {
        String userId = createRequest.getUseId();
        Response response = HttpClientHelper.getInstance().post(header, url,
                createRequest.toString());
        if (null != response && response.isSuccessful()) {
            DownloadFileInfoResp downloadFileInfoResp = JsonUtils.fromResponse(response, DownloadFileInfoResp.class);
            if (downloadFileInfoResp != null && downloadFileInfoResp.isSuccessful()) {
                List<DownloadFileInfoResp.DownloadFileResp> responseList = downloadFileInfoResp.getData();
                // A successful body with no data ends the walk quietly.
                if (responseList == null) {
                    ResponseReleaser.release(response);
                    return;
                }
                long nextOffset;
                String currentRoot;
                ArrayList<DownloadFileInfoResp.DownloadFileReqVO> continuePackList = new ArrayList<>();
                for (DownloadFileInfoResp.DownloadFileResp downloadDirResp : responseList) {
                    currentRoot = downloadDirResp.getCurrentRoot();
                    nextOffset = downloadDirResp.getNextOffset();
                    // Positive offset means this root has more files; it is queued for the next
                    // round.
                    if (nextOffset > 0) {
                        DownloadFileInfoResp.DownloadFileReqVO continueReqVO = new DownloadFileInfoResp.DownloadFileReqVO(currentRoot, nextOffset);
                        continuePackList.add(continueReqVO);
                    }
                    List<DownloadFileInfoResp.DownloadFileRespVO> list = downloadDirResp.getFiles();
                    if (list == null) {
                        continue;
                    }
                    for (DownloadFileInfoResp.DownloadFileRespVO downloadFileInfoResp1 : list) {
                        // Names that are empty, "." or "..", or that contain a separator, are
                        // skipped so the file lands directly inside its root folder.
                        if (!isPlainName(downloadFileInfoResp1.getName())) {
                            Logger.w(TAG, "downloadFileInfoLoop skip invalid name, fileId = " + downloadFileInfoResp1.getFileId());
                            continue;
                        }
                        // Each entry starts with fixed transfer status 0 and type 1 and copies
                        // size, name, bucket, MD5, file id and file type from the server item.
                        CloudFileTransEntity item = new CloudFileTransEntity();
                        item.setTransferStatus(0);
                        item.setTransferType(1);
                        item.setSize(downloadFileInfoResp1.getSize());
                        item.setTitle(downloadFileInfoResp1.getName());
                        item.setBucket(downloadFileInfoResp1.getBucket());
                        item.setMd5(downloadFileInfoResp1.getFileMD5());
                        item.setFileId(downloadFileInfoResp1.getFileId());
                        item.setFileType(downloadFileInfoResp1.getFileType());
                        item.setPageId(currentRoot);
                        // The same currentRoot value is used as the entity's page id and as the
                        // rootMap key.
                        String localPath = idRootMap.get(currentRoot);
                        // A mapped folder path that contains ".." drops the file rather than
                        // writing outside the expected tree.
                        if (hasParentSegment(localPath)) {
                            Logger.w(TAG, "downloadFileInfoLoop skip invalid dir, root = " + currentRoot);
                            continue;
                        }
                        // Example: root path "/Docs/Photos" and name "a.jpg" give
                        // "/Docs/Photos/a.jpg" where the separator is '/'.
                        item.setLocalPath(localPath + File.separator + downloadFileInfoResp1.getName());
                        item.setUri(Uri.EMPTY);
                        dataList.addTransEntity(item);
                    }
                }
                if (continuePackList.size() > 0) {
                    DownloadFileInfoResp.CreateRequest continueRequest =
                            new DownloadFileInfoResp.CreateRequest(continuePackList, userId);
                    // Continuations reuse the URL and rootMap but rebuild the headers.
                    downloadFileInfoLoop(dataList, continueRequest, getCommonHeader(), url,
                            idRootMap);
                }
            }
            ResponseReleaser.release(response);
        } else {
            // Any non-2xx reply is recorded with this message, whatever the status code.
            ResponseReleaser.release(response);
            dataList.setErrMsg("response is null");
        }
    }

    /**
     * Fetches the route table with an empty body. Returns its data, or null on a failed login
     * check, a parse failure or a connection error.
     */
    public static GetAllRouteResp.DataBean getAllRoute() {
        Response response = null;
        try {
            String httpUrl = DefaultURLFactory.getInstance().get(79);
            response = HttpClientHelper.getInstance().post(getCommonHeader(), httpUrl, "");

            // reqReSignin false: a 403 here is reported as failure without starting a re-sign-in.
            boolean isValidLogin = dealRespIsValidLogin(response, null, false);
            if (!isValidLogin) {
                Logger.w(TAG, "getAllRoute failed : code = " + (response != null ? response.code() : "null")
                        + "; url = " + httpUrl);
                return null;
            }

            // A parsed reply's data is returned without checking isSuccessful.
            GetAllRouteResp allRouteResp = JsonUtils.fromResponse(response, GetAllRouteResp.class);
            if (allRouteResp != null) {
                return allRouteResp.getData();
            }
        } catch (ConnectServerException exception) {
            Logger.e(TAG, "getAllRoute failed. error = " + Log.getStackTraceString(exception));
        } finally {
            StreamCloser.close(response);
        }
        return null;
    }

    /**
     * Asks the server to retry collecting one item, sending {"globalId": globalId}. Returns the
     * parsed reply only on a 2xx status and null otherwise. Any exception is logged and yields
     * null. Without dealRespIsValidLogin, a 403 here never triggers re-sign-in.
     */
    public static RetryCollectResp retryCollect(String globalId) {
        if (TextUtils.isEmpty(globalId)) {
            return null;
        }
        Response response = null;
        try {
            String httpUrl = DefaultURLFactory.getInstance().get(102);
            JsonObject object = new JsonObject();
            object.addProperty("globalId", globalId);
            response = HttpClientHelper.getInstance().post(getCommonHeader(), httpUrl, object.toString());
            // Non-2xx replies fall through to the null return; the finally still closes them.
            if (null != response) {
                if (response.isSuccessful()) {
                    return JsonUtils.fromResponse(response, RetryCollectResp.class);
                }
            }
        } catch (Exception exception) {
            Logger.e(TAG, Log.getStackTraceString(exception));
        } finally {
            StreamCloser.close(response);
        }

        return null;
    }

    /**
     * Fetches the collection configuration by posting an empty JSON object, "{}". Returns the
     * parsed reply on a 2xx status and null in every other case.
     */
    public static CollectConfigResp getCollectConfig() {
        Response response = null;
        try {
            String httpUrl = DefaultURLFactory.getInstance().get(98);
            // The empty object is only used to serialise the body.
            JsonElement object = new JsonObject();

            response = HttpClientHelper.getInstance().post(getCommonHeader(), httpUrl, object.toString());
            if (null != response) {
                if (response.isSuccessful()) {
                    return JsonUtils.fromResponse(response, CollectConfigResp.class);
                }
            }
        } catch (Exception exception) {
            Logger.e(TAG, Log.getStackTraceString(exception));
        } finally {
            StreamCloser.close(response);
        }
        return null;
    }

    /**
     * Asks the server to back up a linked item into the collection folder. The entity must have a
     * link URL or a link id, otherwise null is returned with no request. The result is the parsed
     * reply on a 2xx status, else null.
     */
    public static LinkBackupResp backupLinkData(CloudFileTransEntity entity) {
        LinkBackupResp resp = null;
        // Both link fields empty means there is nothing for the server to fetch.
        if (entity == null || (TextUtils.isEmpty(entity.getLinkUrl()) && TextUtils.isEmpty(entity.getLinkId()))) {
            return null;
        }
        Response response = null;
        try {
            String httpUrl = DefaultURLFactory.getInstance().get(99);
            JsonObject object = new JsonObject();
            // "url" and "identity" are each included only when present; the other four keys are
            // always sent.
            if (!TextUtils.isEmpty(entity.getLinkUrl())) {
                object.addProperty("url", entity.getLinkUrl());
            }
            object.addProperty("fileType", entity.getFileType());
            object.addProperty("fileName", entity.getTitle());
            // Target directory and route come from CollectManager, the directory chosen by the
            // entity's module.
            object.addProperty("dirId", CollectManager.getInstance().getDirId(entity.getModule()));
            object.addProperty("routeNumber", CollectManager.getInstance().getUpHost());
            if (!TextUtils.isEmpty(entity.getLinkId())) {
                object.addProperty("identity", entity.getLinkId());
            }
            Logger.d(TAG, " body : " + object.toString());
            response = HttpClientHelper.getInstance().post(getCommonHeader(),
                    httpUrl, object.toString());
            if (null != response) {
                if (response.isSuccessful()) {
                    resp = JsonUtils.fromResponse(response, LinkBackupResp.class);
                }
            }
        } catch (Exception ignore) {
            Logger.e(TAG, Log.getStackTraceString(ignore));
        } finally {
            StreamCloser.close(response);
        }
        return resp;
    }

    /**
     * Cancels collection of the given favorite ids by posting {"favoriteIds": [...]}. Returns the
     * parsed reply on a 2xx status and null otherwise, including on any exception.
     */
    public static CancelCollectResp cancelCollect(ArrayList<String> globalIdList) {
        JSONArray jsonArray = new JSONArray(globalIdList);
        Logger.e(TAG, "cancel id: " + jsonArray.toString());
        JSONObject object = new JSONObject();
        // If put fails the error is only logged and the request still goes out with the object as
        // it stands.
        try {
            object.put("favoriteIds", jsonArray);
        } catch (JSONException e) {
            Logger.e(TAG, "cancelCollect error: " + e.getMessage());
        }
        Response response = null;
        try {
            String httpUrl = DefaultURLFactory.getInstance().get(101);
            response = HttpClientHelper.getInstance().post(getCommonHeader(),
                    httpUrl, object.toString());
            if (null != response) {
                if (response.isSuccessful()) {
                    return JsonUtils.fromResponse(response, CancelCollectResp.class);
                }
            }
        } catch (Exception ignore) {
            Logger.e(TAG, Log.getStackTraceString(ignore));
        } finally {
            StreamCloser.close(response);
        }
        return null;
    }

    /**
     * Saves upload results one request at a time and returns exactly one response per request, in
     * order. requestList[i] is paired with entityList[i], so entityList must be at least as long
     * as requestList. A null or empty requestList returns an empty list. Each call may sleep up to
     * 2 s per retry.
     */
    public static List<SaveSrcFileInfoResp> saveSrcFileInfo(List<SaveSrcFileInfoResp.CreateRequest> requestList,
                                                            List<CloudFileTransEntity> entityList, int retryCount) {
        if (requestList == null || requestList.size() <= 0) {
            return new ArrayList<>();
        }
        List<SaveSrcFileInfoResp> respList = new ArrayList<>();
        for (int index = 0; index < requestList.size(); index++) {
            CloudFileTransEntity entity = entityList.get(index);
            // The entity's MD5 is passed into the parameter named pageId, which the overload
            // forwards to its transfer-database status updates together with localPath.
            SaveSrcFileInfoResp saveSrcFileInfoResp = saveSrcFileInfo(requestList.get(index), entity.getMd5(),
                    entity.getLocalPath(), String.valueOf(entity.get_id()), retryCount);
            // A null result (request failed or retries exhausted) is replaced by an empty
            // response, so the entity can still be attached.
            if (saveSrcFileInfoResp == null) {
                saveSrcFileInfoResp = new SaveSrcFileInfoResp();
            }
            saveSrcFileInfoResp.setEntity(entity);
            respList.add(saveSrcFileInfoResp);
        }
        return respList;
    }

    /**
     * Retry step for saveSrcFileInfo. With retries left it sleeps 2 s and calls saveSrcFileInfo
     * with one fewer. With none left it marks the upload task failed in the transfer database and
     * returns null. Example: retryCount 2 allows the first attempt plus two retries, three
     * requests and about 4 s of sleeping in the worst case.
     */
    private static SaveSrcFileInfoResp reSaveSrcFileInfo(SaveSrcFileInfoResp.CreateRequest createRequest,
                                                         String pageId, String localPath, int retryCount, String id
    ) {
        SaveSrcFileInfoResp saveSrcFileInfoResp = null;
        try {
            Logger.d(TAG, "saveSrcFileInfo run retryCount + " + retryCount + "---localPath" + localPath);
            // Each retry consumes one from the count, which bounds the mutual recursion.
            if (retryCount > 0) {
                Thread.sleep(2000);
                saveSrcFileInfoResp = saveSrcFileInfo(createRequest, pageId, localPath, id, retryCount - 1);
            } else {
                // Exhausted retries write the generic failure status 4 with tip 10 for this
                // MD5/path task.
                DalneTiaTransferManagerDbHelper.getInstance().updateUploadingTasksStatusAndWarnTips(pageId, localPath,
                        String.valueOf(createRequest.getTransferType()),
                        String.valueOf(4),
                        String.valueOf(10), null
                );
            }


        } catch (Exception e) {
            // An interruption during sleep lands here and returns null without the failure status
            // being written.
            Logger.e(TAG, "reSaveSrcFileInfo sleep 2s error=" + Log.getStackTraceString(e));
        }
        return saveSrcFileInfoResp;
    }

    /**
     * Reports one finished upload to the server and maps the reply onto the transfer task. On
     * success it writes the server globalId, updateTime and file name to the task row and notifies
     * SDK listeners that the upload finished. HTTP 500, body code 500 and any exception go through
     * reSaveSrcFileInfo for a delayed retry. Other failures are written straight to the database
     * with a tip value chosen from the body code. A null request returns null.
     */
    private static SaveSrcFileInfoResp saveSrcFileInfo(SaveSrcFileInfoResp.CreateRequest request, String pageId,
                                                       String localPath, String id, int retryCount) {

        // Without a request there is nothing to send and no database state is changed.
        if (request == null) {
            return null;
        }
        SaveSrcFileInfoResp saveSrcFileInfoResp = null;
        Logger.d(TAG, "saveSrcFileInfo" + localPath);
        Response response = null;
        try {
            String httpUrl = DefaultURLFactory.getInstance().get(85);
            Logger.d(TAG, "saveSrcFileInfo" + request.toString());
            response = HttpClientHelper.getInstance().post(getCommonHeader(),
                    httpUrl, request.toString());
            // A 2xx reply with a null parse result drops to the final else branch and is recorded
            // as a generic failure.
            if (null != response && response.isSuccessful()) {
                saveSrcFileInfoResp = JsonUtils.fromResponse(response, SaveSrcFileInfoResp.class);
                if (saveSrcFileInfoResp != null && saveSrcFileInfoResp.isSuccessful()) {
                    SaveSrcFileInfoResp.DataBean data = saveSrcFileInfoResp.getData();
                    // A successful body without data returns the response but changes no database
                    // row and sends no notification.
                    if (data != null) {
                        Logger.d(TAG, "saveSrcFileInfo success=" + data.getFileName());
                        // The row is found by the local entity id, and the file name stored is the
                        // server's, which may differ from the local name.
                        boolean updateStatus = DalneTiaTransferManagerDbHelper.getInstance().updateEntity(data.getGlobalId(),
                                data.getUpdateTime(), id, data.getFileName(), request.getTransferType());
                        // Success is announced to listeners by local path, after the database
                        // update.
                        SDKNotifyManager.getInstance().notifyUploadFinish(localPath, true);
                        Logger.d(TAG, "SaveSrcFileInfoResp saveStatus " + updateStatus + "---" + data.getFileName());
                    }
                } else if (saveSrcFileInfoResp != null && saveSrcFileInfoResp.getCode() == 500) {
                    // Body code 500 is checked first, so it retries even if the same reply would
                    // also match a later branch.
                    Logger.d(TAG, "saveSrcFileInfo resp 500=" + saveSrcFileInfoResp.toString() + "----localPath=" + localPath);
                    saveSrcFileInfoResp = reSaveSrcFileInfo(request, pageId, localPath, retryCount, id);
                } else if (saveSrcFileInfoResp != null && saveSrcFileInfoResp.isInvalidDir()) {
                    // An invalid-directory reply records tip 13 and keeps the server's error
                    // message.
                    Logger.d(TAG, "saveSrcFileInfo  save fail =" + localPath);
                    DalneTiaTransferManagerDbHelper.getInstance()
                            .updateStatusAndSaveWarnTips(pageId, localPath, String.valueOf(request.getTransferType()),
                                    String.valueOf(2),
                                    String.valueOf(4),
                                    String.valueOf(13),
                                    saveSrcFileInfoResp.getErrMsg(), null);
                } else if (saveSrcFileInfoResp != null && saveSrcFileInfoResp.getCode() == 5002) {
                    // Body code 5002 records tip 14 with the server message.
                    Logger.d(TAG, "saveSrcFileInfo  save fail =" + localPath);
                    DalneTiaTransferManagerDbHelper.getInstance()
                            .updateStatusAndSaveWarnTips(pageId, localPath, String.valueOf(request.getTransferType()),
                                    String.valueOf(2),
                                    String.valueOf(4),
                                    String.valueOf(14),
                                    saveSrcFileInfoResp.getErrMsg(), null);
                } else if (saveSrcFileInfoResp != null && saveSrcFileInfoResp.getCode() == 5008) {
                    // Body code 5008 records tip 15 with the server message.
                    Logger.d(TAG, "saveSrcFileInfo  save fail =" + localPath);
                    DalneTiaTransferManagerDbHelper.getInstance()
                            .updateStatusAndSaveWarnTips(pageId, localPath, String.valueOf(request.getTransferType()),
                                    String.valueOf(2),
                                    String.valueOf(4),
                                    String.valueOf(15),
                                    saveSrcFileInfoResp.getErrMsg(), null);
                } else {
                    // Any other body failure is recorded with the same generic status and tip as
                    // exhausted retries.
                    Logger.d(TAG, "saveSrcFileInfo  save fail =" + localPath);

                    DalneTiaTransferManagerDbHelper.getInstance().updateUploadingTasksStatusAndWarnTips(pageId, localPath,
                            String.valueOf(request.getTransferType()),
                            String.valueOf(4),
                            String.valueOf(10), null
                    );
                }
            } else if (null != response && response.code() == 500) {
                // An HTTP-level 500 is retried like a body-level 500.
                Logger.d(TAG, "saveSrcFileInfo response 500=" + response.toString() + "----localPath=" + localPath);
                saveSrcFileInfoResp = reSaveSrcFileInfo(request, pageId, localPath, retryCount, id);
            } else {

                // Null responses and non-500 HTTP errors fail immediately, without retrying.
                Logger.d(TAG, "saveSrcFileInfo  request fail" + localPath);
                DalneTiaTransferManagerDbHelper.getInstance().updateUploadingTasksStatusAndWarnTips(pageId, localPath,
                        String.valueOf(request.getTransferType()),
                        String.valueOf(4),
                        String.valueOf(10), null);
            }
            if (response != null) {
                Logger.d(TAG, "saveSrcFileInfo response=" + response.toString() + "----localPath=" + localPath);
            }
            ResponseReleaser.release(response);
        } catch (ConnectServerException e) {
            // A connection failure is retried; retries left decide whether another request is
            // made.
            Logger.e(TAG, "saveSrcFileInfo error = " + Log.getStackTraceString(e) + localPath);
            saveSrcFileInfoResp = reSaveSrcFileInfo(request, pageId, localPath, retryCount, id);
        } catch (Exception ignore) {
            // Any other exception, such as a parse or database error, is also retried.
            Logger.e(TAG, "saveSrcFileInfo error2 = " + Log.getStackTraceString(ignore) + localPath);
            saveSrcFileInfoResp = reSaveSrcFileInfo(request, pageId, localPath, retryCount, id);
        }
        return saveSrcFileInfoResp;
    }

    /**
     * Retry step for applySpace. It waits 2 s and calls applySpace with one fewer retry. Once
     * retryCount reaches 0 it marks the space request failed for the entity's local id and returns
     * null.
     */
    private static ApplySpaceResp reApplySpace(CloudFileTransEntity entity, boolean isUpload, int retryCount) {
        if (entity == null) {
            return null;
        }
        ApplySpaceResp result = null;
        try {
            Logger.d(TAG, "reApplySpace run retryCount + " + retryCount + "---fileName" + entity.getTitle());
            if (retryCount > 0) {
                Thread.sleep(2000);
                result = applySpace(entity, isUpload, retryCount - 1);
            } else {
                // The exhausted-retry record always passes type "0", status 4 and reason 5,
                // whatever the entity's transfer type.
                DalneTiaTransferManagerDbHelper.getInstance()
                        .updateStatueByApplyFail(String.valueOf(entity.get_id()),
                                String.valueOf(0),
                                String.valueOf(4),
                                String.valueOf(5));
            }
        } catch (Exception e) {
            Logger.e(TAG, "reApplySpace sleep 2s error=" + Log.getStackTraceString(e));
        }

        return result;
    }

    /**
     * Requests upload space for one file before it is sent. On an accepted request it stores the
     * returned applyId on the transfer row. On a refusal it marks the row failed with reason 1 and
     * tells SDK listeners the upload finished unsuccessfully. 500 replies and exceptions are
     * retried via reApplySpace. Other failures are recorded with reason 5. A null entity returns
     * null with no request.
     */
    public static ApplySpaceResp applySpace(CloudFileTransEntity entity, boolean isUpload, int retryCount) {
        if (entity == null) {
            return null;
        }
        ApplySpaceResp applySpaceResp = null;
        Logger.d(TAG, "ApplySpaceResp " + entity.getTitle() + "--retryCount=" + retryCount);
        // The endpoint lookup sits outside the try, so an exception from it reaches the caller
        // instead of being retried.
        String httpUrl = DefaultURLFactory.getInstance().get(83);
        JsonObject jsonObject = new JsonObject();
        // Space is asked for in whole mebibytes, rounded up plus one: size 0 or 1,048,575 gives 1,
        // 1,048,576 gives 2, 5 MiB + 1 byte gives 6.
        jsonObject.addProperty("spaceCount", 1 + entity.getSize() / (1024 * 1024));
        jsonObject.addProperty("module", "Drive");
        Logger.d(TAG, "ApplySpaceResp jsonObject=" + jsonObject.toString());
        try {
            Response response = HttpClientHelper.getInstance().post(getCommonHeader(),
                    httpUrl, jsonObject.toString()
            );
            if (null != response && response.isSuccessful()) {
                applySpaceResp = JsonUtils.fromResponse(response, ApplySpaceResp.class);
                if (applySpaceResp != null && applySpaceResp.isSuccessful()) {
                    ApplySpaceResp.DataBean data = applySpaceResp.getData();
                    // applyResult false means the server refused the space, which is final and not
                    // retried.
                    if (data.isApplyResult()) {
                        Logger.d(TAG, "ApplySpaceResp file request success=" + entity.getTitle());
                        DalneTiaTransferManagerDbHelper.getInstance().updateApplyID(String.valueOf(entity.get_id()),
                                String.valueOf(entity.getTransferType()), isUpload
                                , data.getApplyId()
                        );
                    } else {
                        // A refusal is recorded with the entity's own transfer type and reason 1,
                        // and listeners get a failed finish for the local path.
                        Logger.d(TAG, "ApplySpaceResp file space failed" + ", title =" + entity.getTitle());

                        DalneTiaTransferManagerDbHelper.getInstance().updateStatueByApplyFail(String.valueOf(entity.get_id()),
                                String.valueOf(entity.getTransferType()),
                                String.valueOf(4),
                                String.valueOf(1));
                        Logger.d(TAG, "ApplySpaceResp file space failed, resp=" + applySpaceResp.toString());
                        SDKNotifyManager.getInstance().notifyUploadFinish(entity.getLocalPath(), false);
                    }
                } else if (applySpaceResp != null && applySpaceResp.getCode() == 500) {
                    // Body code 500 is treated as temporary and retried.
                    Logger.d(TAG, "ApplySpaceResp resp 500=" + applySpaceResp.toString() + "----fileName=" + entity.getTitle());
                    applySpaceResp = reApplySpace(entity, isUpload, retryCount);
                } else {

                    // Other body failures, including a null parse, are recorded as reason 5 with
                    // no retry.
                    Logger.d(TAG, "ApplySpaceResp request space fail" + " = " + entity.getTitle());
                    DalneTiaTransferManagerDbHelper.getInstance().updateStatueByApplyFail(String.valueOf(entity.get_id()),
                            String.valueOf(0),
                            String.valueOf(4),
                            String.valueOf(5));
                }
            } else if (null != response && response.code() == 500) {
                // An HTTP 500 status is retried just like a body code 500.
                Logger.d(TAG, "ApplySpaceResp response 500=" + response.toString() + "----fileName=" + entity.getTitle());
                applySpaceResp = reApplySpace(entity, isUpload, retryCount);
            } else {

                // A null response or any non-500 HTTP error is recorded as reason 5 straight away.
                Logger.d(TAG, "ApplySpaceResp request  fail" + "=" + entity.getTitle());
                DalneTiaTransferManagerDbHelper.getInstance().updateStatueByApplyFail(String.valueOf(entity.get_id()),
                        String.valueOf(0),
                        String.valueOf(4),
                        String.valueOf(5));
            }
            if (response != null) {
                Logger.d(TAG, "ApplySpaceResp response=" + response.toString() + "----fileName=" + entity.getTitle());
            }
            ResponseReleaser.release(response);
        } catch (ConnectServerException e) {
            // Connection failures are retried while retries remain.
            Logger.d(TAG, "ApplySpaceResp request error fail" + "=" + entity.getTitle());
            Logger.e(TAG, "ApplySpaceResp failed. error = " + Log.getStackTraceString(e));
            applySpaceResp = reApplySpace(entity, isUpload, retryCount);
        } catch (Exception ignore) {
            Logger.d(TAG, "ApplySpaceResp request error fail2" + "=" + entity.getTitle());
            Logger.e(TAG, "ApplySpaceResp failed. error2 = " + Log.getStackTraceString(ignore));
            applySpaceResp = reApplySpace(entity, isUpload, retryCount);
        }
        return applySpaceResp;

    }

    /**
     * Fetches the server's record for fileId and copies the first item's MD5 and size onto the
     * transfer entity and its database row. It also gives the entity a new uniqueId. A null or
     * non-2xx reply and a connection failure are retried through reOriginImageInfo. Once retries
     * run out the result is null with no database change. Other exception types are not caught
     * here.
     */
    public static DalneTiaThumbnailResponse getOriginImageInfo(CloudFileTransEntity entity, String fileId, int retryCount) {
        DalneTiaThumbnailResponse resp = null;
        try {
            // Same non-encrypted header set that getCommonHeader builds.
            HashMap<String, String> extraMap = HttpClientHelper.buildHttpRequestHeadersNoEncypt(AppEnvironment.getInstance());

            String httpUrl = DefaultURLFactory.getInstance().get(212);
            String requestBody = new DalneTiaThumbnailResponse.ThumbnailResponseRequest(fileId).getContent();
            Response response = HttpClientHelper.getInstance().post(extraMap, httpUrl, requestBody);
            if (null != response) {
                if (response.isSuccessful()) {
                    resp = JsonUtils.fromResponse(response, DalneTiaThumbnailResponse.class);
                    // Only the first data item is used; an empty list leaves the entity untouched
                    // but still returns the response.
                    if (resp != null && resp.getData() != null && resp.getData().size() > 0) {
                        // The uniqueId hashes the MD5 joined with the current time in
                        // milliseconds, so repeated calls for the same file produce different ids.
                        String id = HashUtil.hash(resp.getData().get(0).getMd5() + System.currentTimeMillis());
                        entity.setUniqueId(id);
                        entity.setMd5(resp.getData().get(0).getMd5());
                        // The row is matched by the entity's local _id, and the server-reported
                        // size is written together with the MD5 and the new id.
                        DalneTiaTransferManagerDbHelper.getInstance().updateMD5By_ID(resp.getData().get(0).getMd5(),
                                entity.get_id(), id, resp.getData().get(0).getSize());
                    }
                    ResponseReleaser.release(response);
                } else {
                    // Any non-2xx status is retried here, not only 500.
                    Logger.e(TAG, "fileId response code:" + response.code());
                    ResponseReleaser.release(response);
                    resp = reOriginImageInfo(entity, fileId, retryCount);
                }
            } else {
                // A missing response object is retried as well.
                Logger.e(TAG, "fileId response is null");
                resp = reOriginImageInfo(entity, fileId, retryCount);

            }
        } catch (ConnectServerException connectServerException) {
            // Only ConnectServerException is caught; other exceptions reach the caller.
            Logger.e(TAG, "getOriginImageInfo e=" + connectServerException);
            resp = reOriginImageInfo(entity, fileId, retryCount);
        }
        return resp;
    }

    /**
     * Sleeps 2 s and calls getOriginImageInfo with one fewer retry. At zero it returns null
     * without touching the database, unlike the other retry helpers. An interrupted sleep also
     * returns null.
     */
    private static DalneTiaThumbnailResponse reOriginImageInfo(CloudFileTransEntity entity, String fileId, int retryCount) {
        DalneTiaThumbnailResponse result = null;
        try {
            Logger.d(TAG, "reOriginImageInfo retryCount + " + retryCount + "---globalid" + fileId);
            if (retryCount > 0) {
                Thread.sleep(2000);
                result = getOriginImageInfo(entity, fileId, retryCount - 1);
            }
        } catch (Exception e) {
            Logger.e(TAG, "reOriginImageInfo sleep 2s error=" + Log.getStackTraceString(e));
        }

        return result;

    }

    /**
     * Retry step for fileIsUpLoad. With retries left it sleeps 2 s and asks again. At zero it
     * marks the task failed with status 4 and tip 9 for the entity's MD5 and local path, then
     * returns null.
     */
    private static FileIsUpLoadResp reFileIsUpLoad(CloudFileTransEntity entity, int retryCount) {
        if (entity == null) {
            return null;
        }
        FileIsUpLoadResp result = null;
        try {
            Logger.d(TAG, "reFileIsUpLoad retryCount + " + retryCount + "---fileName" + entity.getTitle());
            if (retryCount > 0) {
                Thread.sleep(2000);
                result = fileIsUpLoad(entity, retryCount - 1);
            } else {
                // The task row is located by MD5 plus local path, the same key the non-retryable
                // failures below use.
                DalneTiaTransferManagerDbHelper.getInstance().updateUploadingTasksStatusAndWarnTips(entity.getMd5(), entity.getLocalPath(),
                        String.valueOf(0),
                        String.valueOf(4),
                        String.valueOf(9), null);
            }
        } catch (Exception e) {
            Logger.e(TAG, "reFileIsUpLoad sleep 2s error=" + Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * Asks the server about the entity's MD5 through a FileIsExistRequest and returns the parsed
     * reply when the body is successful. Body or HTTP 500 and any exception go through
     * reFileIsUpLoad. Other failures mark the task failed with tip 9 and return the reply or null,
     * so callers must check isSuccessful. A null entity returns null.
     */
    public static FileIsUpLoadResp fileIsUpLoad(CloudFileTransEntity entity, int retryCount) {
        if (entity == null) {
            return null;
        }
        Logger.d(TAG, "fileIsUpLoad " + entity.getTitle() + "--retryCount=" + retryCount);
        FileIsUpLoadResp fileIsUpLoadResp = null;
        String httpUrl;
        String fileMd5 = entity.getMd5();
        // Only the MD5 is sent; the server answers on content, not on file name or path.
        FileIsUpLoadResp.FileIsExistRequest isExistRequest = new FileIsUpLoadResp.FileIsExistRequest(fileMd5);
        String body = isExistRequest.toString();
        try {
            httpUrl = DefaultURLFactory.getInstance().get(82);
            Logger.d(TAG, "FileIsUpLoadResp httpUrl=" + httpUrl);
            Logger.d(TAG, "FileIsUpLoadResp requestBody=" + body);
            Response response = HttpClientHelper.getInstance().post(getCommonHeader(), httpUrl, body);
            if (response != null && response.isSuccessful()) {
                fileIsUpLoadResp = JsonUtils.fromResponse(response, FileIsUpLoadResp.class);
                // A null parse and a failed body share this branch, and only a body code 500 is
                // retried.
                if (fileIsUpLoadResp == null || !fileIsUpLoadResp.isSuccessful()) {
                    if (fileIsUpLoadResp != null && fileIsUpLoadResp.getCode() == 500) {
                        Logger.d(TAG, "FileIsUpLoadResp resp 500=" + fileIsUpLoadResp.toString() + "----fileName=" + entity.getTitle());
                        fileIsUpLoadResp = reFileIsUpLoad(entity, retryCount);
                    } else {
                        Logger.d(TAG, "FileIsUpLoadResp file is upload fail" + "=" + entity.getTitle());
                        DalneTiaTransferManagerDbHelper.getInstance().updateUploadingTasksStatusAndWarnTips(entity.getMd5(), entity.getLocalPath(),
                                String.valueOf(0),
                                String.valueOf(4),
                                String.valueOf(9), null);
                    }
                } else {
                    // Success changes no database state; the caller reads the result from the
                    // returned response.
                    fileIsUpLoadResp.getData();
                    Logger.d(TAG, "resp =" + fileIsUpLoadResp);
                    Logger.d(TAG, "FileIsUpLoadResp file is upload" + "=" + entity.getTitle());
                }
            } else if (response != null && response.code() == 500) {
                // HTTP status 500 is retried like a body code 500.
                Logger.d(TAG, "FileIsUpLoadResp response 500=" + response.toString() + "----fileName=" + entity.getTitle());
                fileIsUpLoadResp = reFileIsUpLoad(entity, retryCount);
            } else {

                // A null response or any non-500 HTTP error is final for this call.
                Logger.d(TAG, "FileIsUpLoadResp file request fail" + "=" + entity.getTitle());
                DalneTiaTransferManagerDbHelper.getInstance().updateUploadingTasksStatusAndWarnTips(entity.getMd5(), entity.getLocalPath(),
                        String.valueOf(0),
                        String.valueOf(4),
                        String.valueOf(9), null);
            }
            if (response != null) {
                Logger.d(TAG, "FileIsUpLoadResp response=" + response.toString() + "----fileName=" + entity.getTitle());
            }
            ResponseReleaser.release(response);
        } catch (ConnectServerException e) {
            Logger.d(TAG, "FileIsUpLoadResp file request error fail" + "=" + entity.getTitle());
            Logger.e(TAG, "FileIsUpLoadResp  failed. error = " + Log.getStackTraceString(e));
            // Any exception, connection or not, is retried while the count lasts.
            fileIsUpLoadResp = reFileIsUpLoad(entity, retryCount);
        } catch (Exception ignore) {
            Logger.d(TAG, "FileIsUpLoadResp file request error fail2" + "=" + entity.getTitle());
            Logger.e(TAG, "FileIsUpLoadResp  failed. error2 = " + Log.getStackTraceString(ignore));
            fileIsUpLoadResp = reFileIsUpLoad(entity, retryCount);
        }
        return fileIsUpLoadResp;
    }

    /**
     * Checks a whole list of MD5s in one request. It returns the parsed reply even when its body
     * is not successful, and null for an empty list, a failed request or an exception before
     * parsing. After each request that did not throw it sleeps 5 s, so consecutive calls are at
     * least that far apart and the caller's thread is held for it.
     */
    public static FileBatchIsUpLoadResp fileIsUpLoadByBatch(List<String> fileMD5List) {
        if (CollectionUtil.isEmpty(fileMD5List)) {
            return null;
        }
        Logger.d(TAG, "fileIsUpLoadByBatch md5List size = " + fileMD5List.size());
        String httpUrl;
        // All MD5s go in one request body; the list is not split into chunks.
        FileBatchIsUpLoadResp.FileBatchIsExistRequest existRequest = new FileBatchIsUpLoadResp.FileBatchIsExistRequest(fileMD5List);
        String body = existRequest.toString();
        FileBatchIsUpLoadResp fileIsUpLoadResp = null;
        try {
            httpUrl = DefaultURLFactory.getInstance().get(104);
            Logger.d(TAG, "fileIsUpLoadByBatch requestBody=" + body);
            Response response = HttpClientHelper.getInstance().post(getCommonHeader(), httpUrl, body);
            if (response != null) {
                if (response.isSuccessful()) {
                    fileIsUpLoadResp = JsonUtils.fromResponse(response, FileBatchIsUpLoadResp.class);
                    // The existing-MD5 list is only logged here; callers read it from the returned
                    // response.
                    if (fileIsUpLoadResp != null && fileIsUpLoadResp.isSuccessful()) {
                        List<String> existMD5List = fileIsUpLoadResp.getExistMd5List();
                        if (existMD5List != null) {
                            Logger.d(TAG, "fileIsUpLoadByBatch file is upload size = " + existMD5List.size());
                        } else {
                            Logger.d(TAG, "fileIsUpLoadByBatch file is upload size empty");
                        }
                    }
                }
            }
            ResponseReleaser.release(response);
            // The pause happens whether or not the request succeeded; an interruption here is
            // caught below and the parsed reply is still returned.
            Thread.sleep(5000);
        } catch (Exception ignore) {
            // Only the message is logged; the response parsed before the failure is still
            // returned.
            Logger.e(TAG, "fileIsUpLoadByBatch failed. error = " + ignore.getMessage());
        }
        return fileIsUpLoadResp;
    }

    /**
     * Fetches one page of the disk list, appends its items to dataList, and calls itself for the
     * next page until the server marks the data final or returns no Page. The request object is
     * advanced in place: directory flag, offset and page index. Each page rewrites realSuccess, so
     * a failure on a later page ends the whole result as failed while the items of earlier pages
     * stay in dataList. There is no depth limit on the recursion.
     */
    private static void requestDiskList(@NonNull PullDiskListResp.DataList dataList,
                                        PullDiskListResp.PullDiskListRequest request, HashMap<String, String> httpHeaders, String httpUrl) {
        Logger.verbose(TAG, "requestDiskList start dataList size = " + (dataList.getDataList() == null ? "null" : dataList.getDataList().size()));
        Response response = null;
        try {
            response = HttpClientHelper.getInstance().post(httpHeaders,
                    httpUrl, request.toString());
            // With a null BaseResp no error message is recorded; an HTTP failure only clears
            // realSuccess and leaves errCode unchanged.
            boolean isValidLogin = dealRespIsValidLogin(response, null);
            // Set per page, so the outcome of the last page fetched decides the final value.
            dataList.setRealSuccess(isValidLogin);
            if (isValidLogin) {
                PullDiskListResp listResp = JsonUtils.fromResponse(response, PullDiskListResp.class);
                if (listResp != null && listResp.isSuccessful()) {
                    PullDiskListResp.CloudListDataBean cloudListDataBean = listResp.getData();
                    if (cloudListDataBean != null) {
                        // Items accumulate across pages; the caller later replaces this raw list
                        // with the local view.
                        dataList.addDataList(cloudListDataBean.getItemList());
                        PullDiskListResp.CloudListDataBean.Page page = cloudListDataBean.getPage();
                        // isFinal or a missing Page ends the walk; otherwise the next request
                        // resumes from the server's offset and directory flag.
                        if (!cloudListDataBean.isFinal() && page != null) {
                            request.setInquiryIsDir(page.isNextInquiryIsDir());
                            request.setOffset(page.getNextOffset());
                            request.incrementPageIndex();
                            // The recursion reuses the caller's headers and URL, unlike the
                            // download walks that rebuild headers.
                            requestDiskList(dataList, request, httpHeaders, httpUrl);
                        }
                    }
                } else {
                    // A body failure records the server's code and message so the public caller
                    // can return them.
                    dataList.setRealSuccess(false);
                    if (listResp != null) {
                        dataList.setErrCode(listResp.getCode());
                        dataList.setErrMsg(listResp.getErrMsg());
                    }
                }
            }
        } catch (ConnectServerException exception) {
            // A connection failure on any page marks the whole list failed with code 1000.
            dataList.setRealSuccess(false);
            dataList.setErrCode(1000);
            Logger.e(TAG, "requestDiskList failed. error = " + Log.getStackTraceString(exception));
        } finally {
            // Released in finally after the recursive call, so every page's response stays open
            // until deeper pages finish.
            ResponseReleaser.release(response);
            Logger.verbose(TAG, "requestDiskList end dataList size = " + (dataList.getDataList() == null ? "null" : dataList.getDataList().size()));
        }
    }

    /**
     * Queries the server state of the given entities by their collect ids, sending
     * {"favoriteGlobalIds": [...]}. entityList must not be null, since it is iterated before any
     * request. Returns the parsed reply on a 2xx status and null otherwise.
     */
    public static QueryFileStateResp queryServerFileState(List<CloudFileTransEntity> entityList) {
        List<String> ids = new ArrayList<>();
        // Ids are sent in list order; a null collect id is still added to the list.
        for (CloudFileTransEntity entity : entityList) {
            ids.add(entity.getCollectId());
        }
        JSONArray jsonArray = new JSONArray(ids);
        Logger.e(TAG, "query id: " + jsonArray.toString());
        JSONObject object = new JSONObject();
        try {
            // A failure to build the body is only logged and the request still goes out.
            object.put("favoriteGlobalIds", jsonArray);
        } catch (JSONException e) {
            Logger.e(TAG, "queryServerFileState error: " + e.getMessage());
        }
        Response response = null;
        try {
            String httpUrl = DefaultURLFactory.getInstance().get(100);
            response = HttpClientHelper.getInstance().post(getCommonHeader(),
                    httpUrl, object.toString());
            if (null != response) {
                if (response.isSuccessful()) {
                    return JsonUtils.fromResponse(response, QueryFileStateResp.class);
                }
            }
        } catch (Exception ignore) {
            Logger.e(TAG, Log.getStackTraceString(ignore));
        } finally {
            StreamCloser.close(response);
        }
        return null;
    }

    /**
     * Posts the argument under the JSON key "module" and returns the parsed path reply on a 2xx
     * status. Returns null for an empty argument, a failed request or an exception.
     */
    public static FilePathResp getFilePath(String collectIds) {
        if (TextUtils.isEmpty(collectIds)) {
            return null;
        }
        Response response = null;
        try {
            String httpUrl = DefaultURLFactory.getInstance().get(103);
            JsonObject object = new JsonObject();
            object.addProperty("module", collectIds);

            response = HttpClientHelper.getInstance().post(getCommonHeader(),
                    httpUrl, object.toString());
            if (null != response) {
                if (response.isSuccessful()) {
                    return JsonUtils.fromResponse(response, FilePathResp.class);
                }
            }
        } catch (Exception ignore) {
            Logger.e(TAG, Log.getStackTraceString(ignore));
        } finally {
            StreamCloser.close(response);
        }
        return null;
    }

    //更新客户端信息
    public static void updateClientConfig() {
        // Fetches the client configuration. On success it stamps the refresh time and stores the
        // request interval and every batch size the batch methods above read: delete, recovery,
        // force delete, shift and favorite. A failed login check or a connection error leaves all
        // settings unchanged.
        Response response = null;
        try {
            String httpUrl = DefaultURLFactory.getInstance().get(81);
            response = HttpClientHelper.getInstance().post(getCommonHeader(),
                    httpUrl, "");

            // The two-argument check asks for re-sign-in, so a 403 here starts one.
            boolean isValidLogin = dealRespIsValidLogin(response, null);
            if (!isValidLogin) {
                if (response != null) {
                    Logger.w(TAG, "updateClientConfig failed : code = " + response.code()
                            + "; url = " + httpUrl);
                }
                return;
            }

            ClientConfigResp configResp = JsonUtils.fromResponse(response, ClientConfigResp.class);
            if (configResp != null && configResp.isSuccessful()) {
                ClientConfigResp.ClientConfig clientConfig = configResp.getData();
                if (clientConfig != null) {
                    // The timestamp is written only when a config object arrived, so a failed
                    // refresh does not count as an update.
                    DalneTiaSettingManager.getInstance().setConfigLastUpdateTime(System.currentTimeMillis());
                    // The batch sizes stored below are read again at the start of each later batch
                    // call, such as getBatchDeleteSize.
                    DalneTiaSettingManager.getInstance().setRequestNetInterval(clientConfig.getRequestRefreshInterval());
                    DalneTiaSettingManager.getInstance().setBatchDeleteSize(clientConfig.getBatchDeleteSize());
                    DalneTiaSettingManager.getInstance().setBatchRecoverySize(clientConfig.getBatchRecoverySize());
                    DalneTiaSettingManager.getInstance().setBatchForceDeleteSize(clientConfig.getBatchForceDeleteSize());
                    DalneTiaSettingManager.getInstance().setBatchShiftSize(clientConfig.getBatchShiftSize());
                    DalneTiaSettingManager.getInstance().setBatchFavoriteSize(clientConfig.batchFavoriteSize);
                }
            }
        } catch (ConnectServerException exception) {
            Logger.e(TAG, "updateClientConfig failed. error = " + Log.getStackTraceString(exception));
        } finally {
            ResponseReleaser.release(response);
        }
    }

    /**
     * Same check with re-sign-in on 403 enabled, used by the file-operation calls.
     */
    public static boolean dealRespIsValidLogin(Response response, BaseResp baseResp) {
        return dealRespIsValidLogin(response, baseResp, true);
    }

    /**
     * 处理请求回复是否合法.
     */
    public static boolean dealRespIsValidLogin(Response response, BaseResp baseResp,
                                               boolean reqReSignin) {

        // No response object: network message for the caller, and the login is not judged invalid.
        if (response == null) {
            if (baseResp != null) {
                baseResp.setErrMsg(ErrorMessages.INSTANCE.get(AppContextHolder.context));
            }
            return false;
        }

        // Any 2xx status passes; the body's own code is checked by each caller.
        if (response.isSuccessful()) {
            return true;
        }

        boolean result;
        switch (response.code()) {
            // 403 is the only status that can start a re-sign-in; it sets no error message.
            case 403: {
                if (Logger.debug) {
                    Logger.w(TAG, "dealRespIsValidLogin() authError and reqReSignin.");
                }
                // Sign-in must run on the main thread, so it is posted there when called from a
                // worker thread.
                if (reqReSignin) {
                    runUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoginManager.getInstance().reSignin(null);
                        }
                    });
                }
                result = false;
                break;
            }

            // 502 gets the server-error string resource instead of the generic network message.
            case 502: {
                if (baseResp != null) {
                    String serverError = ResourceUtil.getString(R.string.cd_server_error);
                    baseResp.setErrMsg(serverError);
                }
                result = false;
                break;
            }

            // Every other non-2xx status is reported with the generic network message.
            default: {
                // 其他场景报网络问题
                if (baseResp != null) {
                    baseResp.setErrMsg(ErrorMessages.INSTANCE.get(AppContextHolder.context));
                }
                result = false;
            }
        }

        return result;
    }

    /**
     * Runs the runnable at once on the main thread, or posts it there and returns before it has
     * run.
     */
    private static void runUiThread(final Runnable runnable) {
        // The check avoids an extra post when the caller is already on the main thread.
        if (!DalneTiaExecutorHelper.getInstance().isMainThread()) {
            DalneTiaExecutorHelper.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        } else {
            runnable.run();
        }
    }

    /**
     * Builds a new non-encrypted header map on each call, so callers may modify the returned map.
     */
    private static HashMap<String, String> getCommonHeader() {
        return HttpClientHelper.buildHttpRequestHeadersNoEncypt(AppEnvironment.getInstance());
    }

    /**
     * Accepts a single path component only. "a.jpg" and "..a" pass. "", ".", "..", "a/b" and any
     * name containing the platform separator fail.
     */
    private static boolean isPlainName(String name) {
        return !TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0;
    }

    /**
     * True when any '/'-separated segment equals "..". "/a/../b" splits into "", "a", "..", "b"
     * and returns true, "a..b" returns false, and null returns false.
     */
    private static boolean hasParentSegment(String path) {
        if (path == null) {
            return false;
        }
        // Empty segments from leading or doubled slashes are harmless because only an exact ".."
        // matches.
        for (String segment : path.split("/")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetches the thumbnail signature string with an empty body. Returns the data on a successful
     * body and null otherwise; a 403 does not start a re-sign-in.
     */
    public static String getSignature() {
        ThumbSignatureResp resp = null;
        Response response = null;
        try {
            String httpUrl = DefaultURLFactory.getInstance().get(80);
            response = HttpClientHelper.getInstance().post(getCommonHeader(), httpUrl, "");

            // reqReSignin false keeps a background signature fetch from starting a re-sign-in.
            boolean isValidLogin = dealRespIsValidLogin(response, null, false);
            if (!isValidLogin) {
                Logger.w(TAG, "getSignature failed : code = " + (response != null ? response.code() : "null")
                        + "; url = " + httpUrl);
                return null;
            }

            // Unlike getAllRoute, the body's success flag is checked before its data is returned.
            resp = JsonUtils.fromResponse(response, ThumbSignatureResp.class);
            if (resp != null && resp.isSuccessful()) {
                return resp.getData();
            }
        } catch (ConnectServerException exception) {
            Logger.e(TAG, "getSignature failed. error = " + Log.getStackTraceString(exception));
        } finally {
            StreamCloser.close(response);
        }
        return null;
    }

    /**
     * Fetches inspiration content for a channel type. The reply's data holds messageContent,
     * itself a JSON string, which is parsed a second time into InspiritStarDatas. Returns null
     * when the request, either parse step or the data is missing.
     */
    public static InspiritStarDatas getInspirit(String channelType) {
        InspiritStarDatas inspiritStarDatas = null;
        final HashMap<String, String> httpHeader = HttpClientHelper
                .buildHttpRequestHeadersNoEncypt(AppEnvironment.getInstance());
        String httpUrl = DefaultURLFactory.getInstance().get(125);
        Response response = null;
        try {
            JSONObject object = new JSONObject();
            // JSONException from put is caught by the general catch below, so it also yields null.
            object.put("channelType", channelType);
            response = HttpClientHelper.getInstance().post(httpHeader, httpUrl, object.toString());
            if (null != response && response.isSuccessful()) {
                InspiritResp resp = JsonUtils.fromResponse(response, InspiritResp.class);
                if (resp != null && resp.getData() != null) {
                    // Second decode: messageContent is a JSON document carried as a string inside
                    // the outer reply.
                    inspiritStarDatas = JsonUtils.fromJson(resp.getData().getMessageContent(), InspiritStarDatas.class);
                }
            }
        } catch (Exception exception) {
            Logger.e(TAG, Log.getStackTraceString(exception));
        } finally {
            StreamCloser.close(response);
        }
        return inspiritStarDatas;
    }

    /**
     * Reports a tip or popup button event without blocking: the request runs on the disk-I/O
     * executor and this method returns at once. The outcome is only logged and never reaches the
     * caller, and there is no retry.
     */
    public static void reportTipsOrPopuBtn(String type, String tag, String biz, String page, String btnTxt) {
        // Everything inside the lambda, including header building, runs on the executor thread, so
        // its exceptions are caught there.
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(() -> {
            Response response = null;
            try {
                String httpUrl = DefaultURLFactory.getInstance().get(268);
                // This report uses the V4 encrypted header set built from the app context, not
                // getCommonHeader.
                HashMap<String, String> extraMap = HttpClientHelper
                        .buildHttpRequestHeadersEncyptV4(AppEnvironment.getInstance().getContext());

                Logger.e(TAG, HTTP_URL + httpUrl);
                // Logs only the header names.
                Logger.e(TAG, HEADERS + extraMap.keySet());

                // Body keys are type, tag, biz, page and button; "biz" and "page" match the BIZ
                // and PAGE constants.
                JsonObject object = new JsonObject();
                object.addProperty(REPORT_TYPE, type);
                object.addProperty(REPORT_TAG, tag);
                object.addProperty("biz", biz);
                object.addProperty("page", page);
                object.addProperty(REPORT_BTN, btnTxt);
                response = HttpClientHelper.getInstance().post(extraMap, httpUrl, object.toString());
                if (null != response && response.isSuccessful()) {
                    Logger.e(TAG, "reportTipsOrPopuBtn    success  type：" + type + " tag: " + tag + " btnTxt: " + btnTxt);
                } else {
                    Logger.e(TAG, "reportTipsOrPopuBtn    failed  type：" + type + " tag: " + tag + " btnTxt: " + btnTxt);
                }

            } catch (Exception exception) {
                Logger.e(TAG, Log.getStackTraceString(exception));
            } finally {
                StreamCloser.close(response);
            }
        });
    }

    /**
     * Fetches cost-reduction data, sending type under "biz" and properties under "page" with V4
     * encrypted headers. Returns the parsed reply on a 2xx status and null on any failure,
     * including exceptions while building the headers.
     */
    public static CostReductionResp getCostReductionDatas(String type, String properties) {
        CostReductionResp crResp = null;
        Response response = null;
        try {
            // Header building is inside the try, so a failure there returns null instead of
            // throwing.
            final HashMap<String, String> httpHeader = HttpClientHelper
                    .buildHttpRequestHeadersEncyptV4(AppEnvironment.getInstance().getContext());
            String httpUrl = DefaultURLFactory.getInstance().get(269);

            Logger.e(TAG, HTTP_URL + httpUrl);
            Logger.e(TAG, HEADERS + httpHeader.keySet());

            JsonObject object = new JsonObject();
            // The parameters are renamed on the wire: type is sent as "biz" and properties as
            // "page".
            object.addProperty(BIZ, type);
            object.addProperty(PAGE, properties);
            response = HttpClientHelper.getInstance().post(httpHeader, httpUrl, object.toString());
            if (null != response && response.isSuccessful()) {
                crResp = JsonUtils.fromResponse(response, CostReductionResp.class);
            }
        } catch (Exception exception) {
            Logger.e(TAG, Log.getStackTraceString(exception));
        } finally {
            StreamCloser.close(response);
        }
        return crResp;
    }

}

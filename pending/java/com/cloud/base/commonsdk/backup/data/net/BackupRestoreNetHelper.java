/*
 * Wraps the backup and restore server calls. Each public static method builds a JSON body (a
 * JsonObject, a request bean or a map), looks up its endpoint URL from DefaultURLFactory by a
 * numeric key, posts it with common headers, and decodes a successful reply into a response bean.
 * Failures are logged and mostly come back as null or false instead of an exception, so callers
 * must check the result. Most calls go through HttpClientHelper and close the OkHttp response in a
 * finally block; getDevicesBackupDetails and initBackup use the private post helper over the
 * shared HTTP gateway, and hasDataBackUp and requestDeleteDeviceBackupInfo decrypt encrypted
 * replies. finishBackup and both metadata calls add the last space id read from
 * BackupSharePrefUtil.
 */
package com.cloud.base.commonsdk.backup.data.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import c2.ResourceReleaser;

import com.cloud.base.commonsdk.backup.data.bean.BackUpHasData;
import com.cloud.base.commonsdk.backup.data.bean.BackupQueryFileSizeResponse;
import com.cloud.base.commonsdk.backup.data.bean.BackupUpdatePacketResponse;
import com.cloud.base.commonsdk.backup.data.bean.CancelBackupResponse;
import com.cloud.base.commonsdk.backup.data.bean.DeleteDevicesBackup;
import com.cloud.base.commonsdk.backup.data.bean.DevicesBackupDetails;
import com.cloud.base.commonsdk.backup.data.bean.FileBackupReqBean;
import com.cloud.base.commonsdk.backup.data.bean.FinishBackupResponse;
import com.cloud.base.commonsdk.backup.data.bean.FullFileBackupVO;
import com.cloud.base.commonsdk.backup.data.bean.FullPacketDetailBean;
import com.cloud.base.commonsdk.backup.data.bean.FullSupportCheckResponse;
import com.cloud.base.commonsdk.backup.data.bean.MetaDataBackupRequest;
import com.cloud.base.commonsdk.backup.data.bean.MetaDataBackupResponse;
import com.cloud.base.commonsdk.backup.data.bean.OldBackupDetails;
import com.cloud.base.commonsdk.backup.data.bean.PackageInfo;
import com.cloud.base.commonsdk.backup.data.bean.RecoverBackupRequest;
import com.cloud.base.commonsdk.backup.data.bean.RecoverBackupResponse;
import com.cloud.base.commonsdk.backup.data.bean.RecoveryListReq;
import com.cloud.base.commonsdk.backup.data.bean.req.FinishBackupReq;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil;
import com.cloud.base.commonsdk.baseutils.DeviceKeyProvider;
import com.cloud.base.commonsdk.baseutils.ResponseReleaser;
import com.cloud.base.commonsdk.baseutils.StreamCloser;
import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.exceptions.ConnectServerException;
import com.cloud.base.commonsdk.protocol.CommonResponse;
import com.cloud.base.commonsdk.protocol.DefaultURLFactory;
import com.cloud.base.commonsdk.protocol.HttpClientHelper;
import com.cloud.base.commonsdk.protocol.devicemanager.GetUserDeviceResponse;
import com.cloud.base.commonsdk.protocol.syncbean.BaseResponse;
import com.cloud.base.commonsdk.protocol.syncbean.ServerResponBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.model.FetchDocBean;
import com.heytap.cloud.sdk.stream.StreamSyncFileParams;

import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import m2.BackupStatistics;
import m2.SyncResponseParser;

import m3.BackupDeviceRequester;

import m5.HttpGatewayHolder;
import m5.HttpResult;

import n1.AppEnvironment;

import okhttp3.Response;

/**
 * Every method is static and the only fields are constants, so calls share no state inside this
 * class beyond what the helpers they call keep.
 */
public class BackupRestoreNetHelper {

    private static final String TAG = "BackupRestoreNetHelper";

    /**
     * Bytes in one MB (1024 * 1024 = 1,048,576), used to convert between MB counts and byte sizes.
     */
    private static final long MB = 1024 * 1024;

    /**
     * Posts the serialized request to the URL the caller gives and decodes a successful body into
     * the raw ServerResponBean class; the type parameter T is never passed to the decoder. A
     * failed status yields null without a log, and any exception is caught and logged, also giving
     * null.
     */
    public static <T> ServerResponBean<List<T>> backup(FileBackupReqBean request, String url) {
        Response httpResponse = null;
        ServerResponBean<List<T>> responBean = null;
        try {
            httpResponse = HttpClientHelper.getInstance().post(getCommonHeader(), url, JsonUtils.toJson(request));
            if (null != httpResponse && httpResponse.isSuccessful()) {
                responBean = JsonUtils.fromResponse(httpResponse, ServerResponBean.class);
            }
            ResourceReleaser.closeResource(httpResponse);
        } catch (Exception e) {
            Logger.error(TAG, Log.getStackTraceString(e));
        } finally {
            // This close runs on every path, including after an exception from the post or from
            // decoding.
            StreamCloser.close(httpResponse);
        }
        return responBean;
    }

    /**
     * Sums the byte sizes of all files and converts them to whole MB by integer division plus one,
     * so even an exact multiple gets an extra MB: 3.5 MB of files gives 3 + 1 = 4, exactly 2 MB
     * gives 3, and an empty list gives 1. The list must be non-null.
     */
    private static long caculateSize(List<StreamSyncFileParams> mFilelist) {
        long totalSize = 0;
        for (StreamSyncFileParams file : mFilelist) {
            totalSize += file.getSize();
        }
        long size = totalSize / MB + 1;
        Logger.debug(TAG, "caculateSize mFilelist.size() = [" + size + "   MB]");
        return size;
    }

    /**
     * Asks the server to cancel packet cancelPacketId, sending applyId only when it is non-empty.
     * Returns the decoded response on a 2xx status and null otherwise. Only ConnectServerException
     * is caught here; the boolean overload below catches everything else.
     */
    public static CancelBackupResponse cancelBackup(String cancelPacketId, String applyId) {
        Response httpResponse = null;
        CancelBackupResponse cancelBackupResponse = null;
        try {
            String url = DefaultURLFactory.getInstance().get(203);
            JsonObject jsonBody = new JsonObject();
            jsonBody.addProperty("cancelPacketId", cancelPacketId);
            if (!TextUtils.isEmpty(applyId)) {
                jsonBody.addProperty("applyId", applyId);
            }
            String body = jsonBody.toString();
            httpResponse = HttpClientHelper.getInstance().post(getCommonHeader(), url, body);
            if (null != httpResponse && httpResponse.isSuccessful()) {
                cancelBackupResponse = JsonUtils.fromResponse(httpResponse, CancelBackupResponse.class);
            } else if (null != httpResponse) {
                Logger.error(TAG, "cancelBackup response code:" + httpResponse.code());
            } else {
                Logger.error(TAG, "cancelBackup response is null");
            }
        } catch (ConnectServerException e) {
            Logger.error(TAG, Log.getStackTraceString(e));
        } finally {
            StreamCloser.close(httpResponse);
        }
        return cancelBackupResponse;
    }

    /**
     * Deletes one backup packet by sending its id as delPacketId. Every exception is caught, so
     * the result is either the decoded response or null.
     */
    public static DeleteDevicesBackup deleteDevicesBackupDetails(String deletePacketId) {
        Response httpResponse = null;
        DeleteDevicesBackup deleteDevicesBackup = null;
        try {
            String url = DefaultURLFactory.getInstance().get(206);
            JsonObject jsonBody = new JsonObject();
            jsonBody.addProperty("delPacketId", deletePacketId);
            httpResponse = HttpClientHelper.getInstance().post(getCommonHeader(), url, jsonBody.toString());
            if (null != httpResponse && httpResponse.isSuccessful()) {
                deleteDevicesBackup = JsonUtils.fromResponse(httpResponse, DeleteDevicesBackup.class);
            } else if (null != httpResponse) {
                Logger.error(TAG, "deleteDevicesBackupDetails response code:" + httpResponse.code());
            } else {
                Logger.error(TAG, "deleteDevicesBackupDetails response is null");
            }
        } catch (Exception e) {
            Logger.error(TAG, Log.getStackTraceString(e));
        } finally {
            StreamCloser.close(httpResponse);
        }
        return deleteDevicesBackup;
    }

    /**
     * Sends the app and business names plus the device's Android API level (Build.VERSION.SDK_INT)
     * as clientVersion. Any failure, whether a bad status, a null response or an exception, gives
     * null.
     */
    public static FetchDocBean fetchDocBackup(String appName, String bizName) {
        Response httpResponse = null;
        FetchDocBean fetchDocBean = null;
        try {
            String url = DefaultURLFactory.getInstance().get(209);
            JsonObject jsonBody = new JsonObject();
            jsonBody.addProperty("appName", appName);
            jsonBody.addProperty("bizName", bizName);
            jsonBody.addProperty("clientVersion", Build.VERSION.SDK_INT);
            Logger.debug(TAG, "fetchDocBackup body : " + jsonBody.toString());
            httpResponse = HttpClientHelper.getInstance().post(getCommonHeader(), url, jsonBody.toString());
            if (null != httpResponse && httpResponse.isSuccessful()) {
                fetchDocBean = JsonUtils.fromResponse(httpResponse, FetchDocBean.class);
            } else if (null != httpResponse) {
                Logger.error(TAG, "fetchDocBackup response code:" + httpResponse.code());
            } else {
                Logger.error(TAG, "fetchDocBackup response is null");
            }
        } catch (Exception e) {
            Logger.error(TAG, Log.getStackTraceString(e));
        } finally {
            StreamCloser.close(httpResponse);
        }
        return fetchDocBean;
    }

    /**
     * Reports the end of a backup of packetId with its per-module infos. FinishBackupReq also
     * carries the space id last stored in BackupSharePrefUtil, the same stored value that
     * metaDataBackup sends.
     */
    public static FinishBackupResponse finishBackup(String packetId, BackupRestoreModuleInfo[] moduleInfos) {
        Response httpResponse = null;
        FinishBackupResponse finishBackupResponse = null;
        try {
            String url = DefaultURLFactory.getInstance().get(204);
            String lastSpaceId = BackupSharePrefUtil.getLastSpaceId();
            Logger.debug(TAG, "finishBackup lastSpaceId: " + lastSpaceId);
            String body = JsonUtils.toJson(new FinishBackupReq(packetId, moduleInfos, lastSpaceId));
            httpResponse = HttpClientHelper.getInstance().post(getCommonHeader(), url, body);
            if (null != httpResponse && httpResponse.isSuccessful()) {
                finishBackupResponse = JsonUtils.fromResponse(httpResponse, FinishBackupResponse.class);
            } else if (null != httpResponse) {
                Logger.error(TAG, "cancelBackup response code:" + httpResponse.code());
            } else {
                Logger.error(TAG, "cancelBackup response is null");
            }
        } catch (ConnectServerException e) {
            Logger.error(TAG, Log.getStackTraceString(e));
        } finally {
            StreamCloser.close(httpResponse);
        }
        return finishBackupResponse;
    }

    /**
     * Ends a restore by sending packetId as recoveryPacketId. The reply is decoded into the same
     * FinishBackupResponse type that finishBackup uses.
     */
    public static FinishBackupResponse finishRecovery(String packetId) {
        Response httpResponse = null;
        FinishBackupResponse finishBackupResponse = null;
        try {
            String url = DefaultURLFactory.getInstance().get(215);
            JsonObject jsonBody = new JsonObject();
            jsonBody.addProperty("recoveryPacketId", packetId);
            String body = jsonBody.toString();
            httpResponse = HttpClientHelper.getInstance().post(getCommonHeader(), url, body);
            if (null != httpResponse && httpResponse.isSuccessful()) {
                finishBackupResponse = JsonUtils.fromResponse(httpResponse, FinishBackupResponse.class);
            } else if (null != httpResponse) {
                Logger.error(TAG, "cancelBackup response code:" + httpResponse.code());
            } else {
                Logger.error(TAG, "cancelBackup response is null");
            }
        } catch (ConnectServerException e) {
            Logger.error(TAG, Log.getStackTraceString(e));
        } finally {
            StreamCloser.close(httpResponse);
        }
        return finishBackupResponse;
    }

    /**
     * 查询完整备份的包详情
     */
    public static FullPacketDetailBean fullPacketDetailDevicesBackup(String fullPacketId) {
        // A non-2xx status gives null with no log, unlike most neighbouring calls. All exceptions
        // are caught.
        Response httpResponse = null;
        FullPacketDetailBean fullPacketDetailBean = null;
        try {
            String url = DefaultURLFactory.getInstance().get(208);
            JsonObject jsonBody = new JsonObject();
            jsonBody.addProperty("packetId", fullPacketId);
            httpResponse = HttpClientHelper.getInstance().post(getCommonHeader(), url, jsonBody.toString());
            if (null != httpResponse && httpResponse.isSuccessful()) {
                fullPacketDetailBean = JsonUtils.fromResponse(httpResponse, FullPacketDetailBean.class);
            }
        } catch (Exception e) {
            Logger.error(TAG, Log.getStackTraceString(e));
        } finally {
            StreamCloser.close(httpResponse);
        }
        return fullPacketDetailBean;
    }

    /**
     * Builds the body {"moduleList":["Full"]} before the try block, then posts it. Returns null on
     * a non-2xx status, a null response or a ConnectServerException.
     */
    public static FullSupportCheckResponse fullSupportCheck() {
        List<String> list = new ArrayList<>();
        list.add("Full");
        HashMap body = new HashMap<>();
        body.put("moduleList", list);
        String jsonBody = JsonUtils.toJson(body);
        Logger.debug(TAG, "fullSupportCheck body = " + jsonBody);

        Response httpResponse = null;
        FullSupportCheckResponse fullSupportCheckResponse = null;
        try {
            String url = DefaultURLFactory.getInstance().get(226);
            httpResponse = HttpClientHelper.getInstance().post(getCommonHeader(), url, jsonBody);
            if (null != httpResponse && httpResponse.isSuccessful()) {
                fullSupportCheckResponse = JsonUtils.fromResponse(httpResponse, FullSupportCheckResponse.class);
            } else if (null != httpResponse) {
                Logger.error(TAG, "fullSupportCheck response code:" + httpResponse.code());
            } else {
                Logger.error(TAG, "fullSupportCheck response is null");
            }
        } catch (ConnectServerException e) {
            Logger.error(TAG, Log.getStackTraceString(e));
        } finally {
            StreamCloser.close(httpResponse);
        }
        return fullSupportCheckResponse;
    }

    /**
     * 获取公共Header
     */
    private static HashMap<String, String> getCommonHeader() {
        // Shared header builder for the HttpClientHelper and gateway calls. It takes the
        // application context from AppEnvironment, so callers need no Context, and the headers are
        // rebuilt for every request.
        return HttpClientHelper.buildHttpRequestHeadersNoEncypt(AppEnvironment.getContext());
    }

    /**
     * 获取所有设备当前的备份信息
     */
    public static DevicesBackupDetails getDevicesBackupDetails(boolean calculate) {
        // calculate is forwarded as needCheckSpace. The call goes through the gateway-based post
        // helper, so there is no OkHttp response to close here. Any exception from the request or
        // the parsing is caught and gives null.
        DevicesBackupDetails devicesBackupDetails = null;
        try {
            String url = DefaultURLFactory.getInstance().get(205);
            JsonObject jsonBody = new JsonObject();
            jsonBody.addProperty("needCheckSpace", calculate);
            devicesBackupDetails = post(url, jsonBody.toString(), DevicesBackupDetails.class);
            Logger.info(TAG, "getDevicesBackupDetails resp ：" + devicesBackupDetails);
        } catch (Exception e) {
            Logger.error(TAG, Log.getStackTraceString(e));
        }
        return devicesBackupDetails;
    }

    /**
     * 查询设备的旧备份信息
     */
    public static OldBackupDetails getOldBackupDetails(String deviceSn) {
        // Looks up the old backups of the device whose serial is sent as reqDetailDeviceSn.
        // Returns null on a non-2xx status or a ConnectServerException.
        Response httpResponse = null;
        OldBackupDetails oldBackupDetails = null;
        try {
            String url = DefaultURLFactory.getInstance().get(217);
            JsonObject jsonBody = new JsonObject();
            jsonBody.addProperty("reqDetailDeviceSn", deviceSn);
            httpResponse = HttpClientHelper.getInstance().post(getCommonHeader(), url, jsonBody.toString());
            if (null != httpResponse && httpResponse.isSuccessful()) {
                oldBackupDetails = JsonUtils.fromResponse(httpResponse, OldBackupDetails.class);
            } else if (null != httpResponse) {
                Logger.error(TAG, "getOldBackupDetails response code:" + httpResponse.code());
            } else {
                Logger.error(TAG, "getOldBackupDetails response is null");
            }
        } catch (ConnectServerException e) {
            Logger.error(TAG, Log.getStackTraceString(e));
        } finally {
            StreamCloser.close(httpResponse);
        }
        return oldBackupDetails;
    }

    /**
     * 获取是否备份数据到云端
     *
     * @param context 上下文
     * @return 云备份数据实体
     */
    public static BackUpHasData hasDataBackUp(Context context) {
        // Unlike the other calls, this one uses headers without a token and an encrypted POST with
        // the key DeviceKeyProvider returns for this context. Only status 200 exactly is accepted,
        // not any 2xx.
        if (Logger.enabled) {
            Logger.debug(TAG, "hasDataBackUp requestDeviceBackupInfo");
        }
        HashMap<String, String> paramHeaders4Token = HttpClientHelper.buildNonTokenHttpRequestHeaders(context);
        String request4BackUpUrl = DefaultURLFactory.getInstance().get(218);
        JsonElement paramJson = GetUserDeviceResponse.buildRequestParam();
        BackUpHasData result = null;
        try {
            byte[] serverEncryptKey = DeviceKeyProvider.getKey(context);
            Response httpsResponse = HttpClientHelper.getInstance().encryptPost(paramHeaders4Token, request4BackUpUrl,
                    paramJson.toString(), serverEncryptKey);
            if (null != httpsResponse) {
                int responseCode = httpsResponse.code();
                if (Logger.enabled) {
                    Logger.debug(TAG, "hasDataBackUp() response code = " + responseCode);
                }
                if (200 == responseCode) {
                    // CommonResponse.fromEncryptJson decrypts and parses the body in one step,
                    // using an anonymous TypeToken for BackUpHasData.
                    result = (BackUpHasData) CommonResponse.fromEncryptJson(httpsResponse.body(),
                            new TypeToken<BackUpHasData>() {
                            }.getType());
                } else {
                    Logger.debug(TAG, "hasDataBackUp() code is not HTTP_OK ");
                }
                ResponseReleaser.closeResponse(httpsResponse);
            }
        } catch (ConnectServerException e) {
            Logger.error(TAG, "hasDataBackUp e=" + e);
        }
        return result;
    }

    /**
     * 初始化备份接口
     */
    @Nullable
    public static PackageInfo initBackup(boolean recovery, @Nullable String moveVersion, @Nullable String lastUnFinishPacketId) {
        // fullStrategy is fixed at 2 and is always sent as fullVersion.
        int fullStrategy = 2;
        PackageInfo packageInfo = null;
        try {
            String url = DefaultURLFactory.getInstance().get(201);
            JsonObject jsonBody = new JsonObject();
            // operateType is 2 for a restore and 1 for a backup. moveVersion and
            // lastUnFinishPacketId are left out entirely when null or empty, rather than sent as
            // empty strings.
            jsonBody.addProperty("operateType", recovery ? 2 : 1);
            if (!TextUtils.isEmpty(moveVersion)) {
                jsonBody.addProperty("moveVersion", moveVersion);
            }
            if (!TextUtils.isEmpty(lastUnFinishPacketId)) {
                jsonBody.addProperty("lastUnFinishPacketId", lastUnFinishPacketId);
            }
            jsonBody.addProperty("fullVersion", fullStrategy);
            packageInfo = post(url, jsonBody.toString(), PackageInfo.class);
            Logger.debug(TAG, "initBackup packageInfo :" + packageInfo);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            BackupStatistics.reportError(e.toString());
        }
        return packageInfo;
    }

    /**
     * Uploads file metadata for a packet. The request bean gets the last space id stored in
     * BackupSharePrefUtil, the same value finishBackup sends.
     */
    public static MetaDataBackupResponse metaDataBackup(String packetName, String packetVersion, List<FullFileBackupVO> backupFileInfos) {
        Response httpResponse = null;
        MetaDataBackupResponse metaDataBackupResponse = null;
        try {
            String url = DefaultURLFactory.getInstance().get(202);
            MetaDataBackupRequest metaDataBackupRequest = new MetaDataBackupRequest(packetName, packetVersion, backupFileInfos, BackupSharePrefUtil.getLastSpaceId());
            httpResponse = HttpClientHelper.getInstance().post(getCommonHeader(), url, JsonUtils.toJson(metaDataBackupRequest));
            if (null != httpResponse && httpResponse.isSuccessful()) {
                metaDataBackupResponse = JsonUtils.fromResponse(httpResponse, MetaDataBackupResponse.class);
            } else if (null != httpResponse) {
                Logger.error(TAG, "metaDataBackup response code:" + httpResponse.code());
            } else {
                Logger.error(TAG, "metaDataBackup response is null");
            }
            ResourceReleaser.closeResource(httpResponse);
        } catch (ConnectServerException e) {
            Logger.error(TAG, Log.getStackTraceString(e));
        } finally {
            StreamCloser.close(httpResponse);
        }
        return metaDataBackupResponse;
    }

    /**
     * Same as metaDataBackup, but itemCount is added through the longer MetaDataBackupRequest
     * constructor. Both methods use the same endpoint key.
     */
    public static MetaDataBackupResponse metaDataBackupWithItemCount(String packetName, String packetVersion, List<FullFileBackupVO> backupFileInfos, int itemCount) {
        Response httpResponse = null;
        MetaDataBackupResponse metaDataBackupResponse = null;
        try {
            String url = DefaultURLFactory.getInstance().get(202);
            MetaDataBackupRequest metaDataBackupRequest = new MetaDataBackupRequest(packetName, packetVersion, backupFileInfos, itemCount, BackupSharePrefUtil.getLastSpaceId());
            httpResponse = HttpClientHelper.getInstance().post(getCommonHeader(), url, JsonUtils.toJson(metaDataBackupRequest));
            if (null != httpResponse && httpResponse.isSuccessful()) {
                metaDataBackupResponse = JsonUtils.fromResponse(httpResponse, MetaDataBackupResponse.class);
            } else if (null != httpResponse) {
                Logger.error(TAG, "metaDataBackup response code:" + httpResponse.code());
            } else {
                Logger.error(TAG, "metaDataBackup response is null");
            }
            ResourceReleaser.closeResource(httpResponse);
        } catch (ConnectServerException e) {
            Logger.error(TAG, Log.getStackTraceString(e));
        } finally {
            StreamCloser.close(httpResponse);
        }
        return metaDataBackupResponse;
    }

    /**
     * Generic path through the shared HTTP gateway: the gateway returns an HttpResult, and
     * SyncResponseParser turns it into an instance of clz. The URL and body are logged at debug
     * level. Nothing is caught here, so both callers wrap the call in try/catch.
     */
    private static <T extends BaseResponse> T post(String httpUrl, String content, Class<T> clz) {
        Logger.debug(TAG, "post httpUrl :" + httpUrl + " content：" + content);
        HttpResult httpResult = HttpGatewayHolder.gateway.get().request(httpUrl, getCommonHeader(), content, null);
        Logger.debug(TAG, "post httpRsp :" + httpResult);
        return SyncResponseParser.parser.parse(httpResult, clz);
    }

    /**
     * Asks for the sizes of a module's files, identified by MD5. md5List must be non-null because
     * its size is logged before the try block. The headers are built the same way getCommonHeader
     * builds them.
     */
    public static BackupQueryFileSizeResponse queryFileSize(String moduleName, List<String> md5List) {
        Logger.debug(TAG, "queryFileSize md5s.size = " + md5List.size());
        HashMap<String, String> paramHeaders4Token = HttpClientHelper.buildHttpRequestHeadersNoEncypt(AppEnvironment.getContext());
        String request4BackUpUrl = DefaultURLFactory.getInstance().get(219);
        Gson gson = new Gson();
        // The anonymous TypeToken gives Gson the List<String> element type, so toJsonTree yields a
        // JSON array of strings that is sent as fileMd5List.
        JsonElement element = gson.toJsonTree(md5List, new TypeToken<List<String>>() {
        }.getType());
        JsonArray fileMd5List = element.getAsJsonArray();
        JsonObject request = new JsonObject();
        request.addProperty("moduleName", moduleName);
        request.add("fileMd5List", fileMd5List);
        String paramJson = request.toString();
        Response response = null;
        try {
            response = HttpClientHelper.getInstance().post(paramHeaders4Token, request4BackUpUrl,
                    paramJson);
            if (null != response && response.isSuccessful()) {
                BackupQueryFileSizeResponse queryFileSizeResponse = JsonUtils.fromResponse(response, BackupQueryFileSizeResponse.class);
                // Returning from inside the try block still runs the finally block, so the
                // response is closed before the bean is handed back.
                return queryFileSizeResponse;
            } else if (null != response) {
                Logger.error(TAG, "queryFileSize response code = " + response.code());
            } else {
                Logger.error(TAG, "queryFileSize response is null");
            }
        } catch (ConnectServerException e) {
            Logger.error(TAG, "queryFileSize e=" + e);
        } finally {
            StreamCloser.close(response);
        }
        return null;
    }

    /**
     * Starts restoring packetId from spaceId. currentTime goes into RecoverBackupRequest as given;
     * no clock is read here.
     */
    public static RecoverBackupResponse recoverBackup(String packetId, String spaceId, long currentTime) {
        Response httpResponse = null;
        RecoverBackupResponse recoverBackupResponse = null;
        try {
            String url = DefaultURLFactory.getInstance().get(211);
            RecoverBackupRequest request = new RecoverBackupRequest(packetId, spaceId, currentTime);
            httpResponse = HttpClientHelper.getInstance().post(getCommonHeader(), url, JsonUtils.toJson(request));
            if (null != httpResponse && httpResponse.isSuccessful()) {
                recoverBackupResponse = JsonUtils.fromResponse(httpResponse, RecoverBackupResponse.class);
            } else if (null != httpResponse) {
                Logger.error(TAG, "recoverBackup response code:" + httpResponse.code());
            } else {
                Logger.error(TAG, "recoverBackup response is null");
            }
            ResourceReleaser.closeResource(httpResponse);
        } catch (ConnectServerException e) {
            Logger.error(TAG, Log.getStackTraceString(e));
        } finally {
            StreamCloser.close(httpResponse);
        }
        return recoverBackupResponse;
    }

    /**
     * Requests restore data for a subset of the files in recoveryPacketId, named by their MD5. The
     * reply is decoded into the same RecoverBackupResponse type that recoverBackup uses.
     */
    public static RecoverBackupResponse recoverListBackup(String recoveryPacketId, List<String> fileMd5List) {
        Response httpResponse = null;
        RecoverBackupResponse recoverBackupResponse = null;
        try {
            String url = DefaultURLFactory.getInstance().get(216);
            RecoveryListReq recoverBackupRequest = new RecoveryListReq(recoveryPacketId, fileMd5List);
            httpResponse = HttpClientHelper.getInstance().post(getCommonHeader(), url, JsonUtils.toJson(recoverBackupRequest));
            if (null != httpResponse && httpResponse.isSuccessful()) {
                recoverBackupResponse = JsonUtils.fromResponse(httpResponse, RecoverBackupResponse.class);
            } else if (null != httpResponse) {
                Logger.error(TAG, "recoverBackup response code:" + httpResponse.code());
            } else {
                Logger.error(TAG, "recoverBackup response is null");
            }
            ResourceReleaser.closeResource(httpResponse);
        } catch (ConnectServerException e) {
            Logger.error(TAG, Log.getStackTraceString(e));
        } finally {
            StreamCloser.close(httpResponse);
        }
        return recoverBackupResponse;
    }

    public static <I, O> ServerResponBean<List<O>> recovery(I request, String url) {
        Response httpResponse = null;
        ServerResponBean<List<O>> responBean = null;
        try {
            httpResponse = HttpClientHelper.getInstance().post(getCommonHeader(), url, JsonUtils.toJson(request));
            if (null != httpResponse && httpResponse.isSuccessful()) {
                responBean = JsonUtils.fromResponse(httpResponse, ServerResponBean.class);
            }
            ResourceReleaser.closeResource(httpResponse);
        } catch (Exception e) {
            Logger.error(TAG, Log.getStackTraceString(e));
        } finally {
            StreamCloser.close(httpResponse);
        }
        return responBean;
    }

    /**
     * 删除云端已备份数据
     *
     * @param context 上下文
     * @param osName  手机os类型
     * @return 是否成功
     */
    public static boolean requestDeleteDeviceBackupInfo(Context context, String osName) {
        // BackupDeviceRequester.send is called with true as its third argument and returns the raw
        // response. Success needs all three: a response, status 200, and a decrypted
        // CommonResponse that reports success. A null decode counts as failure.
        Response httpsResponse = BackupDeviceRequester.send(context, osName, true);
        boolean result = (httpsResponse != null) && (200 == httpsResponse.code());
        if (result) {
            CommonResponse response = CommonResponse.fromEncryptJson(httpsResponse.body(),
                    new TypeToken<CommonResponse>() {
                    }.getType());
            if (response != null) {
                result = response.isSuccessful();
                if (!result && Logger.enabled) {
                    Logger.debug(TAG, "requestDeleteDeviceBackupInfo() errorCode = " + response.getErrCode() +
                            ", errorMsg = " + response.getErrMsg());
                }
            } else {
                result = false;
            }
        }
        // Closed after the body has been read, on both the success branch and the failure branch.
        StreamCloser.close(httpsResponse);
        return result;
    }

    /**
     * Moves files from mFilelist into morethanlist once the running total of sizes reaches
     * spiltSizeM MB, changing both lists in place. The total keeps the sizes of files already
     * moved, so with non-negative sizes every file from the first one that crosses the limit
     * onward is moved. Example with a 10 MB limit and sizes 4, 5, 3, 2 MB: running totals 4 and 9
     * stay; at 12 and 14 the files are moved, leaving [4, 5] and moving [3, 2].
     */
    private static void spiltFileList(List<StreamSyncFileParams> mFilelist, long spiltSizeM,
                                      List<StreamSyncFileParams> morethanlist) {
        long spiltSize = spiltSizeM * MB;
        long totalSize = 0;
        int i = 0;
        // i does not advance after a removal, because the next file has shifted into index i.
        while (i < mFilelist.size()) {
            totalSize += mFilelist.get(i).getSize();
            if (totalSize >= spiltSize) {
                StreamSyncFileParams params = mFilelist.get(i);
                mFilelist.remove(i);
                morethanlist.add(params);
            } else {
                i++;
            }
        }
    }

    /**
     * Changes packet packageId to packetType on the server. Status failures are logged only at
     * debug level, and a ConnectServerException only prints its stack trace, so each of these
     * gives null.
     */
    public static BackupUpdatePacketResponse updatePacket(String packageId, String packetType) {
        Logger.debug(TAG, "updatePacket packetId = " + packageId + " packetType = " + packetType);
        BackupUpdatePacketResponse backupUpdatePacketResponse = null;
        Response response = null;
        try {
            JsonObject jsonBody = new JsonObject();
            jsonBody.addProperty("packetId", packageId);
            jsonBody.addProperty("packetType", packetType);

            String url = DefaultURLFactory.getInstance().get(225);
            response = HttpClientHelper.getInstance().post(getCommonHeader(), url, jsonBody.toString());
            if (null != response && response.isSuccessful()) {
                backupUpdatePacketResponse = JsonUtils.fromResponse(response, BackupUpdatePacketResponse.class);
            } else if (null != response) {
                Logger.debug(TAG, "updatePacket error code = " + response.code());
            } else {
                Logger.debug(TAG, "updatePacket request fail");
            }
        } catch (ConnectServerException e) {
            e.printStackTrace();
        } finally {
            StreamCloser.close(response);
        }
        return backupUpdatePacketResponse;
    }

    /**
     * Retrying wrapper around cancelBackup(String, String). An empty pkgId counts as success and
     * sends no request. Each null or unsuccessful response with retryTime below 3 sleeps one
     * second and recurses, so a first call with retryTime 0 makes at most four attempts (retryTime
     * 0, 1, 2, 3). An interrupt during the sleep restores the interrupt flag and returns false.
     */
    @WorkerThread
    public static boolean cancelBackup(String pkgId, String spaceId, int retryTime) {
        Logger.debug(TAG, "cancelBackup pkgId: " + pkgId + "spaceId" + spaceId + " retryTime: " + retryTime);
        boolean result = true;
        if (TextUtils.isEmpty(pkgId)) {
            Logger.info(TAG, "cancelBackup pkgId is null return true");
            return result;
        }
        BaseResponse response = null;
        // A catch-all is needed here because the two-argument cancelBackup catches only
        // ConnectServerException.
        try {
            response = cancelBackup(pkgId, spaceId);
        } catch (Exception e) {
            Logger.error(TAG, "cancelBackup error: " + e.getMessage());
        }
        if ((response == null || !response.isSuccessful()) && retryTime < 3) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Logger.error(TAG, "cancelBackup interrupt");
                Thread.currentThread().interrupt();
                return false;
            }
            // Retries send the space id now stored in BackupSharePrefUtil, not the spaceId
            // argument; that value is passed as applyId.
            return cancelBackup(pkgId, BackupSharePrefUtil.getLastSpaceId(), retryTime + 1);
        }
        // Reached only after a successful response or on the last allowed attempt, so this
        // attempt's response alone decides the result.
        if (response == null || !response.isSuccessful()) {
            result = false;
        }
        return result;
    }
}

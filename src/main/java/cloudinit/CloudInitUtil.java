/*
 * Runs the cloud bootstrap requests against a CloudCommonService: fetching the function scope,
 * fetching the server config, and performing init to obtain a node code. Each successful result is
 * cached. The function scope and server config go to the cross-process store, the config also goes
 * to CloudAppContext memory, and the node code goes to PreferenceStore. Later calls read those
 * caches before going to the network. ensureConfigAndInit runs the steps in order: a config must
 * already be present, or be fetched with status 200, before init runs. Network calls go through
 * CloudHttpProxy.execute and their responses are used on the calling thread.
 */
package cloudinit;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.CloudServiceCreator;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudInitRequest;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.netrequest.CloudCallback;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.FunctionScopeRsp;

import cloud.talrolor.CloudAppContext;
import cloud.landevex.PreferenceStore;
import solsarel.CloudSpManager;
import log.AldaTorLogUtil;
import util.EnvironmentUtil;
import util.ReflectionUtils;

public class CloudInitUtil {


    /**
     * Always calls the gateway with no cache check; loadFunctionScope is the cached path.
     */
    public static CloudBaseResponse<FunctionScopeRsp> fetchFunctionScope() {
        CloudCommonService service = CloudServiceCreator.createGatewayService(CloudCommonService.class);
        return CloudHttpProxy.execute(service.getFunctionScope());
    }

    /**
     * The work is handed to ReflectionUtils.execute as a lambda, so the thread and timing of the
     * callback follow that helper. A null callback is allowed, and then the result is only cached.
     */
    public static void requestFunctionScope(final CloudCallback<FunctionScopeRsp> callback) {
        ReflectionUtils.execute(
                () -> loadFunctionScope(callback));
    }

    /**
     * A cached scope is returned with no age check, so it persists until the store is changed
     * elsewhere. With a non-null callback, each path reports exactly one of onSuccess or onError.
     */
    private static void loadFunctionScope(CloudCallback<FunctionScopeRsp> callback) {
        // 现获取sp中缓存的，如果没有再请求接口
        FunctionScopeRsp result = com.heytap.aldator.libcommon.provider.CloudAcrossProcSpMgr.getInstance().getFunctionScope();
        String errMsg;
        if (result != null) {
            AldaTorLogUtil.i("CloudInitUtil", "getFunctionScope from local cache");
            if (callback != null) {
                callback.onSuccess(result);
            }
            return;
        } else {
            AldaTorLogUtil.i("CloudInitUtil", "getFunctionScope from net");

        }
        CloudBaseResponse<FunctionScopeRsp> originRsp = fetchFunctionScope();
        // No response at all maps to the plain GET_FUNCTION_SCOPE_ERROR, with no server code or
        // message attached.
        if (originRsp == null) {
            AldaTorLogUtil.logError("CloudInitUtil", "getFunctionScope response is null");
            if (callback != null) {
                callback.onError(CloudKitError.GET_FUNCTION_SCOPE_ERROR);
            }
            return;
        }
        int code = originRsp.code;
        String msg = originRsp.errmsg;
        if(code == 200){

            result = originRsp.data;
            // A 200 with no data is still a failure, and nothing is cached, so the next call goes
            // to the network again.
            if (result == null) {
                errMsg = "getFunctionScope is null";
                AldaTorLogUtil.logError("CloudInitUtil", errMsg);
                if (callback != null) {
                    callback.onError(CloudKitError.GET_FUNCTION_SCOPE_ERROR);
                }
            } else {
                AldaTorLogUtil.v("CloudInitUtil", "getFunctionScope result " + result);
                // Caching before onSuccess means a call made from inside the callback already
                // finds the cache filled.
                com.heytap.aldator.libcommon.provider.CloudAcrossProcSpMgr.getInstance().setFunctionScope(result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        }else{
            //使用CloudKitError
            CloudKitError aldaTorError = CloudKitError.createByFormat(CloudKitError.GET_FUNCTION_SCOPE_ERROR,String.valueOf(code),msg);
            // The error is built from GET_FUNCTION_SCOPE_ERROR with the status code as a string
            // and the server message, and the whole response is attached so handlers can read the
            // server details.
            CloudKitError.setServerRspInfo(aldaTorError,originRsp);
            errMsg = "getFunctionScope error" + aldaTorError;
            AldaTorLogUtil.logError("CloudInitUtil", errMsg);
            if (callback != null) {
                callback.onError(aldaTorError);
            }
        }
    }



    /**
     * Only on status 200 with a body does the config get stored in memory, in the cross-process
     * store, in the daily log report limit and in the shutdown flag. The response is returned
     * unchanged in every case, so callers must check the code and data themselves.
     */
    public static CloudBaseResponse<CloudServerConfig> requestServerConfig(String logTag,CloudCommonService service, String processName) {
        AldaTorLogUtil.i(logTag,"requestConfig");
        CloudBaseResponse<CloudServerConfig> response = CloudHttpProxy.execute(service.requestConfig());
        if(null != response && 200 == response.code){
            if (null != response.data) {
                CloudServerConfig serverConfig = response.data;
                CloudAppContext.setServerConfig(serverConfig);
                AldaTorLogUtil.logDebug(logTag,"setCloudServerConfig:" + serverConfig);
                com.heytap.aldator.libcommon.provider.CloudAcrossProcSpMgr.getInstance().setServerConfig(serverConfig);
                AldaTorLogUtil.setMaxReportCountInOneDay(serverConfig.maxLogCheckReportInOneDay);
                // 设置是否禁止同步
                saveShutdownConfig(serverConfig.shutdownSyncService, processName);
            }else{
                AldaTorLogUtil.i(logTag,"requestConfig body error: " + response);
            }
        }else{
            // Logs "null" instead of reading the code when no response came back.
            AldaTorLogUtil.i(logTag,"requestConfig status error: " + (response == null ? "null" : "" + response.code));
        }
        return response;
    }





    /**
     * compulsory is true here, so any stored node code is bypassed and the server is always
     * called.
     */
    public static CloudBaseResponse<String> requestInit(CloudCommonService service) {
        return  requestInitInInterceptor("requestInit",service,true);
    }

    /**
     * With compulsory false and a stored node code, no request is made: a locally built 200
     * response wraps the stored value. Otherwise the server is called, and a non-empty node code
     * is saved for later non-compulsory calls.
     */
    public static CloudBaseResponse<String> requestInitInInterceptor(String logTag,CloudCommonService service,boolean compulsory) {
        AldaTorLogUtil.i(logTag, "requestInit in Interceptor");
        CloudInitRequest initRequest = new CloudInitRequest();
        String pushRegId = CloudAppContext.getAppKey();
        // The request always carries a non-null pushRegId, which is empty when the app key is null
        // or empty.
        if (TextUtils.isEmpty(pushRegId)) {
            pushRegId = "";
        }
        initRequest.pushRegId = pushRegId;
        if(!TextUtils.isEmpty(PreferenceStore.getNodeCode()) && !compulsory){
            CloudBaseResponse<String> initResponse = new CloudBaseResponse<>();
            initResponse.code = 200;
            initResponse.data =  PreferenceStore.getNodeCode();
            initResponse.errmsg = "create local rsp init success "+initResponse.code;
            AldaTorLogUtil.i(logTag, "create local rsp body: " + initResponse+"code:"+initResponse.code);
            return initResponse;
        }
        CloudBaseResponse<String> response = CloudHttpProxy.execute(service.requestInit(initRequest));
        if(null != response && 200 == response.code){
            // An empty data string is logged and not saved, so any node code stored earlier is
            // kept.
            if(!TextUtils.isEmpty(response.data)){
                String nodeCode = response.data;
                PreferenceStore.saveNodeCode(nodeCode);
            }else{
                AldaTorLogUtil.i(logTag, "requestInitInInterceptor body error: " + response);
            }
        }else{
            AldaTorLogUtil.i(logTag, "requestInitInInterceptor status error: " + (response == null ? "null" : "" + response.code));
        }
        return response;
    }

    /**
     * Writes the shutdown-sync flag only when EnvironmentUtil reports processName as the remote
     * process; other processes return without writing. A write exception is logged and swallowed,
     * and the final log line still runs, so that line does not prove the write succeeded.
     */
    private static void saveShutdownConfig(boolean shutdownValue, String processName) {
        if (!EnvironmentUtil.isRemoteProcess(processName)) {
            return;
        }
        try {
            CloudSpManager.setBoolean("aldator_key_shutdown_sync", shutdownValue, CloudDataType.PUBLIC);
        } catch (Exception e) {
            AldaTorLogUtil.logError("CloudInitUtil", "saveDataNeedCrossProcess exception " + e.getMessage());
        }
        AldaTorLogUtil.i("CloudInitUtil", "remote process save shutdown config:" + shutdownValue);
    }


    /**
     * 检查获取requestConfig 和 requestInit
     */

    public static CloudBaseResponse<String> ensureConfigAndInit(String logTag,CloudCommonService service,String processName,boolean compulsory){

        // ret starts true, so a config already in memory goes straight to init; responseAtomic2 is
        // set only when a config request was made.
        CloudBaseResponse<String> responseAtomic =  null;
        CloudBaseResponse<CloudServerConfig> responseAtomic2 = null;
        boolean ret = true;

        CloudServerConfig serverConfig = CloudAppContext.getServerConfig();
        if (serverConfig == null) {
            AldaTorLogUtil.i(logTag, "local server config is null go to requestconfig");
            responseAtomic2 = requestServerConfig(logTag,service,processName);
            // Only the status code decides success here, so a 200 without data still lets init
            // proceed.
            ret = responseAtomic2 != null && responseAtomic2.code == 200;
        } else {
            AldaTorLogUtil.i(logTag, "server config in memory");
        }
        // On config failure, init is never attempted. The caller gets a new response that copies
        // the config response's code and errmsg, or only an errmsg when no response came back.
        if (!ret) {
            AldaTorLogUtil.i(logTag, "request config fail return null: " + ret);
            responseAtomic =  new CloudBaseResponse<>();
            if (responseAtomic2 != null) {
                responseAtomic.code = responseAtomic2.code;
                responseAtomic.errmsg = responseAtomic2.errmsg;
            } else {
                responseAtomic.errmsg = "requestConfig response is null";
            }
            return responseAtomic;
        }
        // compulsory is passed through, so a stored node code can satisfy this step without a
        // network call.
        return  requestInitInInterceptor(logTag,service,compulsory);


    }


}

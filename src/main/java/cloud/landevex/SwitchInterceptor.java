/*
 * Applies the cloud-sync switch only to requests whose service method carries the switch
 * annotation, and only once a switch response has been loaded. Private-data requests are stopped
 * before sending when the local switch is closed, and that closure is also reported. Otherwise the
 * request is sent, and a 200 reply whose parsed business code is 412 is replaced by a local
 * closed-switch response. Local and server closures both use code 100006 and differ only in the
 * message text.
 */
package cloud.landevex;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudSwitchInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.io.IOException;
import java.util.List;

import switches.CloudSwitchManager2;
import cloud.util.AnnotationFinder;
import log.AldaTorLogUtil;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 云同步开关关闭时拦截带有 CloudSwitchInterceptor 注解的请求。
 * <p>
 * 私有数据类型的请求在本地开关关闭时直接拦截；服务端返回业务码412时同样拦截。
 */
public class SwitchInterceptor extends BaseCloudInterceptor {

    private CloudBaseResponse<String> buildSwitchCloseResponse(int code, String where) {
        CloudBaseResponse<String> presetResponseTemp = new CloudBaseResponse<String>();
        presetResponseTemp.code = code;
        presetResponseTemp.data = null;
        presetResponseTemp.errmsg = "cloud switch close " + where + " intercept";
        return presetResponseTemp;
    }


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        CloudSwitchInterceptor peldaVan = AnnotationFinder.findAnnotation(originalRequest, CloudSwitchInterceptor.class);
        if (peldaVan == null) {
            return chain.proceed(chain.request());
        }
        // Until some switch state has been loaded, annotated requests are sent without any check.
        if (CloudSwitchManager2.getInstance().getSwitchRsp() == null) {
            return chain.proceed(chain.request());
        }
        List<String> paths = originalRequest.url().pathSegments();
        int size = paths.size();
        CloudDataType cloudDataType = null;
        String actionPath = null;
        // 如果路径包含至少4个部分
        if (size >= 4) {
            actionPath = paths.get(1);
            cloudDataType = CloudDataType.get(paths.get(3));
        }
        if (cloudDataType == CloudDataType.PRIVATE) {
            if (CloudSwitchManager2.getInstance().isLocalSwitchClosed()) {
                String encodedPath = originalRequest.url().encodedPath();
                AldaTorLogUtil.logWarn("Interceptor.SwitchClose", "local SwitchClose  intercept " + actionPath + " url:" + encodedPath);
                CloudBaseResponse<String> presetResponse = buildSwitchCloseResponse(100006, "local");
                com.heytap.cloudkit.libcommon.netrequest.CloudNetInterceptReporter.reportCloseNetIntercept(encodedPath);
                return respond(originalRequest, presetResponse);
            }
        }
        Response response = chain.proceed(originalRequest);
        // Non-200 HTTP replies are returned untouched, without parsing.
        if (200 != response.code()) {
            return response;
        }
        // preParseResponse from the base class reads the body into a generic response. A null
        // result is logged and the original response is returned.
        CloudBaseResponse cloudBaseResponse = preParseResponse(originalRequest, response,
                new TypeToken<CloudBaseResponse<Object>>() {
                }.getType());
        if (cloudBaseResponse == null) {
            AldaTorLogUtil.logError("Interceptor.SwitchClose", "preParseResponse cloudBaseResponse is null");
            return response;
        }
        // 业务码412表示服务端开关已关闭
        if (412 != cloudBaseResponse.code) {
            return response;
        }
        AldaTorLogUtil.logWarn("Interceptor.SwitchClose", "server SwitchClose intercept");
        CloudBaseResponse<String> presetResponse = buildSwitchCloseResponse(100006, "server");
        // The server's reply is discarded and replaced. Unlike the local case, no interception
        // report is made here.
        return respond(originalRequest, presetResponse);
    }


}

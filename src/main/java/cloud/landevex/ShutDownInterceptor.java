/*
 * Lets requests through unless the current server config exists and has its temporary-shutdown
 * flag set. In that case it answers with a local response carrying code 100005 and never contacts
 * the server. A missing config is treated as not shut down.
 */
package cloud.landevex;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;

import java.io.IOException;

import cloud.talrolor.CloudAppContext;
import log.AldaTorLogUtil;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 服务端配置为临时停服时拦截请求
 */
public class ShutDownInterceptor  extends BaseCloudInterceptor {

    private CloudBaseResponse<String> buildShutDownResponse() {
        CloudBaseResponse<String> presetResponseTemp = new CloudBaseResponse<String>();
        presetResponseTemp.code=100005;
        presetResponseTemp.data=null;
        presetResponseTemp.errmsg="Server cloud config temporary shutdown!!!";
        return presetResponseTemp;
    }


    @NonNull
    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        CloudServerConfig serverConfig = CloudAppContext.getServerConfig();
        // The config is read on every request, so a change to it takes effect on the next call.
        if (serverConfig == null || !serverConfig.temporaryShutDown) {
            // Logs null when no config is available, otherwise the flag value.
            AldaTorLogUtil.logInfo("Interceptor.shutDown", "not intercept, serer Config:" + (serverConfig == null ? null : serverConfig.temporaryShutDown));
            return chain.proceed(originalRequest);
        }
        AldaTorLogUtil.logInfo("Interceptor.shutDown", "intercept!!!");
        return respond(originalRequest, buildShutDownResponse());
    }
}

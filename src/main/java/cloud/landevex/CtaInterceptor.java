/*
 * Blocks every request that passes through this interceptor until a process-wide consent flag is
 * turned on. While blocked, it answers with a locally built error response carrying code 100004.
 * Once the flag is enabled, requests pass through unchanged.
 */
package cloud.landevex;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.io.IOException;

import log.AldaTorLogUtil;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CtaInterceptor extends BaseCloudInterceptor {
    /**
     * Static and volatile, so one enableRequest call from any thread affects all instances and all
     * later requests. It starts false, so requests are refused until it is enabled.
     */
    private static volatile boolean ctaAccepted = false;

    private CloudBaseResponse<String> buildNotReadyResponse() {
        CloudBaseResponse<String> presetResponseTemp = new CloudBaseResponse<String>();
        presetResponseTemp.code=100004;
        presetResponseTemp.data=null;
        // Embeds the flag's current value, which is false whenever intercept builds this response.
        presetResponseTemp.errmsg="you must first call CloudSyncManager.getInstance().startCloudSyncService() or CloudSyncManager.getInstance().setEnableCtaRequest(true)，then call other function！！！，" +
                " cta value is：" +
                ctaAccepted;
        return presetResponseTemp;
    }
    public static boolean isCtaAccepted() {
        return ctaAccepted;
    }
    public static void enableRequest(boolean ctaAccepted) {
        CtaInterceptor.ctaAccepted = ctaAccepted;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        if (!ctaAccepted) {
            AldaTorLogUtil.logInfo("Interceptor.cta", "intercept!!!! accept cta mark is:" + ctaAccepted);
            // The preset body becomes the response for this request, and chain.proceed is never
            // called.
            return respond(originalRequest, buildNotReadyResponse());
        }
        return chain.proceed(originalRequest);
    }
}

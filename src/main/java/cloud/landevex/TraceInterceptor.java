package cloud.landevex;

import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Gives each request a trace id (CLOUD-KIT-TRACE-ID) unless the caller set one, so that the
 * server's logs and the kit's can be matched.
 */
public class TraceInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!TextUtils.isEmpty(request.header("CLOUD-KIT-TRACE-ID"))) {
            return chain.proceed(request);
        }
        String traceId = UUID.randomUUID().toString().replace("-", "");
        return chain.proceed(request.newBuilder().header("CLOUD-KIT-TRACE-ID", traceId).build());
    }
}

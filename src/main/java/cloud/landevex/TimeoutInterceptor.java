package cloud.landevex;

import com.heytap.cloudkit.libcommon.config.CloudConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import cloud.talrolor.CloudAppContext;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Gives a large request body more time to be written: one more second for every upload buffer
 * (the config's upload buffer size, 64 KB by default) it holds.
 */
public class TimeoutInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long length = request.body() == null ? 0 : request.body().contentLength();
        CloudConfig config = CloudAppContext.getCloudConfig();
        long buffer = config != null && config.getUploadBufferSize() > 0 ? config.getUploadBufferSize() : 64 * 1024;
        if (length <= buffer) {
            return chain.proceed(request);
        }
        long writeMillis = chain.writeTimeoutMillis() + TimeUnit.SECONDS.toMillis(length / buffer);
        return chain.withWriteTimeout((int) Math.min(writeMillis, Integer.MAX_VALUE), TimeUnit.MILLISECONDS).proceed(request);
    }
}

package cloud.landevex;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cloud.talrolor.CloudAppContext;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Answers a repeated GET from the last successful answer for as long as the server config's
 * stateCacheTtlMillSeconds allows; no TTL, no caching.
 */
public class CacheInterceptor extends BaseCloudInterceptor {

    private static final class Entry {
        final long time;
        final byte[] body;
        final MediaType type;

        Entry(long time, byte[] body, MediaType type) {
            this.time = time;
            this.body = body;
            this.type = type;
        }
    }

    private static final Map<String, Entry> cache = new ConcurrentHashMap<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        CloudServerConfig config = CloudAppContext.getServerConfig();
        long ttl = config == null ? 0 : config.stateCacheTtlMillSeconds;
        if (!"GET".equals(request.method()) || ttl <= 0) {
            return chain.proceed(request);
        }
        String key = request.url().toString() + "|" + request.header("CLOUD-KIT-TOKEN");
        Entry entry = cache.get(key);
        if (entry != null && System.currentTimeMillis() - entry.time < ttl) {
            return new Response.Builder().request(request).protocol(okhttp3.Protocol.HTTP_1_1).code(200)
                    .message("cache").body(ResponseBody.create(entry.body, entry.type)).build();
        }
        Response response = chain.proceed(request);
        if (response.code() == 200 && response.body() != null) {
            ResponseBody body = response.body();
            byte[] bytes = body.bytes();
            cache.put(key, new Entry(System.currentTimeMillis(), bytes, body.contentType()));
            return response.newBuilder().body(ResponseBody.create(bytes, body.contentType())).build();
        }
        return response;
    }
}

/*
 * Gzip-compresses request bodies larger than a server-configured size when the server config
 * enables it, adding a Content-Encoding: gzip header. Requests without a body, with any
 * Content-Encoding already set, or with no gzip config are sent as they are.
 */
package app.cloud.interceptor;

import androidx.annotation.NonNull;

import com.heytap.cloud.netrequest.cloudconfig.CloudAppConfig;
import com.heytap.cloud.netrequest.cloudconfig.CloudAppConfigCenter;

import utils.CloudLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class GzipRequestInterceptor implements Interceptor {

    /**
     * Wraps the body so compression happens while it is written to the network. The compressed
     * length is unknown beforehand, so -1 is reported and OkHttp sends the body chunked instead of
     * with a fixed Content-Length.
     */
    private RequestBody gzipBody(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return -1;
            }

            @Override
            public void writeTo(@NonNull BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing writes the gzip trailer; without it the compressed stream would end
                // incomplete.
                gzipSink.close();
            }
        };
    }

    @NonNull
    @Override
    public Response intercept(Chain chain) throws IOException {

        final String CONTENT_ENCODING = "Content-Encoding";
        Request originRequest = chain.request();
        if (originRequest.body() == null || originRequest.header(CONTENT_ENCODING) != null) {
            CloudLog.info("AppInterceptor.Gzip", "not interceptor!");
            return chain.proceed(originRequest);
        }

        // 获取服务端的配置
        CloudAppConfig.Gzip gzip = CloudAppConfigCenter.getGzip();
        if (null == gzip) {
            CloudLog.info("AppInterceptor.Gzip", "not interceptor!  gzip config null");
            return chain.proceed(originRequest);
        }
        long bodySize = originRequest.body().contentLength();

        // The threshold is exclusive: with size 1024, a 1024-byte body is sent plain and a
        // 1025-byte body is compressed. A body of unknown length reports -1 and so stays plain
        // unless the size is below -1.
        if (!gzip.enable || bodySize <= gzip.size) {
            CloudLog.info("AppInterceptor.Gzip", "not interceptor!  " + gzip.enable + " ,bodylength: " + bodySize + " ,serverSize:" + gzip.size);
            return chain.proceed(originRequest);
        }

        Request compressedRequest = originRequest.newBuilder()
                .header(CONTENT_ENCODING, "gzip")
                .method(originRequest.method(), gzipBody(originRequest.body()))
                .build();

        long afterCompressSize = compressedRequest.body() == null ? 0 : compressedRequest.body().contentLength();

        CloudLog.info("AppInterceptor.Gzip", "compressed, body size from " + bodySize + " to "
                + afterCompressSize);

        return chain.proceed(compressedRequest);
    }
}

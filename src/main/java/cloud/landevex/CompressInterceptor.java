/*
 * Gzips the request body and sets Content-Encoding: gzip when the server config enables gzip and
 * the body reaches the configured size. Every other request passes on unchanged.
 */
package cloud.landevex;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;

import java.io.IOException;

import cloud.talrolor.CloudAppContext;
import cloud.util.AnnotationFinder;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * Gzips a request body of at least the server config's gzip size when the config turns gzip on.
 * Bodies that the envelope encrypts stay plain (the envelope carries text).
 */
public class CompressInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        CloudServerConfig config = CloudAppContext.getServerConfig();
        RequestBody body = request.body();
        // The request is skipped when it already has an encoding, is marked CloudNeedEncrypt, or
        // is shorter than gzip.size; a negative size counts as 0. An unknown length (-1) is always
        // below the threshold, so such bodies stay plain.
        if (config == null || config.gzip == null || !config.gzip.enable || body == null
                || request.header("Content-Encoding") != null
                || AnnotationFinder.find(request, CloudNeedEncrypt.class) != null
                || body.contentLength() < Math.max(config.gzip.size, 0)) {
            return chain.proceed(request);
        }
        Buffer gzipped = new Buffer();
        // Closing the sink in the try finishes the gzip stream, trailer included, before the
        // buffer is read.
        try (BufferedSink sink = Okio.buffer(new GzipSink(gzipped))) {
            body.writeTo(sink);
        }
        // The compressed body keeps the original content type; only the encoding header marks the
        // change.
        RequestBody compressed = RequestBody.create(gzipped.readByteString(), body.contentType());
        return chain.proceed(request.newBuilder().header("Content-Encoding", "gzip")
                .method(request.method(), compressed).build());
    }
}

/*
 * Handles HTTP 222 responses to methods marked with an envelope-encrypt annotation whose version
 * is not -1. It takes the response body as a public key, stores it base64-encoded, and passes the
 * response on with the same bytes. Any other response is returned untouched.
 */
package app.cloud.interceptor;

import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt;

import app.cloudsync.AnnotationUtils;
import app.cloudsync.CryptoUtil;
import app.cloudsync.PublicKeyStore;
import utils.CloudLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class EnvelopeDecryptInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        CloudHeaderEnvelopEncrypt encodeAnnotation = AnnotationUtils.getMethodAnnotation(request, CloudHeaderEnvelopEncrypt.class);

        if (null == encodeAnnotation) {
            return response;
        }

        String version = encodeAnnotation.version();
        if ("-1".equalsIgnoreCase(version)) {
            CloudLog.info("AppInterceptor.Code222", "not intercept: version -1 or no encrypt annotation");
            return response;
        }

        if (222 != response.code()) {
            CloudLog.info("AppInterceptor.Code222", "not intercept: serverCode:" + response.code());
            return response;
        }

        if (null == response.body()) {
            CloudLog.info("AppInterceptor.Code222", "Server Code 222 but body null return.");
            return response;
        }

        // Reading the bytes consumes the body, so a new body is built from the same array at the
        // end for downstream readers.
        byte[] bytes = response.body().bytes();
        String base64 = CryptoUtil.toBase64(bytes);
        // An empty version stores the key through setPublicKey; every other version, V4 included,
        // goes to setPublicKey2048.
        switch (version) {
            case "":
                PublicKeyStore.setPublicKey(base64);
                break;
            case "V4":
            default:
                PublicKeyStore.setPublicKey2048(base64);
                break;
        }

        return response.newBuilder().body(ResponseBody.create(response.body().contentType(), bytes)).build();

    }

}

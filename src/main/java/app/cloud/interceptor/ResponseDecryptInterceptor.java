/*
 * Decrypts the answers to calls whose method carries CloudHeaderEnvelopEncrypt, after the rest of
 * the chain has run. intercept skips unannotated calls, version "-1" and HTTP status 222.
 * decryptResponse replaces the body with the decrypted JSON text, using the key material that
 * RequestEncryptInterceptor set for the request.
 */
package app.cloud.interceptor;

import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt;

import java.io.IOException;

import app.cloudsync.AesUtils;
import app.cloudsync.AnnotationUtils;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

// 根据注解中的加密版本解密响应体，空版本使用 AES/CBC，其余版本使用 AES/CTR
public class ResponseDecryptInterceptor implements Interceptor {

    private final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");

    /**
     * Reading the body with bytes() or string() consumes it, so the response is always rebuilt
     * with a new JSON body holding the decrypted text.
     */
    private Response decryptResponse(String encryptVersion, Response response) throws IOException {
        String requestDecrypt;
        switch (encryptVersion) {
            case "":
                // With an empty version, the raw body bytes are CBC ciphertext under the
                // process-wide key and IV. With any other version, the body is Base64 CTR text
                // under this thread's per-request key and IV.
                requestDecrypt = AesUtils.decryptRaw("AES/CBC/PKCS5Padding", response.body().bytes(),
                        RequestEncryptInterceptor.aesKey, RequestEncryptInterceptor.aesIv);
                break;
            case "V4":
                requestDecrypt = AesUtils.decryptBase64("AES/CTR/NoPadding", response.body().string(),
                        RequestEncryptInterceptor.ctrKey.get(), RequestEncryptInterceptor.ctrIv.get());
                break;
            default:
                requestDecrypt = AesUtils.decryptBase64("AES/CTR/NoPadding", response.body().string(),
                        RequestEncryptInterceptor.ctrKey.get(), RequestEncryptInterceptor.ctrIv.get());
        }
        ResponseBody responseBody = ResponseBody.create(mediaType, requestDecrypt);
        return response.newBuilder().body(responseBody).build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        CloudHeaderEnvelopEncrypt anno = AnnotationUtils.getMethodAnnotation(request, CloudHeaderEnvelopEncrypt.class);
        // 注解为null不加密
        if (anno == null) {
            return response;
        }
        String encryptVersion = anno.version();
        if ("-1".equalsIgnoreCase(encryptVersion)) {
            return response;
        }
        int code = response.code();
        // Every status except 222 is decrypted, including error statuses; a 222 answer is passed
        // on as it arrived.
        if (222 != code) {
            return decryptResponse(encryptVersion, response);
        }
        return response;
    }
}

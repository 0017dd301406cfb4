/*
 * Sends the request first. Then, only for requests whose service method carries the encryption
 * annotation, it replaces a successful response's body with its AES-CTR decryption, using the key
 * and IV taken from the cipher helper. Responses with code 222, a non-success code, a missing body
 * or an empty decryption result come back with their original content.
 */
package cloud.landevex;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;

import java.io.IOException;

import netutil.AesCipher;
import cloud.util.AnnotationFinder;
import log.AldaTorLogUtil;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 对规定接口的响应body进行解密
 */
public class ResponseDecryptInterceptor implements Interceptor {
    private final String cipherTransformation;
    private static byte[] aesKey = AesCipher.keyBytes;
    private static byte[] aesIv = AesCipher.ivBytes;
    private final MediaType jsonMediaType = MediaType.parse("application/json; charset=UTF-8");

    public ResponseDecryptInterceptor() {
        cipherTransformation = "AES/CTR/NoPadding";
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        //正常的请求和响应情况
        Response response = chain.proceed(request);
        //是否添加了注解
        CloudNeedEncrypt cloudNeedEncrypt = AnnotationFinder.findAnnotation(request, CloudNeedEncrypt.class);
        //没有注解
        if (cloudNeedEncrypt == null) {
            return response;
        }
        //响应码为222时不解密
        if (222 == response.code()) {
            return response;
        }
        ResponseBody body = null;
        if (response.isSuccessful() && response.body() != null) {
            //解密
            MediaType rawType = response.body().contentType();
            // string() consumes the body, which can be read only once. That is why both branches
            // below rebuild the response with a new body instead of returning the old one.
            String rawBody = response.body().string();
            String decryptedBody = AesCipher.decrypt(cipherTransformation, rawBody, aesKey, aesIv);
            if (TextUtils.isEmpty(decryptedBody)) {
                AldaTorLogUtil.logError("Interceptor.RespDecrypt", "intercept decryptedBody is empty");
                // Falls back to the raw text with its original content type, because the original
                // body stream has already been consumed.
                return response.newBuilder().body(ResponseBody.create(rawType, rawBody)).build();
            }
            // The decrypted body is always labelled as UTF-8 JSON, whatever the original content
            // type was.
            body = ResponseBody.create(jsonMediaType, decryptedBody);
            return response.newBuilder().body(body).build();
        } else {
            AldaTorLogUtil.logError("Interceptor.RespDecrypt", "response body is null");
        }
        return response;
    }
}

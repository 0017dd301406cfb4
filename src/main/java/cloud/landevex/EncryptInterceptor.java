/*
 * OkHttp interceptor that replaces the body of POST requests marked with CloudNeedEncrypt by an
 * encrypted envelope. Unmarked requests, and those with neither a GET nor a POST annotation or
 * with no body, pass through unchanged. encryptBody makes a fresh random AES key and IV for each
 * request and encrypts the body text with AES-CTR. It encrypts the key and IV with RSA-OAEP, using
 * key material from RsaCipher.generateKey packed by KeyPacker, and joins the three parts with
 * dots.
 */
package cloud.landevex;

import android.util.Base64;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import retrofit2.http.GET;
import retrofit2.http.POST;

import netutil.AesCipher;
import cloud.util.AnnotationFinder;
import netutil.KeyPacker;
import netutil.RsaCipher;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class EncryptInterceptor implements Interceptor {
    private static final SecureRandom RANDOM = new SecureRandom();

    private static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /**
     * 采用 RSA 、 AES、AES 加密
     * 加密数据 ：用 RSA 加密的 AES 密钥、用 RSA 加密的 AES IV、用 AES 加密的 Body
     */
    private String encryptBody(RequestBody requestBody) {
        String encryptStr = "";
        try {
            // The random key and IV are sized to AesCipher.key and AesCipher.iv, and a new pair is
            // made on every call.
            byte[] aesKey = randomBytes(AesCipher.key.length);
            byte[] aesIv = randomBytes(AesCipher.iv.length);
            Buffer request = new Buffer();
            requestBody.writeTo(request);

            // The whole body is buffered in memory and read as UTF-8 text.
            String origin = request.readString(StandardCharsets.UTF_8);
            request.close();  //管道关闭

            byte[] packData = KeyPacker.pack(RsaCipher.generateKey());
            byte[] key = RsaCipher.encrypt("RSA/NONE/OAEPPadding", aesKey, packData);
            byte[] iv = RsaCipher.encrypt("RSA/NONE/OAEPPadding", aesIv, packData);
            String body = AesCipher.encrypt("AES/CTR/NoPadding", origin, aesKey, aesIv);
            encryptStr = Base64.encodeToString(key, Base64.NO_WRAP) + "." + Base64.encodeToString(iv, Base64.NO_WRAP) + "." + body;
        } catch (Exception e) {
            // Any failure leaves encryptStr empty, which intercept treats as an encryption
            // failure.
            e.printStackTrace();
        }
        return encryptStr;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        CloudNeedEncrypt encrypt = AnnotationFinder.find(request, CloudNeedEncrypt.class);
        if (encrypt == null) {
            return chain.proceed(request);
        }

        Annotation method;
        // GET is checked first, so a method that carries both annotations takes the GET branch.
        if (AnnotationFinder.find(request, GET.class) != null) {
            method = AnnotationFinder.find(request, GET.class);
        } else {
            method = AnnotationFinder.find(request, POST.class);
        }
        if (method == null) {
            return chain.proceed(request);
        }

        if (method instanceof GET) {
            // The request is rebuilt as a plain GET, and nothing in it is encrypted.
            request = request.newBuilder().get().build();
            return chain.proceed(request);
        } else if (method instanceof POST) {
            RequestBody requestBody = request.body();
            // A POST without a body is forwarded unchanged.
            if (requestBody == null) {
                return chain.proceed(request);
            }

            String body = encryptBody(request.body());
            if (body.isEmpty()) {
                // Failing the call here keeps the plaintext body from being sent when encryption
                // fails.
                throw new IOException("Request body encryption failed");
            }
            // The content type is always set to JSON, whatever the original body's type was.
            requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), body);
            request = request.newBuilder().post(requestBody).build();
            return chain.proceed(request);
        } else {
            return chain.proceed(request);
        }
    }

}

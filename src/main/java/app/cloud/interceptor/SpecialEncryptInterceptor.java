/*
 * For methods marked with the special-encrypt annotation, replaces the OCLOUD-TOKEN header with an
 * encrypted copy and adds the key needed to read it. A fresh random AES session key encrypts the
 * token in CBC mode with the IV shared with RequestEncryptInterceptor. The stored public key then
 * encrypts the session key with RSA, and both results go out base64-encoded. Other requests pass
 * through unchanged.
 */
package app.cloud.interceptor;

import androidx.annotation.NonNull;

import com.heytap.cloud.netrequest.annotation.CloudHeaderSpecialEncrypt;

import app.cloudsync.AesUtils;
import app.cloudsync.AnnotationUtils;
import app.cloudsync.CryptoUtil;
import app.cloudsync.PublicKeyStore;
import utils.CloudLog;

import java.io.IOException;
import java.security.SecureRandom;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SpecialEncryptInterceptor implements Interceptor {

    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    private static byte[] newSessionKey() {
        // Same length as RequestEncryptInterceptor's AES key, so it fits the same cipher; the
        // random bytes are new for each request.
        byte[] key = new byte[RequestEncryptInterceptor.aesKey.length];
        SECURE_RANDOM.nextBytes(key);
        return key;
    }

    @NonNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        CloudHeaderSpecialEncrypt encodeAnnotation = AnnotationUtils.getMethodAnnotation(request, CloudHeaderSpecialEncrypt.class);
        String token = request.header("OCLOUD-TOKEN");

        if (null == encodeAnnotation) {
            CloudLog.info("CloudAppEncryptHeaderInterceptor", "not intercept, not add special Encrypt annotation");
            return chain.proceed(request);
        }

        byte[] pKey = CryptoUtil.fromBase64(PublicKeyStore.getPublicKey());
        try {
            byte[] sessionKey = newSessionKey();
            byte[] sessionKeyEnc = PublicKeyStore.encryptRsa("RSA/ECB/PKCS1Padding", sessionKey, pKey);
            byte[] encToken = AesUtils.encryptRaw("AES/CBC/PKCS5Padding", token, sessionKey, RequestEncryptInterceptor.aesIv);
            String sessionKeyEncString = CryptoUtil.toBase64(sessionKeyEnc);
            String encTokenString = CryptoUtil.toBase64(encToken);
            requestBuilder.header("OCLOUD-SESSIONKEY", sessionKeyEncString);
            requestBuilder.header("OCLOUD-TOKEN", encTokenString);
            return chain.proceed(requestBuilder.build());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            CloudLog.info("CloudAppEncryptHeaderInterceptor", "catch exception: " + e.getMessage());
            throw new IOException("special header encryption failed", e);
        }

    }
}

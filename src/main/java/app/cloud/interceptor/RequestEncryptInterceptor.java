/*
 * Encrypts the bodies of Retrofit POST calls whose method carries CloudHeaderEnvelopEncrypt before
 * they go to the network. intercept reads the method annotations and lets these calls pass
 * unchanged: unannotated calls, calls with no GET/POST annotation, GET calls, version "-1" and
 * calls with no body. encryptRequest then picks a binary or a text envelope by version. The static
 * key and IV, and the thread-local CTR key and IV set during text encryption, are read again by
 * ResponseDecryptInterceptor to decrypt the answer. So the request must be encrypted on the same
 * thread before its response is decrypted.
 */
package app.cloud.interceptor;

import android.util.Base64;

import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import app.cloudsync.AesUtils;
import app.cloudsync.AnnotationUtils;
import app.cloudsync.CryptoUtil;
import app.cloudsync.PublicKeyStore;
import retrofit2.http.GET;
import retrofit2.http.POST;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;

/**
 * 按注解中的加密版本加密 POST 请求体
 * 空版本：RSA 加密的 AES 密钥 + AES/CBC 密文
 * 其余版本：RSA 加密的密钥与 IV + AES/CTR 密文，以 "." 分隔
 */
public class RequestEncryptInterceptor implements Interceptor {

    /**
     * Created once when the class loads, so every empty-version request in the process uses the
     * same 128-bit key, and ResponseDecryptInterceptor decrypts empty-version answers with it.
     */
    public static final byte[] aesKey = AesUtils.generateAesKey(128);

    /**
     * IV for the empty-version CBC envelope, shared by all requests and by
     * ResponseDecryptInterceptor; its 16 bytes make one AES block.
     */
    public static final byte[] aesIv = "1234567812345678".getBytes(Charset.defaultCharset());

    // A new CTR key and IV for each request, both sent in it; its answer comes back under them on
    // the thread that sent it
    public static final ThreadLocal<byte[]> ctrKey = new ThreadLocal<>();

    public static final ThreadLocal<byte[]> ctrIv = new ThreadLocal<>();

    private final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");

    /**
     * Only an empty version gets the binary envelope, while "V4" and any other version build the
     * same dot-separated text body. The result always goes out as a POST carrying the new body,
     * keeping the URL and headers.
     */
    private Request encryptRequest(String encryptVersion, Request request) {
        RequestBody encryptBody;
        switch (encryptVersion) {
            case "":
                encryptBody = encryptBodyBinary(request.body());
                break;
            case "V4":
                String requestEncrypt = encryptBodyText(request.body());
                encryptBody = RequestBody.create(mediaType, requestEncrypt);
                break;
            default:
                requestEncrypt = encryptBodyText(request.body());
                encryptBody = RequestBody.create(mediaType, requestEncrypt);
        }
        return request.newBuilder().post(encryptBody).build();
    }

    /**
     * Reads the whole plain body as UTF-8, RSA-encrypts the static AES key with the stored public
     * key and AES/CBC-encrypts the body. The bytes sent are the RSA block followed directly by the
     * ciphertext, with no separator or length. On any exception it prints the stack trace and
     * returns null.
     */
    private RequestBody encryptBodyBinary(RequestBody requestBody) {
        try {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            String requestBodyStr = buffer.readString(StandardCharsets.UTF_8);
            buffer.close();
            byte[] publicKey = CryptoUtil.decodeKey(PublicKeyStore.getPublicKey());
            byte[] encryptedKey = PublicKeyStore.encryptRsa("RSA/ECB/PKCS1Padding", aesKey, publicKey);
            byte[] encryptedBody = AesUtils.encryptRaw("AES/CBC/PKCS5Padding", requestBodyStr, aesKey, aesIv);
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return mediaType;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    sink.write(encryptedKey);
                    sink.write(encryptedBody);
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds "rsaKey.rsaIv.ciphertext", each part Base64 without line wraps. On any exception it
     * prints the trace and returns an empty string, which then becomes the request body.
     */
    private String encryptBodyText(RequestBody requestBody) {
        String encrypt;
        String encryptedKey2048;
        byte[] encryptedIv;
        String encryptedBody;
        try {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            String requestBodyStr = buffer.readString(StandardCharsets.UTF_8);
            buffer.close();
            // A fresh 256-bit key and IV are stored on this thread before use, so the response
            // decryptor on the same thread finds this request's values. A later request on the
            // thread overwrites them.
            ctrKey.set(AesUtils.generateAesKey(256));
            ctrIv.set(AesUtils.generateIv());
            byte[] publicKey2048 = CryptoUtil.decodeKey(PublicKeyStore.getPublicKey2048());
            byte[] encryptedKey = PublicKeyStore.encryptRsa("RSA/NONE/OAEPPadding", ctrKey.get(), publicKey2048);
            encryptedKey2048 = Base64.encodeToString(encryptedKey, Base64.NO_WRAP);
            encryptedIv = PublicKeyStore.encryptRsa("RSA/NONE/OAEPPadding", ctrIv.get(), publicKey2048);
            String encryptedIv2048 = Base64.encodeToString(encryptedIv, Base64.NO_WRAP);
            encryptedBody = AesUtils.encryptBase64("AES/CTR/NoPadding", requestBodyStr, ctrKey.get(), ctrIv.get());
            encrypt = encryptedKey2048 + "." + encryptedIv2048 + "." + encryptedBody;
        } catch (Exception e) {
            e.printStackTrace();
            encrypt = "";
        }
        return encrypt;
    }

    /**
     * The checks run in this order: no envelope annotation, no GET/POST annotation, GET, version
     * "-1" and a null body each send the request through unencrypted. Only an annotated POST with
     * a body is replaced by its encrypted form.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        CloudHeaderEnvelopEncrypt anno = AnnotationUtils.getMethodAnnotation(request, CloudHeaderEnvelopEncrypt.class);
        // 注解为null不加密
        if (anno == null) {
            return chain.proceed(request);
        }
        //加注解，但是未加请求方式
        Annotation httpAnno = AnnotationUtils.getMethodAnnotation(request, GET.class) != null ?
                AnnotationUtils.getMethodAnnotation(request, GET.class) :
                AnnotationUtils.getMethodAnnotation(request, POST.class);
        if (httpAnno == null) {
            return chain.proceed(request);
        }
        // GET calls are rebuilt as plain GETs and are never encrypted, even when annotated.
        if (httpAnno instanceof GET) {
            Request getRequest = request.newBuilder().get().build();
            return chain.proceed(getRequest);
        }
        String encryptVersion = anno.version();
        if ("-1".equalsIgnoreCase(encryptVersion)) {
            return chain.proceed(request);
        }
        if (httpAnno instanceof POST && request.body() != null) {
            request = encryptRequest(encryptVersion, request);
        } else {
            return chain.proceed(request);
        }
        return chain.proceed(request);
    }
}

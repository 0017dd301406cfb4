package cloud.landevex;

import java.io.IOException;

import log.AldaTorLogUtil;
import netutil.RsaCipher;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A 222 answer means the server could not open the request's envelope and hands out its public
 * key in the body: keep the key and send the request once more, sealed with it.
 */
public class ErrorInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        if (response.code() != 222 || body == null) {
            return response;
        }
        byte[] key = body.bytes();
        response.close();
        AldaTorLogUtil.logWarn("Interceptor.Error", "222, server key renewed, retry " + request.url().encodedPath());
        RsaCipher.saveServerKey(key);
        return chain.proceed(request);
    }
}

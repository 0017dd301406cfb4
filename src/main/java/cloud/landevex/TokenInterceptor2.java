package cloud.landevex;

import android.text.TextUtils;

import java.io.IOException;

import app.account2.AccountManager;
import cloud.util.AnnotationFinder;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts the signed-in account's token (CLOUD-KIT-TOKEN) on each request that carries none; the
 * token checks further down the chain then see it.
 */
public class TokenInterceptor2 extends BaseCloudInterceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (AnnotationFinder.shouldBypass(this, chain)) {
            return chain.proceed(chain.request());
        }
        Request request = chain.request();
        if (!TextUtils.isEmpty(request.header("CLOUD-KIT-TOKEN"))) {
            return chain.proceed(request);
        }
        String token = AccountManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header("CLOUD-KIT-TOKEN", token).build());
    }
}

/*
 * Adds the shared cloud request headers and a digital-envelope version to every outgoing call,
 * then hands the account token to a background task for reporting before the request proceeds. The
 * envelope version comes from the called method's encrypt annotation, or is -1 when that
 * annotation is absent. Reporting runs only once the license flag is set. A static last-token
 * value shared by all instances keeps the same token from being reported twice in a row.
 */
package app.cloud.interceptor;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt;

import app.account.AccountProviderHolder;
import app.cloudsync.AnnotationUtils;
import app.cloudsync.RequestHeaders;
import utils.CloudLog;
import kv.store.CachedKvStore;
import thread.ThreadUtils;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AccountTokenInterceptor implements Interceptor {

    private Context context;
    /**
     * Static, so every instance shares one dedupe state; it holds the last token handed to the
     * provider's report, or empty after a failed report.
     */
    private static volatile AtomicReference<String> lastToken = new AtomicReference<>("");

    public AccountTokenInterceptor(Context context) {
        this.context = context;
    }

    private void reportToken(String accountToken) {
        reportAccountToken(accountToken);
    }

    private void checkAndReportToken() {
        boolean isShowLicense = CachedKvStore.getInstance(context, "com.heytap.cloud_persist_pref").getBoolean("key_show_license", false);
        // 未同意协议时不上报
        if (!isShowLicense) {
            return;
        }
        AccountProviderHolder holder = AccountProviderHolder.instance;
        if (holder.getAccountProvider() == null) return;
        Map<String, String> headers = holder.getAccountProvider().getHeaders();
        String accountToken = headers.get("OCLOUD-TOKEN");
        // 在后台线程上报token
        ThreadUtils.execute(() -> reportToken(accountToken));
    }

    protected void reportAccountToken(String token) {
        // TextUtils.isEmpty treats null and empty alike, so a missing OCLOUD-TOKEN entry in the
        // headers is never reported.
        if (TextUtils.isEmpty(token)) return;
        if (Objects.equals(lastToken.get(), token)) {
            CloudLog.debug("CloudAppHeaderInterceptor", "reportAccountToken token is same");
            return;
        }
        // Set before reporting, so a concurrent call with the same token sees the match and
        // returns early; reset on failure so the next request tries again.
        lastToken.set(token);
        boolean result = AccountProviderHolder.instance.getAccountProvider().reportToken();
        CloudLog.debug("CloudAppHeaderInterceptor", "reportAccountToken success=" + result);
        if (!result) {
            lastToken.set("");
        }
    }

    @NonNull
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        Request.Builder newRequest = request.newBuilder();
        CloudHeaderEnvelopEncrypt encodeAnnotation = AnnotationUtils.getMethodAnnotation(request, CloudHeaderEnvelopEncrypt.class);
        String envelopVersion = null != encodeAnnotation ? encodeAnnotation.version() : "-1";
        RequestHeaders.forContext(context)
                .addAllHeaders()
                .addDigitalEnvelope(envelopVersion)
                .applyTo(newRequest);
        checkAndReportToken();
        return chain.proceed(newRequest.build());
    }

}

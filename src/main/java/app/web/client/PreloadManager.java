package app.web.client;

import app.preload2.PreloadResult;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import androidx.lifecycle.MutableLiveData;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import thread.ThreadUtils;

/**
 * Page data preload: a page URL names its first data request in the "preloadApi" query parameter
 * (a path on the page's host). When the page is opened, that request is made at once; its JSON goes
 * to the page's preload data, and when the page itself asks for it the WebView is answered from the
 * preloaded body.
 */
public final class PreloadManager {
    public static final String PARAM_PRELOAD_API = "preloadApi";
    private static final Map<String, String> BODIES = new ConcurrentHashMap<>();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private PreloadManager() {
    }

    public static boolean isPreloadUrl(String url) {
        return !TextUtils.isEmpty(apiUrl(url));
    }

    private static String apiUrl(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return null;
        }
        Uri page = Uri.parse(pageUrl);
        String api = page.getQueryParameter(PARAM_PRELOAD_API);
        if (TextUtils.isEmpty(api) || page.getScheme() == null || page.getEncodedAuthority() == null) {
            return null;
        }
        return page.getScheme() + "://" + page.getEncodedAuthority() + (api.startsWith("/") ? api : "/" + api);
    }

    public static void preload(MutableLiveData<JSONObject> data, String pageUrl) {
        String api = apiUrl(pageUrl);
        if (api == null) {
            return;
        }
        ThreadUtils.execute(() -> {
            try (Response response = CLIENT.newCall(new Request.Builder().url(api).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                String body = response.body().string();
                BODIES.put(api, body);
                if (data != null) {
                    data.postValue(new JSONObject(body));
                }
            } catch (Exception e) {
                BODIES.remove(api);
            }
        });
    }

    /** The preloaded answer to url (served once), or code -1 when it was not preloaded. */
    public static PreloadResult getPreloadResult(String url) {
        String body = url == null ? null : BODIES.remove(url);
        if (body == null) {
            return new PreloadResult(-1, "not preloaded", null);
        }
        WebResourceResponse response = new WebResourceResponse("application/json", "utf-8",
                new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        return new PreloadResult(body, response);
    }
}

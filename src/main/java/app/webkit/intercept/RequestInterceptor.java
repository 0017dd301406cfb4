/*
 * Lets a WebView request be answered with a custom response. isEnabled defaults to false, so
 * implementers must override it to be enabled.
 */
package app.webkit.intercept;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import androidx.annotation.Nullable;

public interface RequestInterceptor {
    @Nullable
    WebResourceResponse shouldInterceptRequest(WebResourceRequest request);

    default boolean isEnabled() {
        return false;
    }
}

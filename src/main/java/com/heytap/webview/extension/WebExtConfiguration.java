package com.heytap.webview.extension;

import android.net.Uri;

import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface;

/**
 * The web kit's setup: the url interceptor asked before a page navigates.
 */
public class WebExtConfiguration {

    public interface UrlInterceptor {
        /** True when the navigation from originalUri (fixedUri once normalised) is handled here. */
        boolean intercept(IJsApiFragmentInterface fragmentInterface, Uri originalUri, Uri fixedUri);
    }

    private final UrlInterceptor urlInterceptor;

    private WebExtConfiguration(Builder builder) {
        this.urlInterceptor = builder.urlInterceptor;
    }

    public UrlInterceptor getUrlInterceptor() {
        return urlInterceptor;
    }

    public static class Builder {
        private UrlInterceptor urlInterceptor;

        public Builder setUrlInterceptor(UrlInterceptor urlInterceptor) {
            this.urlInterceptor = urlInterceptor;
            return this;
        }

        public WebExtConfiguration build() {
            return new WebExtConfiguration(this);
        }
    }
}

/*
 * Describes one HTTP request for the request interface: getUrl or postUrl starts a Builder with
 * the method and URL already set, callers chain setData, setHeaders or addHeader, and build copies
 * the builder's values into the request's final fields.
 */
package com.platform.usercenter.network.core;

import androidx.annotation.NonNull;

import com.platform.usercenter.preload.data.api.http.IHttpRequest;

import java.util.HashMap;
import java.util.Map;

public class PreloadHttpRequest implements IHttpRequest {

    public static class Builder {
        private String mMethod;
        private String mUrl;
        private String mContent;
        private String mContentType;
        private Map<String, String> mHeaders;

        /**
         * Creates the header map on first use; a later setHeaders call replaces this map, so
         * headers added earlier are dropped.
         */
        public Builder addHeader(String key, String value) {
            if (mHeaders == null) {
                mHeaders = new HashMap<>();
            }
            mHeaders.put(key, value);
            return this;
        }

        public PreloadHttpRequest build() {
            return new PreloadHttpRequest(this);
        }

        public Builder setData(@NonNull String content, @NonNull String contentType) {
            this.mContent = content;
            this.mContentType = contentType;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            // Keeps the caller's map itself, not a copy, so a following addHeader writes into that
            // map; passing null clears the headers.
            this.mHeaders = headers;
            return this;
        }

        public Builder setMethod(String method) {
            this.mMethod = method;
            return this;
        }

        public Builder setUrl(@NonNull String url) {
            this.mUrl = url;
            return this;
        }
    }

    /**
     * Only the method and URL are set here; a GET built this way has null content and content type
     * unless setData is called.
     */
    public static Builder getUrl(String url) {
        return new Builder().setMethod("GET").setUrl(url);
    }

    public static Builder postUrl(String url) {
        return new Builder().setMethod("POST").setUrl(url);
    }

    private final String mMethod;
    private final String mUrl;
    private final String content;
    private final String mContentType;
    private final Map<String, String> mHeaders;

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getContentType() {
        return mContentType;
    }

    @NonNull
    @Override
    public Map<String, String> getHeaders() {
        // Returns a fresh empty map when no headers were set, so callers never get null, but
        // anything written into it is lost.
        if (mHeaders == null) {
            return new HashMap<>(0);
        } else {
            return mHeaders;
        }
    }

    @NonNull
    @Override
    public String getMethod() {
        return mMethod;
    }

    @NonNull
    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        return "PreloadHttpRequest{" +
                "mMethod='" + mMethod + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", content='" + content + '\'' +
                ", mContentType='" + mContentType + '\'' +
                ", mHeaders=" + mHeaders +
                '}';
    }

    /**
     * The header map is shared with the builder, so adding headers to the same builder after build
     * also changes requests already built.
     */
    private PreloadHttpRequest(Builder builder) {
        this.mMethod = builder.mMethod;
        this.mUrl = builder.mUrl;
        this.content = builder.mContent;
        this.mContentType = builder.mContentType;
        this.mHeaders = builder.mHeaders;
    }
}

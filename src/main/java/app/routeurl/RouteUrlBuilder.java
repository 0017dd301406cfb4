/*
 * Fluent builder that joins a base url, a path and query parameters into one route string. If no
 * base url is set, the region name from RegionHelper is used as the prefix.
 */
package app.routeurl;

import android.text.TextUtils;

import app.environment.RegionHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds route url.
 */
public class RouteUrlBuilder {
    private String baseUrl;
    private String path;
    /**
     * LinkedHashMap keeps parameters in the order they were first added. Reusing a name replaces
     * the value but keeps the first position.
     */
    private final Map<String, String> queryParams;

    private RouteUrlBuilder() {
        queryParams = new LinkedHashMap<>();
    }

    public static RouteUrlBuilder newBuilder() {
        return new RouteUrlBuilder();
    }

    public String build() {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalStateException("path is required");
        }
        // The prefix and path are joined with no separator, so the path must carry its own leading
        // slash if one is needed.
        String finalUrl = TextUtils.isEmpty(baseUrl) ? RegionHelper.getRegionName() : baseUrl;
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(finalUrl)) {
            builder.append(finalUrl);
        }
        builder.append(path);
        if (!queryParams.isEmpty()) {
            int index = 0;
            builder.append("?");
            // Names and values are appended as given, without URL encoding. Example: base "x",
            // path "/p", appendQuery("a","1"), appendBooleanQuery("b",true) gives
            // "x/p?a=1&b=true".
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                if (index > 0) {
                    builder.append("&");
                }
                builder.append(entry.getKey());
                builder.append("=");
                builder.append(entry.getValue());
                index++;
            }
        }
        return builder.toString();
    }

    public RouteUrlBuilder setBaseUrl(String url) {
        baseUrl = url;
        return this;
    }

    public RouteUrlBuilder appendQuery(String name, String value) {
        // A pair with an empty or null name or value is dropped silently, so an existing parameter
        // of that name keeps its earlier value.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            queryParams.put(name, value);
        }
        return this;
    }

    public RouteUrlBuilder appendBooleanQuery(String name, boolean value) {
        if (!TextUtils.isEmpty(name)) {
            // Both true and false are written, as "true" or "false", whenever the name is
            // non-empty.
            queryParams.put(name, String.valueOf(value));
        }
        return this;
    }

    public RouteUrlBuilder setPath(String path) {
        this.path = path;
        return this;
    }
}

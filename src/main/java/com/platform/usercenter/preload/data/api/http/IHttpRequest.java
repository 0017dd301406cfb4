package com.platform.usercenter.preload.data.api.http;

import androidx.annotation.NonNull;

import java.util.Map;

public interface IHttpRequest {

    /**
     * The shown engines check POST case-insensitively. Only POST with non-null content sends a
     * request body.
     */
    String METHOD_GET = "GET";
    String METHOD_POST = "POST";

    /**
     * 获取请求的Url
     *
     * @return url
     */
    @NonNull
    String getUrl();

    /**
     * 获取请求方法
     *
     * @return 请求方法
     */
    @NonNull
    String getMethod();

    /**
     * 获取Header
     *
     * @return Header
     */
    @NonNull
    Map<String, String> getHeaders();

    /**
     * 获取请求体内容
     *
     * @return content
     */
    String getContent();

    /**
     * 获取content-type
     *
     * @return type
     */
    String getContentType();
}

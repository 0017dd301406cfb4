package com.platform.usercenter.preload.data.api.http;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Closeable because it holds the underlying connection or body. Close it after reading.
 */
public interface IHttpResponse extends Closeable {

    String CONTENT_TYPE = "Content-Type";
    String CONTENT_LENGTH = "Content-Length";
    String CONTENT_ENCODING = "Content-Encoding";

    /**
     * 获取响应码
     *
     * @return 响应码
     */
    int statusCode();

    /**
     * 获取状态信息
     *
     * @return 响应状态信息
     */
    String statusMessage();

    /**
     * 获取响应头信息Map
     *
     * @return 响应头信息
     */
    Map<String, String> headers();

    /**
     * 获取响应头
     *
     * @param name key
     * @return value
     */
    String header(String name);

    /**
     * 获取ContentType
     *
     * @return contentType
     */
    String contentType();

    /**
     * 获取Charset
     *
     * @return Charset
     */
    String charset();

    /**
     * 获取ContentLength
     *
     * @return contentLength
     */
    long contentLength();

    /**
     * 返回数据流
     *
     * @return InputStream
     * @throws IOException IO异常
     */
    InputStream bodyStream() throws IOException;

    /**
     * 返回字符串数据
     *
     * @return 字符串数据
     * @throws IOException IO异常
     */
    default String bodyString() throws IOException {
        // Reads line by line, so every line, including the last, ends with "\n" whatever the
        // original line breaks were. charset() must name a supported charset, or Charset.forName
        // throws.
        try (InputStream stream = this.bodyStream()) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charset.forName(charset())))) {
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append("\n");
                }
                return builder.toString();
            }
        }
    }

    /**
     * 是否成功
     *
     * @return 是否成功
     */
    default boolean isSuccessful() {
        // Only 2xx counts as success. For example, 204 is successful, while 304 and 404 are not.
        int statusCode = statusCode();
        return statusCode >= 200 && statusCode < 300;
    }
}

/*
 * Moves small contact files to and from the cloud file service as Base64 text. A download fetches
 * file/file_download with the id appended and Base64-encodes the body bytes. An upload decodes the
 * Base64 text, posts it with its md5 as a multipart form to file/file_upload, and reads the
 * returned fileId from the JSON reply. Both send a host-module header chosen from the module name,
 * and both return null on empty input, I/O failure or an empty result.
 */
package app.contact.file;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.cloud.base.commonsdk.baseutils.StreamCloser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import api.CloudApi;
import utils.CloudLog;
import app.netrequest.RequestExecutor;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 联系人小文件上传/下载辅助类.
 */
public class ContactSmallFileHelper {
    private static final String TAG = "ContactSmallFileHelper";

    /**
     * 通过fileId下载小文件
     *
     * @param fileId 文件在服务器的id
     * @return 文件内容的Base64字符串
     */
    public static String downloadFileAsBase64(String module, String fileId) {
        if (TextUtils.isEmpty(module)) {
            CloudLog.error(TAG, "downloadByteArray module isEmpty");
            return null;
        }
        if (TextUtils.isEmpty(fileId)) {
            CloudLog.error(TAG, "downloadByteArray fileUrl isEmpty");
            return null;
        }
        Response<ResponseBody> bodyResponse = null;
        try {
            CloudApi cloudApi = RequestExecutor.createDefaultService(CloudApi.class);
            // The id is appended directly, with no separator between it and the path.
            String url = "file/file_download" + fileId;
            bodyResponse = RequestExecutor.executeRaw(cloudApi.downloadFile(url, buildHostHeaders(module)));
            if (bodyResponse != null) {
                ResponseBody responseBody = bodyResponse.body();
                if (null != responseBody) {
                    // bytes() reads the whole body into memory; a zero-length body falls through
                    // to return null.
                    byte[] result = responseBody.bytes();
                    if (result != null && result.length > 0) {
                        return Base64.encodeToString(result, Base64.DEFAULT);
                    }
                    if (CloudLog.printLogEnabled) {
                        CloudLog.error(TAG, "downloadByteArray e = " + fileId);
                    }
                }
            }
        } catch (IOException e) {
            CloudLog.error(TAG, "downloadByteArray e = " + e);
        } finally {
            // Closes the body on every path, including after the early return of the encoded
            // string.
            if (bodyResponse != null) {
                StreamCloser.closeQuietly(bodyResponse.body());
            }
        }
        return null;
    }

    /**
     * The header value is album when the module name contains album anywhere, for example
     * photo_album, and sync for any other name. A null module gives an empty map.
     */
    private static Map<String, String> buildHostHeaders(String module) {
        Map<String, String> hostHeader = new HashMap<>();
        if (module != null) {
            hostHeader.put("HEADER_KEY_HOST_MODULE", module.contains("album") ? "album" : "sync");
        }
        return hostHeader;
    }

    /**
     * Returns the fileId only from a successful response whose body is a JSON object with a
     * primitive fileId field, such as {"fileId":"abc"}. Malformed JSON is logged and yields null.
     */
    private static String parseUploadedFileId(Response<ResponseBody> response) {
        String result = null;
        if (response != null && response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            String content = null;
            if (responseBody != null) {
                try {
                    content = responseBody.string();
                } catch (IOException e) {
                    CloudLog.error(TAG, "uploadByteArray io exception = " + e);
                }
                if (content == null) {
                    return null;
                }
                JsonElement jsonElement = null;
                try {
                    jsonElement = new JsonParser().parse(content);
                } catch (JsonSyntaxException e) {
                    CloudLog.error(TAG, "uploadByteArray json exception = " + e + ", fileId = " + content);
                }

                if (jsonElement != null && jsonElement.isJsonObject()) {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    if (jsonObject != null) {
                        JsonElement fileIdElement = jsonObject.get("fileId");
                        if (fileIdElement != null && fileIdElement.isJsonPrimitive()) {
                            result = fileIdElement.getAsString();
                        }
                        // Only reached for JSON objects; uploadFileFromBase64 closes the body
                        // again afterwards, which covers every other path.
                        StreamCloser.closeQuietly(response.body());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Request file upload
     */
    private static Response<ResponseBody> requestFileUpload(String module, byte[] content, String fileMd5) {
        // The md5 is used three times: as the fileName field, as the md5 field and as the filename
        // of the binary part. fileType is sent as an empty string, and app carries the module
        // name.
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"fileName\""), RequestBody.create(null, fileMd5));
        multipartBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"fileType\""), RequestBody.create(null, ""));
        multipartBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"md5\""), RequestBody.create(null, fileMd5));
        multipartBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"app\""), RequestBody.create(null, module));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), content);
        multipartBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"image\"; filename=\"" + fileMd5 + "\""), requestBody);
        MultipartBody requestBodyTemp = multipartBuilder.build();
        Response<ResponseBody> response = null;
        try {
            CloudApi cloudApi = RequestExecutor.createDefaultService(CloudApi.class);
            String url = "file/file_upload";
            // An IOException is logged and leaves the response null, which parseUploadedFileId
            // turns into a null fileId.
            response = RequestExecutor.executeRaw(cloudApi.uploadFile(url, buildHostHeaders(module), requestBodyTemp));
        } catch (IOException e) {
            CloudLog.error(TAG, "requestFileUpload e = " + e);
        }
        return response;
    }

    /**
     * 上传一个二进制流，返回在服务器上的fileId
     * Base64输出的base64字符串，需通过此方法转换成byte[]上传
     *
     * @param content 文件内容的Base64字符串
     * @param fileMd5 文件的md5
     * @return 返回服务器的文件id
     */
    public static String uploadFileFromBase64(String module, String content, String fileMd5) {
        if (TextUtils.isEmpty(module)) {
            CloudLog.error(TAG, "uploadByteArray module isEmpty");
            return null;
        }
        if (TextUtils.isEmpty(content)) {
            CloudLog.error(TAG, "uploadByteArray content isEmpty");
            return null;
        }
        if (TextUtils.isEmpty(fileMd5)) {
            CloudLog.error(TAG, "uploadByteArray md5 isEmpty");
            return null;
        }
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which propagates to
        // the caller.
        byte[] contentByte = Base64.decode(content, Base64.DEFAULT);
        // 解码后内容为空则跳过
        if (contentByte == null || contentByte.length <= 0) {
            return null;
        }
        Response<ResponseBody> response = requestFileUpload(module, contentByte, fileMd5);
        String result = parseUploadedFileId(response);
        if (response != null) {
            StreamCloser.closeQuietly(response.body());
        }
        return result;
    }
}

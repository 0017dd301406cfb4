/*
 * Builds an album scene request from a module name, a switch state and three values, storing those
 * three as strings in the attributes map under fixed keys.
 */
package com.heytap.cloud.operation.albumscene;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
class AlbumSceneRequest {

    private static final String NOT_UPLOAD_PHOTO = "notUploadPhoto";

    private static final String NOT_UPLOAD_VIDEO = "notUploadVideo";

    private static final String DATA_CHANGE = "dataChange";

    /**
     * 请求的模块
     */
    public String module;

    /**
     * 当前是否开启服务
     */
    public boolean switchStatus;

    public Map<String, String> attributes = new HashMap<>();

    public AlbumSceneRequest(String module, boolean switchStatus, int notUploadPhoto, int notUploadVideo, boolean dataChange) {
        this.module = module;
        this.switchStatus = switchStatus;
        // Concatenation with an empty string turns each value into text: 3 becomes "3", and a
        // dataChange of true becomes "true".
        attributes.put(NOT_UPLOAD_PHOTO, notUploadPhoto + "");
        attributes.put(NOT_UPLOAD_VIDEO, notUploadVideo + "");
        attributes.put(DATA_CHANGE, dataChange + "");
    }

}

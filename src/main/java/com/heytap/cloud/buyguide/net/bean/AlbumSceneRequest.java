/*
 * Builds the body for a group lookup from the module, the switch state and three scene values
 * flattened into a string map.
 */
package com.heytap.cloud.buyguide.net.bean;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public class AlbumSceneRequest {
    private static final String NOT_UPLOAD_PHOTO = "notUploadPhoto";
    private static final String NOT_UPLOAD_VIDEO = "notUploadVideo";
    private static final String DATA_CHANGE = "dataChange";

    public String module;
    public boolean switchStatus;
    public Map<String, String> attributes = new HashMap<>();

    // 月份相册位的透出场景参数
    public AlbumSceneRequest(String module, boolean switchStatus, int notUploadPhoto, int notUploadVideo, boolean isDataChange) {
        this.module = module;
        this.switchStatus = switchStatus;
        // Values are stored as text: 5 photos becomes "5", and true becomes "true".
        attributes.put(NOT_UPLOAD_PHOTO, notUploadPhoto + "");
        attributes.put(NOT_UPLOAD_VIDEO, notUploadVideo + "");
        attributes.put(DATA_CHANGE, isDataChange + "");
    }
}

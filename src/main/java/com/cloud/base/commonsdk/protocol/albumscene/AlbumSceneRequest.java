/*
 * Request body for the user-group query, serialized by getUserGroupInfo through JsonUtils. module
 * and switchStatus go out as top-level fields. The photo count, video count and data-change flag
 * go into attributes as strings.
 */
package com.cloud.base.commonsdk.protocol.albumscene;

import java.util.HashMap;
import java.util.Map;

class AlbumSceneRequest {


    /**
     * 功能  模块名称 图库写album
     */
    public String module;


    /**
     * 当前状态
     */
    public boolean switchStatus;

    public Map<String, String> attributes = new HashMap<String, String>();

    private static final String NOT_UPLOAD_PHOTO = "notUploadPhoto";
    private static final String NOT_UPLOAD_VIDEO = "notUploadVideo";
    private static final String DATA_CHANGE = "dataChange";

    /**
     * @param module           模块名
     * @param switchStatus     云开关状态
     * @param notUploadPhoto   标识未开启云空间图库时，图片外置存储数量
     * @param notUploadVideo   标识未开启云空间图库时，视频外置存储数量
     * @param notifyMessageTag 标识是否有数据变动(true-数据集合发送变更)
     */
    public AlbumSceneRequest(String module, boolean switchStatus,
                             int notUploadPhoto, int notUploadVideo, boolean notifyMessageTag) {
        this.module = module;
        this.switchStatus = switchStatus;
        // For example, counts 3 and 0 with flag true give attributes notUploadPhoto "3",
        // notUploadVideo "0" and dataChange "true".
        attributes.put(NOT_UPLOAD_PHOTO, notUploadPhoto + "");
        attributes.put(NOT_UPLOAD_VIDEO, notUploadVideo + "");
        attributes.put(DATA_CHANGE, notifyMessageTag + "");
    }


}

package com.heytap.cloud.buyguide.net;

import com.heytap.cloud.buyguide.net.bean.AlbumSceneRequest;
import com.heytap.cloud.buyguide.net.bean.AlbumSceneResponse;
import com.heytap.cloud.buyguide.net.bean.FreeSpaceRequest;
import com.heytap.cloud.buyguide.net.bean.FreeSpaceResponse;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 时光相册请求接口
 */
public interface AlbumSceneService {

    /**
     * 根据模块名获取存储产品包分组信息
     */
    @POST("/operate-group/v1/getGroup")
    @CloudHeaderDynamicHost(moduleName = "operate")
    Call<CloudAppBaseResponse<AlbumSceneResponse>> getGroup(@Body AlbumSceneRequest albumSceneRequest);

    /**
     * 领取免费空间
     */
    @POST("/operate-group/v1/gift")
    @CloudHeaderDynamicHost(moduleName = "operate")
    Call<CloudAppBaseResponse<FreeSpaceResponse>> receiveFreeSpace(@Body FreeSpaceRequest freeSpaceRequest);
}

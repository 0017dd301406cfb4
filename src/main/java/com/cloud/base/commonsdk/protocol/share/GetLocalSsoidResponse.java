package com.cloud.base.commonsdk.protocol.share;

import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;

/**
 * 获取SSOID返回结果 返回String类型的SSOID
 */
public class GetLocalSsoidResponse extends CommonGalleryResponse<String> {
}

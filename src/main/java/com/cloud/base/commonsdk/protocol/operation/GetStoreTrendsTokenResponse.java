package com.cloud.base.commonsdk.protocol.operation;

import com.cloud.base.commonsdk.protocol.CommonGalleryResponse;

/**
 * 获取动态token
 * 不设置model，匹配去网络解析的通用model使用
 */
public class GetStoreTrendsTokenResponse extends CommonGalleryResponse<String> {
}

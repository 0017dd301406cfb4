package com.heytap.cloud.operation.inspirit

import androidx.annotation.Keep
import com.heytap.cloud.operation.net.response.CommonGalleryResponse

/**
 * 一组备份激励数据的响应
 */
@Keep
class InspiritStarDataInGroup: CommonGalleryResponse<InspiritStarBackUpData>()

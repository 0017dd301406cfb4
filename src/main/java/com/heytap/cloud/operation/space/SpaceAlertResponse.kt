/*
 * A gallery response type whose payload is SpaceAlertVO.
 */
package com.heytap.cloud.operation.space

import androidx.annotation.Keep
import com.heytap.cloud.operation.net.response.CommonGalleryResponse

@Keep
class SpaceAlertResponse : CommonGalleryResponse<SpaceAlertVO>()

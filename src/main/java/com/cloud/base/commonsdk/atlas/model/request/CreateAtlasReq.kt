/*
 * Request naming a new atlas; Keep protects it from code shrinking.
 */
package com.cloud.base.commonsdk.atlas.model.request

import androidx.annotation.Keep

@Keep
class CreateAtlasReq(var atlasName: String?) : AtlasReq()

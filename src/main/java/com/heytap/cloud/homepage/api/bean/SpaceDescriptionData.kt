/*
 * Serializable holder for an optional upgrade-space description, null when absent.
 */
package com.heytap.cloud.homepage.api.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SpaceDescriptionData(
    val upgradeSpaceDescription: String? = null
) : Serializable

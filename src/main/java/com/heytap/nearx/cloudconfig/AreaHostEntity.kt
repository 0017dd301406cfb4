/*
 * Config entry linking a country code and area to a host, with FieldIndex order host 1,
 * countryCode 2, area 3 and tag 4; state has no index.
 */
package com.heytap.nearx.cloudconfig

import com.heytap.nearx.tangramconfig.anotation.FieldIndex

data class AreaHostEntity(
    @field:FieldIndex(index = 2) val countryCode: String? = "",
    @field:FieldIndex(index = 1) val host: String = "",
    @field:FieldIndex(index = 3) val area: String = "",
    @field:FieldIndex(index = 4) val tag: String = "",
    var state: Int = 0
) {
    /**
     * The four-argument form leaves out tag, which then becomes an empty string.
     */
    constructor(countryCode: String? = "", host: String = "", area: String = "", state: Int = 0) : this(countryCode,host,area,"",state)
}

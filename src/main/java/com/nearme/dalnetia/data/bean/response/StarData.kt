/*
 * Carries user, style and message IDs with message content; dynamicAttributes stays a raw string,
 * and all fields default to null.
 */
package com.nearme.dalnetia.data.bean.response

import androidx.annotation.Keep

@Keep
class StarData(
        var  userId: String? = null,
        var  styleId: String? = null,
        var  messageId: String? = null,
        var  messageContent: String? = null,
        var  dynamicAttributes: String? = null
)

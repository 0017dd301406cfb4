/*
 * Contract for handling one push payload: raw content plus optional parsed message.
 */
package com.heytap.cloud.push.manager

import android.content.Context
import com.heytap.cloud.push.bean.CloudMessage

interface MessageProcessor {

    fun process(context: Context, content: String, cloudMessage : CloudMessage?)

}

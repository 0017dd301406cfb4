/*
 * Holds an invite message count and a flag for new activity, both defaulting to none.
 */
package com.cloud.base.commonsdk.atlas.model.response

import androidx.annotation.Keep

@Keep
class RemindRes {
    var inviteMsgCount: Int = 0
    var hasNew: Boolean = false
}

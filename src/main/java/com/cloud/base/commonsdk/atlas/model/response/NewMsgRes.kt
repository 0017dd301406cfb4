package com.cloud.base.commonsdk.atlas.model.response

import androidx.annotation.Keep

/** Unread invites and whether any shared album has activity the user has not read. */
@Keep
class NewMsgRes {
    var inviteMsgCount: Int = 0
    var isHasNew: Boolean = false
}

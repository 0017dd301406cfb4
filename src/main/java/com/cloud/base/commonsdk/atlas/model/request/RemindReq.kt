package com.cloud.base.commonsdk.atlas.model.request

import androidx.annotation.Keep

/** Asks for the user's pending shared-album reminders (invites, new activity). */
@Keep
class RemindReq : AtlasReq()

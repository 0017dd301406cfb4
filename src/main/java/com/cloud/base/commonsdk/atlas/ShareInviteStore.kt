package com.cloud.base.commonsdk.atlas

import android.content.Context
import app.support.AppContextHolder

/** Keeps the user's answer to each album invite (album and inviter), so a taken-up or refused invite is not offered again. */
class ShareInviteStore private constructor() {
    companion object {
        const val ACCEPTED = 1
        const val REFUSED = 2

        private val store by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ShareInviteStore() }

        @JvmStatic
        fun getInstance(): ShareInviteStore = store
    }

    private val prefs by lazy { AppContextHolder.getContext().getSharedPreferences("atlas_invites", Context.MODE_PRIVATE) }

    fun onAccept(atlasId: String, inviter: String) {
        prefs.edit().putInt("$atlasId/$inviter", ACCEPTED).apply()
    }

    fun onRefuse(atlasId: String, inviter: String) {
        prefs.edit().putInt("$atlasId/$inviter", REFUSED).apply()
    }

}

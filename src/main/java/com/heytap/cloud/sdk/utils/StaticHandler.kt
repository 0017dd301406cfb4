package com.heytap.cloud.sdk.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/**
 * A handler that holds its owner weakly, so queued messages do not keep the owner alive; each
 * message is handed on with the owner, and dropped once the owner is gone.
 */
abstract class StaticHandler<T>(owner: T, looper: Looper) : Handler(looper) {
    private val ownerRef = WeakReference(owner)

    override fun handleMessage(msg: Message) {
        handleMessage(msg, ownerRef.get() ?: return)
    }

    open fun handleMessage(message: Message, owner: T) {
    }
}

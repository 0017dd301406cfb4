package com.cloud.base.commonsdk.atlas

import android.content.Context

/** Asks for a sync of a module's shared albums and records that its data changed. */
object SyncHelper {
    @JvmStatic
    fun sync(context: Context, module: String, action: Int): Boolean = AtlasSyncHelper.startSync(context, module, action)

    @JvmStatic
    fun notifySync(context: Context, module: String, action: Int): Boolean = AtlasSyncHelper.startSync(context, module, action)

    @JvmStatic
    fun notifyDataChanged(context: Context, module: String, state: Int) {
        AtlasSyncHelper.saveModuleState(context, module, state)
    }
}

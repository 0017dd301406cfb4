/*
 * Keeps one dialog cache per AppCompatActivity, so each DialogId shows at most one dialog at a
 * time and showing dialogs are dismissed when the activity is destroyed. Callers go through the
 * companion's showDialog, which finds or creates the activity's manager in a WeakHashMap. Each
 * manager registers itself as a lifecycle observer when it is built. showDialogById reuses a
 * cached dialog or builds one with the caller's provider and caches it by id. On ON_DESTROY the
 * manager dismisses showing dialogs, clears its cache and removes itself from the map.
 */
package com.heytap.cloud.backup.dialog

import android.app.Dialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import utils.CloudLog
import java.util.WeakHashMap

class DialogManager private constructor(private val activity: AppCompatActivity) :
    LifecycleObserver {

    enum class DialogId(val id: Int) {

        //使用通知权限弹框
        DLG_CHECK_USAGE_STATS_PERMISSION(1001),

        //获取使用通知的权车的引导弹框
        DLG_PROMPT_USAGE_STATS_PERMISSION(1002),

        //探测空间不足并扫描释放空间未满足要求，清空所有历史备份无用空间后，存储空间仍不足，备份无法进行
        DLG_CLEARED_NO_FREE_SPACE(1003),

        //冷藏引导页
        DLG_COLD_STORAGE_HINT(1004);
    }

    init {
        CloudLog.debug(TAG, "init")
        activity.lifecycle.addObserver(this)
    }

    /**
     * Initialised after init, where addObserver may deliver ON_CREATE at once; that handler only
     * logs, so this map is not touched before it exists.
     */
    private val dialogs = HashMap<Int, Dialog>()

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        CloudLog.debug(TAG, "onCreate activity:$activity")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        CloudLog.debug(TAG, "onDestroy activity:$activity")
        activity.lifecycle.removeObserver(this)

        val showingDialog = dialogs.values.filter { it.isShowing }
        showingDialog.forEach { it.dismiss() }
        dialogs.clear()
        managers.remove(activity)
    }

    private fun showDialogById(
        id: Int,
        force: Boolean,
        dialogProvide: (() -> Dialog?)
    ): Boolean {
        CloudLog.debug(TAG, "show id:$id")
        val isShow = dialogs[id]?.isShowing
        if (isShow == true) {
            CloudLog.debug(TAG, "show $id dialog is show")
            return true
        }
        // Without force, a dialog that is cached but hidden is shown again. With force, any cached
        // dialog is dismissed and dropped, so the provider builds a new one.
        if (force) {
            dialogs[id]?.dismiss()
            dialogs.remove(id)
        }
        // A null result from the provider returns false and caches nothing.
        val dialog = dialogs[id] ?: dialogProvide.invoke()?.also { dialogs[id] = it } ?: return false
        // Returns false for a finishing or destroyed activity, although a newly built dialog stays
        // cached.
        if (!dialog.isShowing && !activity.isFinishing && !activity.isDestroyed) {
            dialog.show()
            return true
        }
        return false
    }

    companion object {
        private const val TAG = "DialogManager"

        private val managers = WeakHashMap<AppCompatActivity, DialogManager>()

        private fun getOrCreateManager(activity: AppCompatActivity): DialogManager {
            // For a destroyed activity the manager is used without being stored, since no later
            // ON_DESTROY would remove its map entry.
            if (activity.isDestroyed || activity.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                return managers[activity] ?: DialogManager(activity)
            }
            return managers.getOrPut(activity) { DialogManager(activity) }
        }

        fun showDialog(
            activity: AppCompatActivity,
            dialogId: DialogId,
            force: Boolean,
            dialogProvide: (() -> Dialog?)
        ): Boolean {
            CloudLog.debug(TAG, "show id: ${dialogId.id} activity: $activity")
            val manager = getOrCreateManager(activity)

            return manager.showDialogById(dialogId.id, force, dialogProvide)
        }
    }
}

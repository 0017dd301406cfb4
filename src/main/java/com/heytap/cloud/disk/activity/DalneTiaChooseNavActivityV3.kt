/*
 * Concrete folder chooser that returns the chosen folder to its caller as "result_dir_nav" with
 * RESULT_OK and then finishes, without starting a login check. For operate type 1 it also passes
 * the item ids held in a companion list to the fragment and labels the button as move-here;
 * otherwise the label is the store string.
 */
package com.heytap.cloud.disk.activity

import com.heytap.cloud.R

import android.content.Intent
import android.os.Bundle
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData
import com.heytap.cloud.ui.utils.ResourceUtils
import utils.CloudLog

class DalneTiaChooseNavActivityV3 : DalneTiaBaseChooseNavActivity() {
    companion object {
        private const val TAG = "DalneTiaChooseNavActivity"

        /**
         * Static, so one list is shared by every instance; callers fill it through
         * setSelectedItemIds before starting the page.
         */
        private val selectedItemIds = ArrayList<String>()

        fun setSelectedItemIds(itemIds: List<String>) {
            // Replaces the previous contents; an empty input leaves the list empty.
            selectedItemIds.clear()
            selectedItemIds.addAll(itemIds)
        }
    }

    override fun shouldCheckLogin(): Boolean = false

    override fun onDirNavSelected(dirNavViewData: BaseDalneTiaFeedViewData) {
        returnChooseResult(dirNavViewData)
    }

    private fun returnChooseResult(dirNavViewData: BaseDalneTiaFeedViewData) {
        CloudLog.d(
            TAG,
            "returnChooseResult: ${dirNavViewData.title3}"
        )
        val intent = Intent()
        intent.putExtra("result_dir_nav", dirNavViewData)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Kept across a configuration change so the recreated page can pass the same ids again;
        // cleared on a real destroy.
        if (!this.isChangingConfigurations) {
            selectedItemIds.clear()
        }
    }

    override fun initFragment(savedInstanceState: Bundle?) {
        super.initFragment(savedInstanceState)

        // 1 表示移动操作
        val operateType = intent?.getIntExtra("extra_operate_type", 0) ?: 0
        // fragment was assigned by super.initFragment just before, so the ids reach the newly
        // launched fragment.
        if (operateType == 1) {
            fragment?.addSelectedItemIds(selectedItemIds)
        }

        val confirmTextId = if (operateType == 1) {
            R.string.utility_folder_action_move_here
        } else {
            R.string.store
        }
        setConfirmText(
            ResourceUtils.getString(confirmTextId)
        )
    }
}

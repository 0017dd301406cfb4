/*
 * Shows the download tab of the transfer screen. It uses the activity-scoped download view model
 * and a marquee tip that tells the user where downloaded files are saved. initView fills in the
 * tip text with a folder label chosen by a device flag and sets the tip's icons. It also makes
 * both the tip and its close button open the file manager at the download root. onResume restarts
 * the marquee while the tip is visible and asks the view model to check for missing files.
 */
package com.heytap.cloud.disk.fragment

import com.heytap.cloud.R

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.garberex.appcompat.tips.marquee.COUIMarqueeTopTips
import com.heytap.cloud.commonbase.utils.FileUtil
import com.heytap.cloud.disk.DalneTiaConfig
import com.heytap.cloud.disk.ListStatus
import com.heytap.cloud.disk.viewmodel.DalneTiaTransferBaseViewModel
import com.heytap.cloud.disk.viewmodel.DalneTiaTransferDownViewModel
import com.heytap.cloud.ui.utils.ResourceUtils
import com.heytap.cloud.ui.utils.ToastUtils
import cloud.nortatec.CloudSdkLog
import app.device.DeviceFeatureUtils

class DalneTiaTransferDownloadFragment : DalneTiaTransferBaseFragment() {

    companion object {
        private const val TAG = "DalneTiaTransferDownloadFragment"
    }

    private var marqueeTips: COUIMarqueeTopTips? = null

    override fun onListStatusChanged(listStatus: ListStatus) {
        super.onListStatusChanged(listStatus)
    }

    /**
     * ViewModelProvider keyed on the activity returns the same instance on each call, so every
     * call here reaches the same download state.
     */
    override fun createTransferViewModel(): DalneTiaTransferBaseViewModel =
        ViewModelProvider(requireActivity()).get(DalneTiaTransferDownViewModel::class.java)

    override fun initView(view: View) {
        super.initView(view)
        // This label is formatted into the cd_file_save_url resource to build the tip text.
        val localFileManager =
            if (DeviceFeatureUtils.isFlagSet()) {
                "Cloud Service/Cloud Drive"
            } else {
                "Sample Storage/Cloud Drive"
            }

        marqueeTips = view.findViewById(R.id.marquee_tip_view)
        marqueeTips?.apply {
            val marqueeTipsText = String.format(
                ResourceUtils.getString(R.string.cd_file_save_url),
                localFileManager
            )
            setTipsText(marqueeTipsText)
        }

        marqueeTips?.run {
            setVisibility(View.VISIBLE)
        }
        marqueeTips?.run {
            setStartIcon(
                ContextCompat.getDrawable(requireContext(), R.drawable.cdisk_ic_tips_dark)
            )
        }
        marqueeTips?.run {
            setCloseDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.cdisk_ic_close)
            )
        }
        marqueeTips?.run {
            // Tapping the close button opens the file manager, the same as tapping the tip itself.
            setCloseBtnListener {
                openFileManager()
            }
        }
        marqueeTips?.run {
            setOnClickListener {
                openFileManager()
            }
        }
        marqueeTips?.run {
            startMarquee()
        }
    }

    private fun openFileManager() {

        val downloadPath = DalneTiaConfig.getDownloadRootPath()
        // Shows a toast and stops when the download root is not a directory path.
        if (!FileUtil.isDirectoryPath(downloadPath)) {
            ToastUtils.showToast(requireContext(), R.string.storage_space_not_sufficient)
            return
        }

        // The action plus the CurrentDir extra ask a file manager to open at the download root.
        // resolveActivity skips the launch when no app handles the action, and any exception from
        // starting it is logged instead of being thrown.
        val intent = Intent("oppo.filemanager.intent.action.BROWSER_FILE")
        intent.putExtra("CurrentDir", downloadPath)
        try {
            if (intent.resolveActivity(requireContext().packageManager) != null) {
                startActivity(intent)
            }
        } catch (e: Exception) {
            CloudSdkLog.error(TAG, "jump to fileManager from download Transfer page is error, error msg: ${e.message}")
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts the marquee animation when the page returns to the foreground, but only if the
        // tip is showing.
        if (marqueeTips?.visibility == View.VISIBLE) {
            marqueeTips?.run { startMarquee() }
        }
        if (createTransferViewModel() is DalneTiaTransferDownViewModel) {
            (createTransferViewModel() as DalneTiaTransferDownViewModel).checkMissingFiles()
        }
    }
}

/*
 * Shows the old-version backup packages for the package data passed in the launching intent,
 * inside a preference fragment hosted by BaseSupportPreferenceActivity. onCreate reads the intent
 * before super.onCreate, then finds the loading view and the list container. It observes the view
 * model only when data was found. The device live data decides whether the list is shown or the
 * screen closes, while the loading live data drives a separate loading dialog. A RESULT_OK from a
 * child screen is passed up and closes this screen too.
 */
package com.heytap.cloud.backup.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import com.cloud.base.commonsdk.backup.module.ExtraBackupPackageData
import com.garberex.appcompat.preference.COUIPreferenceFragment
import com.garberex.appcompat.toolbar.COUIToolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.heytap.cloud.R
import com.heytap.cloud.backup.fragment.HistoryBackupPackageListFragment
import com.heytap.cloud.backup.vm.HistoryBackupPackageListViewModel
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity
import com.heytap.cloud.webext.widget.CloudLoadingView

@Route(path = "/backup/BackupHistoryPackageListActivity")
class BackupHistoryPackageListActivity :
    BaseSupportPreferenceActivity() {
    private lateinit var mLoadingView: CloudLoadingView
    private lateinit var mFragmentContainer: FrameLayout
    private var packageData: ExtraBackupPackageData? = null
    /**
     * A single fragment instance is created per activity object and is returned on every
     * getPreferenceFragment call.
     */
    private val fragment: HistoryBackupPackageListFragment by lazy {
        HistoryBackupPackageListFragment()
    }

    private val viewModel: HistoryBackupPackageListViewModel by viewModels()

    companion object {

    }

    override fun getLayoutId(): Int = R.layout.backup_history_package_list_activity;

    override fun findToolbar(): COUIToolbar = findViewById(R.id.toolbar)

    override fun getPreferenceFragment(): COUIPreferenceFragment = fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate, so packageData is set before the base class builds the
        // screen. finish() here only marks the activity to close, so the rest of onCreate still
        // runs.
        readIntentData()
        super.onCreate(savedInstanceState)
        initViews()
        observeViewModel()
    }

    override fun onPreferenceEmpty() {

    }

    private fun observeViewModel() {
        // Without package data nothing is observed, and the views keep the visibility their layout
        // gives them.
        if (packageData != null) {
            showLoading()
            viewModel.getDeviceLiveData().observe(this) {
                mLoadingView.visibility = View.GONE
                // The screen closes in three cases: a null value, a null or empty full packet
                // list, or an empty result from getOldVersionPackets called with a null second
                // argument. Only in every other case is the list shown.
                it?.let { histories ->
                    if (histories.fullPacketList.isNullOrEmpty()) {
                        finish()
                    } else if (viewModel.getOldVersionPackets(histories, null).isEmpty()) {
                        finish()
                    } else {
                        showContent()
                    }
                } ?: finish()
            }

            // This is independent of the list state: true shows the loading dialog with the
            // restore message, and false dismisses it.
            viewModel.getLoadingLiveData().observe(this) { refreshing ->
                if (refreshing) {
                    showLoadingDialog(false, R.string.backup_restore_dialog_content)
                } else {
                    dismissLoadingDialog()
                }
            }
        }

    }

    private fun showContent() {
        mLoadingView.visibility = View.GONE
        mFragmentContainer.visibility = View.VISIBLE
    }

    private fun showLoading() {
        mLoadingView.visibility = View.VISIBLE
        mFragmentContainer.visibility = View.GONE
    }

    private fun readIntentData() {
        packageData =
            intent.getParcelableExtra("jump_backup_package_list_data_key")

        if (packageData == null) {
            finish()
        }

    }

    private fun initViews() {
        mLoadingView = findViewById(2131296880)
        mFragmentContainer = findViewById(R.id.list)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code, including cancel, leaves this list open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data)
            finish()
        }
    }
}

/*
 * Base activity for a subpage where the user selects all or none of a list shown by a
 * BackupRestoreSubpageSelectionFragment, with the toggle state kept in a view model. Subclasses
 * supply the title, the fragment, the exit hook and the way a finished selection is submitted. The
 * toolbar menu item toggles the selection: applySelection submits the new status and stores it in
 * the view model, and the observed status then rewrites the item's label. Both back and the up
 * arrow call onBeforeExit before leaving.
 */
package com.cloud.base.commonsdk.backup.restore.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import com.heytap.cloud.R
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionConfig
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionConfigStatus
import com.cloud.base.commonsdk.backup.restore.fragment.BackupRestoreSubpageSelectionFragment
import com.cloud.base.commonsdk.backup.restore.viewmodel.BackupRestoreSubpageSelectionActViewModel
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.cloud.commonbase.utils.BootGuideUtil
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity

/**
 * 应用级别选择基类. 逻辑按需实现
 */
abstract class BackupRestoreSubpageSelectionBaseActivity<T, E> : BaseSupportPreferenceActivity() {
    /**
     * Scoped to the activity, so it survives configuration changes.
     */
    val viewModel by viewModels<BackupRestoreSubpageSelectionActViewModel>()
    /**
     * Must be assigned before super.onCreate returns, because initObservers dereferences it with
     * !! right after.
     */
    protected var selectionFragment: BackupRestoreSubpageSelectionFragment<T, E>? = null
    abstract fun initTitle()

    override fun isInterceptBackPressed(): Boolean {
        return true
    }

    abstract fun onBeforeExit()

    abstract fun submitSelection(subpageSelectionConfig: SubpageSelectionConfig)

    override fun setupPreferences() {
    }

    protected override fun getNearToolbar(): COUIToolbar? {
        return findViewById(R.id.cloud_zenvevia_device_manager_toolbar)
    }

    override fun initToolbar() {
        setSupportActionBar(getNearToolbar())
        initTitle()
        getNearToolbar()?.let {
            // Clears whatever menu the toolbar holds; the toggle item is added later by
            // onCreateOptionsMenu.
            it.clearMenu()
            it.setIsTitleCenterStyle(false)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun needHideNavigationBar(): Boolean {
        return BootGuideUtil.shouldHideNavigationBar(this)
    }

    override fun onBackPressedCompat() {
        onBeforeExit()
        super.onBackPressedCompat()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initObservers()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.cloud_zenvevia_update_menu, menu)
        // Sets the label right after inflation so that it matches the current selection state.
        updateMenuItemTitle()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.cloud_zenvevia_update_sure -> {
                clickOptionSelectAll()
            }

            android.R.id.home -> {
                // The up arrow runs the same exit hook as back before finishing.
                onBeforeExit()
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    open fun clickOptionSelectAll() {
        applySelection()
    }

    fun applySelection() {
        val selectedApps = arrayListOf<String>()
        // Toggle: when everything is selected, the list is filled with every item's pkg and the
        // new status is SELECT_NONE; otherwise the new status is SELECT_ALL and the list stays
        // empty.
        val selectionStatus = if (viewModel.isSelectAll()) {
            selectionFragment!!.getAllItems().forEach {
                selectedApps.add(it.pkg)
            }
            SubpageSelectionConfigStatus.SELECT_NONE
        } else {
            SubpageSelectionConfigStatus.SELECT_ALL
        }
        submitSelection(SubpageSelectionConfig(selectionStatus, selectedApps))
        // Submission happens before the view model is updated, so isSelectAll still reports the
        // old state while submitSelection runs.
        viewModel.updateSelectStatus(selectionStatus)
    }

    private fun initObservers() {
        selectionFragment!!.setPlaceHolderListener(object :
            BackupRestoreSubpageSelectionFragment.PlaceHolderListener {
            override fun showLoading() {
                // During loading or a placeholder the toggle label is blanked; showContent does
                // not restore it, so the label returns only on the next status change or menu
                // inflation.
                getNearToolbar()?.menu?.findItem(R.id.cloud_zenvevia_update_sure)?.title = ""
            }

            override fun showPlaceHolder() {
                getNearToolbar()?.menu?.findItem(R.id.cloud_zenvevia_update_sure)?.title = ""
            }

            override fun showContent() {

            }
        })
        viewModel.getSelectionConfigStatus().observe(this) {
            updateMenuItemTitle()
        }
    }

    companion object

    private fun updateMenuItemTitle() {
        val title = if (viewModel.isSelectAll()) {
            R.string.cloud_zenvevia_select_none_text
        } else {
            R.string.cloud_zenvevia_select_all_text
        }
        getNearToolbar()?.menu?.findItem(R.id.cloud_zenvevia_update_sure)?.setTitle(title)
    }
}

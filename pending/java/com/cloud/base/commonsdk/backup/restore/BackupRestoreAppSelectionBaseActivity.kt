/*
 * Base screen for choosing apps, pairing a selection fragment with an activity-scoped view model.
 * The toolbar's one menu item switches between selecting all and selecting none through the view
 * model. An observer on the view model's status keeps that item's title in step. Leaving through
 * home or back first calls the subclass's commitSelection.
 */
package com.cloud.base.commonsdk.backup.restore

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import com.heytap.cloud.R
import com.cloud.base.commonsdk.backup.data.bean.apkselection.ApkSelectionConfigStatus
import com.cloud.base.commonsdk.backup.restore.viewmodel.BackupRestoreAppSelectionActViewModel
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity
import theme.ActivityThemeHelper

abstract class BackupRestoreAppSelectionBaseActivity : BaseSupportPreferenceActivity() {
    /**
     * Must be assigned by the time setupObservers runs from onCreate, because that call
     * dereferences it with a non-null assertion.
     */
    protected var fragment: BackupRestoreAppSelectionBaseFragment? = null
    /**
     * Obtained through viewModels(), so one instance lasts across configuration changes of this
     * activity.
     */
    val viewModel: BackupRestoreAppSelectionActViewModel by viewModels()
    override fun getToolbar(): COUIToolbar? {
        return findViewById<COUIToolbar>(R.id.toolbar)
    }

    override fun isThemeSupported(): Boolean {
        return ActivityThemeHelper.isThemeSupported(this)
    }

    override fun initToolbar() {
        setSupportActionBar(getToolbar())
        setTitle(R.string.apk_selection_activity_title)
        getToolbar()?.run {
            n()
            setIsTitleCenterStyle(false)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun initData() {
    }

    override fun hasCustomToolbar(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so the view model and toolbar are available when the callback
        // and observer are attached.
        setupObservers()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.backup_restore_applist_selection_menu, menu)
        // The title is also set here because the observer finds no item while the menu is not yet
        // inflated, and the safe calls then skip the update.
        updateSelectAllMenuItem()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.select_all_btn -> {
                // When everything is selected, a press clears the selection. Otherwise, including
                // a partial selection, it selects all.
                if (viewModel.isSelectAll()) {
                    viewModel.postSelectStatus(ApkSelectionConfigStatus.SELECT_NONE)
                } else {
                    viewModel.postSelectStatus(ApkSelectionConfigStatus.SELECT_ALL)
                }
            }

            android.R.id.home -> {
                // Runs before finish so the choice is committed while the activity is still alive.
                // Super is still called below for this item too.
                commitSelection()
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Committed before super, which may finish the activity.
        commitSelection()
        super.onBackPressed()
    }

    abstract fun commitSelection()

    private fun setupObservers() {
        fragment!!.setAppSelectionCallback(object : BackupRestoreAppSelectionBaseFragment.AppSelectionCallback {
            override fun onNoneSelected() {
                getToolbar()?.menu?.findItem(R.id.select_all_btn)?.setTitle("")
            }

            override fun onSomeSelected() {
                getToolbar()?.menu?.findItem(R.id.select_all_btn)?.setTitle("")
            }

            override fun onAllSelected() {
            }
        })
        viewModel.statusLiveData.observe(this) {
            updateSelectAllMenuItem()
        }
    }

    private fun updateSelectAllMenuItem() {
        val title = if (viewModel.isSelectAll()) {
            R.string.deselect_all
        } else {
            R.string.select_all
        }
        getToolbar()?.menu?.findItem(R.id.select_all_btn)?.setTitle(title)
    }

    companion object
}

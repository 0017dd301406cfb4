/*
 * Shows the transfer list as two swipeable pages, uploads at position 0 and downloads at position
 * 1, with a selection mode for deleting entries. onCreate waits for the privacy agreement and a
 * positive login check, then builds the pages, registers listeners, subscribes to both view models
 * and reads the launch extras. Each page has its own view model, and getCurrentViewModel picks
 * between them by the pager's current item. The toolbar, the bottom delete bar, the back handling,
 * the delete dialog and the pause and resume hooks all act through that choice. Select-mode
 * changes from the view models move the screen between normal mode and edit mode.
 */
package com.heytap.cloud.disk.activity

import com.heytap.cloud.R

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.veldavex.AvoidFastItemSelectedListener
import utils.CloudLog
import app.operation.OperationFacade
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.tablayout.COUITabLayoutMediator
import com.garberex.appcompat.tablayout.COUITabLayout
import com.garberex.appcompat.toolbar.COUIToolbar
import com.garberex.appcompat.viewpager.COUIViewPager2
import com.heytap.cloud.account.CloudAccountViewModel
import com.heytap.cloud.disk.adapter.DalneTiaPageAdapter
import com.heytap.cloud.disk.fragment.DalneTiaTransferDownloadFragment
import com.heytap.cloud.disk.fragment.DalneTiaTransferUploadFragment
import com.heytap.cloud.disk.viewmodel.DalneTiaTransferBaseViewModel
import com.heytap.cloud.disk.viewmodel.DalneTiaTransferDownViewModel
import com.heytap.cloud.disk.viewmodel.DalneTiaTransferUpViewModel
import com.heytap.cloud.disk.viewmodel.DalneTiaWaitingUploadDataViewModel
import com.heytap.cloud.privacy.api.CloudPrivacyManager
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper
import com.heytap.cloud.ui.utils.ResourceUtils
import com.heytap.cloud.ui.utils.WindowInsetsUtils
import task.CloudPrivacyResultCallback
import thread.ThreadUtils

/**
 * Transfer list activity.
 */
class DalneTiaTransferActivity : DalneTiaBaseActivity() {
    companion object {
        private const val TAG = "DalneTiaTransferActivity"
    }

    /**
     * Used only in onCreate, where its login result decides whether the screen is built or the
     * activity finishes.
     */
    private val mAccountViewModel: CloudAccountViewModel by lazy {
        ViewModelProvider(this)[CloudAccountViewModel::class.java]
    }

    private val mToolbar: COUIToolbar by lazy {
        findViewById(R.id.cd_transfer_list_toolbar)
    }
    private val mTabLayout: COUITabLayout by lazy {
        findViewById(R.id.cd_transfer_list_tabs)
    }
    private val mViewPager2: COUIViewPager2 by lazy {
        findViewById(R.id.cd_transfer_list_view_pager)
    }
    private val mFlNearBottomNavigationView: FrameLayout by lazy {
        findViewById(R.id.coui_navigation_fl)
    }
    private val mNearBottomNavigationView: COUINavigationView by lazy {
        findViewById(R.id.coui_navigation)
    }
    /**
     * View model for page 0. Its observers only change the toolbar while its edit-mode flag is
     * set, and mPagerListener sets that flag only when position 0 is selected.
     */
    private val mUpTransferUpViewModel: DalneTiaTransferUpViewModel by lazy {
        ViewModelProvider(this)[DalneTiaTransferUpViewModel::class.java]
    }
    /**
     * View model for page 1. It follows the same edit-mode flag rule, set only when position 1 is
     * selected.
     */
    private val mUpTransferDownViewModel: DalneTiaTransferDownViewModel by lazy {
        ViewModelProvider(this)[DalneTiaTransferDownViewModel::class.java]
    }
    /**
     * Read only when the activity was started with the fromSharedActivity extra set to true.
     */
    private val waitingDataViewModel: DalneTiaWaitingUploadDataViewModel by lazy {
        DalneTiaWaitingUploadDataViewModel.obtain(this)
    }

    /**
     * Held as one lazy instance because initData posts this same object and onDestroy has to pass
     * the same object to remove it.
     */
    private val mInitTabIndexRunnable: Runnable by lazy {
        Runnable {
            selectTabFromIntent()
        }
    }

    /**
     * Only navigation_delete leads to an action, yet every item reports true and so counts as
     * handled.
     */
    private val mNearBottomNavigationListener =
        object : AvoidFastItemSelectedListener() {
            override fun onItemSelectedAccepted(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.navigation_delete -> { // Delete.
                        showDeleteDialog()
                    }
                }
                return true
            }
        }

    /**
     * Keeps one view model flagged as editing and active. For example, position 1 gives the upload
     * model false and false, and the download model true and true.
     */
    private val mPagerListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            refreshMenuState()
            CloudLog.info(TAG, "mViewPager2 cur index: $position")
            mUpTransferUpViewModel.setEditMode(position == 0)
            mUpTransferUpViewModel.setTransferActive(position == 0)
            mUpTransferDownViewModel.setEditMode(position == 1)
            mUpTransferDownViewModel.setTransferActive(position == 1)
        }
    }

    override fun onApplyWindowInsetsContentView(v: View, insets: WindowInsetsCompat) {
        super.onApplyWindowInsetsContentView(v, insets)
        // Pads the frame that holds the bottom delete bar by the navigation bar inset.
        WindowInsetsUtils.applyNavigationBarPadding(window, mFlNearBottomNavigationView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the user declines, nothing after this runs: no adapter, listeners or observers are
        // set up.
        CloudPrivacyManager().requestPrivacyAgreement(
            this,
            object : CloudPrivacyResultCallback {
                override fun onResult(isAgree: Boolean) {
                    if (isAgree) {
                        // The order matters. initView sets the adapter and tabs and then calls
                        // setupNormalMode before the observers touch those views, and initData
                        // runs last. A false result closes the activity.
                        mAccountViewModel.checkLogin().observe(
                            this@DalneTiaTransferActivity,
                        ) {
                            if (it) {
                                initView()
                                setupListeners()
                                observeViewModels()
                                initData()
                            } else {
                                this@DalneTiaTransferActivity.finish()
                            }
                        }
                    }
                }
            },
        )
    }

    override fun getLayoutResId(): Int = R.layout.cd_transfer_list_activity

    private fun initData() {
        if (intent.getBooleanExtra("fromSharedActivity", false)) {
            // Each emitted waiting size is passed as the value of the driveSpaceNotEnough
            // operation scene.
            waitingDataViewModel.getWaitingSize().observe(
                this,
            ) {
                OperationFacade.triggerScene(
                    this,
                    "driveSpaceNotEnough",
                    it,
                    null,
                    false,
                )
            }
        }

        // Posted with a 50 ms delay instead of called directly, so the tab switch runs as a later
        // main-thread message.
        ThreadUtils.runOnMainThreadDelayed(mInitTabIndexRunnable, 50)
    }

    private fun initView() {
        setActionBarAndContentTopPadding(mToolbar.rootView, null)
        // Tabs.
        val fragmentList = mutableListOf<Fragment>()
        // The insertion order fixes the positions: upload is 0 and download is 1. Tab titles,
        // getCurrentViewModel, onPageSelected and showDeleteDialog all depend on it.
        fragmentList.add(DalneTiaTransferUploadFragment())
        fragmentList.add(DalneTiaTransferDownloadFragment())
        mViewPager2.adapter = DalneTiaPageAdapter(this, fragmentList)
        mTabLayout.removeAllTabs()
        // Index 0 gets the upload title and any other index gets download. An empty string leaves
        // the tab without text.
        COUITabLayoutMediator(mTabLayout, mViewPager2) { tab, i ->
            val title = ResourceUtils.getString(if (i == 0) R.string.upload else R.string.download)
            if (!TextUtils.isEmpty(title)) {
                tab.setText(title)
            }
        }.attach()
        setupNormalMode()
    }

    private fun setupListeners() {
        mToolbar.setNavigationOnClickListener {
            CloudLog.info(
                TAG,
                "on click toolbar navigation id:${it.id}",
            )
            // Calls the superclass back handling, not this class's override. The icon only exists
            // in normal mode, since edit mode clears it.
            super.onBackPressedCompat()
        }
        // Works the same way as the listener in setupNormalMode, and the next mode switch replaces
        // it.
        mToolbar.setOnMenuItemClickListener {
            CloudLog.info(TAG, "setOnMenuItemClickListener id:${it.title}")
            if (it.itemId == R.id.cd_transfer_list_edit) {
                getCurrentViewModel().setSelectMode(true)
                return@setOnMenuItemClickListener true
            }
            return@setOnMenuItemClickListener false
        }
        mNearBottomNavigationView.setOnItemSelectedListener(mNearBottomNavigationListener)
        mViewPager2.registerOnPageChangeCallback(mPagerListener)
    }

    private fun observeViewModels() {
        mUpTransferUpViewModel.run {
            // Both view models feed the same toolbar, so each reacts only while its own edit-mode
            // flag is set. An emission from the hidden page is ignored, but
            // updateBackPressCallBack still runs either way.
            getSelectModeLive().observe(
                this@DalneTiaTransferActivity,
            ) {
                if (mUpTransferUpViewModel.isEditMode()) {
                    if (it) {
                        setupEditMode()
                    } else {
                        setupNormalMode()
                    }
                }
                updateBackPressCallBack()
            }
            getSelectedCountLive().observe(
                this@DalneTiaTransferActivity,
            ) {
                // Updates the count title only while this page is both in edit mode and in select
                // mode, so normal-mode titles are left alone.
                if (mUpTransferUpViewModel.isEditMode() && mUpTransferUpViewModel.getSelectModeLive().value == true) {
                    updateSelectedCount(it)
                }
            }
            getSelectAllLive().observe(
                this@DalneTiaTransferActivity,
            ) {
                if (mUpTransferUpViewModel.isEditMode() && mUpTransferUpViewModel.getSelectModeLive().value == true) {
                    updateSelectAllTitle(it)
                }
            }
            getPageData().observe(
                this@DalneTiaTransferActivity,
            ) {
                // Edit-item visibility is computed again from the current page's data, whichever
                // page emitted.
                refreshMenuState()
            }
        }
        mUpTransferDownViewModel.run {
            getSelectModeLive().observe(
                this@DalneTiaTransferActivity,
            ) {
                if (mUpTransferDownViewModel.isEditMode()) {
                    if (it) {
                        setupEditMode()
                    } else {
                        setupNormalMode()
                    }
                }

                updateBackPressCallBack()
            }
            getSelectedCountLive().observe(
                this@DalneTiaTransferActivity,
            ) {
                if (mUpTransferDownViewModel.isEditMode() && mUpTransferDownViewModel.getSelectModeLive().value == true) {
                    updateSelectedCount(it)
                }
            }
            getSelectAllLive().observe(
                this@DalneTiaTransferActivity,
            ) {
                if (mUpTransferDownViewModel.isEditMode() && mUpTransferDownViewModel.getSelectModeLive().value == true) {
                    updateSelectAllTitle(it)
                }
            }
            getPageData().observe(
                this@DalneTiaTransferActivity,
            ) {
                refreshMenuState()
            }
        }
    }

    /**
     * Hides the bottom bar, rebuilds the toolbar with back icon and edit item, and lets the tabs
     * and swiping work again.
     */
    private fun setupNormalMode() {
        mFlNearBottomNavigationView.visibility = View.GONE
        // Bottom tool bar color.
        setNavigationBarBackgroundColor(Color.TRANSPARENT)

        with(mToolbar) {
            // Cleared before inflating so that repeated mode switches don't add the menu items
            // twice.
            menu.clear()
            setNavigationIcon(R.drawable.cd_ic_back)
            inflateMenu(R.menu.cd_list_activity_menu)
            setTitle(R.string.cd_transfer_list)
            setIsTitleCenterStyle(false)
            setOnMenuItemClickListener {
                if (it.itemId == R.id.cd_transfer_list_edit) {
                    getCurrentViewModel().setSelectMode(true)
                    return@setOnMenuItemClickListener true
                }
                return@setOnMenuItemClickListener false
            }
        }

        // Returning false lets the tab handle touches again, undoing the blocking listeners set in
        // setupEditMode.
        mTabLayout.getCOUITabAt(0)?.view?.setOnTouchListener { v, event -> false }
        mTabLayout.getCOUITabAt(1)?.view?.setOnTouchListener { v, event -> false }

        mViewPager2.isUserInputEnabled = true

        // The edit item was just inflated with its default visibility, so it is re-evaluated
        // against the current item count.
        refreshMenuState()
    }

    private fun updateSelectAllTitle(select: Boolean) {
        val changeDeleteSelectMenuBtn = mToolbar.menu.findItem(R.id.cd_transfer_list_all_select)
        changeDeleteSelectMenuBtn?.let {
            // true means all entries are selected, so the item offers to clear the selection. If
            // the menu has no such item, nothing happens.
            if (select) {
                it.title = ResourceUtils.getString(R.string.cd_all_not_select)
            } else {
                it.title = ResourceUtils.getString(R.string.cd_all_select)
            }
        }
    }

    private fun showDeleteDialog() {
        // Page 1 uses cd_delete_feedbackbox_des and any other page uses
        // cloud_belrafen_delete_file.
        val driveDes =
            ResourceUtils.getString(
                if (mViewPager2.currentItem == 1) {
                    R.string.cd_delete_feedbackbox_des
                } else {
                    R.string.cloud_belrafen_delete_file
                },
            )

        CloudCommonDialogHelper.createDialogBuilder(this)
            .setTitle(driveDes)
            .setNeutralButton(getString(R.string.cloud_belrafen_delete)) { dialogInterface, _ ->
                getCurrentViewModel().deleteSelected()
                // Leaving select mode makes the select-mode observer switch the screen back to
                // normal mode.
                getCurrentViewModel().setSelectMode(false)
                dialogInterface.dismiss()
            }
            .setNegativeButton(getString(R.string.cancel)) { _, _ ->
            }
            .show()
    }

    /**
     * Shows the bottom delete bar, swaps in the selection menu without a navigation icon, and
     * locks the current page.
     */
    private fun setupEditMode() {
        // Bottom tool bar color.
        setNavigationBarBackgroundColor(ContextCompat.getColor(this, R.color.coui_nav_bg_color))

        mFlNearBottomNavigationView.visibility = View.VISIBLE
        with(mToolbar) {
            menu.clear()
            navigationIcon = null
            setIsTitleCenterStyle(true)
            inflateMenu(R.menu.cb_list_activity_select_menu)
            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.cd_transfer_list_all_select -> {
                        getCurrentViewModel().toggleSelectAll()
                    }

                    androidx.appcompat.R.id.home -> {
                        onBackPressedCompat()
                    }
                }
                // Returns false for every item, including the ones it handled.
                return@setOnMenuItemClickListener false
            }
        }

        // Sets the title from the current count right away instead of waiting for the count
        // LiveData to emit.
        updateSelectedCount(getCurrentViewModel().getSelectedCount())

        // Returning true consumes every touch on the tabs. Together with the disabled swipe, this
        // keeps the page fixed while selecting, so getCurrentViewModel keeps pointing at the page
        // being edited.
        mTabLayout.getCOUITabAt(0)?.view?.setOnTouchListener { _, _ -> true }
        mTabLayout.getCOUITabAt(1)?.view?.setOnTouchListener { _, _ -> true }

        mViewPager2.isUserInputEnabled = false
    }

    private fun updateSelectedCount(count: Int) {
        // For example, count 3 gives the plural title for 3 and enables delete, while count 0
        // disables delete.
        mToolbar.title = ResourceUtils.getQuantityString(
            R.plurals.common_selected_items_title,
            count,
            count,
        )
        mNearBottomNavigationView.menu.findItem(R.id.navigation_delete).isEnabled =
            count > 0
    }

    /**
     * Back is intercepted only while the visible page is in select mode.
     */
    override fun isInterceptBackPressed(): Boolean =
        getCurrentViewModel().getSelectModeLive().value == true

    override fun onBackPressedCompat() {
        // A first back press leaves select mode; a later one closes the activity.
        if (getCurrentViewModel().getSelectModeLive().value == true) {
            getCurrentViewModel().setSelectMode(false)
            return
        }

        finish()
    }

    private fun selectTabFromIntent() {
        val tabPosition = intent.getIntExtra("tab_index", 0)
        // Any tab_index above 0 opens the download page, for example 2 gives position 1. A value
        // of 0, a negative value or a missing extra keeps the upload page.
        if (tabPosition > 0) {
            mViewPager2.setCurrentItem(1, false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the delayed tab selection if it has not run yet, so it can't fire after
        // destruction.
        ThreadUtils.removeMainCallbacks(mInitTabIndexRunnable)
        mToolbar.setNavigationOnClickListener(null)
        mToolbar.setOnMenuItemClickListener(null)
        mNearBottomNavigationView.setOnNavigationItemSelectedListener(null)
        mViewPager2.unregisterOnPageChangeCallback(mPagerListener)
    }

    override fun onPause() {
        super.onPause()
        // Only the view model of the visible page is marked inactive; the other keeps the flag
        // mPagerListener gave it.
        getCurrentViewModel().setTransferActive(false)
    }

    override fun onResume() {
        super.onResume()
        getCurrentViewModel().setTransferActive(true)
    }

    private fun refreshMenuState() {
        val menuItem = mToolbar.menu.findItem(R.id.cd_transfer_list_edit)
        menuItem?.let {
            // Missing page data counts as 0 items. For example, an empty list hides the edit item
            // and one entry shows it. In edit mode the menu has no edit item, so nothing changes.
            val itemCount = getCurrentViewModel().getPageData().value?.dataList?.size ?: 0
            it.isVisible =
                itemCount > 0
        }
    }

    private fun getCurrentViewModel(): DalneTiaTransferBaseViewModel {
        // Only position 1 maps to downloads; any other index, including 0, maps to uploads.
        return if (mViewPager2.currentItem == 1) {
            mUpTransferDownViewModel
        } else {
            mUpTransferUpViewModel
        }
    }
}

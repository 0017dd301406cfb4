/*
 * Shows the members of one shared atlas, passed in as a serialized AtlasRes extra. There are two
 * layouts: member and invite tabs in a ViewPager, or a single member list in a container.
 * loadAtlasData stores the atlas in AtlasMemberViewModel, starts the queries and picks viewMode.
 * initViews then builds whichever layout viewMode selects. While the activity is alive, it listens
 * to AtlasPushManager, refreshing or renaming when a push names this atlas and finishing if the
 * atlas is removed.
 */
package com.heytap.cloud.atlas.ui.activity

import com.heytap.cloud.R

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes
import com.cloud.base.commonsdk.atlas.push.AtlasMessage
import com.garberex.appcompat.tablayout.COUITabLayout
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.heytap.cloud.atlas.ui.fragment.AtlasInviteListFragment
import com.heytap.cloud.atlas.ui.fragment.AtlasMemberListFragment
import com.heytap.cloud.atlas.viewmodel.AtlasMemberViewModel
import com.heytap.cloud.commonbase.utils.NetworkUtils
import com.heytap.cloud.commonbase.utils.StatusBarUtils
import com.heytap.cloud.ui.utils.ToastUtils
import invite.InviteDialogHelper
import logging.Logger
import push.AtlasPushManager
import jk.EventBus
import stat.StatEventMapBuilder
import atlasutil.SystemBarUtils
import thread.ThreadUtils

/**
 * @Description 成员界面
 */
@Route(path = "/atlas/AtlasMemberActivity")
class AtlasMemberActivity : BaseAtlasActivity(), AtlasPushManager.OnMessageListener {
    companion object {
        private const val TAG = "AtlasMemberActivity"
        private const val EXTRA_DATA = "extra_data"
        private const val EXTRA_PAGE = "extra_page"
        private const val MODE_INITIATIVE = 0
        private const val MODE_PASSIVE = 1
        private const val TAB_MEMBER = 0
        private const val TAB_INVITE = 1
        private const val STATE_SHARE_MEMBER_INVITE = "ocloud_share_member_invite"
    }

    private var appBarLayout: AppBarLayout? = null
    private var toolbar: COUIToolbar? = null
    private var tabLayout: COUITabLayout? = null
    private var viewPager: ViewPager? = null
    private var memberContainer: FrameLayout? = null
    /**
     * Can be read from outside, but only this activity assigns it, in loadAtlasData.
     */
    var viewModel: AtlasMemberViewModel? = null
        private set
    // 0: 成员与邀请两个标签页 1: 仅成员列表
    private var viewMode = 0
    /**
     * Created on first use and exposed through inviteDialogHelper, so the helper is only built if
     * an invite dialog is needed.
     */
    private val memberInviteDialogHelper: InviteDialogHelper by lazy {
        InviteDialogHelper(this)
    }

    val inviteDialogHelper: InviteDialogHelper
        get() = memberInviteDialogHelper

    /**
     * Any restored instance is closed at once instead of being rebuilt. If the atlas extra cannot
     * be read, loadAtlasData has already finished the activity, so views and the push listener are
     * skipped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            finish()
            return
        }
        setContentView(R.layout.activity_atlas_member)
        showTip()
        if (!loadAtlasData()) {
            return
        }
        initViews()
        //push
        AtlasPushManager.INSTANCE.addListener(this)
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.no_network_msg)
        }
    }

    override fun showTip() {
        SystemBarUtils.setStatusBar(this)
        com.garberex.appcompat.theme.COUIThemeOverlayShortcut.getInstance().applyThemeOverlays(this)
        super.showTip()
    }

    override fun onDestroy() {
        AtlasPushManager.INSTANCE.removeListener(this)
        super.onDestroy()
    }

    /**
     * Only result code 2001 is handled. Both lists are re-queried and the pager jumps to the
     * requested tab without animation, defaulting to 1 (the invite tab).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 2001) {
            val tabIndex = data?.getIntExtra(EXTRA_PAGE, 1) ?: 1
            viewModel?.queryInviteMsgs()
            viewModel?.queryMembers()
            viewPager?.setCurrentItem(tabIndex, false)
        }
    }

    /**
     * A missing or wrong-typed extra makes the cast throw, so the error is logged, the activity
     * finishes and false is returned. Being master, or getInviteOther() returning 0, selects the
     * two-tab mode and queries invites too. Otherwise only members are queried and the single-list
     * mode is used.
     */
    private fun loadAtlasData(): Boolean {
        val atlas: AtlasRes
        try {
            atlas = intent?.getSerializableExtra(EXTRA_DATA) as AtlasRes
        } catch (e: Exception) {
            Logger.error(TAG, "get data fail:" + e.message)
            finish()
            return false
        }
        if (viewModel == null) {
            viewModel = ViewModelProvider(this).get(
                AtlasMemberViewModel::class.java
            )
        }
        viewModel?.atlas = atlas
        val isPassive = atlas.getMaster() || atlas.getInviteOther() == 0
        if (isPassive) {
            viewModel?.queryInviteMsgs()
            viewModel?.queryMembers()
            viewMode = MODE_INITIATIVE
        } else {
            viewModel?.queryMembers()
            viewMode = MODE_PASSIVE
        }
        return true
    }

    /**
     * The app bar is padded by the status bar height so the toolbar sits below it. The invite menu
     * is inflated only in two-tab mode.
     */
    private fun initToolbar() {
        appBarLayout = findViewById(R.id.appbar_layout)
        toolbar = findViewById(R.id.member_toolbar)
        appBarLayout?.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0)
        toolbar?.title = getString(R.string.member)
        toolbar?.setNavigationIcon(R.drawable.navigation_icon)
        if (viewMode == MODE_INITIATIVE) {
            toolbar?.inflateMenu(R.menu.menu_atlas_member)
        }
        toolbar?.setNavigationOnClickListener {
            onBackPressed()
        }
        // The click counts as handled only when the atlas has an id. A full atlas shows a warning
        // toast instead of the dialog, and the click is reported in both cases. Any other item, or
        // a missing id, falls through to false.
        toolbar?.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.members_invite -> {
                    val atlasId = viewModel?.atlas?.getAtlasId()
                    if (atlasId != null) {
                        if (viewModel?.isMemberFull() == true) {
                            ToastUtils.show(this@AtlasMemberActivity, R.string.max_member_count_warn)
                        } else {
                            inviteDialogHelper.showInviteDialog(
                                viewModel!!.atlas!!,
                                STATE_SHARE_MEMBER_INVITE,
                                "2"
                            )
                        }
                        reportInviteClick()
                        return@setOnMenuItemClickListener true
                    }
                }
                else -> {}
            }
            false
        }
    }

    /**
     * setupWithViewPager runs before the adapter is set. The single-list branch hides the tabs and
     * pager and puts an AtlasMemberListFragment into member_container.
     */
    private fun initViews() {
        initToolbar()
        tabLayout = findViewById(R.id.member_tab_layout)
        viewPager = findViewById(R.id.member_view_pager)
        memberContainer = findViewById(R.id.member_container)
        tabLayout?.setupWithViewPager(viewPager)
        if (viewMode == MODE_INITIATIVE) {
            memberContainer?.setVisibility(View.GONE)
            tabLayout?.setVisibility(View.VISIBLE)
            viewPager?.setVisibility(View.VISIBLE)
            tabLayout?.setIndicatorBackgroundColor(Color.TRANSPARENT)
            viewPager?.setAdapter(AtlasMemberPagerAdapter(this))
            // The starting tab comes from the same EXTRA_PAGE key used in result data, defaulting
            // to the member tab.
            val selectIndex = intent?.getIntExtra(EXTRA_PAGE, TAB_MEMBER) ?: TAB_MEMBER
            viewPager?.setCurrentItem(selectIndex, false)
        } else {
            memberContainer?.setVisibility(View.VISIBLE)
            tabLayout?.setVisibility(View.GONE)
            viewPager?.setVisibility(View.GONE)
            val listFragment = AtlasMemberListFragment()
            supportFragmentManager.beginTransaction()
                .replace(R.id.member_container, listFragment)
                .commit()
        }
    }

    /**
     * Changes only the name on the atlas already held by the view model, and only if one is held.
     */
    private fun updateAtlasName(atlasNameEntity: AtlasRes) {
        val atlas = viewModel?.atlas
        if (atlas != null) {
            atlas.setAtlasName(atlasNameEntity.getAtlasName())
        }
    }

    /**
     * Invites are re-queried only in two-tab mode, matching the initial load.
     */
    private fun refreshMembers() {
        viewModel?.queryMembers()
        if (viewMode == MODE_INITIATIVE) {
            viewModel?.queryInviteMsgs()
        }
    }

    /**
     * The event map is built and reported on a thread from ThreadUtils rather than in the click
     * handler.
     */
    private fun reportInviteClick() {
        ThreadUtils.execute {
            val map = StatEventMapBuilder.build(
                STATE_SHARE_MEMBER_INVITE,
                "photos_cloud_dalvetec",
                "click"
            )
            map.put("enter_id", "app#01photo_album")
            map.put(
                "event_result",
                "page"
            )
            EventBus.getInstance().report(map)
        }
    }

    /**
     * Finishes only when the removed id matches the shown atlas.
     */
    override fun onAtlasRemoved(atlasId: String) {
        if (viewModel?.atlas?.let { atlasId == it.getAtlasId() } == true) {
            this.finish()
        }
    }

    /**
     * Pushes for other atlases, or with no atlas, are ignored. The six listed types re-query the
     * lists, "0023" copies the pushed name, and any other type does nothing.
     */
    override fun onAtlasMessage(message: AtlasMessage) {
        val messageAtlas = message.atlas
        if (messageAtlas != null && messageAtlas.getAtlasId() == viewModel?.atlas?.getAtlasId()) {
            Logger.debug(TAG, "push message type:" + message.type)
            when (message.type) {
                "0011" -> refreshMembers()
                "0012" -> refreshMembers()
                "0013" -> refreshMembers()
                "0014" -> refreshMembers()
                "0015" -> refreshMembers()
                "0017" -> refreshMembers()
                "0023" -> updateAtlasName(messageAtlas)
                else -> {}
            }
        }
    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state.
     * Pages use the TAB_MEMBER and TAB_INVITE positions, and getCount returns 2, so the blank
     * Fragment and empty title branches are not reached.
     */
    private class AtlasMemberPagerAdapter(private val activity: FragmentActivity) :
        FragmentPagerAdapter(activity.supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            return when (position) {
                TAB_MEMBER -> {
                    AtlasMemberListFragment()
                }
                TAB_INVITE -> {
                    AtlasInviteListFragment()
                }
                else -> {
                    Fragment()
                }
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                TAB_MEMBER -> activity.getString(R.string.membership)
                TAB_INVITE -> activity.getString(R.string.pending_invites)
                else -> ""
            }
        }

        override fun getCount(): Int {
            return 2
        }
    }
}

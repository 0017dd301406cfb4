/*
 * Builds the home page's list of per-module cloud switch rows and draws each one. loadCardData
 * reads the switch states for the default modules and turns each into a ViewData holding its icon,
 * title, sync state and AldaTor capability. It drops unavailable modules, and any of those that
 * are open without AldaTor support are switched off in one batch. It marks the first and last rows
 * so the holder can round the group's outer corners. SwitchViewHolder draws each row, picks a
 * state label and either an arrow or an inline switch, and sends clicks to an AldaTor settings
 * screen, a module page or a switch toggle.
 */
package com.heytap.cloud.homepage.card

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.cloud.base.commonsdk.baseutils.DensityUtils
import com.cloud.base.commonsdk.baseutils.TimeUtil
import com.heytap.cloud.R
import com.heytap.cloud.cloudswitch.bean.SwitchAction
import com.heytap.cloud.cloudswitch.bean.UserAction
import com.heytap.cloud.homepage.base.CardViewData
import com.heytap.cloud.homepage.base.CardViewType
import com.heytap.cloud.homepage.model.CloudSyncState
import com.heytap.cloud.widget.CloudCardListItemLayout
import com.heytap.nearx.uikit.utils.NearThemeUtil
import com.heytap.nearx.uikit.widget.NearSwitch
import config.SwitchModuleDefaults
import callback.Callback
import cardbase.BaseCardProvider
import cardbase.BaseCardViewHolder
import logging.Logger
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.cloud.module.util.ModuleMapper
import n1.AppRouter
import switches.SwitchManagerProvider
import switches.SwitchModule
import switches.SwitchModuleConstants
import cloud.nortatec.PackageChecker
import switchaction.SwitchActionParams
import feature.CloudKitFeatureToggle
import stats.StatsReporter
import entry.ActivityHelper

/**
 * Card provider whose rows come only from loadCardData, since getCardData always returns an empty
 * list.
 */
class HomePageSwitchCard : BaseCardProvider<HomePageSwitchCard.ViewData>() {

    companion object {
        private const val TAG = "HomePageSwitchCard"
    }

    /**
     * Read once when the provider is built and spread into every getSwitchStates call, so later
     * changes to the defaults are not seen by this instance.
     */
    private val modules = SwitchModuleDefaults.getSwitchModules()

    /**
     * The callback is invoked on the calling thread with the whole list, after every package query
     * and sync-manager read in loadSwitchViewData has finished.
     */
    override fun loadCardData(callback: Callback<ViewData>) {
        callback.invoke(loadSwitchViewData())
    }

    private fun loadSwitchViewData(): List<ViewData> {
        // Counts every returned state, including ones dropped later, so visible rows can have gaps
        // in their indices. For example, if the second of three states is unavailable, the rows
        // get SWITCH.index + 1 and SWITCH.index + 3.
        var index = 0
        val closeModules = ArrayList<SwitchModule>()
        val viewDataList = SwitchManagerProvider.getSwitchManager().getSwitchStates(appContext, *modules)
            .mapNotNull {
                val viewData = createViewData(it.getSwitchModule(), it.isOpen)
                viewData.index = getCardIndex(index++)
                if (it.isAvailable()) return@mapNotNull viewData

                // unavailable modules are hidden; open ones without AldaTor support get switched off
                if (it.isOpen && !viewData.isSupportAldaTor) {
                    closeModules.add(it.getSwitchModule())
                }
                return@mapNotNull null
            }
        // The close request is sent once, after mapping, with false for every collected module
        // rather than one call per module.
        if (closeModules.isNotEmpty()) {
            Logger.debug(TAG, "getRefreshSwitchViewData closeModules size = ${closeModules.size}")
            SwitchManagerProvider.getSwitchManager().updateSwitches(
                appContext,
                false,
                closeModules
            )
        }
        //配置首尾卡片样式
        if (viewDataList.isNotEmpty()) {
            // The flags are set on the ViewData objects inside the list. A single row gets both
            // flags, which drawView turns into four rounded corners.
            viewDataList.first().isFirstElement = true
            viewDataList.last().isEndElement = true
        }
        return viewDataList
    }

    /**
     * Places switch rows right after the SWITCH slot. If CardViewType.SWITCH.index were 10, the
     * first state would get 11.
     */
    private fun getCardIndex(index: Int): Int {
        return CardViewType.SWITCH.index + index + 1
    }

    /**
     * Checks run in this order: feature toggle, package support, then empty strings, and only then
     * the PackageManager query. The result is true only when some activity resolving jumpAction
     * belongs to packageName.
     */
    private fun canSupportAldaTor(module: String, packageName: String, jumpAction: String): Boolean {
        if (!CloudKitFeatureToggle.isEnabled())
            return false

        if (!PackageChecker.isSupported(appContext, module))
            return false

        //判断是否可唤醒
        if (packageName.isEmpty() || jumpAction.isEmpty())
            return false

        val intent = Intent(jumpAction)
        val resolveInfoList = appContext.packageManager.queryIntentActivities(intent, 0)
        // An empty result already means no match; the search below would also give false.
        if (resolveInfoList.isEmpty()) return false

        return resolveInfoList.firstOrNull { it.activityInfo.packageName == packageName } != null
    }


    /**
     * Fields are set in dependency order: module first, because canJump, packageName and
     * jumpAction are derived from it, and isSupportAldaTor needs packageName and jumpAction
     * already filled.
     */
    private fun createViewData(module: SwitchModule, open: Boolean): ViewData {
        return ViewData().apply {
            this.module = ModuleMapper.getModuleName(module)
            this.drawable = ModuleMapper.getModuleIcon(module)
            this.title = ModuleMapper.getModuleTitle(module, appContext)
            this.canJump = ModuleMapper.isJumpModule(this.module)
            this.isOpen = open
            // A missing package name becomes an empty string, which makes canSupportAldaTor
            // return false.
            this.packageName = PackageChecker.getPackageName(this.module) ?: ""
            this.jumpAction = actionForModule(this.module)
            this.isSupportAldaTor =
                canSupportAldaTor(this.module, this.packageName, this.jumpAction)
            // The sync state and last sync time are read only for open modules. The time is filled
            // only for a finished sync with AldaTor support and stays empty otherwise.
            if (open) {
                // The state is an Int that is compared against CloudSyncState values here and in
                // updateState.
                this.state = CloudSyncManager.getInstance().getSyncState(this.module)
                if (this.state == CloudSyncState.FINISH.state && this.isSupportAldaTor) {
                    // A null from formatSyncTime becomes an empty string, which updateState treats
                    // as having no known time.
                    this.lastSyncTime = TimeUtil.formatSyncTime(
                        appContext,
                        CloudSyncManager.getInstance().getLastSyncTime(this.module)
                    ) ?: ""
                }
            }
        }
    }

    /**
     * 单独处理module与action对应逻辑
     */
    private fun actionForModule(module: String): String {
        // Any module not listed maps to an empty action, so it never counts as AldaTor-capable.
        return when (module) {
            "record" -> "oplus.intent.action.RECORD_CLOUD_SETTINGS"
            "album" -> "oplus.intent.action.GALLERY_CLOUD_SETTINGS"
            "note" -> "oplus.intent.action.NOTE_CLOUD_SETTINGS"
            "wifi" -> "oplus.intent.action.WIFI_CLOUD_SETTINGS"
            "contact" -> "oplus.intent.action.CONTACTS_CLOUD_SETTINGS"
            "calendar" -> "oplus.intent.action.CALENDAR_CLOUD_SETTINGS"
            "bookmark" -> "com.heytap.browser.action.ALDATOR_SWITCH"
            else -> ""
        }
    }

    /**
     * Rows for this card come only from loadCardData.
     */
    override fun getCardData(isVipOpen: Boolean, isHeyTapOpen: Boolean): List<ViewData> {
        return emptyList()
    }

    override fun getCardView(): BaseCardViewHolder<ViewData> {
        return SwitchViewHolder()
    }

    @Keep
    data class ViewData constructor(
        var index: Int = 0,
        var module: String = "",
        @DrawableRes var drawable: Int = 0,
        var state: Int = 0,
        var lastSyncTime: String = "",
        var canJump: Boolean = false,
        var isFirstElement: Boolean = false,
        var isEndElement: Boolean = false,
        var isSupportAldaTor: Boolean = false,
        var jumpAction: String = "",
        var packageName: String = ""
    ) : CardViewData(CardViewType.SWITCH) {

        /**
         * Copies field by field: base fields (login, network, size, title, subtitle, isOpen)
         * first, then this class's own fields. updateTime is set to the current time, so a copy is
         * never stamped with the source's time.
         */
        override fun copy(): ViewData {
            return ViewData().also {

                it.isLogin = this.isLogin
                it.isNetworkEnable = this.isNetworkEnable
                it.isSmallCard = this.isSmallCard

                it.title = this.title
                it.subTitle = this.subTitle
                it.isOpen = this.isOpen

                //ViewData数据
                it.index = this.index
                it.module = this.module
                it.drawable = this.drawable
                it.state = this.state
                it.lastSyncTime = this.lastSyncTime
                it.canJump = this.canJump
                it.isFirstElement = this.isFirstElement
                it.isEndElement = this.isEndElement
                it.isSupportAldaTor = this.isSupportAldaTor
                it.jumpAction = this.jumpAction
                it.packageName = this.packageName

                it.updateTime = System.currentTimeMillis()
            }
        }

        /**
         * Returns false as soon as any listed field differs. Otherwise the base comparison
         * decides. index, drawable and canJump are not compared here.
         */
        override fun areContentsTheSame(newData: CardViewData): Boolean {
            if (newData is ViewData) {
                if (!(this.module == newData.module && this.isSupportAldaTor == newData.isSupportAldaTor
                            && this.state == newData.state && this.lastSyncTime == newData.lastSyncTime
                            && this.isFirstElement == newData.isFirstElement && this.isEndElement == newData.isEndElement
                            && this.payload == newData.payload && this.jumpAction == newData.jumpAction
                            && this.packageName == newData.packageName)
                ) {
                    return false
                }
            }
            return super.areContentsTheSame(newData)
        }

        /**
         * Used by the debug log in onViewCreated. It adds isOpen from the base class to the row's
         * own fields.
         */
        override fun toString(): String {
            return "ViewData(index=$index, module='$module', drawable=$drawable, state=$state" +
                    ", lastSyncTime='$lastSyncTime', canJump=$canJump, isFirstElement=$isFirstElement" +
                    ", isEndElement=$isEndElement, isSupportAldaTor=$isSupportAldaTor, jumpAction='$jumpAction'" +
                    ", packageName='$packageName',isOpen='$isOpen')"
        }

    }

    /**
     * The lateinit views are assigned in initView, which has to run before onViewCreated or any
     * update method touches them.
     */
    private class SwitchViewHolder : BaseCardViewHolder<ViewData>() {

        private lateinit var switchLayout: CloudCardListItemLayout
        private lateinit var iconView: ImageView
        private lateinit var titleView: TextView
        private lateinit var stateView: TextView
        private lateinit var arrowView: View
        private lateinit var checkView: NearSwitch
        private lateinit var topShapeView: View
        private lateinit var bottomShapeView: View
        private var primaryColor = 0
        private var grayColor = 0

        override fun initView(parent: ViewGroup): View {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.homepage_card_switch_view, parent, false)
            switchLayout = view.findViewById(R.id.switchLayout)
            iconView = view.findViewById(R.id.switchModuleIcon)
            titleView = view.findViewById(R.id.switchModuleTitle)
            stateView = view.findViewById(R.id.switchModuleState)
            arrowView = view.findViewById(R.id.switchArrow)
            checkView = view.findViewById(R.id.switchCheck)
            topShapeView = view.findViewById(R.id.switchTopShape)
            bottomShapeView = view.findViewById(R.id.switchBottomShape)
            // Both colours are resolved once per holder and reused by updateState for every bind.
            primaryColor = NearThemeUtil.getAttrColor(view.context, R.attr.nxColorPrimary)
            grayColor = ContextCompat.getColor(view.context, R.color.black_per_55)
            // Registers the whole row, so a tap anywhere on it reaches onClick.
            setClickView(switchLayout)
            return view
        }

        override fun onViewCreated(contentView: View, data: ViewData, payloads: List<Any>) {
            super.onViewCreated(contentView, data, payloads)
            switchLayout.reset()
            Logger.debug(TAG, "onViewCreated data = $data")
            // No payloads means a full bind: shape, icon, title, state and controls. A payload
            // means only the switch and the state text are refreshed, and payload is then cleared
            // so it is not carried into the next content comparison.
            if (payloads.isEmpty()) {
                drawView()
                iconView.setImageResource(data.drawable)
                titleView.text = data.title

                updateState()
                updateArrowAndCheck()
            } else {
                checkView.isChecked = viewData.isOpen
                updateState()
                viewData.payload = null
            }
        }

        private fun drawView() {
            // A 16dp corner radius converted to pixels for the current screen density.
            val radius = DensityUtils.dp2px(16f).toFloat()
            val isFirstElement = viewData.isFirstElement
            val isEndElement = viewData.isEndElement
            // Outer shape views are made invisible, which keeps their space, on the group's outer
            // edges. They are made gone between rows. A middle row has square corners and no shape
            // views.
            if (isFirstElement && isEndElement) {
                topShapeView.isInvisible = true
                bottomShapeView.isInvisible = true

                switchLayout.setCornerRadius(radius, radius, radius, radius)
            } else if (isFirstElement) {
                topShapeView.isInvisible = true
                bottomShapeView.isGone = true
                switchLayout.setCornerRadius(radius, radius, 0f, 0f)
            } else if (isEndElement) {
                topShapeView.isGone = true
                bottomShapeView.isInvisible = true
                switchLayout.setCornerRadius(0f, 0f, radius, radius)
            } else {
                topShapeView.isGone = true
                bottomShapeView.isGone = true
                switchLayout.setCornerRadius(0f, 0f, 0f, 0f)
            }

        }

        /**
         * Precedence is: not open, then syncing, then finished with a known time, then the plain
         * open label. A closed module shows text only when it can be opened by AldaTor or a jump.
         */
        private fun updateState() {
            // An empty label at the end hides the state view entirely.
            var state = ""
            if (!viewData.isOpen) {
                if (viewData.isSupportAldaTor || viewData.canJump) {
                    state = context.getString(R.string.cloud_home_not_open)
                }
            } else if (viewData.state == CloudSyncState.START.state) {
                state = context.getString(R.string.cloud_home_syncing)
            } else if (viewData.state == CloudSyncState.FINISH.state && viewData.lastSyncTime.isNotEmpty()) {
                state = context.getString(R.string.cloud_home_last_sync_format, viewData.lastSyncTime)
            } else if (viewData.isSupportAldaTor || viewData.canJump) {
                state = context.getString(R.string.open)
            }

            if (state.isEmpty()) {
                stateView.isGone = true
            } else {
                stateView.isVisible = true
                stateView.text = state
            }

            // The colour depends only on isOpen: gray for open rows and the primary colour for
            // closed ones, even when no text is shown.
            stateView.setTextColor(if (viewData.isOpen) grayColor else primaryColor)

        }

        /**
         * The inline switch appears only when the module has neither AldaTor support nor a jump
         * target. In that case it mirrors isOpen.
         */
        private fun updateArrowAndCheck() {
            // AldaTor support and a jump target lead to the same layout: an arrow and no inline
            // switch.
            if (viewData.isSupportAldaTor) {
                arrowView.isVisible = true
                checkView.isGone = true
            } else if (viewData.canJump) {
                arrowView.isVisible = true
                checkView.isGone = true
            } else {
                arrowView.isGone = true
                checkView.isVisible = true
                checkView.isChecked = viewData.isOpen
            }
        }

        /**
         * Maps the module to a statistics key; handleOpenModule reports an entry only when the key
         * is non-empty.
         */
        private fun getStatsModuleKey(): String {
            return when (viewData.module) {
                "album" -> ""
                "privatesafe" -> ""
                "note" -> ""
                "record" -> ""
                else -> ""
            }
        }

        override fun onClick(view: View) {
            // AldaTor support takes priority over jumping and toggling. The intent is pinned to
            // the checked package.
            if (viewData.isSupportAldaTor) {
                // startActivity can throw if no activity matches the pinned package, for example
                // if the app changed after loading. The error is logged and the tap does nothing
                // more.
                try {
                    val intent = Intent(viewData.jumpAction)
                        .setPackage(viewData.packageName)
                    // Passes this app's package name to the opened screen under the
                    // "package_name_key" extra.
                    intent.putExtra("package_name_key", context.packageName)
                    view.context.startActivity(intent)
                } catch (e: Exception) {
                    Logger.error(TAG, "onClick packageName = ${viewData.packageName}", e)
                }

            } else if (viewData.canJump || viewData.module == "codebook") {
                handleOpenModule(view)
            } else {
                toggleCloudModule(view)
            }
        }

        private fun handleOpenModule(view: View) {
            val statsKey = getStatsModuleKey()
            if (statsKey.isNotEmpty()) {
                StatsReporter.reportModuleEntry(statsKey, "homepage")
            }
            val activity = view.context
            if (activity is Activity) {
                // The third argument is the opposite of the current open state. Nothing happens
                // when the view's context is not an Activity.
                AppRouter.getInstance().openModule(activity, viewData.module, !viewData.isOpen)
            }
        }

        /**
         * Requests the opposite of isOpen as a user click in the current scene. Only wifi,
         * contact, calendar and bookmark map to a switch module; any other module leaves the tap
         * without effect.
         */
        private fun toggleCloudModule(view: View) {
            val param = SwitchActionParams().apply {
                action = SwitchAction.USER_CLICK
                userAction = UserAction.USER_CLICK
                sceneCode = ActivityHelper.getScene()
            }
            val switchModule = when (viewData.module) {
                "wifi" -> SwitchModuleConstants.WIFI
                "contact" -> SwitchModuleConstants.CONTACT
                "calendar" -> SwitchModuleConstants.CALENDAR
                "bookmark" -> SwitchModuleConstants.BOOKMARK
                else -> null
            }
            switchModule?.let {
                SwitchManagerProvider.getSwitchManager().setSwitch(
                    view.context.applicationContext,
                    switchModule,
                    !viewData.isOpen,
                    param
                )
            }
        }

    }

}

/*
 * Shows the home page as a list of preference cards, backed by view models taken from the host
 * activity. In onCreate the fragment registers itself as the adapter's item filter. onCreateView
 * returns the content layout, and onViewCreated attaches the adapter and starts asynchronous
 * content inflation. When inflation finishes, onInflateFinished wires scrolling, the menu
 * delegate, the state observers and a login observer, and renderState then pushes each UI state
 * into the adapter. Taps reach accept as positioned items and pass permission, network, login and
 * PRD checks before handlePreferenceAction acts on them, while onStart refreshes every data source
 * each time the fragment becomes visible.
 */
package com.heytap.cloud.homepage.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.snackbar.COUISnackBar
import com.heytap.cloud.account.CloudAccountViewModel
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.R
import com.heytap.cloud.homepage.banner.HomeBannerViewModel
import com.heytap.cloud.homepage.delegate.HomePageMenuEntryDelegate
import com.heytap.cloud.homepage.floatingnotice.FloatingNoticeMgr
import com.heytap.cloud.homepage.menu.HomePageMenuEntryViewModel
import com.heytap.cloud.homepage.preference.HomePagePreferenceStyle
import com.heytap.cloud.homepage.preference.contract.HomePagePreferenceConfig
import com.heytap.cloud.homepage.preference.contract.PreferenceInteractionPolicy
import com.heytap.cloud.homepage.preference.holder.CloudJumpItemViewHolder
import com.heytap.cloud.homepage.preference.holder.PeldaVanItemViewHolder
import com.heytap.cloud.homepage.utils.HomePageMethodMonitor
import com.heytap.cloud.homepage.utils.HomePageNetworkMonitor
import com.heytap.cloud.homepage.viewmodel.HomePageDalraNiaViewModel
import com.heytap.cloud.homepage.viewmodel.HomePagePreferenceViewModel
import com.heytap.cloud.homepage.widget.HomePagePreferenceContentLayout
import com.heytap.cloud.permission.capability.StorageAndAppsCapabilities
import com.heytap.cloud.permission.capability.StorageCapabilityBinding
import com.heytap.cloud.router.service.ProfileProvider
import com.heytap.cloud.sync.module.constants.SyncModuleType
import com.heytap.cloud.ui.adapter.OCloudPreferenceAdapter
import com.heytap.cloud.ui.adapter.holder.OCloudPreferenceHolder
import com.heytap.cloud.ui.preference.OCloudPreferenceStyle
import com.heytap.cloud.ui.preference.OCloudPreferenceView
import com.heytap.cloud.ui.preference.PositionedViewItem
import com.heytap.cloud.ui.preference.PreferenceHolderFactory
import com.heytap.cloud.ui.preference.PreferenceItem
import com.heytap.cloud.ui.preference.PreferenceItemFilter
import com.heytap.cloud.ui.utils.GestureUtils
import androidx.constraintlayout.widget.R as DefaultR
import app.cloud.permission.CloudPermissionManager
import app.context.GlobalContext
import app.home.request.HomePageState
import app.prd.PRDCheckManager
import analytics.HomepageEvents
import cloud.zenberix.request.PermissionRequest
import cloud.fendarel.CloudRouter
import homepage.entity.HomePageCardPreferenceEntity
import com.heytap.cloud.ui.adapter.holder.DefaultPreferenceHolderFactory
import uikit.dpToPx
import route.helper.RouteHelper
import sync.module.SyncModuleConfigManager
import track.CloudTrackManagerV3
import utils.CloudLog

/**
 * Doubles as the async inflation callback and as the adapter's item filter, so the adapter hands
 * item events back through accept.
 */
class HomePagePreferenceFragment : Fragment(), AsyncLayoutInflater.OnInflateFinishedListener,
    PreferenceItemFilter {
    companion object {
        private const val TAG = "HomePagePreferenceFragment"
    }

    /**
     * Keeps the last shown snackbar so that a new one can dismiss it first instead of stacking on
     * top of it.
     */
    private var snackBar: COUISnackBar? = null

    // 延迟初始化数据源
    private val bannerViewModel: HomeBannerViewModel by lazy {
        // All four view models come from the activity's ViewModelProvider, so they are shared with
        // anything else using the same activity scope. Being lazy, they must first be touched only
        // while the fragment is attached, because requireActivity throws otherwise.
        ViewModelProvider(requireActivity()).get(HomeBannerViewModel::class.java)
    }
    private val accountViewModel: CloudAccountViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CloudAccountViewModel::class.java)
    }
    private val dalraNiaViewModel: HomePageDalraNiaViewModel by lazy {
        ViewModelProvider(requireActivity()).get(HomePageDalraNiaViewModel::class.java)
    }
    private val menuEntryViewModel: HomePageMenuEntryViewModel by lazy {
        ViewModelProvider(requireActivity()).get(HomePageMenuEntryViewModel::class.java)
    }

    // 延迟初始化其他参数
    private val contentLayout: HomePagePreferenceContentLayout by lazy {
        // Built on first access in onCreateView, and the same instance is then returned as the
        // root view for the fragment's lifetime.
        HomePagePreferenceContentLayout(requireContext())
    }

    /**
     * Created eagerly because three places depend on it: the view model factory, the holder
     * factory and the click-listener lookup.
     */
    private val config: HomePagePreferenceConfig = HomePagePreferenceConfig()

    private val preferenceViewModel: HomePagePreferenceViewModel by lazy {
        // Receives the same config instance that the holder factory and onPreferenceClick consult,
        // so the styles and listeners stay consistent with the view model.
        HomePagePreferenceViewModel.create(
            requireActivity(),
            config
        )
    }

    /**
     * First touched in onCreate, which fixes the holder factory before any view exists.
     */
    private val preferenceAdapter by lazy { OCloudPreferenceAdapter(buildHolderFactory()) }

    /**
     * 构建 Holder 工厂，用于创建不同类型的 ViewHolder
     */
    private fun buildHolderFactory(): PreferenceHolderFactory =
        object : DefaultPreferenceHolderFactory() {
            // JUMP and SWITCH view types get their dedicated holders. Any other type is matched to
            // a HomePagePreferenceStyle by index and built by the config. If no style matches, or
            // the config returns null, the trailing elvis falls back to the default factory. For
            // example, a viewType that matches no style index gives a null style, then null, then
            // super.createViewHolder. Any item view that is an OCloudPreferenceView then has its
            // horizontal margin dropped and 16dp of left and right padding set, while the top and
            // bottom padding are kept.
            override fun createViewHolder(parent: ViewGroup, viewType: Int): OCloudPreferenceHolder<*> {
                // 根据 viewType 获取对应样式
                val style =
                    HomePagePreferenceStyle.values().firstOrNull { it.index == viewType }
                // 创建对应的 ViewHolder
                val holder: OCloudPreferenceHolder<*> = when (viewType) {
                    OCloudPreferenceStyle.JUMP.value -> CloudJumpItemViewHolder(parent)
                    OCloudPreferenceStyle.SWITCH.value -> PeldaVanItemViewHolder(parent)
                    else -> style?.let { config.createPreferenceHolder(it, parent) }
                } ?: super.createViewHolder(parent, viewType)
                (holder.itemView as? OCloudPreferenceView)?.apply {
                    layout.setMarginHorizontal(0)
                    val paddingH = layout.context.dpToPx(16)
                    layout.setPadding(paddingH, layout.paddingTop, paddingH, layout.paddingBottom)
                }
                return holder
            }
        }

    /**
     * 初始化 MenuDelegate，处理菜单相关的事件
     */
    private fun initDelegate() {
        // recordStart and logElapsed must use the same tag and name pair for the elapsed time to
        // be measured.
        HomePageMethodMonitor.recordStart(TAG, "initDelegate")
        // The delegate is built with this fragment and the toolbar and is not stored in a field
        // here.
        HomePageMenuEntryDelegate(this, contentLayout.toolBar)
        HomePageMethodMonitor.logElapsed(TAG, "initDelegate")
    }

    /**
     * 初始化页面 ViewModel 并观察状态变化
     */
    private fun initViewModel() {
        HomePageMethodMonitor.recordStart(TAG, "initViewModel")
        // Every account emission refreshes the card list, but the dalraNia view model is refreshed
        // only while the account reports a login.
        accountViewModel.getAccountInfo().observe(viewLifecycleOwner) {
            CloudLog.debug(TAG, "loginStatusChangedActiveLiveData")
            preferenceViewModel.refresh()
            if (it.login) {
                dalraNiaViewModel.refresh()
            }
        }
        // A true horizontal-fold flag sets the modified flag, switches banners to single mode and
        // hides the banner, while false shows it. These settings are applied before the UI-state
        // observer is attached.
        val isSingleMode = resources.getBoolean(R.bool.config_is_horizontal_fold)
        preferenceViewModel.setModifiedFlag(isSingleMode)
        bannerViewModel.setSingleBannerMode(isSingleMode)
        bannerViewModel.bannerVisible.value = !isSingleMode
        preferenceViewModel.getUiState().observe(viewLifecycleOwner, ::renderState)
        HomePageMethodMonitor.logElapsed(TAG, "initViewModel")
    }

    /**
     * 判断未开启开关，跳转ota升级指引
     */
    private fun needJumpUpdateGuide(preference: HomePageCardPreferenceEntity): Boolean {
        // Only GALLERY and RECORD cards can trigger the guide, and any other tag returns false.
        // For those two tags, a card whose sync is already on returns false. Otherwise the method
        // collects the cloud module names of every visible card entity with sync off and reports
        // true, so that handlePreferenceAction stops there.
        val notOpenGuideModules = mutableListOf<String>()
        if (preference.tag == SyncModuleType.GALLERY.getModuleId() ||
            preference.tag == SyncModuleType.RECORD.getModuleId()
        ) {
            //1、判断未开启开关
            if (preference.isSyncEnabled) {
                return false
            }

            // 2、此处的uiState一定为Success
            (preferenceViewModel.getUiState().value as HomePageState.Success).preferenceEntities.forEach { entity ->
                if (entity is HomePageCardPreferenceEntity) {
                    if (!entity.isSyncEnabled && entity.isVisible) {
                        notOpenGuideModules.add(
                            SyncModuleConfigManager.toCloudModuleName(
                                entity.tag
                            )
                        )
                    }
                }
            }
            // The URL arrives asynchronously, and the page opens from the observer, while the
            // method has already returned true. Each guided tap registers a further observer bound
            // to the view lifecycle.
            preferenceViewModel.getOtaUpdateGuideUrl(notOpenGuideModules)
                .observe(viewLifecycleOwner) { url ->
                    CloudLog.warn(TAG, "jumpToOtaUpdateGuide url=$url")
                    RouteHelper.openWebPage(requireContext(), url, null)
                }
            return true
        }
        return false
    }

    /**
     * 处理具体的 Preference 点击事件
     * @param view 点击的View
     * @param pos 点击的参数位置
     */
    private fun onPreferenceClick(view: View, pos: Int) {
        val data = preferenceAdapter.getItemAt(pos)
        // NO_POSITION (-1) means the holder is no longer bound to a list slot, so the tap is
        // dropped.
        if (pos == RecyclerView.NO_POSITION) {
            CloudLog.debug(TAG, "onPreferenceClick position == -1")
            return
        }
        if (data == null || data !is HomePageCardPreferenceEntity) {
            CloudLog.debug(TAG, "onPreferenceClick null == data")
            return
        }
        CloudLog.debug(TAG, "onPreferenceClick preference = ${data.style.name}")
        // The listener is chosen by the card's style from the config, and a style with no listener
        // ignores the tap.
        val listener = config.getClickListener(data.style) ?: run {
            CloudLog.debug(TAG, "onPreferenceClick null == listener")
            return
        }
        // When the listener asks for a refresh and manage-storage is not granted, both storage and
        // installed-apps capabilities are requested and this tap is abandoned. The request passes
        // no callback, so the tap is not replayed after the grant.
        if (listener.needsRefresh(data)) {
            val permissionManager = CloudPermissionManager()
            val granted = permissionManager.isAllGranted(
                GlobalContext.getContext(),
                StorageCapabilityBinding.manageStorage
            )
            if (!granted) {
                // 未授予权限时先申请存储权限
                val permissionRequest = PermissionRequest.builder()
                    .setCapabilities(StorageAndAppsCapabilities.manageStorage, StorageAndAppsCapabilities.installedApps)
                    .build()
                permissionManager.requestFromActivity(
                    requireActivity(), permissionRequest, null,
                    "${TAG}_onPreferenceClick"
                )
                return
            }
        }
        //判断网络是否已连接
        if (listener.isClickable(data)) {
            if (!NetworkUtil.isNetworkConnected(GlobalContext.getContext())) {
                showSnackBar()
                return
            }
        }
        //检测用户登录状态
        if (listener.shouldShow(data)) {
            // The action waits for the login result and runs only when it is true. Dismissible
            // cards must also pass the PRD config check first. The return after observe keeps the
            // action from also running synchronously.
            accountViewModel.checkLogin()
                .observe(viewLifecycleOwner) { loginStatus: Boolean ->
                    if (loginStatus) {
                        if (listener.isDismissible(data)) {
                            PRDCheckManager.getInstance()
                                .checkPRDConfig(
                                    requireActivity()
                                ) { prdResult: Boolean ->
                                    if (prdResult) {
                                        handlePreferenceAction(
                                            listener,
                                            view,
                                            data
                                        )
                                    }
                                }
                        } else {
                            handlePreferenceAction(listener, view, data)
                        }
                    }
                }
            return
        }
        handlePreferenceAction(listener, view, data)
    }

    /**
     * The order matters here: the OTA guide takes precedence, then the listener's own view
     * handling. Only when neither consumes the tap do tooltip cards fall back to the view model,
     * where the ignore button cancels and any other view confirms.
     */
    private fun handlePreferenceAction(
        listener: PreferenceInteractionPolicy,
        view: View,
        data: HomePageCardPreferenceEntity,
    ) {
        if (needJumpUpdateGuide(data)) {
            return
        }
        if (listener.handleViewEvent(view, data)) {
            return
        }
        if (data.style == HomePagePreferenceStyle.TOOLTIP) {
            if (view.id == DefaultR.id.ignore) {
                preferenceViewModel.onToolTipCancelClick(data)
            } else {
                preferenceViewModel.onToolTipConfirmClick(data)
            }
        }
    }

    /**
     * 渲染UI状态，并刷新列表
     * @param state UI状态
     */
    private fun renderState(state: HomePageState) {
        // The layout sees every state. Only Success fills the list and passes the activity intent
        // with the entities to the layout, and every other state clears the list.
        contentLayout.setUiState(state)
        if (state is HomePageState.Success) {
            val entities = state.preferenceEntities
            preferenceAdapter.submitList(entities)
            contentLayout.handleIntent(requireActivity().intent, entities)
        } else {
            preferenceAdapter.submitList(emptyList())
        }
    }

    private fun showSnackBar() {
        // If the view is already gone, nothing is shown and the previous reference stays stored.
        // The snackbar lasts 5000 ms, and showing it is tracked as an event.
        snackBar?.dismiss()
        val contentView = view ?: return
        val snackBar = COUISnackBar.make(
            contentView,
            getString(R.string.home_page_empty_network),
            5000
        )
        snackBar.setOnAction(R.string.jump) { onSnackBarActionClick(snackBar, it) }
        snackBar.show()
        CloudTrackManagerV3.getInstance().upload2(HomepageEvents.setupNetworkView())
        this.snackBar = snackBar
    }

    /**
     * 监听SnackBar的操作点击事件
     * @param snackBar 触发事件的SnackBar
     * @param v 监听的View
     */
    private fun onSnackBarActionClick(snackBar: COUISnackBar, v: View) {
        // Opens Wi-Fi settings through the snackbar's context and records the click.
        RouteHelper.jumpToWifiSetting(snackBar.context)
        CloudTrackManagerV3.getInstance().upload2(HomepageEvents.setupNetworkClick())
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        CloudLog.debug(TAG, "onConfigurationChanged")
        // Resources already reflect the new configuration after super, so the fold flag is re-read
        // here and the preference config is reapplied. The banner mode set in initViewModel is
        // left as it was.
        val folded = resources.getBoolean(R.bool.config_is_horizontal_fold)
        preferenceViewModel.setModifiedFlag(folded)
        preferenceViewModel.applyPreferenceConfig()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CloudLog.debug(TAG, "onCreate ${savedInstanceState == null}")
        // The empty list is submitted before any view exists, and registering this fragment as the
        // listener routes item events to accept. Two firstFrame timers start here, and
        // onInflateFinished closes the one named onInflateFinished.
        preferenceAdapter.submitList(emptyList())
        preferenceAdapter.setListener(this)
        HomePageMethodMonitor.recordStart("firstFrame", "firstFrame")
        HomePageMethodMonitor.recordStart("firstFrame", "onInflateFinished")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        CloudLog.debug(TAG, "onCreateView")
        // Content inflation happens later and asynchronously, so this returns only the shell
        // layout.
        return contentLayout
    }

    override fun onInflateFinished(view: View, resId: Int, parent: ViewGroup?) {
        HomePageMethodMonitor.logElapsed("firstFrame", "onInflateFinished")
        // Inflation can complete after the fragment has been destroyed or detached or has lost its
        // view. The observers below use viewLifecycleOwner and requireActivity, which need a live
        // view and activity, so setup is skipped in those cases.
        if (lifecycle.currentState != Lifecycle.State.DESTROYED && !isDetached && this.view != null && context != null) {
            contentLayout.addScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // The floating notice is released when scrolling settles to idle and paused
                    // during any drag or fling.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        FloatingNoticeMgr.releaseNoticeView(activity)
                    } else {
                        FloatingNoticeMgr.pauseNoticeView(activity)
                    }
                }
            })
            // Home-as-up and gesture setup apply only when the fragment is hosted directly by the
            // activity, with no parent fragment.
            contentLayout.setDisplayHomeAsUpEnabled(parentFragment == null)
            if (parentFragment == null) {
                GestureUtils.configureGestures(requireActivity(), contentLayout)
            }
            initDelegate()
            initViewModel()
            // If the router has no ProfileProvider, no login observer is added. When one is
            // present, its callback refreshes both the card list and the menu item visibility.
            val profileProvider = CloudRouter.getInstance().getService(
                ProfileProvider::class.java
            )
            if (null != profileProvider) {
                // 监听feature配置是否变更
                profileProvider.addLoginObserver {
                    CloudLog.debug(TAG, "setOnFeatureSwitchChangeObserver onChange")
                    preferenceViewModel.refresh()
                    menuEntryViewModel.refreshMenuItemVisibility()
                }
            }
        } else {
            CloudLog.debug(TAG, "onInflateFinished fragment is isDetached")
        }
    }

    override fun onStart() {
        super.onStart()
        CloudLog.debug(TAG, "onStart")
        // This runs on every start, not only the first one, so returning to the page reloads
        // cards, dalraNia data and banners.
        HomePageNetworkMonitor.getInstance().onHomePageLoadStart()
        preferenceViewModel.refresh()
        dalraNiaViewModel.refresh()
        bannerViewModel.refreshBanners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        HomePageMethodMonitor.recordStart(TAG, "initView")
        // The listener and adapter must be set before inflateContentView, so that the completion
        // callback reaches onInflateFinished and the list has its adapter.
        contentLayout.setOnInflateFinishedListener(this)
        contentLayout.setAdapter(preferenceAdapter)
        contentLayout.inflateContentView()
        HomePageMethodMonitor.logElapsed(TAG, "initView")
    }

    /**
     * Only PositionedViewItem events are consumed and return true, while every other event returns
     * false.
     */
    override fun accept(event: PreferenceItem): Boolean {
        if (event is PositionedViewItem) {
            onPreferenceClick(event.view, event.position)
            return true
        }
        return false
    }
}

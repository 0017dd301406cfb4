/*
 * Builds the restore app-selection screen as a preference list with two categories, apps outside
 * and inside the app store, plus an optional tips header, and swaps one placeholder view between
 * loading, empty, not-logged-in and error states. Subclasses supply the view model, category
 * title, store-only flag and reload logic. onCreatePreferences finds the preferences, calls
 * reloadData, and then subscribes to the fragment view model's selection and UI-extend LiveData
 * and to the activity-scoped view model's status LiveData. On success the lists are bound to
 * checkbox rows keyed by package name, and each selection change recomputes an all/none/some
 * status on a background runner and posts it to the activity view model.
 */
package com.cloud.base.commonsdk.backup.restore

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import h4.AppLogger
import com.heytap.cloud.R
import com.cloud.base.commonsdk.backup.data.bean.BackupRestoreAppSelectUiBean
import com.cloud.base.commonsdk.backup.data.bean.apkselection.ApkSelectionConfigStatus
import com.cloud.base.commonsdk.backup.data.bean.apkselection.ApkSelectionStatus
import com.cloud.base.commonsdk.backup.restore.viewmodel.BackupRestoreAppSelectionActViewModel
import com.cloud.base.commonsdk.backup.restore.viewmodel.BackupRestoreAppSelectionBaseVM
import com.garberex.appcompat.emptyview.COUIEmptyStateView
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.heytap.cloud.backup.preference.AppSelectRestoreOptCheckBoxPreference
import com.heytap.cloud.backup.preference.BackupPagerHeaderPreference
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.privacy.BasePreferenceFragment
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity
import com.heytap.cloud.ui.utils.CloudDimenUtil
import com.heytap.cloud.webext.widget.CloudLoadingView
import config.CloudFeatureConfig
import executor.AsyncTaskRunner
import theme.NightModeUtil

/**
 * 展示： 选择恢复页
 */
abstract class BackupRestoreAppSelectionBaseFragment : BasePreferenceFragment {
    companion object {
        const val TAG = "DeviceRestoreAppSelectionPageFragment"
        const val NOT_IN_APPSTORE_CATEGORY = "key_preference_notin_appstore_app_list"
        const val IN_APPSTORE_CATEGORY = "key_preference_in_appstore_app_list"
        const val TIPS_PREFERENCE = "key_restore_app_tips"
    }

    /**
     * Lets a host react to the load outcome: onLoading for LOADING, onLoadSuccess for SUCCESS, and
     * onNoContent for EMPTY, NOT_LOGIN, NO_NETWORK and GET_DATA_ERROR.
     */
    interface AppSelectionCallback {
        fun onNoContent()
        fun onLoading()
        fun onLoadSuccess()
    }

    /**
     * Null until setAppSelectionCallback is called; while null, status changes update only this
     * fragment's own views.
     */
    private var callback: AppSelectionCallback? = null

    private var notInAppStoreCategory: COUIPreferenceCategory? = null
    private var inAppStoreCategory: COUIPreferenceCategory? = null
    private var restoreTipsPreference: BackupPagerHeaderPreference? = null

    /**
     * Obtained from the activity's ViewModelProvider, so the same instance is shared with the
     * activity and any fragment that asks for it; it carries the all/none/some selection status.
     */
    private val actViewModel: BackupRestoreAppSelectionActViewModel by lazy {
        ViewModelProvider(requireActivity()).get(BackupRestoreAppSelectionActViewModel::class.java)
    }

    /**
     * A single container reused for every state view; it is attached to placeholderParent on
     * demand and detached again on success.
     */
    private val placeholderView: FrameLayout by lazy {
        FrameLayout(requireContext())
    }

    /**
     * Built by the subclass's createBaseViewModel on first access and then kept for the fragment's
     * lifetime.
     */
    protected val baseViewModel: BackupRestoreAppSelectionBaseVM by lazy { createBaseViewModel() }
    /**
     * Set in observeViewModels from the activity's placeholder_view; while it is null, the
     * placeholder is neither attached nor detached.
     */
    private var placeholderParent: ViewGroup? = null

    constructor() : super()

    /**
     * Hands the restore-selection preference XML and the activity to the base class.
     */
    constructor(activity: BaseSupportPreferenceActivity) : super(
        R.xml.png_restore_select_app_notin_appstore,
        activity
    )

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        AppLogger.d("DeviceRestoreAppSelectionPageFragment", "onCreatePreferences $rootKey")

        // All three lookups are nullable, so a missing key just skips the setup that depends on
        // it.
        notInAppStoreCategory = findPreference(NOT_IN_APPSTORE_CATEGORY)
        inAppStoreCategory = findPreference(IN_APPSTORE_CATEGORY)
        inAppStoreCategory?.title = getCategoryTitle()
        notInAppStoreCategory?.setTopMarginType(1)
        restoreTipsPreference = findPreference(TIPS_PREFERENCE)

        // The tips header is hidden by default and shown only when the feature flag is on and the
        // subclass is not store-only; then the first category's top margin type changes from 1 to
        // 0 and the header gets the standard preference top margin.
        restoreTipsPreference?.isVisible = false
        restoreTipsPreference?.let { preference ->
            if (CloudFeatureConfig.isRestoreTipsEnabled() && !isAppStoreOnly()) {
                notInAppStoreCategory?.setTopMarginType(0)
                preference.isVisible = true
                preference.summary = getString(com.heytap.cloud.R.string.cannot_click_to_preview)
                preference.setTopMargin(
                    CloudDimenUtil.getDimenPixelOffset(
                        com.heytap.cloud.R.dimen.preference_top_margin
                    )
                )
            }
        }

        // Loading starts before the observers are registered; LiveData still delivers its latest
        // value once each observer becomes active.
        reloadData()

        observeViewModels()
    }

    /**
     * 展示：未登录页面
     */
    private fun showNotLoginView() {
        BackupRestoreLog.d(TAG, "showNotLoginView")
        ensurePlaceholderAttached()
        val emptyView = COUIEmptyStateView(requireContext()).apply {
            setAutoPlay(true)
            // The animation file follows the night mode of the current context.
            setAnimFileName(
                if (NightModeUtil.isNightMode(context)) {
                    "NoContentdark.json"
                } else {
                    "NoContentlight.json"
                }
            )
            setTitleText(getString(R.string.string_no_login))
        }
        placeholderView.addView(emptyView)
    }

    /**
     * 展示：空应用列表页面
     */
    private fun showEmptyView() {
        BackupRestoreLog.d(TAG, "showEmptyView")
        ensurePlaceholderAttached()
        val emptyView = COUIEmptyStateView(requireContext()).apply {
            setAutoPlay(true)
            setAnimFileName(
                if (NightModeUtil.isNightMode(context)) {
                    "NoContentdark.json"
                } else {
                    "NoContentlight.json"
                }
            )
            setTitleText(getString(R.string.backup_no_backup_available))
        }
        placeholderView.addView(emptyView)
    }

    /**
     * 展示：Loading页面
     */
    private fun showLoadingView() {
        BackupRestoreLog.d(TAG, "showLoadingView")
        ensurePlaceholderAttached()
        val loadingView = CloudLoadingView(requireContext())
        placeholderView.addView(loadingView)
    }

    /**
     * 展示：错误页面，可点击重试
     */
    private fun showErrorView() {
        BackupRestoreLog.d(TAG, "showErrorView")
        ensurePlaceholderAttached()
        val errorView = COUIEmptyStateView(requireContext()).apply {
            setAutoPlay(true)
            setAnimFileName(
                if (NightModeUtil.isNightMode(context)) {
                    "NoContentdark.json"
                } else {
                    "NoContentlight.json"
                }
            )
            setTitleText(getString(R.string.backup_get_data_fail))
            // Retry only calls reloadData; the resulting status changes come back through the
            // observer in observeViewModels.
            setOnButtonClickListener { onRetryClick(it) }
            setActionText(getString(R.string.backup_try_again))
        }
        placeholderView.addView(errorView)
    }

    private fun onRetryClick(view: View) {
        reloadData()
    }

    /**
     * 隐藏PlaceHolder页面
     */
    private fun hidePlaceHolderView() {
        BackupRestoreLog.d(TAG, "hidePlaceHolderView")
        // Children are cleared first and the container is removed only while it still has a
        // parent, so repeated calls do nothing extra.
        placeholderView.removeAllViews()
        if (placeholderView.parent != null) {
            placeholderParent?.removeView(
                placeholderView
            )
        }
    }

    /**
     * 恢复选择页面回调观察
     */
    private fun observeViewModels() {
        // Looked up before the observers are added because every show method attaches the
        // placeholder to this parent.
        placeholderParent =
            requireActivity().findViewById(com.heytap.cloud.R.id.placeholder_view)
        // Fragment VM
        baseViewModel.getAppSelectionLiveData2().observe(this) { apkSelectionData ->
            when (apkSelectionData.status) {
                ApkSelectionStatus.LOADING -> {
                    showLoadingView()
                    callback?.onLoading()
                }

                ApkSelectionStatus.EMPTY -> {
                    showEmptyView()
                    callback?.onNoContent()
                }

                ApkSelectionStatus.NOT_LOGIN -> {
                    showNotLoginView()
                    callback?.onNoContent()
                }

                // Network and data errors both show the retry view, but only NO_NETWORK is
                // reloaded automatically in onStart.
                ApkSelectionStatus.NO_NETWORK, ApkSelectionStatus.GET_DATA_ERROR -> {
                    showErrorView()
                    callback?.onNoContent()
                }

                ApkSelectionStatus.SUCCESS -> {
                    // The placeholder is removed before the categories are rebuilt, and the
                    // initial selection status is then computed off the main thread from the
                    // beans' isEnable and isChecked flags.
                    hidePlaceHolderView()
                    updateCategories(apkSelectionData.unInAppStoreList, apkSelectionData.inAppStoreList)
                    callback?.onLoadSuccess()
                    AsyncTaskRunner.execute {
                        actViewModel.postSelectStatus(computeConfigStatus())
                    }
                }
                else -> {}
            }
        }
        // Finds the row by key, which bindPreferences sets to the package name; a package with no
        // bound row is ignored.
        baseViewModel.getUiExtendLiveData2().observe(this) { uiExtend ->
            (findPreference<AppSelectRestoreOptCheckBoxPreference>(uiExtend.pkgName))?.updateUiExtend(uiExtend)
        }

        // Activity VM
        actViewModel.getStatusLiveData().observe(this) { configStatus ->
            when (configStatus) {
                // Both the visible rows and the backing beans are updated, disabled entries
                // skipped in each, so computeConfigStatus later reads the same state the user
                // sees.
                ApkSelectionConfigStatus.SELECT_ALL -> {
                    setAllChecked(true)
                    getAllAppUiList().filter { it.isEnable }.forEach { it.isChecked = true }
                }
                ApkSelectionConfigStatus.SELECT_NONE -> {
                    setAllChecked(false)
                    getAllAppUiList().filter { it.isEnable }.forEach { it.isChecked = false }
                }
                else -> {}
            }
        }
    }

    /**
     * 抽象接口：获取应用商店应用分类标题
     */
    abstract fun getCategoryTitle(): String

    /**
     * 重新加载
     */
    abstract fun reloadData()

    /**
     * 是否仅应用商店应用
     */
    abstract fun isAppStoreOnly(): Boolean

    /**
     * 创建View Model
     */
    abstract fun createBaseViewModel(): BackupRestoreAppSelectionBaseVM

    fun setAppSelectionCallback(callback: AppSelectionCallback?) {
        this.callback = callback
    }

    override fun onStart() {
        super.onStart()
        retryIfNoNetwork()
    }

    private fun retryIfNoNetwork() {
        // Runs on every start, so returning to the screen after a NO_NETWORK result reloads; other
        // error states wait for the retry button.
        if (baseViewModel.getAppSelectionLiveData2().value?.status == ApkSelectionStatus.NO_NETWORK) {
            reloadData()
        }
    }

    fun getAllAppUiList(): List<BackupRestoreAppSelectUiBean> {
        // Falls back to an empty list while no value has been posted, which makes
        // computeConfigStatus return SELECT_NONE.
        return baseViewModel.getAppSelectionLiveData2().value?.allAppList ?: ArrayList()
    }

    /**
     * 更新列表，列表为空时，隐藏该列表及其头部
     */
    private fun updateCategories(
        notInStoreApps: List<BackupRestoreAppSelectUiBean>,
        inStoreApps: List<BackupRestoreAppSelectUiBean>
    ) {
        // Each category is rebuilt on its own; if a category was not found, its list is not shown.
        notInAppStoreCategory?.let { bindPreferences(it, notInStoreApps) }
        inAppStoreCategory?.let { bindPreferences(it, inStoreApps) }
    }

    /**
     * When the container is already attached, its old children are cleared instead, so only one
     * state view is shown at a time.
     */
    private fun ensurePlaceholderAttached() {
        if (placeholderView.parent == null) {
            placeholderParent?.addView(placeholderView)
        } else {
            placeholderView.removeAllViewsInLayout()
        }
    }

    private fun bindPreferences(
        category: COUIPreferenceCategory,
        apps: List<BackupRestoreAppSelectUiBean>
    ) {
        // Old rows are removed on every bind, so a repeated SUCCESS replaces rather than appends,
        // and an empty list hides the category together with its header.
        category.removeAll()
        category.isVisible = apps.isNotEmpty()

        apps.forEach { info ->
            val preference = AppSelectRestoreOptCheckBoxPreference(
                context = requireContext(),
                isAppStoreOnly()
            ).apply {
                icon = info.icon
                A(0)
                title = info.appName
                summary = info.appSizeString
                isChecked = info.isChecked
                isEnabled = info.isEnable

                // The package name is the key so the UI-extend observer can find this row.
                key = info.pkg
                // The click handler works on the bean passed in here, so later status computations
                // read its updated flag.
                setOnItemClickListener { onItemClicked(info) }
                // Store-only rows start with a UI extend whose package name and extend2 are both
                // the package name.
                if (isAppStoreOnly()) {
                    updateUiExtend(
                        uiExtend = BackupRestoreAppSelectionBaseVM.UiExtendData(
                            pkgName = info.pkg,
                            extend2 = info.pkg
                        )
                    )
                }
            }
            category.addPreference(preference)
        }
    }

    private fun onItemClicked(ui: BackupRestoreAppSelectUiBean) {
        // Flips the bean that backs the row, then recomputes the overall status on the background
        // runner and posts it to the activity view model.
        ui.isChecked = !ui.isChecked
        AsyncTaskRunner.execute {
            actViewModel.postSelectStatus(computeConfigStatus())
        }

    }

    private fun setCategoryChecked(boolean: Boolean, category: COUIPreferenceCategory?) {
        category?.let {
            // Rows are read by index and cast to the checkbox type; disabled rows keep their
            // state, matching the isEnable filter in computeConfigStatus.
            for (i in 0 until category.preferenceCount) {
                val preference =
                    category.getPreference(i) as AppSelectRestoreOptCheckBoxPreference
                if (preference.isEnabled) {
                    preference.isChecked = boolean
                }
            }
        }
    }

    private fun setAllChecked(checked: Boolean) {
        setCategoryChecked(checked, inAppStoreCategory)
        setCategoryChecked(checked, notInAppStoreCategory)
    }

    /**
     * 1. 所有可展示的_App列表都未被勾选———> 未选择
     * 2. 所有可展示的_App列表都已勾选———> 已选择
     * 3. 所有可展示的_App列表中部分勾选———> 部分选择
     */
    private fun computeConfigStatus(): ApkSelectionConfigStatus {
        // Only enabled apps count. Example: enabled A checked, enabled B unchecked and disabled C
        // checked gives [A, B], which is neither all nor none checked, so SELECT_SOME; with no
        // enabled apps the result is SELECT_NONE.
        val currentList = getAllAppUiList().filter { it.isEnable }
        return when {
            currentList.isEmpty() || currentList.none { it.isChecked } -> ApkSelectionConfigStatus.SELECT_NONE
            currentList.all { it.isChecked } -> ApkSelectionConfigStatus.SELECT_ALL
            else -> ApkSelectionConfigStatus.SELECT_SOME
        }
    }
}

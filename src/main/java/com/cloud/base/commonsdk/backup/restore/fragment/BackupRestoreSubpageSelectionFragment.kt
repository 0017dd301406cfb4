/*
 * A base preference fragment for one restore-selection subpage: it turns a list of app beans into
 * checkable rows and tracks which enabled rows are checked. onViewCreated looks up the activity's
 * container, registers the LiveData observers and only then calls initData. Each data status
 * either puts a loading, empty, not-logged-in or error view into a single reused FrameLayout
 * inside that container, or removes it and hands the data to the subclass. Check changes write
 * straight into the beans held by mViewModel, and getSelectionStatus reads them back to report
 * none, some or all to the activity-wide view model.
 */
package com.cloud.base.commonsdk.backup.restore.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.heytap.cloud.R
import com.cloud.base.commonsdk.backup.data.bean.BackupRestoreAppSelectUiBean
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionConfig
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionConfigStatus
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionData
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionStatus
import com.cloud.base.commonsdk.backup.restore.viewmodel.BackupRestoreSubpageSelectionActViewModel
import com.cloud.base.commonsdk.backup.restore.viewmodel.BackupRestoreSubpageSelectionBaseVM
import com.garberex.appcompat.emptyview.COUIEmptyStateView
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.heytap.cloud.backup.bean.RecoveryTipUtil
import com.heytap.cloud.backup.preference.AppSelectRestoreOptCheckBoxPreference
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.privacy.BasePreferenceFragment
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity
import com.heytap.cloud.ui.utils.ToastUtils
import com.heytap.cloud.ui.view.CloudLoadingView
import theme.ThemeUtils
import ui.darkmode.DarkModeUtils
import thread.ThreadUtils

abstract class BackupRestoreSubpageSelectionFragment<T, E> : BasePreferenceFragment {

    constructor() : super()

    constructor(
        preferenceRes: Int,
        activity: BaseSupportPreferenceActivity
    ) : super(preferenceRes, activity)

    /**
     * Null until initContainer runs; while it is null, every placeholder view is built but never
     * attached to the screen.
     */
    private var container: ViewGroup? = null

    /**
     * Scoped to the activity, so every fragment of that activity that asks for this class gets the
     * same instance, and through it they share the overall selection status.
     */
    protected val mActivityViewModel by lazy {
        ViewModelProvider(requireActivity())[BackupRestoreSubpageSelectionActViewModel::class.java]
    }

    /**
     * Built once, on first access, by the subclass's createViewModel.
     */
    protected val mViewModel: BackupRestoreSubpageSelectionBaseVM<T, E> by lazy { createViewModel() }

    /**
     * One layout is reused for every placeholder state; the show methods only replace its
     * children.
     */
    private val placeHolderFrameLayout: FrameLayout by lazy { FrameLayout(requireContext()) }

    /**
     * Optional; it is told about the same state changes as the fragment's own placeholder.
     */
    private var placeHolderListener: PlaceHolderListener? = null

    interface PlaceHolderListener {
        fun showPlaceHolder()
        fun showLoading()
        fun showContent()
    }

    abstract fun onSubpageDataLoaded(it: SubpageSelectionData<T>)
    abstract fun onConfigUpdated(it: SubpageSelectionConfig)
    abstract fun isSelectionRestricted(): Boolean

    /**
     * Only enabled items count. An empty list matches the first branch, because all() is true on
     * an empty list, so it gives SELECT_NONE. With 3 enabled items of which 1 is checked, neither
     * all() holds, so the result is SELECT_SOME.
     */
    protected fun getSelectionStatus(): SubpageSelectionConfigStatus {
        val list = getAllItems().filter { it.isEnable }
        return when {
            list.all { !it.isChecked } -> {
                SubpageSelectionConfigStatus.SELECT_NONE
            }
            list.all { it.isChecked } -> {
                SubpageSelectionConfigStatus.SELECT_ALL
            }
            else -> {
                SubpageSelectionConfigStatus.SELECT_SOME
            }
        }
    }

    /**
     * Returns an empty list until the view model has published a value.
     */
    fun getAllItems(): List<BackupRestoreAppSelectUiBean> {
        return mViewModel.dataLiveData.value?.allDataList ?: arrayListOf()
    }

    abstract fun setSelectAllEnabled(enable: Boolean)

    protected fun initContainer() {
        container = requireActivity().findViewById(R.id.container_layout)
    }

    abstract fun initPreferences(
        savedInstanceState: Bundle?,
        rootKey: String?
    )

    abstract fun bindItemPreference(
        key: String,
        pr: AppSelectRestoreOptCheckBoxPreference
    )

    /**
     * 实现这个方法创建ViewModel
     * */
    abstract fun createViewModel(): BackupRestoreSubpageSelectionBaseVM<T, E>

    abstract fun initData()

    /**
     * Rebuilds the category from scratch and hides it when the list is empty. Each row is keyed by
     * the bean's pkg, which lets the extendDataLiveData observer find it again with
     * findPreference.
     */
    protected fun bindPreferences(
        pc: COUIPreferenceCategory,
        it: List<BackupRestoreAppSelectUiBean>,
    ) {
        pc.removeAll()
        pc.isVisible = it.isNotEmpty()
        it.forEach { data ->
            val pref = AppSelectRestoreOptCheckBoxPreference(requireContext()).apply {
                icon = data.icon
                title = data.appName
                summary = data.appSizeString
                isChecked = data.isChecked
                isEnabled = data.isEnable
                key = data.pkg
                // An empty tip is set when the module supports recovery; otherwise the tip comes
                // from the unsupported recovery type.
                setTipText(if (!data.supportModuleRecovery) {
                    RecoveryTipUtil.getRecoveryTipForType(data.unSupportRecoveryType)
                } else {
                    ""
                })
                setTipIcon(ThemeUtils.resolveResource(context, R.drawable.bp_support_ban_data_tips_icon))
                // The checker's Boolean result comes from handleItemCheckChange.
                setEnableChecker {
                    handleItemCheckChange(data, this@BackupRestoreSubpageSelectionFragment)
                }
                bindItemPreference(data.pkg, this)
            }
            pc.addPreference(pref)
        }
    }

    /**
     * Flips the bean first so that getSelectionStatus sees the new state. If the flip would leave
     * no enabled item checked while the subclass restricts selection, the bean is flipped back, a
     * toast is shown and false is returned. Otherwise the view model is told to update its config
     * and true is returned.
     */
    private fun handleItemCheckChange(
        data: BackupRestoreAppSelectUiBean,
        fragment: BackupRestoreSubpageSelectionFragment<*, *>
    ): Boolean {
        data.isChecked = !data.isChecked
        if (fragment.getSelectionStatus() == SubpageSelectionConfigStatus.SELECT_NONE && fragment.isSelectionRestricted()) {
            data.isChecked = !data.isChecked
            ToastUtils.showToast(
                fragment.requireContext(),
                R.string.bp_select_data_type_must_not_empty
            )
            return false
        } else {
            // 更新一下数据和配置
            fragment.mViewModel.updateSelectionConfig()
            return true
        }
    }

    private fun initViewModel() {
        // NO_NETWORK and GET_DATA_ERROR share the error view, whose retry button calls initData
        // again. Each non-success state also notifies the optional listener.
        mViewModel.dataLiveData.observe(this.viewLifecycleOwner) {
            when (it.status) {
                SubpageSelectionStatus.LOADING -> {
                    showLoadingView()
                    placeHolderListener?.showLoading()
                }
                SubpageSelectionStatus.EMPTY -> {
                    showEmptyView()
                    placeHolderListener?.showPlaceHolder()
                }
                SubpageSelectionStatus.NOT_LOGIN -> {
                    showNotLoginView()
                    placeHolderListener?.showPlaceHolder()
                }
                SubpageSelectionStatus.NO_NETWORK,
                SubpageSelectionStatus.GET_DATA_ERROR -> {
                    showErrorView()
                    placeHolderListener?.showPlaceHolder()
                }
                // The placeholder is removed before the subclass binds the data. Reporting the
                // selection status to the activity view model is handed to ThreadUtils.post rather
                // than run inline.
                SubpageSelectionStatus.SUCCESS -> {
                    // 显示并绑定Preference
                    hidePlaceHolderView()
                    onSubpageDataLoaded(it)
                    placeHolderListener?.showContent()
                    ThreadUtils.post {
                        mActivityViewModel.updateSelectStatus(getSelectionStatus())
                    }
                }
                else -> {}
            }
        }
        // Updates the image of the row whose key matches the bean's pkgName; nothing happens when
        // no such row exists.
        mViewModel.extendDataLiveData.observe(this.viewLifecycleOwner) {
            findPreference<AppSelectRestoreOptCheckBoxPreference>(it.pkgName)?.setImageSource(it)
        }
        // Select-all and select-none coming from the activity change only the enabled beans.
        // SELECT_SOME and any other value leave the beans untouched. The preference rows
        // themselves are changed separately, through setAllChecked.
        mActivityViewModel.getSelectionConfigStatus().observe(viewLifecycleOwner) {
            when (it) {
                SubpageSelectionConfigStatus.SELECT_ALL -> {
                    setSelectAllEnabled(true)
                    getAllItems().filter { it.isEnable }.forEach { data -> data.isChecked = true }
                }
                SubpageSelectionConfigStatus.SELECT_NONE -> {
                    setSelectAllEnabled(false)
                    getAllItems().filter { it.isEnable }.forEach { data -> data.isChecked = false }
                }
                else -> {}
            }
        }
        // The new status is forwarded to the activity view model before the subclass reacts to the
        // config.
        mViewModel.configLiveData.observe(viewLifecycleOwner) {
            mActivityViewModel.updateSelectStatus(it.status)
            onConfigUpdated(it)
        }
    }

    /**
     * Does nothing when the category is null. Disabled rows keep their state. Every child of the
     * category must be an AppSelectRestoreOptCheckBoxPreference, or the cast throws.
     */
    protected fun setAllChecked(
        isChecked: Boolean,
        categoryApps: COUIPreferenceCategory?
    ) {
        categoryApps?.let { pc ->
            for (i in 0 until pc.preferenceCount) {
                with(pc.getPreference(i) as AppSelectRestoreOptCheckBoxPreference) {
                    if (this.isEnabled) {
                        this.isChecked = isChecked
                    }
                }
            }
        }
    }

    protected fun getPlaceHolderListener(): PlaceHolderListener? {
        return placeHolderListener
    }

    fun setPlaceHolderListener(listener: PlaceHolderListener?) {
        placeHolderListener = listener
    }

    /**
     * The first placeholder shown attaches the frame to the container; later calls only clear its
     * children. The same pattern repeats in showEmptyView, showLoadingView and showNotLoginView.
     */
    protected fun showErrorView() {
        BackupRestoreLog.info(TAG, "showErrorView")
        if (placeHolderFrameLayout.parent == null) {
            container?.addView(placeHolderFrameLayout)
        } else {
            placeHolderFrameLayout.removeAllViewsInLayout()
        }
        // The animation file follows the current night-mode setting, and the button reloads the
        // data through initData.
        val emptyView = COUIEmptyStateView(requireContext()).apply {
            setAutoPlay(true)
            setAnimFileName(
                if (DarkModeUtils.isNightMode(context)) {
                    "no_content_night.json"
                } else {
                    "no_content.json"
                }
            )
            setTitleText(getString(R.string.backup_get_data_fail))
            setOnButtonClickListener {
                initData()
            }
            setActionText(getString(R.string.backup_try_again))
        }
        placeHolderFrameLayout.addView(emptyView)
    }

    protected fun showEmptyView() {
        BackupRestoreLog.info(TAG, "showEmptyView")
        if (placeHolderFrameLayout.parent == null) {
            container?.addView(placeHolderFrameLayout)
        } else {
            placeHolderFrameLayout.removeAllViewsInLayout()
        }
        val emptyView = COUIEmptyStateView(requireContext()).apply {
            setAutoPlay(true)
            setAnimFileName(
                if (DarkModeUtils.isNightMode(context)) {
                    "no_content_night.json"
                } else {
                    "no_content.json"
                }
            )
            setTitleText(getString(R.string.backup_no_backup_available))
        }
        placeHolderFrameLayout.addView(emptyView)
    }

    /**
     * Clears the children and detaches the frame, so the next show call attaches it again.
     */
    protected fun hidePlaceHolderView() {
        BackupRestoreLog.info(TAG, "hidePlaceHolderView")
        placeHolderFrameLayout.removeAllViews()
        if (placeHolderFrameLayout.parent != null) {
            container?.removeView(placeHolderFrameLayout)
        }
    }

    protected fun showLoadingView() {
        BackupRestoreLog.info(TAG, "showLoadingView")
        if (placeHolderFrameLayout.parent == null) {
            container?.addView(placeHolderFrameLayout)
        } else {
            placeHolderFrameLayout.removeAllViewsInLayout()
        }
        val loadingView = CloudLoadingView(requireContext())
        placeHolderFrameLayout.addView(loadingView)
    }

    protected fun showNotLoginView() {
        BackupRestoreLog.info(TAG, "showNotLoginView")
        if (placeHolderFrameLayout.parent == null) {
            container?.addView(placeHolderFrameLayout)
        } else {
            placeHolderFrameLayout.removeAllViewsInLayout()
        }
        val emptyView = COUIEmptyStateView(requireContext()).apply {
            setAutoPlay(true)
            setAnimFileName(
                if (DarkModeUtils.isNightMode(context)) {
                    "no_content_night.json"
                } else {
                    "no_content.json"
                }
            )
            setTitleText(getString(R.string.string_no_login))
        }
        placeHolderFrameLayout.addView(emptyView)
    }

    /**
     * Before any value has been published the status is null, so nothing is reloaded.
     */
    private fun refreshIfNoNetwork() {
        if (mViewModel.dataLiveData.value?.status == SubpageSelectionStatus.NO_NETWORK) {
            initData()
        }
    }

    /**
     * Each time the fragment starts while the last known state is NO_NETWORK, the data is
     * reloaded.
     */
    override fun onStart() {
        super.onStart()
        refreshIfNoNetwork()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The base class sets up its preferences before the subclass adds its own.
        super.onCreatePreferences(savedInstanceState, rootKey)
        initPreferences(savedInstanceState, rootKey)
    }

    /**
     * The container must be found before the observers run, because LiveData delivers any current
     * value to a new observer once the view lifecycle is started. initData runs last, so its
     * status updates reach observers that are already registered.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initContainer()
        initViewModel()
        initData()
    }

    companion object {
        /**
         * Log tag shared by the placeholder logging calls.
         */
        private const val TAG = "DeviceRestoreAppSelectionPageFragment"
    }
}

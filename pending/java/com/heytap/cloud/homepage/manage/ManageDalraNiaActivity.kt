/*
 * Shows a cloud space management screen once the privacy check passes and the user is logged in,
 * then mirrors the uiState of ManageDalraNiaViewModel. Loading and Empty states use the base
 * activity's indicators, while a Success attaches the nested DalraNiaManageFragment and queues the
 * family dialogs. The fragment observes the same activity-scoped view model and, on every Success,
 * refreshes its rows (tips, storage card, family, backup, drive, cloud apps) and reports which
 * modules it showed. Row clicks are routed by preference key to other screens. The family add and
 * create actions call dispatchMessage again on success, so the whole screen reloads from a fresh
 * state.
 */
package com.heytap.cloud.homepage.manage

import com.heytap.cloud.R

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.alibaba.android.arouter.facade.annotation.Route
import com.garberex.appcompat.card.COUIPressFeedbackJumpPreference
import com.garberex.appcompat.preference.COUIBottomPreference
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.heytap.cloud.account.CloudAccountViewModel
import com.heytap.cloud.commonbase.utils.ByteSizeFormatter
import com.heytap.cloud.commonbase.utils.NetworkUtils
import com.heytap.cloud.homepage.viewmodel.SpaceFamilyFreePackageDialogTaskViewModel
import com.heytap.cloud.homepage.viewmodel.SpaceFamilyMasterNotShareDialogTaskViewModel
import com.heytap.cloud.operation.space.server.SpaceFullDescVO
import com.heytap.cloud.privacy.CloudPrivacyAgreementActivity
import com.heytap.cloud.router.service.BackupProvider
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper
import com.heytap.cloud.ui.preference.CloudMarqueeTopTipsPreference
import com.heytap.cloud.ui.preference.CloudPreferenceFragment
import com.heytap.cloud.ui.preference.CloudRotatablePreference
import com.heytap.cloud.ui.utils.ToastUtils
import dialogtask.FamilyFreePackageDialogTask
import dialogtask.FamilyMasterNotShareDialogTask
import display.DpUtils
import events.ModuleEventFactory
import events.TrackEventParams
import router.BannerRouter
import logging.Logger
import modules.ModuleColorMapper
import router.CloudPageRouter
import n1.AppRouter
import com.cloud.base.commonsdk.backup.data.db.dao.ModuleStatistics
import com.cloud.base.commonsdk.baseutils.DeviceUtils
import jk.EventBus

/**
 * 管理云空间界面
 */
@Route(path = "/homepage/StorageSettingsActivityV0")
class ManageDalraNiaActivity: CloudPrivacyAgreementActivity() {

    companion object {
        private const val TAG = "ManageDalraNiaActivity"
    }

    /**
     * Scoped to the activity, so the nested fragment gets this same instance through
     * requireActivity() and reads the same uiState, spaceDesc and levelUpLiveData.
     */
    private val preferenceViewModel: ManageDalraNiaViewModel by lazy {
        ViewModelProvider(this)[ManageDalraNiaViewModel::class.java]
    }

    protected val accountViewModel: CloudAccountViewModel by lazy {
        ViewModelProvider(this)[CloudAccountViewModel::class.java]
    }

    /**
     * Read from the "is_from_third" intent extra in onCreate (false when absent), then passed to
     * both family dialog view models in showFamilyShare.
     */
    private var isEnterFromThird: Boolean = false
    private var startTime: Long = 0
    private var appBarLayout:AppBarLayout? = null
    /**
     * Stops the pending callback from registering the isLogin observer more than once when onStart
     * runs again after the activity was stopped.
     */
    private var isLoginObserved: Boolean = false

    override fun getLayoutResId(): Int {
        return R.layout.a_activity_manage_cloud_elrerel
    }

    override fun getThemeResId(): Int {
        return R.string.cloud_elrerel_manage_title
    }

    override fun getToolbar(): COUIToolbar {
        return findViewById(R.id.toolbar)
    }

    override fun needCheckPrivacy(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appBarLayout = findViewById(R.id.app_bar_layout)
        // Kept invisible until the isLogin observer confirms a logged-in user, so a logged-out
        // user never sees the bar before finish().
        appBarLayout?.visibility = View.INVISIBLE
        setupAppBarWithContent(findViewById(R.id.app_bar_layout),findViewById(R.id.content))
        try {
            isEnterFromThird = intent.getBooleanExtra("is_from_third", false)
        } catch (throwable: Throwable) {
        }
    }

    override fun onStart() {
        super.onStart()
        startTime = System.currentTimeMillis()
        setPendingCallback {
            // Later runs of the callback stop here, because the observer registered below stays
            // alive for the rest of the activity's lifecycle.
            if (isLoginObserved) return@setPendingCallback
            isLoginObserved = true
            // When true, shows the bar, attaches the uiState observer and asks for data. When
            // false, the activity closes.
            accountViewModel.isLogin.observe(this) { isLogin ->
                if (isLogin) {
                    appBarLayout?.visibility = View.VISIBLE
                    // Removes earlier observers first, so that if isLogin emits true more than
                    // once, handleState is still attached only once.
                    preferenceViewModel.uiState.removeObservers(this)
                    preferenceViewModel.uiState.observe(this) {
                        handleState(it)
                    }
                    forwardGroupClick(findViewById<ViewGroup>(R.id.content), null)
                    // Called after the observer is attached, so every state that this request
                    // produces reaches handleState.
                    preferenceViewModel.dispatchMessage()
                } else {
                    finish()
                }
            }
        }
    }

    /**
     * Any state other than Success removes the fragment. For example, Success, then Loading, then
     * Success adds a fragment, removes it while the spinner shows, and adds a new one afterwards.
     * Loading and Empty only change the indicator. Every other state dismisses loading, and only
     * Success adds the fragment and the family dialogs.
     */
    private fun handleState(state: ManageDalraNiaUiState){
        var fragment = supportFragmentManager.findFragmentByTag(TAG)
        val isSuccess = state is ManageDalraNiaUiState.Success

        if (!isSuccess && fragment != null) {
            supportFragmentManager.beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss()
        }
        if (state is ManageDalraNiaUiState.Loading) {
            showLoading(null)
        } else if (state is ManageDalraNiaUiState.Empty) {
            showEmpty()
        } else {
            dismissLoading()
            // The fragment == null check keeps a repeated Success from replacing a live fragment;
            // that fragment refreshes itself through its own uiState observer.
            if (isSuccess && fragment == null) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.content, DalraNiaManageFragment(), TAG)
                    .commitAllowingStateLoss()
            }
            if (isSuccess) {
                // Runs on every Success, so each reload queues the family dialog tasks again.
                showFamilyShare()
            }
        }
    }

    /**
     * 展示家庭相关的弹窗
     */
    private fun showFamilyShare() {
        // Returns without queueing anything when spaceDesc or its shareSpaceDetail is missing.
        val spaceDesc = preferenceViewModel.spaceDesc ?: return
        val spaceSummary = spaceDesc.spaceUsedDetail?.shareSpaceDetail ?: return
        Logger.i(TAG,"showFamilyShare familyStatus = ${spaceSummary.familyStatus} isEnterFromThird = $isEnterFromThird")
        // Both dialog view models are activity-scoped, so later calls reuse the same instances and
        // overwrite their share detail and entry flag.
        val freePackageViewModel = ViewModelProvider(this)[SpaceFamilyFreePackageDialogTaskViewModel::class.java]
        freePackageViewModel.setShareSpaceDetail(spaceSummary)
        freePackageViewModel.setEnterFromThird(isEnterFromThird)
        // The free-package task is queued before the not-share task. The second task also gets
        // preferenceViewModel.
        dialogTaskManager().addTask(FamilyFreePackageDialogTask(this,true,false,freePackageViewModel))

        val notShareViewModel = ViewModelProvider(this)[SpaceFamilyMasterNotShareDialogTaskViewModel::class.java]
        notShareViewModel.setShareSpaceDetail(spaceSummary)
        notShareViewModel.setEnterFromThird(isEnterFromThird)
        dialogTaskManager().addTask(FamilyMasterNotShareDialogTask(this,true,false,notShareViewModel,preferenceViewModel))
    }

    /**
     * Builds a fixed skeleton of categories once in onCreatePreferences. The bind methods then
     * create the content rows on the first Success that shows them and find them again by key on
     * later Successes.
     */
    class DalraNiaManageFragment: CloudPreferenceFragment(), Preference.OnPreferenceClickListener {

        companion object {
            private const val TAG = "DalraNiaManageFragment"
        }

        /**
         * This is the same instance the activity uses, because the provider is keyed on
         * requireActivity() and not on the fragment.
         */
        private val viewModel: ManageDalraNiaViewModel by lazy {
            ViewModelProvider(requireActivity())[ManageDalraNiaViewModel::class.java]
        }

        /**
         * Both builders are cleared at the start of each Success and filled by the bind methods in
         * call order. For example, with only backup and drive shown, the module string is
         * "Backup/Drive/" and the space string is "Full:<summary>,Drive:<size>,". The trailing
         * separators are kept.
         */
        private val reportModuleBuilder: StringBuilder = StringBuilder()
        private val reportSpaceBuilder: StringBuilder = StringBuilder()
        /**
         * Sits alone in the first category. showTips toggles both this row and that category.
         */
        private var tipsPreference :CloudMarqueeTopTipsPreference? = null
        private var storagePreference: CloudStoragePreference? = null
        /**
         * Like the family, drive and apps categories, this one starts hidden and becomes visible
         * only through attachPreference when its row is shown.
         */
        private var backupCategory: COUIPreferenceCategory? = null
        private var driveCategory: COUIPreferenceCategory? = null
        private var appsCategory: COUIPreferenceCategory? = null
        private var familyCategory: COUIPreferenceCategory? = null
        // 云应用折叠展开项
        private var cloudAppPreference: CloudRotatablePreference? = null

        /**
         * Screen order is tips, storage, family, backup, drive, cloud apps, then a bottom spacer.
         * Only the storage category and the spacer are visible from the start.
         */
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            super.onCreatePreferences(savedInstanceState, rootKey)
            val root = preferenceManager.createPreferenceScreen(requireContext())

            var category = COUIPreferenceCategory(requireContext(), null)
            category.setTopMarginType(1)
            category.isVisible = false
            root.addPreference(category)

            var tips = CloudMarqueeTopTipsPreference(requireContext())
            tips.isVisible = false
            category.addPreference(tips)
            tipsPreference = tips

            category = COUIPreferenceCategory(requireContext(), null)
            root.addPreference(category)

            var preference = CloudStoragePreference(requireContext())
            // Tapping the storage card goes through onClickStorage, not through onPreferenceClick.
            preference.setClickListener {
                onClickStorage()
            }
            category.addPreference(preference)
            storagePreference = preference

            category = COUIPreferenceCategory(requireContext(), null)
            category.isVisible = false
            root.addPreference(category)
            familyCategory = category

            category = COUIPreferenceCategory(requireContext(), null)
            category.isVisible = false
            root.addPreference(category)
            backupCategory =category

            category = COUIPreferenceCategory(requireContext(), null)
            category.isVisible = false
            root.addPreference(category)
            driveCategory = category

            category = COUIPreferenceCategory(requireContext(), null)
            category.isVisible = false
            root.addPreference(category)
            appsCategory = category

            root.addPreference(COUIBottomPreference(requireContext(), null))
            preferenceScreen = root
        }

        /**
         * Without a network it shows a toast and stops. Otherwise it records the click and then
         * jumps to the level-up banner target, or falls back to the space upgrade page.
         */
        private fun onClickStorage() {
            if (!NetworkUtils.isNetworkAvailable(requireContext().applicationContext)) {
                ToastUtils.show(requireContext(), requireContext().getString(R.string.a_no_network))
                return
            }
            ModuleStatistics.clickStorage()
            val levelUpInfo = viewModel.levelUpLiveData.value
            // The banner path needs level-up data with a non-empty linkType and linkUrl, plus an
            // available BannerRouter. If any of these fails, the generic upgrade page opens.
            if (levelUpInfo != null && !levelUpInfo.linkType.isNullOrEmpty() && !levelUpInfo.linkUrl.isNullOrEmpty() && BannerRouter.isAvailable()) {
                val bannerId = levelUpInfo.id ?: ""
                // Prefers upgradeTipsText and falls back to tipsText, then to "". For example, an
                // empty upgradeTipsText with tipsText "T" gives "T".
                val upgradeTipsText = if (levelUpInfo.upgradeTipsText.isNullOrEmpty()) levelUpInfo.tipsText ?: "" else levelUpInfo.upgradeTipsText
                BannerRouter.jump(requireActivity(), levelUpInfo.linkType, levelUpInfo.linkUrl)
                EventBus.getInstance().post(TrackEventParams.buildClickParams(bannerId, "", upgradeTipsText))
            } else {
                CloudPageRouter.openSpaceUpgrade(requireContext())
            }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Only Success is handled. For other states the activity removes this fragment, so no
            // row update is needed.
            viewModel.uiState.observe(viewLifecycleOwner){
                when(it) {
                    is ManageDalraNiaUiState.Success -> {
                        reportModuleBuilder.clear()
                        reportSpaceBuilder.clear()
                        // Runs before the storage margin is set, so tipsPreference.isVisible
                        // already reflects the new tip message.
                        showTips(it.spaceDesc.tipMessage)
                        storagePreference?.run {
                            setSpaceDesc(it.spaceDesc)
                            setShowLevelUp(it.showLevelUp)
                            (parent as COUIPreferenceCategory).setTopMarginType(if (tipsPreference?.isVisible == true) 0 else 1)
                        }
                        // The bind calls run in the order backup, drive, cloud apps, family. That
                        // order sets the order in the report strings, even though family sits
                        // above backup on screen.
                        val spaceDetail = it.spaceDesc.spaceUsedDetail
                        bindBackup(spaceDetail?.backupDetail)
                        bindDrive(spaceDetail?.driveDetail)
                        bindCloudAppSummary(spaceDetail?.cloudAppSummary)
                        bindFamily(spaceDetail?.shareSpaceDetail)
                        val moduleSpace = reportModuleBuilder.toString()
                        val space = reportSpaceBuilder.toString()
                        // Sent once per Success, after all bind methods have appended their parts.
                        ModuleStatistics.reportSpaceDetail(moduleSpace, space)
                    }
                }
            }
            viewModel.levelUpLiveData.observe(viewLifecycleOwner){
                // Level-up data comes through its own LiveData, so it can reach the storage card
                // independently of the Success that fills the rest of the card.
                storagePreference?.setLevelUpData(it)
            }
        }

        /**
         * Finds the row by key "Family". It hides the row and its category when the detail is null
         * or display is false, and it creates the row only the first time it is shown.
         */
        private fun bindFamily(detailVO: SpaceFullDescVO.SpaceUsedDetailVO.ShareSpaceDetailVO?) {
            var preference = findPreference<Preference>("Family")
            if (detailVO == null || !detailVO.display) {
                preference?.isVisible = false
                // If the row was never created, the parent is null and familyCategory stays hidden
                // as it was created.
                preference?.parent?.isVisible = false
                return
            }
            if (preference == null) {
                preference = COUIPressFeedbackJumpPreference(requireContext())
                preference.key = "Family"
                preference.setIcon(R.drawable.a_ic_manage_space_family)
            }

            preference.onPreferenceClickListener = this
            preference.title = detailVO.globalizeName
            preference.summary = detailVO.tipMessage
            preference.isVisible = true
            attachPreference(familyCategory, preference)
            reportModuleBuilder.append("Family").append("/")
            // The summary is the server tipMessage. If that is null, the summary is null and
            // StringBuilder appends the text "null".
            reportSpaceBuilder.append("Family").append(":")
                .append(preference.summary).append(",")
        }

        private fun bindBackup(backupDetailVO: SpaceFullDescVO.SpaceUsedDetailVO.BackupDetailVO?) {
            // When the backup service reports no support, the method returns before touching the
            // row or the report strings.
            if (!AppRouter.getInstance().getService(BackupProvider::class.java).isSupported()) {
                return
            }
            var preference = findPreference<Preference>("Backup")
            if (backupDetailVO == null || !backupDetailVO.display) {
                preference?.isVisible = false
                preference?.parent?.isVisible = false
                return
            }
            if (preference == null) {
                preference = COUIPressFeedbackJumpPreference(requireContext())
                preference.key = "Backup"
                preference.setIcon(R.drawable.a_ic_manage_space_backup)
            }
            preference.title = backupDetailVO.globalizeName
            val size = ByteSizeFormatter.formatSize(backupDetailVO.spaceUsed)
            // The plural form is chosen by deviceNum, which is also the first format argument. For
            // example, deviceNum 2 picks the form for 2 and fills in 2 and the formatted size.
            preference.summary = resources.getQuantityString(
                R.plurals.a_title_cloud_zenvevia_note_plural, backupDetailVO.deviceNum,
                backupDetailVO.deviceNum, size
            )
            preference.onPreferenceClickListener = this
            preference.isVisible = true
            attachPreference(backupCategory, preference)
            reportModuleBuilder.append("Backup").append("/")
            // This module is reported as "Full" in the space string but as "Backup" in the module
            // string.
            reportSpaceBuilder.append("Full").append(":")
                .append(preference.summary).append(",")
        }

        private fun bindDrive(driveDetailVO: SpaceFullDescVO.SpaceUsedDetailVO.DriveDetailVO?) {
            var preference = findPreference<Preference>("Drive")
            if (driveDetailVO == null || !driveDetailVO.display) {
                preference?.isVisible = false
                preference?.parent?.isVisible = false
                return
            }
            if (preference == null) {
                preference = COUIPressFeedbackJumpPreference(requireContext())
                preference.key = "Drive"
                preference.setIcon(R.drawable.a_ic_manage_space_drive)
            }
            preference.onPreferenceClickListener = this
            preference.title = driveDetailVO.globalizeName
            // The summary is only the formatted used size; drive has no device count.
            preference.summary = ByteSizeFormatter.formatSize(driveDetailVO.spaceUsed)
            preference.isVisible = true
            attachPreference(driveCategory, preference)
            reportModuleBuilder.append("Drive").append("/")
            reportSpaceBuilder.append("Drive").append(":")
                .append(preference.summary).append(",")
        }

        private fun bindCloudAppSummary(cloudAppSummary: SpaceFullDescVO.SpaceUsedDetailVO.CloudAppSummaryVO?) {
            // The apps category is hidden when the summary is null, display is false, or the brief
            // list is null or empty. The old rows stay inside it but are not shown.
            if (cloudAppSummary == null || !cloudAppSummary.display || cloudAppSummary.cloudAppBriefDescList.isNullOrEmpty()) {
                appsCategory?.isVisible = false
                return
            }
            // Removing every row detaches the old header and children, so the attachPreference and
            // addPreference calls below see them without a parent and add them again.
            appsCategory?.removeAll()
            // 应用展开时，保持状态不变
            val isOpen = (cloudAppPreference?.isExpanded()?: false)
            cloudAppPreference = CloudRotatablePreference(requireContext()).apply {
                key = "CloudApp"
                setReserveIconSpace(true)
                setIcon(R.drawable.h_ic_cloud_talrolor_icon)
                setClickable(false)
                setExpanded(isOpen)
            }

            cloudAppPreference?.title = cloudAppSummary.globalizeName
            val totalSize = ByteSizeFormatter.formatSize(cloudAppSummary.cloudAppTotalSpaceUsed)
            val num = cloudAppSummary.cloudAppNum
            cloudAppPreference?.summary = resources.getQuantityString(R.plurals.h_cloud_elrerel_more_apps_plural, num, num, totalSize)
            cloudAppPreference?.isVisible = true
            // The !! cannot fail here because cloudAppPreference was assigned just above.
            attachPreference(appsCategory, cloudAppPreference!!)
            for (briefDescVO in cloudAppSummary.cloudAppBriefDescList.orEmpty()) {
                // Each app is reported under its own name, not under a shared module label. A null
                // name is appended as "null".
                reportModuleBuilder.append(briefDescVO.name).append("/")
                reportSpaceBuilder.append(briefDescVO.name).append(":").append(ByteSizeFormatter.formatSize(briefDescVO.spaceUsed)).append(",")
                // findPreference inside the helper can return an existing row only if another row
                // still on the screen has the same key, because removeAll above already detached
                // the old app rows.
                val preference: Preference = createCloudAppPreference(briefDescVO)
                // 新建的子项与折叠项当前的展开状态保持一致
                preference.isVisible = isOpen
                // 关联到云应用折叠项
                cloudAppPreference?.addChildPreference(preference)
                // The row is added to the category only if addChildPreference left it without a
                // parent.
                if (preference.parent == null) {
                    appsCategory?.addPreference(preference)
                }
            }
        }

        /**
         * Reuses a row whose key is desc.name (a null name is looked up as ""). Otherwise it
         * creates a jump row whose binding indents the item 44 dp, fixes the icon to
         * h_minapp_icon_size, and shows the right arrow only when an H5 jump is enabled.
         */
        private fun createCloudAppPreference(desc: SpaceFullDescVO.CloudAppBriefDescVO): Preference {
            val enableHomePage = desc.spaceManageJumpH5Enabled
            val preference = findPreference<Preference>(desc.name ?: "") ?: object : COUIJumpPreference(requireContext()) {
                private val iconSize = getContext().resources.getDimensionPixelSize(R.dimen.h_minapp_icon_size)
                override fun onBindViewHolder(holder: PreferenceViewHolder) {
                    super.onBindViewHolder(holder)
                    holder.itemView.setPadding(DpUtils.dp2px(holder.itemView.context, 44), holder.itemView.paddingTop,
                        holder.itemView.paddingRight,holder.itemView.paddingBottom)
                    val icon = holder.findViewById(android.R.id.icon) as ImageView
                    val layoutParams = icon.layoutParams
                    layoutParams.height = iconSize
                    layoutParams.width = iconSize
                    icon.layoutParams = layoutParams
                    val arrow = holder.findViewById(R.id.arrow_right)
                    arrow?.visibility = if (enableHomePage) View.VISIBLE else View.GONE
                }
            }.apply {
                setDividerStartInset(resources.getDimensionPixelSize(R.dimen.h_minapp_item_dividerinset))
                setDividerStartMode(1)
                setClickable(enableHomePage)
            }
            // Icon, key, title, summary and listener are set on every call, whether the row was
            // found or created.
            preference.icon = ModuleColorMapper.getIcon(desc.name)
            preference.key = desc.name
            preference.title = desc.globalizeName
            preference.summary = ByteSizeFormatter.formatSize(desc.spaceUsed)
            // With H5 disabled there is no listener. With it enabled, onPreferenceClick maps names
            // such as "Album" or "Note" to detail screens, and unmatched names simply return true.
            preference.onPreferenceClickListener = if (enableHomePage) this@DalraNiaManageFragment else null
            return preference
        }

        /**
         * Adds the row only when it has no parent, which lets a row that already exists be bound
         * again. The category's visibility then follows the row's visibility.
         */
        private fun attachPreference(category: COUIPreferenceCategory?, preference: Preference) {
            if (preference.parent == null){
                category?.addPreference(preference)
            }
            category?.isVisible = preference.isVisible
        }

        /**
         * Without a network it shows a toast and returns false. A null key returns true without
         * navigating.
         */
        override fun onPreferenceClick(preference: Preference): Boolean {
            if (!NetworkUtils.isNetworkAvailable(requireContext().applicationContext)) {
                ToastUtils.show(requireContext(), requireContext().getString(R.string.a_no_network))
                return false
            }
            val moduleName = preference.key ?: return true
            when (moduleName) {
                "Record" -> openModuleDetail("record")
                "Contact" -> openModuleDetail("contact")
                "Codebook" -> openModuleDetail("codebook")
                "Calender" -> openModuleDetail("calendar")
                "Note" -> openModuleDetail("note")
                "Safe" -> openModuleDetail("privatesafe")
                "WLAN", "Wifi" -> openModuleDetail("wifi")
                "Album" -> openModuleDetail("album")
                "Drive" -> {
                    // Drive passes the enter_from value from DeviceUtils, while Backup passes a
                    // fixed value. Both branches record their own click statistic.
                    val request = AppRouter.getInstance().build("/disk/DalneTiaHomeActivity")
                    request.withString("enter_from", DeviceUtils.getEnterFrom())
                    request.navigate(requireContext())
                    ModuleStatistics.clickDrive()
                    return true
                }
                "BreenoMemory" -> openModuleDetail("aimemory")
                "Browser" -> openModuleDetail("bookmark")
                "Backup" -> {
                    AppRouter.getInstance().build("/backup/BackupRestoreMainActivity")
                        .withString("enter_from", "manage_cloud_zenvevia")
                        .navigate(requireContext())
                    //backup
                    ModuleStatistics.clickBackup()
                    return true
                }
                "Bookmark" -> openModuleDetail("bookmark")
                "Family" -> {
                    onClickFamily()
                }
            }
            return true
        }

        /**
         * Every simple module opens the same detail screen, and only the "module" string differs.
         * For example, "Safe" sends "privatesafe", and both "WLAN" and "Wifi" send "wifi".
         */
        private fun openModuleDetail(module: String) {
            val router = AppRouter.getInstance().build("/homepage/CloudModuleSpaceDetailActivity")
            router.withString("module", module)
            router.navigate(requireContext())
        }

        /**
         * Branches on familyStatus. Status 2 offers to add members, 1 opens the family space page,
         * and 4 creates a family group. Any other value, including null, opens the detail's url
         * when it is non-empty and always posts a family click event.
         */
        private fun onClickFamily() {
            ModuleStatistics.clickFamily()
            val spaceDesc = viewModel.spaceDesc
            val shareSpaceDetail = spaceDesc?.spaceUsedDetail?.shareSpaceDetail
            val familyStatus = shareSpaceDetail?.familyStatus
            // 按家庭空间状态分别处理
            if (familyStatus == 2) {
                add2FamilyGroup(shareSpaceDetail)
            } else if (familyStatus == 1) {
                CloudPageRouter.openFamilySpace(requireContext())
            } else if (familyStatus == 4) {
                createFamilyGroup()
            } else {
                var url = shareSpaceDetail?.url
                if (url == null) {
                    url = ""
                }
                Logger.i(TAG, "onClickFamily url = $url")
                if (url.isNotEmpty()) {
                    CloudPageRouter.openWebPage(requireContext(), url, "")
                }
                EventBus.getInstance().post(ModuleEventFactory.familyClick())
            }
        }

        /**
         * 显示增加成员弹窗
         */
        private fun add2FamilyGroup(shareSpaceDetail: SpaceFullDescVO.SpaceUsedDetailVO.ShareSpaceDetailVO?){
            // No dialog is shown when shareSpaceSizeMb is null, zero or negative.
            if ((shareSpaceDetail?.shareSpaceSizeMb ?: 0) <= 0) {
                return
            }
            // The spaceDesc is read again here, because only the total space it holds goes into
            // the message.
            val spaceDesc = viewModel.spaceDesc ?: return
            // totalSpaceMb is passed with a scale of 1024*1024 = 1048576, and the formatted text
            // fills the single argument of the message template.
            val totalSize = ByteSizeFormatter.formatScaledSize(spaceDesc.totalSpaceMb,1024L*1024)
            val alertMessage = String.format(getString(R.string.cloud_storage_add_family_title), totalSize)
            CloudCommonDialogHelper.createBuilder(requireContext())
                .setCancelable(true)
                .setTitle(getString(R.string.cloud_storage_add_family_tip_title))
                .setMessage(alertMessage)
                .setPositiveButton(getString(R.string.a_space_family_dialog_confirm)) { dialog, which ->
                    onAddFamilyConfirmed(dialog, which)
                }
                .setNegativeButton(getString(R.string.cancel)) { _, _ ->
                }.show()
        }

        /**
         * Shows the activity's progress dialog until the LiveData from addToFamilyGroup emits.
         * Only true calls dispatchMessage, which reloads uiState so the activity and this fragment
         * refresh.
         */
        private fun onAddFamilyConfirmed(dialog: DialogInterface, which: Int) {
            val activeActivity = requireActivity() as ManageDalraNiaActivity
            activeActivity.showProgressDialog(false)
            viewModel.addToFamilyGroup().observe(viewLifecycleOwner){
                activeActivity.dismissProgressDialog()
                if (it) {
                    viewModel.dispatchMessage()
                }
            }
        }

        /**
         * 创建家庭空间
         */
        private fun createFamilyGroup(){
            // Uses the same progress and reload pattern as onAddFamilyConfirmed, but with the
            // LiveData from createFamilyGroup. A false result just closes the progress dialog.
            val requireActivity = requireActivity() as ManageDalraNiaActivity
            requireActivity.showProgressDialog(false)
            viewModel.createFamilyGroup().observe(viewLifecycleOwner){
                requireActivity.dismissProgressDialog()
                if (it) {
                    viewModel.dispatchMessage()
                }
            }
        }

        /**
         * A null or empty message hides the tip row and its category. That makes the storage
         * category use top margin type 1 instead of 0.
         */
        private fun showTips(tipMessage: String?) {
            tipsPreference?.run {
                // The start icon is reset on every call, even when the tip ends up hidden.
                setStartIcon(ContextCompat.getDrawable(context, R.drawable.a_ic_manage_space_tips))
                setTipsText(tipMessage)
                isVisible = !tipMessage.isNullOrEmpty()
                parent?.isVisible = isVisible
            }
        }
    }
}

/*
 * A home page storage card that shows space usage and an upgrade area, fed by a view model shared
 * through the host FragmentActivity. Each constructor runs initView and then initViewModel. The
 * click callbacks set up in initView only read viewModel and activity once they fire, after both
 * calls are done. Space usage LiveData goes to updateSpaceInfo, and upgrade LiveData goes to
 * bindUpgradeArea. Clicks pass a login check and then a PRD check before they change home page
 * state or open an operation or pay page.
 */
package com.heytap.cloud.homepage.widget

import com.heytap.cloud.R

import analytics.HomepageEvents
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.veldavex.AvoidFastClickListener
import utils.CloudLog
import app.operation.OperationFacade
import app.prd.PRDCheckManager
import app.reddot4.RedDotManager
import cloud.fendarel.CloudRouter
import com.cloud.base.commonsdk.baseutils.DensityUtils
import com.heytap.cloud.homepage.model.HomeModuleSpaceEntity
import com.heytap.cloud.homepage.utils.HomePageMethodMonitor
import com.heytap.cloud.homepage.viewmodel.HomePageDalraNiaViewModel
import com.heytap.cloud.pay.api.CloudPayManager
import com.heytap.cloud.router.service.HomePageProvider
import track.CloudTrackManagerV3

class HomePageDalraNiaCardView : HomeSpaceView {
    companion object {
        private const val TAG = "HomePageDalraNiaCardView"
    }

    /**
     * Value of the space usage LiveData; initViewModel passes every field except operationData to
     * updateSpaceInfo, and the defaults describe an empty state.
     */
    data class SpaceInfo(
        val totalSpace: Long = 0L,
        val usedSpace: Long = 0L,
        val moduleEntityList: List<HomeModuleSpaceEntity> = emptyList(),
        val needAnimation: Boolean = false,
        val operationData: OperationData = OperationData(),
        val isEmptyData: Boolean = true,
    )

    /**
     * Value of the upgrade LiveData; displayUpgradeEntrance decides whether the upgrade click area
     * is shown.
     */
    data class UpgradeAreaInfo(
        val operationData: OperationData = OperationData(),
        val displayUpgradeEntrance: Boolean = false,
    )

    /**
     * Configured operation strings; every check in this class treats an empty string as not
     * configured.
     */
    data class OperationData(
        val description: String = "",
        val descriptionSub: String = "",
        val buttonText: String = "",
        val buttonLink: String = "",
        val buttonAppType: String = "",
        val buttonTrackId: String = "",
        val defaultDescription: String = "",
    ) {
        /**
         * Configured button text wins; otherwise totalSpace picks one of two resources. For
         * example, 6000 gives resource 2131822569, while 5120 or the 0 that callers pass before
         * space data arrives gives cloud_level_up, because the comparison is strict.
         */
        fun resolveButtonText(context: Context, totalSpace: Long): String {
            if (hasButtonText()) {
                return buttonText
            }
            if (totalSpace > 5120L) {
                return context.getString(2131822569)
            }
            return context.getString(R.string.cloud_level_up)
        }

        private fun hasButtonText(): Boolean {
            return buttonText.isNotEmpty()
        }

        fun hasDescription(): Boolean {
            return description.isNotEmpty()
        }
    }

    /**
     * Set in initViewModel and scoped to the activity, so the LiveData here is shared with any
     * other user of that activity's view model.
     */
    private lateinit var viewModel: HomePageDalraNiaViewModel

    private lateinit var activity: FragmentActivity

    // 首页活动化运营展示上报
    private var upgradeViewTracked = false

    /**
     * Bottom padding applied to the manage click area when the upgrade area is hidden; 0 means it
     * has not been computed yet.
     */
    private var upgradeButtonPadding = 0

    constructor(context: Context) : super(context) {
        initView()
        initViewModel()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
        initViewModel()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
        initViewModel()
    }

    private fun initView() {
        HomePageMethodMonitor.recordStart(TAG, "initView")
        setNetworkEnable(true)
        // Each progress click observes the LiveData returned by checkLogin with the activity as
        // owner, and the PRD check only runs when the user is logged in.
        setProgressListener {
            viewModel.checkLogin().observe(activity) { isLogin ->
                if (isLogin) {
                    PRDCheckManager.getInstance().checkPRDConfig(context as FragmentActivity) { isEnable ->
                        if (isEnable) {
                            onProgressClick()
                        }
                    }
                }
            }
        }
        // Same login-then-PRD gate as the progress area, ending in onUpdateClick.
        setUpdateClickListener(object : AvoidFastClickListener() {
            override fun onClickAccepted(view: View) {
                viewModel.checkLogin().observe(activity) { isLogin ->
                    if (isLogin) {
                        PRDCheckManager.getInstance().checkPRDConfig(context as FragmentActivity) { isEnable ->
                            if (isEnable) {
                                onUpdateClick()
                            }
                        }
                    }
                }
            }
        })

        HomePageMethodMonitor.logElapsed(TAG, "initView")
        HomePageMethodMonitor.logElapsed("firstFrame", "firstFrame")
    }

    private fun initViewModel() {
        // Assumes the view is inflated in a FragmentActivity; the same cast is repeated in the
        // click callbacks for the PRD check.
        activity = context as FragmentActivity
        viewModel = ViewModelProvider(activity).get(HomePageDalraNiaViewModel::class.java)

        // Observers are tied to the activity lifecycle, so they stop receiving updates once it is
        // destroyed.
        viewModel.getSpaceUsageLiveData().observe(activity) { spaceInfo ->
            updateSpaceInfo(
                spaceInfo.usedSpace,
                spaceInfo.totalSpace,
                spaceInfo.moduleEntityList,
                spaceInfo.needAnimation,
                spaceInfo.isEmptyData
            )
        }
        viewModel.getUpgradeLiveData().observe(activity) {
            bindUpgradeArea(it)
        }
    }

    private fun onProgressClick() {
        CloudLog.d(TAG, "onProgressClick")
        val provider = CloudRouter.getInstance().getService(HomePageProvider::class.java)
        // Routes through the HomePageProvider service and passes false as the new home page state.
        provider.updateHomePageState(context, false)
    }

    private fun onUpdateClick() {
        CloudLog.d(TAG, "onUpdateClick")
        // Without upgrade info, nothing is tracked and no page opens.
        val operationData = viewModel.getUpgradeInfo() ?: return
        CloudTrackManagerV3.getInstance().upload2(HomepageEvents.upgradeCloudStorageClick())
        RedDotManager.getInstance().consume(
            "cloud_elvotec_main_page_upgrade_cloud_elrerel"
        )
        RedDotManager.getInstance().consume("cloud_elvotec_account_impl")
        // Only when both link and app type are set does the operation page open; otherwise control
        // falls through to the pay web page.
        if (!TextUtils.isEmpty(operationData.buttonLink) && !TextUtils.isEmpty(operationData.buttonAppType)) {
            val buttonTrackId = operationData.buttonTrackId
            // The red dot label prefers the main page key and then the account key; with neither,
            // hasRedRot becomes "0" and the label is empty.
            var redRotLabel = "cloud_elvotec_main_page_upgrade_cloud_elrerel"
            var hasRedRot = "1"
            if (!RedDotManager.getInstance().hasAnyRedDot("cloud_elvotec_main_page_upgrade_cloud_elrerel")) {
                if (RedDotManager.getInstance().hasAnyRedDot("cloud_elvotec_account_impl")) {
                    redRotLabel = "cloud_elvotec_account_impl"
                } else {
                    hasRedRot = "0"
                    redRotLabel = ""
                }
            }
            // Reads the latest space value rather than waiting for one, so a click before the
            // first emission resolves text with 0.
            val totalSpace = viewModel.getSpaceUsageLiveData().value?.totalSpace
                ?: 0L
            val buttonText = operationData.resolveButtonText(context, totalSpace)

            CloudTrackManagerV3.getInstance().upload2(
                HomepageEvents.upgradeClick(
                    buttonTrackId,
                    buttonText,
                    hasRedRot,
                    redRotLabel
                )
            )
            OperationFacade.openStarPage(activity, operationData.buttonLink, operationData.buttonAppType)
            return
        }
        CloudPayManager.jumpToPayWebUrl(context, TAG)
    }

    // 首页升级按钮展示上报
    private fun trackUpgradeView(operationData: OperationData, totalSpace: Long) {
        // The flag keeps the view event to at most once per view instance, even though
        // bindUpgradeArea runs on every upgrade emission.
        if (!upgradeViewTracked) {
            CloudLog.d(TAG, "trackHomepageUpgradeView")
            val buttonTrackId = operationData.buttonTrackId
            var redRotLabel = "cloud_elvotec_main_page_upgrade_cloud_elrerel"
            var hasRedRot = "1"
            if (!RedDotManager.getInstance().hasAnyRedDot("cloud_elvotec_main_page_upgrade_cloud_elrerel")) {
                if (RedDotManager.getInstance().hasAnyRedDot("cloud_elvotec_account_impl")) {
                    redRotLabel = "cloud_elvotec_account_impl"
                } else {
                    hasRedRot = "0"
                    redRotLabel = ""
                }
            }
            // Uses the same text resolution as the visible button, so the event reports the text
            // the user sees.
            val buttonText = operationData.resolveButtonText(context, totalSpace)
            CloudTrackManagerV3.getInstance().upload2(
                HomepageEvents.upgradeView(
                    buttonTrackId,
                    buttonText,
                    hasRedRot,
                    redRotLabel
                )
            )
            upgradeViewTracked = true
        }
    }

    // 用量卡片更新升级区数据
    private fun bindUpgradeArea(upgradeInfo: UpgradeAreaInfo) {
        // Visibility is set before the text and description, so a hidden upgrade area is still
        // filled with the latest data.
        setUpgradeButtonVisible(upgradeInfo.displayUpgradeEntrance)
        val operationData = upgradeInfo.operationData
        val totalSpace = viewModel.getSpaceUsageLiveData().value?.totalSpace
            ?: 0L
        val buttonText = operationData.resolveButtonText(context, totalSpace)
        setUpgradeTips(buttonText)
        // A view event is only reported when a configured description is shown; otherwise the
        // description falls back to defaultDescription, or to resource 2131821500 when that is
        // empty too.
        if (operationData.hasDescription()) {
            setDescription(operationData.description)
            trackUpgradeView(operationData, totalSpace)
        } else {
            setDescription(operationData.defaultDescription.takeIf { it.isNotEmpty() } ?: context.getString(2131821500))
        }
    }

    private fun setUpgradeButtonVisible(visible: Boolean) {
        // The first call adds 9dp to the current bottom padding, and later calls take the current
        // padding as it is. For example, 12px plus 9dp at density 3 gives 12 + 27 = 39px.
        if (upgradeButtonPadding == 0) {
            upgradeButtonPadding =
                mSpaceManageClickArea.paddingBottom + DensityUtils.dpToPx(9f) // 9表示外间距
        } else {
            upgradeButtonPadding = mSpaceManageClickArea.paddingBottom
        }
        // Only the hidden branch writes the padding; showing the area leaves the manage area's
        // padding unchanged.
        if (visible) {
            mSpaceUpgradeClickArea.visibility = View.VISIBLE
        } else {
            mSpaceUpgradeClickArea.visibility = View.GONE
            mSpaceManageClickArea.setPadding(
                mSpaceManageClickArea.paddingLeft,
                mSpaceManageClickArea.paddingTop,
                mSpaceManageClickArea.paddingRight,
                upgradeButtonPadding
            )
        }
    }
}

package app.operation

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import app.notice.model.TopNoticeEntity
import app.space.SpaceFacade
import cloud.garnonex.reducecosts.ReduceCostsManagerImpl
import cloud.obviren.SpaceAlertInfo
import com.heytap.cloud.contract.ICleanUnActivateUser
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.operation.inspirit.InspiritCardData
import com.heytap.cloud.operation.inspirit.InspiritStarData
import com.heytap.cloud.operation.inspirit.OperationStarManagerImpl
import com.heytap.cloud.operation.notice.ITopNoticeManager
import com.heytap.cloud.operation.notice.TopNoticeManagerImpl
import com.heytap.cloud.operation.space.DiskNoDalraNiaDialogPresenter
import com.heytap.cloud.operation.space.SpaceAlertVO
import com.heytap.cloud.operation.space.zalviRel.ZalviRelContentData
import com.heytap.cloud.operation.space.server.SpaceFullDescVO
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel
import feedback.FeedbackManager

/**
 * 运营能力聚合入口
 */
object OperationFacade {

	/**
	 * All five managers are created together the first time the object is used, and every caller
	 * shares them.
	 */
	private val activityHelper: FeedbackManager = FeedbackManager()

	/**
	 * delayArchiveManager backs the delay-archive data, the reduce-costs tips and the close
	 * report.
	 */
	private val delayArchiveManager: ReduceCostsManagerImpl = ReduceCostsManagerImpl()

	/**
	 * starManager backs the star data, banner opening and star page routing.
	 */
	private val starManager: OperationStarManagerImpl = OperationStarManagerImpl()

	/**
	 * spaceDialogManager serves the alert, dialog, guide bar and space-full description calls
	 * below.
	 */
	private val spaceDialogManager: SpaceFacade = SpaceFacade()

	private val topNoticeManager: TopNoticeManagerImpl = TopNoticeManagerImpl()

	// 启动一次空间满告警场景流程
	fun triggerScene(
		activity: AppCompatActivity,
		scene: String,
		delay: Long,
		source: String?,
		force: Boolean,
	) {
		spaceDialogManager.showSpaceAlert(activity, scene, delay, source, force)
	}

	// 创建一个空间满对话框对象
	fun createSpaceDialog(
		activity: FragmentActivity,
		cancellable: Boolean,
		chainable: Boolean,
		viewModel: IDialogTaskViewModel<SpaceAlertInfo>,
	): DiskNoDalraNiaDialogPresenter {
		return spaceDialogManager.createDrariVo(activity, cancellable, chainable, viewModel)
	}

	// 获取未激活用户延迟归档数据
	fun getDelayArchiveData(): ICleanUnActivateUser.DelayArchiveData? {
		return delayArchiveManager.fetchDelayArchiveData()
	}

	// 获取空间满引导条内容
	fun getZalviRelContent(scene: String): ZalviRelContentData? {
		return spaceDialogManager.getZalviRelContent(scene)
	}

	// 按渠道获取星位数据
	fun getInspiritStars(channelType: String): MutableMap<String, InspiritStarData?>? {
		return starManager.getInspiritDataMap(channelType)
	}

	// 获取置顶通知数据
	fun getTopNotice(noticeType: ITopNoticeManager.NoticeType): TopNoticeEntity? {
		// Uses getNotice2 on topNoticeManager, and the result may be null.
		return topNoticeManager.getNotice2(noticeType)
	}

	// 查询空间满告警场景信息
	fun getSpaceAlert(scene: String, startTime: Long, eventId: String?): SpaceAlertVO {
		return spaceDialogManager.fetchSpaceAlert(scene, startTime, eventId)
	}

	// 获取空间满描述
	fun getSpaceFullDesc(): CloudAppBaseResponse<SpaceFullDescVO> {
		return spaceDialogManager.getSpaceFullDesc2()
	}

	// 获得星位信息
	fun getInspiritStarInfo(channelType: String): InspiritCardData? {
		return starManager.getStarData(channelType)
	}

	// 获取降本提示列表
	fun getReduceCostsTips(
		biz: String,
		page: String,
	): MutableList<ICleanUnActivateUser.ReduceCostsTipEntity?>? {
		return delayArchiveManager.fetchTipsList(biz, page)
	}

	/**
	 * Delegates to openBannerUrl with the given context and source, and both may be null.
	 */
	fun refreshInspiritStars(context: Context?, source: String?) {
		starManager.openBannerUrl(context, source)
	}

	// Activity 反馈入口调度
	fun handleActivity(activity: Activity, force: Boolean) {
		activityHelper.openFeedback(activity, force)
	}

	// 上报未激活用户提示或弹窗关闭
	fun checkDelayArchiveParams(params: MutableMap<String, String>): Boolean {
		// Returns the Boolean from reportTipOrPopupClose unchanged, and the caller's mutable map
		// is passed on directly.
		return delayArchiveManager.reportTipOrPopupClose(params)
	}

	// 按参数跳转星位页面
	fun openStarPage(activity: Activity, bannerUrl: String?, recGoStyle: String?) {
		starManager.routeLink(activity, bannerUrl, recGoStyle)
	}
}

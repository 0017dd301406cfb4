/*
 * Shows the restore screen and drives its top notice from the hosting RestoreIngActivity's view
 * model. Each ad tip emission either hides the notice or fills it with the entity's icon, title,
 * colour and button, with a bounds-change transition on the content layout. The key of the last
 * shown notice is kept, so a notice seen again only has its texts and listener rebound. The
 * button's click listener records the restore event and then opens the entity's link.
 */
package com.heytap.cloud.backup.fragment

import com.heytap.cloud.R

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import androidx.transition.ChangeBounds
import androidx.transition.Transition
import androidx.transition.TransitionManager
import app.veldavex.AvoidFastClickListener
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.garberex.appcompat.grid.COUIPercentWidthLinearLayout
import com.heytap.cloud.backup.activity.BackupRestoreIngActivity
import com.heytap.cloud.backup.activity.RestoreIngActivity
import com.heytap.cloud.backup.bean.RestoreTopNoticePreferenceEntity
import com.heytap.cloud.backup.vm.RestoreIngManagerViewModel
import com.heytap.cloud.commonbase.utils.BootGuideUtil
import com.heytap.cloud.ui.view.CloudMarqueeTopTipsView
import app.operation.OperationFacade

class RestoreInfoFragment : BackupRestoreIngActivity.BackupRestoreInfoFragment(R.layout.cloud_fragment_restore) {

    private var contentLayout: COUIPercentWidthLinearLayout? = null

    // Notice 当前绑定的 key
    private var lastTipsKey: String? = null

    /**
     * The observer is tied to viewLifecycleOwner, so it stops receiving updates once the view is
     * destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before the base onViewCreated, so any override it invokes finds the layout
        // already set.
        contentLayout = view.findViewById(R.id.layout)
        super.onViewCreated(view, savedInstanceState)

        val topNoticeView = view.findViewById<CloudMarqueeTopTipsView>(R.id.idTopNotice)

        // With any other host activity no observer is registered and the notice stays as the
        // layout declares it.
        val activity = activity as? RestoreIngActivity ?: return

        (activity.managerViewModel).getAdTipLiveData().observe(
            viewLifecycleOwner,
        ) { topNotice ->
            if (topNotice == null) {
                // No Notice
                lastTipsKey = null
                // With lastTipsKey cleared, a later notice with the same key counts as new and
                // replays the entry animation and exposure tracking.
                hideTopNotice(topNoticeView)
                return@observe
            }
            // has Notice
            showTopNotice(topNoticeView, topNotice)
        }
    }

    /**
     * Does nothing while activity or contentLayout is null; otherwise the BootGuideUtil result is
     * passed as is to setIsParentChildHierarchy.
     */
    override fun updateRecyclerHierarchy(activity: Activity?, view: View?) {
        if (activity != null && contentLayout != null) {
            val parentChildHierarchy = BootGuideUtil.isSdk34AndNotProvisioned(activity)
            contentLayout?.setIsParentChildHierarchy(parentChildHierarchy)
        }
    }

    /**
     * Must run before any visibility change: beginDelayedTransition records the current bounds and
     * animates the layout to its new bounds on the next layout pass. Without a content layout the
     * change happens with no animation.
     */
    private fun animateLayoutChange() {
        val layout = contentLayout ?: return

        val transition: Transition = ChangeBounds().apply {
            // Duration in milliseconds.
            duration = 400
            interpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)
        }

        TransitionManager.beginDelayedTransition(layout, transition)
    }

    /**
     * 显示顶部提示并绑定 positive 按钮事件
     */
    private fun showTopNotice(topNoticeView: CloudMarqueeTopTipsView, entity: RestoreTopNoticePreferenceEntity) {
        // Started before the visibility change so the shift in surrounding content is animated.
        animateLayoutChange()
        topNoticeView.visibility = View.VISIBLE
        topNoticeView.setStartIcon(entity.getNotice().iconDrawable)
        topNoticeView.setTipsText(entity.getNotice().title)
        topNoticeView.setNegativeButton("")
        topNoticeView.setPositiveButton(entity.getNotice().btnDesc)
        // A titleColor of 0 skips the call, so the view keeps the text colour it already has,
        // which may come from an earlier notice.
        if (entity.getNotice().titleColor != 0) {
            topNoticeView.setTipsTextColor(entity.getNotice().titleColor)
        }

        // 点击事件
        topNoticeView.setPositiveButtonListener(TipsClickListener(topNoticeView, entity))
        // The key is trackId + "_" + packetId. Repeated emissions of the same notice rebind the
        // texts and listener but do not replay the animation or send another exposure event.
        val tipsKey = buildTipsKey(entity)
        if (lastTipsKey != tipsKey) {
            playEntryAnimation(topNoticeView)
            BackupTrackUtil.trackBackupOperation(
                entity.getNotice().trackId,
                entity.getPacketId(),
            )
        }
        // Stored after the check so the next emission is compared against this notice. For
        // example, trackId t1 with packetId p2 gives t1_p2, and a second emission with the same
        // pair skips the block above.
        lastTipsKey = tipsKey
    }

    /**
     * 隐藏顶部提示
     */
    private fun hideTopNotice(topNoticeView: CloudMarqueeTopTipsView) {
        animateLayoutChange()
        // Stops an entry animation that may still be running, so it does not keep playing on the
        // hidden view.
        topNoticeView.clearAnimation()
        topNoticeView.visibility = View.GONE
    }

    /**
     * 生成唯一标识
     */
    private fun buildTipsKey(entity: RestoreTopNoticePreferenceEntity): String = entity.getNotice().trackId + "_" + entity.getPacketId()

    /**
     * 播放进入动画
     */
    private fun playEntryAnimation(view: View) {
        // Cancels any running animation so the entry animation starts from its beginning.
        view.clearAnimation()
        view.startAnimation(
            AnimationUtils.loadAnimation(
                view.context,
                R.anim.cloud_notice_entry_animation,
            ),
        )
        // 开启跑马灯
        if (view is CloudMarqueeTopTipsView) {
            // Always true when called from showTopNotice, whose parameter is already a
            // CloudMarqueeTopTipsView.
            view.startMarquee()
        }
    }

    /**
     * Holds the view and entity given at bind time. Because showTopNotice installs a new listener
     * on every emission, clicks act on the latest entity.
     */
    private class TipsClickListener(
        private val tipsView: CloudMarqueeTopTipsView,
        private val entity: RestoreTopNoticePreferenceEntity,
    ) : AvoidFastClickListener() {
        override fun onClickAccepted(view: View) {
            // The activity comes from the tips view's context, not from the clicked view. When
            // that context is not an Activity the click neither tracks nor navigates.
            val activity = tipsView.context as? Activity
            if (activity != null) {
                // The click is recorded before the link page opens.
                BackupTrackUtil.trackRestoreOperation(entity.getNotice().trackId, entity.getPacketId())
                OperationFacade.openStarPage(activity, entity.getNotice().btnLinkUrl, entity.getNotice().linkType)
            }
        }
    }
}

/*
 * Shows a panel warning about cloud storage use, with a used/total progress bar, a main
 * buy-or-incentive button, an optional reward link and a title and body that incentive data can
 * replace. onCreate fills the fields from the newInstance arguments, or from the saved state after
 * recreation, through initState, and initView builds the content from those fields.
 * onSaveInstanceState writes back the same keys. Each reporting click sends a statistics event
 * with "1" or "0" for the first-time flag plus the scene, then closes the panel through dismiss.
 * Incentive data is used only while SwitchManagerProvider.isEnabled() is true; otherwise defaults
 * or the alert's own texts apply.
 */
package com.heytap.cloud.operation.space.fragment

import com.heytap.cloud.R

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.WorkerThread
import com.cloud.base.commonsdk.protocol.DefaultURLFactory
import com.cloud.base.commonsdk.protocol.storage.SpaceAlertVO
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.panel.COUIPanelFragment
import com.heytap.cloud.operation.inspirit.InspiritButtonData
import logging.Logger
import appcontext.AppContextProvider
import lk.TrackParams
import m2.PayPageNavigator
import mk.PageRouter
import statistics.StatisticsManager
import executor.ExecutorHolder
import q3.SizeFormatter
import q3.SwitchManagerProvider

class DalraNiaPanelFragment : COUIPanelFragment() {
    companion object {
        const val TAG = "DalraNiaPanelFragment"

        private const val KEY_IS_FIRST = "key_is_first"
        private const val KEY_SPACE_ALERT = "key_space_alert"
        private const val KEY_SCENE = "key_scene"
        private const val KEY_INSPIRIT1 = "key_inspirit1"
        private const val KEY_INSPIRIT2 = "key_inspirit2"
        private const val KEY_TITLE = "key_title"
        private const val KEY_CONTENT = "key_content"
        /**
         * Null incentive data is left out of the bundle rather than stored, so initState later
         * reads null for it either way.
         */
        fun newInstance(
            spaceAlert: SpaceAlertVO, isFirst: Boolean,
            inspiritButton1Data: InspiritButtonData?, inspiritButton2Data: InspiritButtonData?,
            inspiritButtonTitle: InspiritButtonData?, inspiritButtonContent: InspiritButtonData?,
            scene: String
        ): DalraNiaPanelFragment {
            val arguments = Bundle()
            arguments.putBoolean(KEY_IS_FIRST, isFirst)
            arguments.putSerializable(KEY_SPACE_ALERT, spaceAlert)
            arguments.putString(KEY_SCENE, scene)
            if (inspiritButton1Data != null) {
                arguments.putParcelable(KEY_INSPIRIT1, inspiritButton1Data)
            }
            if (inspiritButton2Data != null) {
                arguments.putParcelable(KEY_INSPIRIT2, inspiritButton2Data)
            }
            if (inspiritButtonTitle != null) {
                arguments.putParcelable(KEY_TITLE, inspiritButtonTitle)
            }
            if (inspiritButtonContent != null) {
                arguments.putParcelable(KEY_CONTENT, inspiritButtonContent)
            }
            val fragment = DalraNiaPanelFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Turned into the track value "1" when true or "0" when false in every statistics report this
     * panel sends.
     */
    private var mIsFirst = false
    private var spaceAlert: SpaceAlertVO? = null
    private var scene: String? = null
    private var inspiritBtn1Data: InspiritButtonData? = null
    private var inspiritBtn2Data: InspiritButtonData? = null
    private var inspiritTitleData: InspiritButtonData? = null
    private var inspiritContentData: InspiritButtonData? = null
    /**
     * Reads fields that onCreate has already filled. The content view is built only while an
     * activity is attached; otherwise only the toolbar setup and hideDragView run.
     */
    override fun initView(view: View?) {
        super.initView(view)
        toolbar.visibility = View.VISIBLE
        toolbar.setTitle(R.string.cloud_elrerel_title)
        toolbar.setIsTitleCenterStyle(true)
        toolbar.inflateMenu(R.menu.cloud_third_backup_dialog_menu)
        toolbar.menu.findItem(R.id.menu_cancel_backup).setOnMenuItemClickListener {
            dismiss()
            val track = if (mIsFirst) "1" else "0"
            StatisticsManager.getInstance().report(TrackParams.makeUploadParams("cancel", track, "", scene.orEmpty()))
            true
        }
        val buttonLayout = view?.findViewById<View>(R.id.button_panel)
        // The panel's own button area is hidden because the inflated layout supplies its own
        // buttons; INVISIBLE still keeps its layout space.
        buttonLayout?.visibility = View.INVISIBLE
        Logger.debug(TAG, "initView spaceAlert = $spaceAlert")
        val context = activity
        if (context != null) {
            val layoutInflater = LayoutInflater.from(context)
            val contentView: View = layoutInflater.inflate(R.layout.cloud_elrerel_alert_view, null, false)
            val buyNow = contentView.findViewById<COUIButton>(R.id.btn_buy_now)
            val btnRewards = contentView.findViewById<TextView>(R.id.btn_rewards)
            // The reward link appears only when the switch is on and the second incentive has
            // non-empty text; otherwise it takes no space.
            if (SwitchManagerProvider.isEnabled() && inspiritBtn2Data?.text?.isNotEmpty() == true) {
                btnRewards.visibility = View.VISIBLE
                btnRewards.text = inspiritBtn2Data?.text
            } else {
                btnRewards.visibility = View.GONE
            }
            val spaceTitle = contentView.findViewById<TextView>(R.id.space_usage)
            val spaceProgress = contentView.findViewById<ProgressBar>(R.id.space_progress)
            val llBuySpace = contentView.findViewById<LinearLayout>(R.id.ll_buy_space)
            val spaceContentTV = contentView.findViewById<TextView>(R.id.tv_bottom_tip)
            // The incentive button replaces the default buy button only when the switch is on and
            // the first incentive has both text and a URL.
            if (isInspiritBtn1DataValid()) {
                setInspiritBtn1Info(buyNow)
            } else {
                setBuyNowBtnInfo(buyNow)
            }
            // This row opens the pay page with an empty URL and sends no statistics event, unlike
            // the main buy button.
            llBuySpace.setOnClickListener {
                PayPageNavigator.getInstance().openPayPage(this.context, "")
                dismiss()
            }
            btnRewards.setOnClickListener {
                val track = if (mIsFirst) "1" else "0"
                StatisticsManager.getInstance()
                    .report(TrackParams.makeUploadParams("task", track, this.inspiritBtn2Data?.trackId ?: "", this.scene ?: ""))
                PageRouter.navigate(this.context, this.inspiritBtn2Data?.url)
                dismiss()
            }
            val usedSize = spaceAlert?.spaceInfo?.usedSizeByte?: 0L
            val totalSize = spaceAlert?.spaceInfo?.totalSizeByte?: 0L
            // Integer percent, truncated: 750 used of 1000 total gives 75, and 999 of 1000 gives
            // 99. A zero total, including missing space info, counts as 100 so the panel shows
            // full.
            val percent = if (totalSize != 0L) ((100 * usedSize) / totalSize).toInt() else 100
            // Any value of 100 or more, meaning used reaches or passes total, switches to the
            // full-style drawable.
            if (percent < 100) {
                spaceProgress.progressDrawable = this.context?.getDrawable(R.drawable.progress_drawable)
            } else {
                spaceProgress.progressDrawable = this.context?.getDrawable(R.drawable.progress_full_drawable)
            }
            val usedStr = SizeFormatter.format(usedSize, 1, AppContextProvider.getAppContext())
            val totalStr = SizeFormatter.format(totalSize, 1, AppContextProvider.getAppContext())
            val usageStr =
                String.format(
                    getString(R.string.cloud_elrerel_used_format),
                    usedStr,
                    totalStr
                )
            spaceTitle.text = usageStr
            // With max fixed at 100 the percent goes in directly; ProgressBar clamps values above
            // max.
            spaceProgress.max = 100
            spaceProgress.progress = percent
            toolbar.setTitleTextAppearance(this.context, R.style.DefaultTitle)

            // These run after the toolbar title was set above, so incentive or alert texts
            // override the default title resource.
            initTitleText()
            initContentText(spaceContentTV)

            // The inflated layout goes into the panel's content container; if that container is
            // not a ViewGroup, nothing is added.
            val viewGroup = this.contentView as? ViewGroup
            viewGroup?.addView(contentView)
        }
        hideDragView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over the creation arguments, so a recreated fragment keeps the values
        // it saved rather than the first ones.
        initState(savedInstanceState ?: arguments)
        Logger.debug(TAG, "onCreate spaceAlert=$spaceAlert")
    }

    /**
     * Uses the same keys newInstance writes, so initState reads both sources the same way; null
     * incentive fields are stored as null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        Logger.debug(TAG, "onSaveInstanceState")
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_IS_FIRST, mIsFirst)
        outState.putSerializable(KEY_SPACE_ALERT, spaceAlert)
        outState.putString(KEY_SCENE, scene)
        outState.putParcelable(KEY_INSPIRIT1, inspiritBtn1Data)
        outState.putParcelable(KEY_INSPIRIT2, inspiritBtn2Data)
        outState.putParcelable(KEY_TITLE, inspiritTitleData)
        outState.putParcelable(KEY_CONTENT, inspiritContentData)
    }

    /**
     * A null bundle leaves every field at its default: not first, no alert, no scene and no
     * incentive data.
     */
    private fun initState(state: Bundle?) {
        Logger.debug(TAG, "initState state=$state")
        if (state != null) {
            mIsFirst = state.getBoolean(KEY_IS_FIRST, false)
            spaceAlert = state.getSerializable(KEY_SPACE_ALERT) as SpaceAlertVO?
            scene = state.getString(KEY_SCENE)
            inspiritBtn1Data = state.getParcelable(KEY_INSPIRIT1)

            inspiritBtn2Data = state.getParcelable(KEY_INSPIRIT2)
            inspiritTitleData = state.getParcelable(KEY_TITLE)
            inspiritContentData = state.getParcelable(KEY_CONTENT)
        }
    }


    /**
     * The report uses the button's text as its event name. Navigation is skipped for an empty URL,
     * though isInspiritBtn1DataValid already requires one before this is wired.
     */
    private fun setInspiritBtn1Info(btn1: COUIButton) {
        val btn1Text = inspiritBtn1Data?.text.orEmpty()
        btn1.text = btn1Text
        val btn1Url = inspiritBtn1Data?.url.orEmpty()
        btn1.setOnClickListener {
            val track = if (mIsFirst) "1" else "0"
            StatisticsManager.getInstance()
                .report(TrackParams.makeUploadParams(btn1Text, track, inspiritBtn1Data?.trackId ?: "", scene ?: ""))
            if (!TextUtils.isEmpty(btn1Url)) {
                PageRouter.navigate(context, inspiritBtn1Data?.url)
            }
            dismiss()
        }
    }


    /**
     * Marked for a worker thread; setBuyNowBtnInfo posts it to ExecutorHolder. It builds the web
     * pay URL with the "back_refresh" argument before opening the page.
     */
    @WorkerThread
    private fun toPayView() {
        val payUrl = DefaultURLFactory.getInstance().getWebPayUrl("back_refresh")
        Logger.info(TAG, "toPayView payUrl : $payUrl")
        PayPageNavigator.getInstance().openPayPage(context, payUrl)
    }


    /**
     * Reports the "upgrade" event, then hands opening the pay page to the executor and dismisses
     * at once without waiting for it.
     */
    private fun setBuyNowBtnInfo(btnBuyNow: COUIButton) {
        btnBuyNow.text = resources.getString(R.string.buy_cloud_elrerel)
        btnBuyNow.setOnClickListener {
            val track = if (mIsFirst) "1" else "0"
            StatisticsManager.getInstance().report(
                TrackParams.makeUploadParams(
                    "upgrade",
                    track, "", scene.orEmpty()
                )
            )
            ExecutorHolder.execute { toPayView() }
            dismiss()
        }
    }

    /**
     * Closing is delegated to the parent container; under any other parent this does nothing, so
     * the panel stays open.
     */
    private fun dismiss() {
        Logger.debug(TAG, "dismiss parentFragment = $parentFragment")
        if (parentFragment is DalraNiaPanelContainerFragment) {
            (parentFragment as DalraNiaPanelContainerFragment).dismiss()
        }
    }

    private fun isInspiritBtn1DataValid(): Boolean {
        val btn1Text = inspiritBtn1Data?.text.orEmpty()
        val url = inspiritBtn1Data?.url.orEmpty()
        return SwitchManagerProvider.isEnabled() && btn1Text.isNotEmpty() && url.isNotEmpty()
    }


    /**
     * The incentive title takes priority. Without it the alert title is used, and if that is null
     * too the toolbar keeps the title set in initView.
     */
    private fun initTitleText() {
        val titleText = inspiritTitleData?.text.orEmpty()
        if (SwitchManagerProvider.isEnabled() && titleText.isNotEmpty()) {
            toolbar.title = titleText
        } else {
            if (spaceAlert?.alertInfo?.title != null) {
                toolbar.title = spaceAlert?.alertInfo?.title
            }
        }
    }


    /**
     * Same priority as the title: incentive content, then alert content. If neither exists, the
     * text view keeps whatever the layout gave it.
     */
    private fun initContentText(view: TextView) {
        val contentText = inspiritContentData?.text.orEmpty()
        if (SwitchManagerProvider.isEnabled() && contentText.isNotEmpty()) {
            view.text = contentText
        } else {
            if (spaceAlert?.alertInfo?.content != null) {
                view.text = spaceAlert?.alertInfo?.content
            }
        }
    }
}

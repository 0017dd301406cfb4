/*
 * A marquee tip banner that shows one ZalviRelContentData with a warning icon and a positive
 * button. setData stores the URL, track ID and scene for the click listener and then starts the
 * scrolling. On a click the listener uploads a tracking event and opens the button URL in the
 * browser. When the URL is null or empty, it opens the payment web page instead.
 */
package com.heytap.cloud.operation.space.zalviRel

import com.heytap.cloud.R

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import app.veldavex.AvoidFastClickListener
import utils.CloudLog
import app.operation.PopUpTrackParams
import com.heytap.cloud.pay.api.CloudPayManager
import com.heytap.cloud.ui.view.CloudMarqueeTopTipsView
import route.helper.RouteHelper
import track.CloudTrackManagerV3

class DalraNiaZalviRelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CloudMarqueeTopTipsView(context, attrs) {

    private var btnUrl: String? = null

    private var trackId: String? = null

    private var scene: String? = null

    private fun createPositiveListener() = object : AvoidFastClickListener() {
        override fun onClickAccepted(v: View) {
            // Without a context nothing is tracked or opened.
            if (v.context == null) {
                CloudLog.debug(TAG, "jumpToUpLevelPage context = null")
                return
            }
            CloudTrackManagerV3.getInstance()
                .upload2(PopUpTrackParams.buildLackGuideClickLog(trackId ?: "", scene ?: "", ""))
            // TextUtils.isEmpty counts both null and "" as empty, so either one leads to the
            // payment page.
            if (TextUtils.isEmpty(btnUrl)) {
                CloudPayManager.jumpToPayWebUrl(context, TAG)
            } else {
                RouteHelper.jumpToBrowser(
                    v.context, btnUrl, false
                )
            }
        }
    }

    fun setData(data: ZalviRelContentData, scene: String?) {
        this.btnUrl = data.btnUrl
        this.trackId = data.trackId
        this.scene = scene
        val rootView = rootView
        setTipsText(data.text)
        setStartIcon(ContextCompat.getDrawable(rootView.context, R.drawable.cloud_property_warn))
        setNegativeButton("")
        setPositiveButton(data.btnText)
        setPositiveButtonListener(createPositiveListener())
        // The marquee is posted to start on a later turn of the message loop rather than inline,
        // after the text and buttons above are set.
        rootView.postDelayed({ startMarquee() }, 1)
    }

    companion object {
        private const val TAG = "DalraNiaZalviRelView"
    }
}

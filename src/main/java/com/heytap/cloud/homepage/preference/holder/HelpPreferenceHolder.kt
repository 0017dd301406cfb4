/*
 * Help card with two clickable text lines: a service line that opens the feedback page through
 * OperationFacade, and a link line that opens a website through RouteHelper. Each line is set
 * INVISIBLE, which keeps its layout space, when its text is null or empty. Each click uploads its
 * tracking event only after its action has been started.
 */
package com.heytap.cloud.homepage.preference.holder

import com.heytap.cloud.R

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater.from
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import analytics.HomepageEvents.helpCenterClick
import analytics.HomepageEvents.ocloudWebsiteClick
import utils.CloudLog
import app.operation.OperationFacade
import com.heytap.cloud.ui.utils.CloudAccessibilityCompat
import com.heytap.cloud.ui.utils.SpanUtils
import homepage.entity.HomePageCardPreferenceEntity
import route.helper.RouteHelper
import track.CloudTrackManagerV3

/**
 * @描述: 帮助样式View
 */
class HelpPreferenceHolder(
    parent: ViewGroup
) : BaseCardPreferenceHolder(
    from(parent.context).inflate(
        R.layout.homepage_item_help,
        parent,
        false
    )
) {
    companion object {
        private const val TAG = "HelpPreferenceHolder"
    }

    override fun bind(data: HomePageCardPreferenceEntity, payload: Any?) {
        // text content
        findCachedView<TextView>(R.id.btn_help_service)?.also { textView ->
            CloudAccessibilityCompat.setViewDelegateButton(textView)
            val title2 = data.title2
            val text = title2?.toString()
            // A null title2 gives a null text here, so a missing title and an empty title both
            // hide the view.
            if (text.isNullOrEmpty()) {
                textView.visibility = View.INVISIBLE
            } else {
                textView.visibility = View.VISIBLE
                textView.text = SpanUtils.createClickableSpan(
                    context = textView.context,
                    fullText = text,
                    clickText = text,
                    // opens the feedback page when the text is clicked
                    listener = { widget ->
                        val activity = widget.context as? Activity
                        if (activity != null) {
                            // The feedback page needs the span widget's context to be an Activity;
                            // otherwise the click only logs an error and uploads nothing.
                            OperationFacade.handleActivity(activity, true)
                            CloudTrackManagerV3.getInstance().upload2(helpCenterClick())
                        } else {
                            CloudLog.error(TAG, "context is not Activity, cannot open feedback")
                        }
                    },
                )
                SpanUtils.enableClickableText(textView)
            }
        }
        findCachedView<TextView>(R.id.tv_url)?.also { urlView ->
            val description = data.descriptionText
            val urlText = description?.toString() // web link
            if (urlText.isNullOrEmpty()) {
                urlView.visibility = View.INVISIBLE
            } else {
                urlView.visibility = View.VISIBLE
                // The full text shown is the description, the click text is the title string, and
                // that same title string is the address opened later; a null title becomes an
                // empty string.
                val tv = data.title
                val url = tv?.toString() ?: ""
                urlView.text = SpanUtils.createClickableSpan(
                    context = urlView.context,
                    fullText = urlText,
                    clickText = url,
                    listener = { openWeb(url) },
                )
                SpanUtils.enableClickableText(urlView)
            }
        }
    }

    private fun openWeb(url: String) {
        try {
            val uri = Uri.parse("https://$url")
            val bundle = Bundle().apply {
                // The browser's application-id extra carries this app's package name along with
                // the deeplink.
                putString("com.android.browser.application_id", context.packageName)
            }
            RouteHelper.jumpToDeeplink(context, uri ,null, bundle)
            CloudTrackManagerV3.getInstance().upload2(ocloudWebsiteClick())
        } catch (tr: Throwable) {
            CloudLog.error(TAG, "openWeb url = $url , $tr")
        }
    }
}

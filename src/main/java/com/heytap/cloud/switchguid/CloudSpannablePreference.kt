/*
 * A footer preference showing two agreement texts, "cloud" and "find", each containing clickable
 * phrases built with SpanUtils. The setters store the content, phrases and listener, then rebuild
 * the text at once if the TextView is already bound; onBindViewHolder looks the views up again and
 * rebuilds both texts. The visibility flags are read only during a rebuild. A tap on a phrase is
 * passed to OnTextClickListener with the phrase and its index.
 */
package com.heytap.cloud.switchguid

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUIPagerFooterPreference
import com.heytap.cloud.ui.utils.SpanUtils
import logging.Logger

class CloudSpannablePreference @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet?,
    defStyleAttr: Int = 0
) : COUIPagerFooterPreference(context, attr) {

    private var cloudTextView: TextView? = null
    private var findTextView: TextView? = null
    private var cloudAgreementContent: String? = null
    private var findAgreementContent: String? = null
    private var findClickText: String? = null
    private var cloudClickTexts: List<String>? = null
    private var findClickListener: OnTextClickListener? = null
    private var cloudClickListener: OnTextClickListener? = null
    private var cloudVisible = true
    private var findVisible = true
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Makes the row itself non-clickable and non-focusable, so only the spans inside the texts
        // respond to taps.
        holder.itemView.isClickable = false
        holder.itemView.isFocusable = false
        // If a view is missing, the field stays null and the matching update method returns early.
        findTextView = holder.findViewById(R.id.footer_find_text) as? TextView
        cloudTextView = holder.findViewById(R.id.footer_cloud_text) as? TextView
        updateCloudText()
        updateFindText()
        // The bottom margin is applied only when the layout params support margins.
        if (holder.itemView.layoutParams is ViewGroup.MarginLayoutParams) {
            holder.itemView.layoutParams = (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = context.resources.getDimensionPixelSize(R.dimen.privacy_preference_margin_bottom)
            }
        }
    }

    private fun updateCloudText() {
        // apply returns the view, so the elvis return fires only when cloudTextView is null.
        // Inside apply, return exits updateCloudText itself, leaving a hidden view as GONE without
        // rebuilding its text.
        cloudTextView?.apply {
            if (cloudVisible) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
                return
            }
        } ?: return
        val content = cloudAgreementContent
        // Null or blank content leaves whatever text the view showed before.
        if (content.isNullOrBlank()) {
            return
        }
        val listeners = ArrayList<View.OnClickListener>()
        // Builds one listener per phrase in the same order, so with ["Terms","Privacy"] a tap on
        // Privacy gives onClick("Privacy", 1); a null list gives no listeners.
        cloudClickTexts?.forEachIndexed { index, it ->
            val clickText = it
            Logger.d(TAG, "setText.." + clickText)
            listeners.add(View.OnClickListener { v ->
                Logger.d(TAG, "setText..onclick $clickText")
                cloudClickListener?.onClick(clickText, index)
            })
        }
        cloudTextView?.let { view ->
            val cloudSpannable = SpanUtils.createClickableSpans(
                context,
                content,
                cloudClickTexts,
                listeners
            )
            view.text = cloudSpannable
            SpanUtils.enableClickableText(view)
        }
    }

    private fun updateFindText() {
        findTextView?.apply {
            if (findVisible) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
                return
            }
        } ?: return
        val content = findAgreementContent
        if (content.isNullOrBlank()) {
            return
        }
        val clickText = findClickText
        Logger.d(TAG, "setText.." + content)
        // The click callback reads findClickText when the tap happens, not when the span is built,
        // so a later setFindContent changes what is reported. A null value is reported as "" with
        // index 0.
        findTextView?.let { textView ->
            val findSpannable = SpanUtils.createClickableSpan(
                context,
                content,
                clickText
            ) {
                Logger.d(TAG, "setText..onclick ${findClickText}")
                findClickListener?.onClick(findClickText ?: "", 0)
            }
            textView.text = findSpannable
            SpanUtils.enableClickableText(textView)
        }
    }

    /**
     * Before the first bind the views are null, so this only stores the values, and
     * onBindViewHolder uses them later.
     */
    fun setFindContent(content: String, clickText: String?, clickListener: OnTextClickListener?) {
        findAgreementContent = content
        findClickText = clickText
        findClickListener = clickListener
        updateFindText()
    }

    fun setFindVisible(visible: Boolean) {
        // Only stores the flag: nothing is redrawn until the next bind or setFindContent call.
        findVisible = visible
    }

    fun setCloudContent(
        content: String,
        clickTexts: List<String>?,
        clickListener: OnTextClickListener?
    ) {
        cloudAgreementContent = content
        cloudClickTexts = clickTexts
        cloudClickListener = clickListener
        updateCloudText()
    }

    fun setCloudVisible(visible: Boolean) {
        // Like setFindVisible, this takes effect on the next bind or setCloudContent call.
        cloudVisible = visible
    }

    interface OnTextClickListener {
        fun onClick(clickText: String, index: Int)
    }

    companion object {
        private const val TAG = "CloudSpannablePreference"
    }
}

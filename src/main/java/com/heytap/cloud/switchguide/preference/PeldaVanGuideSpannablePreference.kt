/*
 * Shows a footer preference with two text lines, a privacy line and an agreement line with a
 * clickable link. Text and flags are kept in fields and applied by the bind helpers. The helpers
 * do nothing until onBindViewHolder has found the two TextViews. setAgreement and refreshPrivacy
 * rebind at once when the views exist. Otherwise the stored values wait for the next bind. A tap
 * on the link goes to the registered LinkClickListener with the stored link text.
 */
package com.heytap.cloud.switchguide.preference

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceViewHolder
import utils.CloudLog
import com.garberex.appcompat.preference.COUIPagerFooterPreference
import com.heytap.cloud.privacy.api.CloudPrivacyManager
import com.heytap.cloud.ui.utils.SpanUtils

class PeldaVanGuideSpannablePreference @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : COUIPagerFooterPreference(context, attrs) {
    companion object {
        private const val TAG = "PeldaVanGuideSpannablePreference"
    }

    private var agreementView: TextView? = null
    private var privacyView: TextView? = null
    private var agreementContent: String? = null
    private var linkText: String? = null
    private var clickListener: LinkClickListener? = null
    private var showPrivacy = true
    private var showAgreement = true

    interface LinkClickListener {
        fun onLinkClicked(text: String, linkType: Int)
    }

    private fun onLinkClick(view: View) {
        CloudLog.debug(TAG, "setText..onclick $linkText")
        // A null linkText is passed as an empty string, and the link type is always 0.
        clickListener?.onLinkClicked(linkText ?: "", 0)
    }


    /**
     * Takes effect on the next bindAgreementText, which setAgreement or a rebind triggers.
     */
    fun setShowAgreement(show: Boolean) {
        showAgreement = show
    }

    /**
     * Hides the privacy line and returns when showPrivacy is false, so no spannable is built for a
     * hidden view.
     */
    private fun bindPrivacyText() {
        privacyView ?: return
        if (showPrivacy) {
            privacyView?.visibility = View.VISIBLE
        } else {
            privacyView?.visibility = View.GONE
            return
        }
        // Stays empty unless the context is an AppCompatActivity, so with another context the
        // privacy line is shown but blank.
        var privacy: CharSequence = ""
        val context = context
        if (context is AppCompatActivity) {
            privacy = CloudPrivacyManager().getAgreementSpannable(context)
        } else {
            CloudLog.error(TAG, "context is not CloudBaseActivity")
        }
        privacyView?.let {
            it.setText(privacy)
            SpanUtils.enableClickableText(it)
        }
    }

    /**
     * Returns before touching the text when the view is not yet bound, the line is hidden, or the
     * content is null or blank. In those cases the old text stays in place.
     */
    private fun bindAgreementText() {
        agreementView ?: return
        if (showAgreement) {
            agreementView!!.visibility = View.VISIBLE
        } else {
            agreementView!!.visibility = View.GONE
            return
        }

        // 获取文本和链接文本
        val text = agreementContent
        if (text.isNullOrBlank()) {
            return
        }
        CloudLog.debug(TAG, "setText.." + agreementContent)
        // 创建带可点击span的SpannableString
        val spannableString = SpanUtils.createClickableSpan(context, text, linkText) {
            onLinkClick(it)
        }

        // 设置文本
        agreementView?.let {
            it.text = spannableString
            // 确保文本可点击
            SpanUtils.enableClickableText(it)
        }
    }

    fun refreshPrivacy() {
        bindPrivacyText()
    }

    /**
     * Like setShowAgreement, this only takes effect on the next refreshPrivacy or bind.
     */
    fun setShowPrivacy(show: Boolean) {
        showPrivacy = show
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The row itself takes no clicks or focus, so taps reach only the clickable spans inside
        // the texts.
        holder.itemView.isClickable = false
        holder.itemView.isFocusable = false
        // The as? casts leave the fields null if the ids are missing or are not TextViews, and
        // both bind helpers then return at once.
        agreementView = holder.findViewById(R.id.private_view_description) as? TextView
        privacyView = holder.findViewById(R.id.private_view_title) as? TextView
        bindPrivacyText()
        bindAgreementText()
        // 设置底部边距
        if (holder.itemView.layoutParams is ViewGroup.MarginLayoutParams) {
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = context.resources.getDimensionPixelSize(R.dimen.dimen_10dp)
                // The bottom margin is written back only when the existing layout params already
                // support margins.
                holder.itemView.layoutParams = this
            }
        }
    }

    /**
     * 设置文本和点击监听器
     * @param findAgreementContent 显示的文本
     * @param linkText 需要高亮显示的部分文本
     * @param listener 点击监听器
     */
    fun setAgreement(
        findAgreementContent: String,
        linkText: String?,
        listener: LinkClickListener?
    ) {
        this.agreementContent = findAgreementContent
        this.linkText = linkText
        this.clickListener = listener
        // If the view is already bound the text updates now; otherwise it is applied in
        // onBindViewHolder.
        bindAgreementText()
    }
}

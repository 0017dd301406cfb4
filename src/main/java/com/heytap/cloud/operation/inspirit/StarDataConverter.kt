/*
 * Turns the star message content JSON into an InspiritCardData. Each top-level field is read with
 * optString, so a nested object and an embedded JSON string both become text, and
 * GsonUtil.fromJson2 parses that text into a StarElement. Text, button and dialog button also take
 * a track id, a link URL and a link type code. Icon, tag, dialog message and sub text keep only
 * their value. toLinkTypeCode maps the server's link type names to the same numeric codes that
 * openBannerUrl uses.
 */
package com.heytap.cloud.operation.inspirit

import utils.CloudLog
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.operation.notice.StarElement
import org.json.JSONException
import org.json.JSONObject

object StarDataConverter {
    /**
     * Returns null only when the outer content is not valid JSON. A missing key becomes an empty
     * string through optString, and what fromJson2 returns for it decides which fields stay unset.
     */
    fun parseStarData(content: String): InspiritCardData? {
        val data = InspiritCardData()
        try {
            // Only JSONException is caught here. Any other exception propagates to the caller.
            val jsonObject = JSONObject(content)
            val textKey = jsonObject.optString(StarElement.StarElementKeys.textKey)
            val buttonTextKey = jsonObject.optString(StarElement.StarElementKeys.buttonTextKey)
            val iconKey = jsonObject.optString(StarElement.StarElementKeys.iconKey)
            val tagKey = jsonObject.optString(StarElement.StarElementKeys.tagKey)
            val dialogMessageKey = jsonObject.optString(StarElement.StarElementKeys.dialogMessageKey)
            val dialogButtonTextKey = jsonObject.optString(StarElement.StarElementKeys.dialogButtonTextKey)
            val textSubKey = jsonObject.optString(StarElement.StarElementKeys.textSubKey)
            val mTextElement: StarElement? = GsonUtil.fromJson2(textKey, StarElement::class.java)
            val mButtonText: StarElement? = GsonUtil.fromJson2(buttonTextKey, StarElement::class.java)
            val mIcon: StarElement? = GsonUtil.fromJson2(iconKey, StarElement::class.java)
            val mTag: StarElement? = GsonUtil.fromJson2(tagKey, StarElement::class.java)
            val mDialogMessage: StarElement? = GsonUtil.fromJson2(dialogMessageKey, StarElement::class.java)
            val mDialogButtonText: StarElement? = GsonUtil.fromJson2(dialogButtonTextKey, StarElement::class.java)
            val mTextSub: StarElement? = GsonUtil.fromJson2(textSubKey, StarElement::class.java)
            // Text, button and dialog button read only the first linkDetail entry. An empty list
            // leaves their link fields unset.
            if (mTextElement != null) {
                data.text = (mTextElement.value)
                val link = mTextElement.link
                data.textTrackId = (link?.trackId)
                if (link != null) {
                    val linkDetail = link.linkDetail
                    if (linkDetail != null) {
                        val linkDetailItem = linkDetail.getOrNull(0)
                        if (linkDetailItem != null) {
                            data.textLinkUrl = linkDetailItem.linkUrl
                            // A null linkType becomes "" and therefore maps to "1" through
                            // toLinkTypeCode's default branch.
                            data.textLinkType = toLinkTypeCode(linkDetailItem.linkType ?: "")
                        }
                    }
                }
            }
            if (mButtonText != null) {
                data.buttonText = (mButtonText.value)
                val link = mButtonText.link
                data.buttonTrackId = (link?.trackId)
                if (link != null) {
                    val linkDetail = link.linkDetail
                    if (linkDetail != null) {
                        val linkDetailItem = linkDetail.getOrNull(0)
                        if (linkDetailItem != null) {
                            data.buttonLinkUrl = linkDetailItem.linkUrl
                            data.buttonLinkType = toLinkTypeCode(linkDetailItem.linkType ?: "")
                        }
                    }
                }
            }
            if (mDialogButtonText != null) {
                data.dialogButtonText = (mDialogButtonText.value)
                val link = mDialogButtonText.link
                // Unlike text and button, the dialog button stores an empty string rather than
                // null when there is no link.
                data.dialogButtonTrackId = link?.trackId ?: ""
                if (link != null) {
                    val linkDetail = link.linkDetail
                    if (linkDetail != null) {
                        val linkDetailItem = linkDetail.getOrNull(0)
                        if (linkDetailItem != null) {
                            data.dialogButtonLinkUrl = linkDetailItem.linkUrl
                            data.dialogButtonLinkType = toLinkTypeCode(linkDetailItem.linkType ?: "")
                        }
                    }
                }
            }
            // These four fields take only the element's value. A null element leaves the field
            // null.
            data.icon = (mIcon?.value)
            data.tag = (mTag?.value)
            data.dialogMessage = (mDialogMessage?.value)
            data.textSub = (mTextSub?.value)
        } catch (e: JSONException) {
            CloudLog.error("ToOperationStartDataUtil", "toOperationStarData fail:" + e.message)
            return null
        }
        return data
    }

    /**
     * Matching is exact and case-sensitive. "WEBVIEW" gives "1", "BROWSER" gives "2", and both
     * "NATIVE" and "FAST_APP" give "3". Anything else, including "webview" or "", falls back to
     * "1".
     */
    fun toLinkTypeCode(type: String): String {
        return when (type) {
            TYPE_WEBVIEW -> "1"
            TYPE_BROWSER -> "2"
            TYPE_NATIVE -> "3"
            TYPE_FAST_APP -> "3"
            else -> "1"
        }
    }

    /** 消息链接跳转位置  */
    private const val TYPE_WEBVIEW = "WEBVIEW"
    private const val TYPE_BROWSER = "BROWSER"
    private const val TYPE_NATIVE = "NATIVE"
    private const val TYPE_FAST_APP = "FAST_APP"
}

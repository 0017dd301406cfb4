/*
 * Holds one notice tip as Gson parses it: light and dark icon URLs, a title with its color as
 * text, button text, and a link object. Two computed getters reduce that link to a type code and a
 * single URL for the button.
 */
package com.heytap.cloud.operation.notice

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.heytap.cloud.operation.inspirit.StarDataConverter

@Keep
class NoticeTipEntity {

    @SerializedName("liangsetubiao")
    var imageUrl: String? = null

    @SerializedName("ansetubiao")
    var darkImageUrl: String? = null

    @SerializedName("tishiyu")
    var title: String? = null

    @SerializedName("fontColor")
    var titleColor: String? = null

    @SerializedName("anniuwenan")
    var btnStr: String? = null

    @SerializedName("anniuwenanLinkInfo")
    var startLink: StarElement.StarLink? = null

    /**
     * Null when there is no link or the link has no type; otherwise the converter's code for that
     * type.
     */
    val btnLinkType: String?
        get() = startLink?.let {
            it.linkType?.let { linkType ->
                StarDataConverter.toLinkTypeCode(linkType)
            }
        }

    /**
     * Uses only the first link detail's URL and returns null when the detail list is null or
     * empty.
     */
    val btnLinkUrl: String?
        get() = startLink?.let {
            if (!it.linkDetail.isNullOrEmpty()) {
                it.linkDetail[0].linkUrl
            } else {
                null
            }
        }
    
    override fun toString(): String {
        return "NoticeTipEntity(" +
                "imageUrl=$imageUrl, " +
                "darkImageUrl=$darkImageUrl, " +
                "title=$title, " +
                "titleColor=$titleColor, " +
                "btnStr=$btnStr, " +
                "startLink=$startLink)"
    }
}

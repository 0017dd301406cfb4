/*
 * Maps each cloud-disk filter category to an id string, a title, an icon and a local file view
 * type. APK and ZIP both use the BROWSER view type.
 */
package com.heytap.cloud.disk

import com.heytap.cloud.R

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.heytap.cloud.disk.model.bean.LocalFileViewType

/**
 * @description: cloud disk filter category
 */
enum class DalneTiaCategory(
    val id: String,
    @StringRes val title: Int,
    @DrawableRes val icon: Int,
    val localFileViewType: LocalFileViewType
) {

    IMAGE(id = "1", title = R.string.cloud_picture, icon = R.drawable.cloud_icon_pic, LocalFileViewType.IMAGE),
    VIDEO(id = "2", title = R.string.cloud_video, icon = R.drawable.cloud_icon_video, LocalFileViewType.VIDEO),
    AUDIO(id = "3", title = R.string.cloud_audio, icon = R.drawable.cloud_icon_audio, LocalFileViewType.AUDIO),
    DOC(id = "4", title = R.string.cloud_doc, icon = R.drawable.cloud_icon_doc, LocalFileViewType.DOC),
    APK(id = "5", title = R.string.cloud_apk, icon = R.drawable.cloud_icon_apk, LocalFileViewType.BROWSER),
    ZIP(id = "6", title = R.string.cloud_zip, icon = R.drawable.cloud_icon_zip, LocalFileViewType.BROWSER);

    companion object {

        /**
         * Linear search over all categories. Example: fromId("5") gives APK, while an unknown id
         * such as "7" or "" falls back to IMAGE, so the result is never null.
         */
        fun fromId(id: String): DalneTiaCategory = values().find {
            it.id == id
        } ?: IMAGE
    }
}

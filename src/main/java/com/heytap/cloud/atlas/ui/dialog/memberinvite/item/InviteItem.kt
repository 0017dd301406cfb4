package com.heytap.cloud.atlas.ui.dialog.memberinvite.item

import android.content.Context
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes

/** One way of inviting members to a shared atlas, shown as an icon and a title in the invite sheet. */
abstract class InviteItem(val title: String, val iconRes: Int) {

    abstract fun shareToWechat(context: Context, atlas: AtlasRes, fromEventId: String, coverUrl: String?)
}

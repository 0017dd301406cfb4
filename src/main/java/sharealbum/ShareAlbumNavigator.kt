package sharealbum

import android.content.Context
import android.content.Intent
import android.os.Bundle
import account.manager.CloudAccountManager
import app.support.AppContextHolder
import cloud.fendarel.CloudRouter
import com.cloud.base.commonsdk.atlas.AtlasReqCallBack
import com.cloud.base.commonsdk.atlas.AtlasSyncHelper
import com.cloud.base.commonsdk.atlas.OperateDataHelper
import com.cloud.base.commonsdk.atlas.model.response.RemindRes

/** What the Gallery asks of the shared albums through CloudShareAlbumService: their pages and their state. */
object ShareAlbumNavigator {
    @Volatile
    private var inviteCount = 0

    /** The album switch and whether a user is signed in. */
    @JvmStatic
    fun getShareAlbumConfig(): Bundle = Bundle().apply {
        putInt("switchState", AtlasSyncHelper.getSwitchState(AppContextHolder.getContext()))
        putBoolean("login", CloudAccountManager.getInstance().isLogin2)
    }

    @JvmStatic
    fun jumpToShareMain(context: Context, map: Map<*, *>) = open(context, "/atlas/AtlasMainActivity", toBundle(map))

    @JvmStatic
    fun jumpToChooseAtlas(context: Context, bundle: Bundle?) = open(context, "/atlas/AtlasChooseActivity", bundle ?: Bundle())

    @JvmStatic
    fun createShareAlbum(context: Context, map: Map<*, *>) = open(context, "/atlas/AtlasCreateDialogActivity", toBundle(map))

    /** The invites waiting for the user, as last heard from the album server; asks again for the next call. */
    @JvmStatic
    fun getNewUpdateCount(): Int {
        if (CloudAccountManager.getInstance().isLogin2) {
            OperateDataHelper.getInstance().fetchRemind(object : AtlasReqCallBack<RemindRes?> {
                override fun onSuccess(data: RemindRes?) {
                    inviteCount = data?.inviteMsgCount ?: 0
                }

                override fun onFailure(code: Int, msg: String?) {}
            })
        } else {
            inviteCount = 0
        }
        return inviteCount
    }

    private fun toBundle(map: Map<*, *>) = Bundle().apply { map.forEach { (k, v) -> if (k != null && v != null) putString(k.toString(), v.toString()) } }

    private fun open(context: Context, path: String, extras: Bundle) {
        CloudRouter.getInstance().route(path).withBundle(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigateWith(context)
    }
}

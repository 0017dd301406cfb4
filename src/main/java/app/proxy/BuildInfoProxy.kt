package app.proxy

import android.content.Intent
import android.provider.MediaStore
import app.context.GlobalContext

/**
 * Facts of the phone's build and its system services that the device layer reads.
 */
object BuildInfoProxy {

    /**
     * Java callers reach the members through this field.
     */
    @JvmField
    val instance: BuildInfoProxy = this

    /**
     * The interface descriptor of the thermal (horae) service, as its binder reports it; "" when
     * the phone has no such service.
     */
    fun getHoraeInterfaceDescriptor(): String =
        ActivityManagerProxy.getServiceBinder("horae")?.interfaceDescriptor ?: ""

    /**
     * The app that opens pictures (the gallery); "" when none is installed.
     */
    fun getAlbumPackageName(): String = defaultHandler(Intent(Intent.ACTION_VIEW).setType("image/*"))

    /**
     * The app that records sound; "" when none is installed.
     */
    fun getRecordPackageName(): String = defaultHandler(Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION))

    private fun defaultHandler(intent: Intent): String =
        GlobalContext.getContext()?.packageManager?.resolveActivity(intent, 0)?.activityInfo?.packageName ?: ""
}

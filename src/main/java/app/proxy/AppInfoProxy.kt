package app.proxy

import app.context.GlobalContext

/**
 * Names of the media provider's parts that the app addresses.
 */
object AppInfoProxy {

    /**
     * Java callers reach the members through this field.
     */
    @JvmField
    val instance: AppInfoProxy = this

    /**
     * The media provider's receiver class that takes the scan broadcast (MediaUtils names it the
     * receiver class of its explicit component in com.android.providers.media).
     */
    fun getMediaAuthority(): String = "com.android.providers.media.MediaReceiver"

    /** The actions the app's own screens are opened by. */
    /** The authority of the cloud disk's own file provider (MyFileProvider). */
    @JvmStatic
    fun getFileAuthority(): String = GlobalContext.getContext().packageName + ".dalnetia.fileprovider"

    object AuthorityNameKeys {
        /** The cloud app's main screen (a notification's tap opens it). */
        @JvmStatic
        fun getSettingsAction(): String = "com.heytap.intent.action.CLOUD_MAIN"

        /**
         * The sound recorder's screen that asks the user to let its recordings sync
         * (RecordSettingActivity checks it is there): not given here; empty.
         */
        @JvmStatic
        fun getRecordActivityName(): String = ""
    }
}

package spaceprefs

import android.content.Context

/**
 * Keeps when the space-family dialogs were last shown, so that they show at most once in a while.
 */
class SpaceDialogPrefs {

    companion object {
        private const val PREFS_NAME = "space_dialog_prefs"
        private const val KEY_LAST_SHOWN_TIME = "family_dialog_last_shown_time"

        fun getLastShownTime(context: Context): Long =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(KEY_LAST_SHOWN_TIME, 0L)

        fun saveLastShownTime(context: Context, time: Long) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(KEY_LAST_SHOWN_TIME, time).apply()
        }
    }
}

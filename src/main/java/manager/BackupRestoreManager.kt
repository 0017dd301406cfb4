package manager

import android.content.Context

/**
 * Holds the application context and the source tag (the package a full backup is filed under)
 * that the backup engine was started with.
 */
class BackupRestoreManager private constructor() {

    @Volatile
    private var appContext: Context? = null

    @Volatile
    private var sourceTag: String = ""

    fun init(context: Context, sourceTag: String) {
        appContext = context.applicationContext
        this.sourceTag = sourceTag
    }

    companion object {
        private val INSTANCE = BackupRestoreManager()

        @JvmStatic
        fun getInstance(): BackupRestoreManager = INSTANCE
    }
}

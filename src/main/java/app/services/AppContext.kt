package app.services

import android.annotation.SuppressLint
import android.content.Context
import cloud.startup.StartupInitializer

object AppContext {
    @SuppressLint("StaticFieldLeak")
    private var appContext: Context? = null

    fun getContext(): Context? = appContext

    fun setContext(context: Context) {
        // the application context is queried, but the given context itself is kept
        context.applicationContext
        appContext = context
        // The context is stored before startup runs, so anything reading getContext during init
        // already sees it. Each call overwrites the stored context and runs init again.
        StartupInitializer.init(context)
    }
}

package app.support

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import java.util.Objects

internal class AppContextHolder {
    companion object {
        // Every name below is the application context kept by init/setContext; callers read it
        // under the names they use.
        @SuppressLint("StaticFieldLeak")
        @get:JvmName("contextField")
        @set:JvmName("contextFieldSet")
        lateinit var context: Context

        @SuppressLint("StaticFieldLeak")
        @get:JvmName("appContextField")
        lateinit var appContext: Context

        lateinit var application: Application

        lateinit var a: Application

        /**
         * 返回已初始化的 Context，未初始化时抛出异常
         */
        fun requireAppContext(): Context {
            // Throws NullPointerException with this message while appContext is null, so the !!
            // below cannot fail.
            Objects.requireNonNull(if (::appContext.isInitialized) appContext else null, "You need init context first !")
            return appContext
        }

        /** Keeps the application context of [ctx] (the application itself when it is one). */
        @JvmStatic
        fun init(ctx: Context) {
            val app = ctx.applicationContext ?: ctx
            context = app
            appContext = app
            if (app is Application) {
                application = app
                a = app
            }
        }

        @JvmStatic
        fun setContext(ctx: Context) = init(ctx)

        @JvmStatic
        fun getContext(): Context = requireAppContext()

        @JvmStatic
        fun getAppContext(): Context = requireAppContext()

        @JvmStatic
        fun get(): Context = requireAppContext()

        @JvmStatic
        fun getCurrApplicationContext(): Context = requireAppContext()
    }
}

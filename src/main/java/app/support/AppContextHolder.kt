package app.support

import android.annotation.SuppressLint
import android.content.Context
import java.util.Objects

internal class AppContextHolder {
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var appContext: Context? = null

        /**
         * 返回已初始化的 Context，未初始化时抛出异常
         */
        fun requireAppContext(): Context {
            // Throws NullPointerException with this message while appContext is null, so the !!
            // below cannot fail.
            Objects.requireNonNull(appContext, "You need init context first !")
            return appContext!!
        }
    }
}

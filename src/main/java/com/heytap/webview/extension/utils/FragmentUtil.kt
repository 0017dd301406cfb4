package com.heytap.webview.extension.utils

import androidx.fragment.app.FragmentActivity
import com.heytap.webview.extension.fragment.WebExtFragment

/**
 * Resolves the fragment a page opens in: a style name is the fragment's class name; the
 * activity is the one a fragment class declares in a static ACTIVITY_CLASS field, if any.
 */
object FragmentUtil {
    @JvmStatic
    fun defaultFragmentClass(): Class<out WebExtFragment> = WebExtFragment::class.java

    @JvmStatic
    fun findFragmentClass(styleName: String): Class<out WebExtFragment> {
        return try {
            Class.forName(styleName).asSubclass(WebExtFragment::class.java)
        } catch (e: ClassNotFoundException) {
            defaultFragmentClass()
        } catch (e: ClassCastException) {
            defaultFragmentClass()
        }
    }

    @JvmStatic
    fun getActivityClass(fragmentClass: Class<out WebExtFragment>): Class<out FragmentActivity>? {
        return try {
            val value = fragmentClass.getField("ACTIVITY_CLASS").get(null) as? Class<*>
            value?.asSubclass(FragmentActivity::class.java)
        } catch (e: ReflectiveOperationException) {
            null
        } catch (e: ClassCastException) {
            null
        }
    }
}

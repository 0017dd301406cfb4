/*
 * Collects a URI, extras, intent flags and target fragment and activity classes through chained
 * setters that each return the same router, then launches a page. The start method opens
 * non-network URIs as deep links and network URIs in a hosting activity. For network URIs, the
 * fragment and activity classes are resolved first, and the global router interceptor may take
 * over the launch. Otherwise the URI, fragment class and extras are sent to the activity as intent
 * extras. Nothing launches while no URI is set.
 */
package com.heytap.webview.extension.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.heytap.webview.extension.WebExtManager
import com.heytap.webview.extension.fragment.WebExtFragment
import com.heytap.webview.extension.utils.FragmentUtil
import com.heytap.webview.extension.utils.UriUtil

class WebExtRouter {
    /**
     * Accumulates every extra from the add methods; a later put under the same key replaces the
     * earlier value.
     */
    private val extBundle: Bundle = Bundle()
    private var uri: Uri? = null
    private var activityClass: Class<out FragmentActivity>? = null
    private var fragmentClass: Class<out WebExtFragment>? = null
    private var flag: Int = 0

    fun addExt(bundle: Bundle): WebExtRouter {
        extBundle.putAll(bundle)
        return this
    }

    fun addFlag(flag: Int): WebExtRouter {
        // Flags are combined with bitwise OR, so addFlag(0x10) followed by addFlag(0x4) yields
        // 0x14 on the launch intent.
        this.flag = this.flag or flag
        return this
    }

    fun addString(key: String, value: String?): WebExtRouter {
        extBundle.putString(key, value)
        return this
    }

    fun addBoolean(key: String, value: Boolean): WebExtRouter {
        extBundle.putBoolean(key, value)
        return this
    }

    fun addInt(key: String, value: Int): WebExtRouter {
        extBundle.putInt(key, value)
        return this
    }

    fun setUri(uri: Uri): WebExtRouter {
        this.uri = uri
        return this
    }

    fun setUrl(url: String): WebExtRouter {
        // An empty or blank-length URL leaves any previously set URI unchanged.
        if (!TextUtils.isEmpty(url)) {
            this.uri = Uri.parse(url)
        }
        return this
    }


    fun setFragment(fragmentClass: Class<out WebExtFragment>): WebExtRouter {
        this.fragmentClass = fragmentClass
        return this
    }

    @Throws(ClassNotFoundException::class)
    fun setFragment(fragmentClassName: String): WebExtRouter {
        // Class.forName throws ClassNotFoundException for an unknown name, and it propagates to
        // the caller.
        this.fragmentClass = Class.forName(fragmentClassName) as Class<out WebExtFragment>
        return this
    }

    fun setFragment(fragmentClass: Class<out WebExtFragment>, activityClass: Class<out FragmentActivity>): WebExtRouter {
        this.activityClass = activityClass
        this.fragmentClass = fragmentClass
        return this
    }

    fun setStyle(styleName: String): WebExtRouter {
        this.fragmentClass = FragmentUtil.findFragmentClass(styleName)
        return this
    }

    fun start(context: Context) {
        // Without a URI, start silently does nothing.
        val uri = this.uri ?: return
        if (!UriUtil.isNetworkUri(uri)) {
            startDeepLink(context)
        } else {
            startUrl(context)
        }
    }

    fun startDeepLink(context: Context): Boolean {
        val uri = this.uri ?: return false
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Checking that some activity handles the intent avoids an ActivityNotFoundException from
        // startActivity; with no handler this returns false.
        val resolveInfo = context.packageManager.resolveActivity(intent, 0)
        if (resolveInfo != null) {
            context.startActivity(intent)
            return true
        }
        return false
    }

    // Activity choice: explicit argument, then the configured one, then the fragment's own, then WebExtActivity.
    @JvmOverloads
    fun startUrl(context: Context, activityClass: Class<out WebExtActivity>? = null): Boolean {
        val uri = this.uri ?: return false
        // Falls back to the default fragment from FragmentUtil when none was configured.
        val fragmentClass: Class<out WebExtFragment> = this.fragmentClass ?: FragmentUtil.defaultFragmentClass()
        val acClass = activityClass ?: (this.activityClass
                ?: (FragmentUtil.getActivityClass(fragmentClass) ?: WebExtActivity::class.java))
        // An interceptor that returns true consumes the launch, so no activity starts and startUrl
        // reports false.
        if (WebExtManager.routerInterceptor.intercept(context, RouterData(uri, fragmentClass, acClass, extBundle, flag))) {
            return false
        }
        defaultStartUrl(context, acClass)
        return true
    }


    private fun defaultStartUrl(context: Context, acClass: Class<out FragmentActivity>) {
        // These three extra keys are what the receiving activity reads back.
        val startIntent = Intent(context, acClass).putExtra("\$webext_uri", uri)
                .putExtra("\$webext_fragment", fragmentClass)
                .putExtra("\$webext_ext_bundle", extBundle)
                .addFlags(flag)
        context.startActivity(startIntent)
    }

}

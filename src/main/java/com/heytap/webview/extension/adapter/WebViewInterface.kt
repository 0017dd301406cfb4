/*
 * Abstracts the WebView calls the extension makes: running scripts, colours, force-dark,
 * JavaScript bridges and context.
 */
package com.heytap.webview.extension.adapter

import android.content.Context

interface WebViewInterface {

    fun evaluateJavascript(script: String, resultCallback: (() -> Unit)?)

    fun setBackgroundColor(color: Int)

    fun setForceDarkAllowed(allowed: Boolean)

    fun addJavascriptInterface(`object`: Any, name: String)

    fun getContext(): Context
}

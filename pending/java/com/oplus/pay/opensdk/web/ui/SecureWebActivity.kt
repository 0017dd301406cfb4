/*
 * Makes this web container activity draw edge to edge behind transparent system bars, then keeps
 * its content clear of the navigation bar. onCreate runs the base setup first. The insets listener
 * is attached in a task posted to the decor view, so it runs after onCreate returns. Each insets
 * pass then sets the content view's bottom margin to the navigation bar height.
 */
package com.oplus.pay.opensdk.web.ui

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.oplus.pay.opensdk.web.util.CancelChecker
import com.oplus.web.container.webview.core.SecureWebContainerActivity

class SecureWebActivity : SecureWebContainerActivity() {

    private fun setupTransparentWindow() {
        window?.apply {
            statusBarColor = Color.TRANSPARENT
            navigationBarColor = Color.TRANSPARENT

            // These flags let content extend under both bars; the stable flag keeps the insets the
            // same as the bars show or hide.
            decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)

            // This property exists only from API 29; turning it off keeps the navigation bar free
            // of a contrast scrim.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                isNavigationBarContrastEnforced = false
            }
        }

        // App color resource used as the window background
        window?.setBackgroundDrawableResource(2131101938)

        window?.decorView?.post {
            setupInsetsListener()
        }

        if (CancelChecker.isCancelled(this)) {
            CancelChecker.setCancelled(this, true)
        } else {
            CancelChecker.setCancelled(this, false)
        }
    }

    private fun setupInsetsListener() {
        // With no content view, no listener is set and content stays under the navigation bar.
        val contentView = window?.decorView?.findViewById<View>(android.R.id.content) ?: return

        ViewCompat.setOnApplyWindowInsetsListener(contentView) { insetsView, insets ->
            applyNavigationBarInset(contentView, insetsView, insets)
        }
    }

    private fun applyNavigationBarInset(
        root: View,
        insetsView: View,
        insets: androidx.core.view.WindowInsetsCompat
    ): androidx.core.view.WindowInsetsCompat {
        val navInsets = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.navigationBars())
        val bottomInset = navInsets.bottom

        (root.layoutParams as? ViewGroup.MarginLayoutParams)?.let { layoutParams ->
            layoutParams.bottomMargin = bottomInset
            root.layoutParams = layoutParams
        }

        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTransparentWindow()
    }
}

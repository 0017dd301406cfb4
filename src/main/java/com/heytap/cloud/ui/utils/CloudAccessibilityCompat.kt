/*
 * Installs accessibility delegates that change what a view reports to accessibility services.
 * setViewDelegate is the shared path, and each helper passes it a lambda that overrides one
 * property.
 */
package com.heytap.cloud.ui.utils

import android.view.View
import android.widget.Button
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

object CloudAccessibilityCompat {

  @JvmStatic
  fun setViewDelegate(
    view: View?,
    block: (host: View, nodeInfo: AccessibilityNodeInfoCompat) -> Unit
  ) {
    if (view == null) return
    ViewCompat.setAccessibilityDelegate(
      view,
      object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(
          host: View,
          info: AccessibilityNodeInfoCompat
        ) {
          // The default node info is filled in first, so the block only overrides chosen fields
          // instead of building the node from nothing.
          super.onInitializeAccessibilityNodeInfo(host, info)
          block(host, info)
        }
      }
    )
  }

  @JvmStatic
  fun setViewDelegateButton(view: View?) {
    setViewDelegate(view) { _, info ->
      info.className = Button::class.java.name
    }
  }

  @JvmStatic
  fun setViewDelegateNoSelected(view: View?) {
    setViewDelegate(view) { _, info ->
      info.isSelected = false
    }
  }
}

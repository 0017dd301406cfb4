/*
 * A BaseDialog that lays itself out again when shown. After each layout update it reapplies RTL or
 * locale direction to its title and content through applyLayoutDirection.
 */
package com.heytap.cloud.ui.utils

import android.content.Context
import android.view.View
import ui.tooltip.BaseDialog

open class LayoutDirectionDialog : BaseDialog {

  constructor(context: Context, styleId: Int) : super(context, styleId)

  override fun onDialogShow() {
    refreshLayout()
  }

  override fun onLayoutUpdated(
    view: View,
    bits: Int,
    changed: Boolean,
    offsetX: Int,
    offsetY: Int,
    autoDir: Boolean
  ) {
    super.onLayoutUpdated(view, bits, changed, offsetX, offsetY, autoDir)
    applyLayoutDirection()
  }
}

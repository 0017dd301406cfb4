/*
 * Extension that sets the title's text direction and the content's layout direction from the title
 * view's configuration. It returns the dialog so calls can be chained.
 */
package com.heytap.cloud.ui.utils

import android.content.res.Configuration
import android.view.View
import ui.tooltip.BaseDialog

fun BaseDialog.applyLayoutDirection(): BaseDialog {
  val titleView = titleView
  val isRtl = titleView.context.resources.configuration.screenLayout and
    Configuration.SCREENLAYOUT_LAYOUTDIR_MASK == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL

  if (isRtl) {
    titleView.textDirection = View.TEXT_DIRECTION_RTL
    contentView?.layoutDirection = View.LAYOUT_DIRECTION_RTL
  } else {
    titleView.textDirection = View.TEXT_DIRECTION_LOCALE
    contentView?.layoutDirection = View.LAYOUT_DIRECTION_LOCALE
  }
  return this
}

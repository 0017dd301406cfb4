/*
 * Builds launch options that open activities in a flexible window, and styles and dismisses such
 * windows. createStartActivityOptions attaches a Bundle of flags to basic ActivityOptions through
 * FlexibleWindowManager. applyFlexibleWindowStyle returns early unless isFlexibleActivity holds;
 * otherwise it sets padding, night colours and a decor-view touch listener. That listener finishes
 * every stacked CloudPreferenceMarker activity when a press lands outside the window. Library
 * calls catch Throwable and log it, returning null or false instead of crashing.
 */
package com.heytap.cloud.ui.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.content.ContextCompat
import utils.CloudLog
import com.heytap.cloud.commonbase.utils.CloudActivityManager
import com.heytap.cloud.ui.preference.CloudPreferenceMarker
import com.oplus.flexiblewindow.FlexibleWindowManager
import com.cloud.base.commonsdk.baseutils.DensityUtils
import ui.darkmode.DarkModeUtils

object FlexibleWindowHelper {
  private const val TAG = "FlexibleWindowHelper"

  @JvmStatic
  fun createStartActivityOptions(): Bundle? {
    return try {
      // Defaults: start flexible, not a descendant, position 2.
      createStartActivityOptions(
        true,
        false,
        2
      )
    } catch (e: Throwable) {
      CloudLog.e(TAG, "createStartActivityOptions error = ${e.message}")
      null
    }
  }

  @JvmStatic
  fun createStartActivityOptions(
    startFlexibleActivity: Boolean,
    flexibleDescendant: Boolean,
    position: Int
  ): Bundle? {
    return try {
      // The result is the Bundle that setExtraBundle returns for the basic options, meant for
      // startActivity. A caught Throwable gives null.
      FlexibleWindowManager.getInstance().setExtraBundle(
        ActivityOptions.makeBasic(),
        Bundle().apply {
          putBoolean("androidx.activity.StartFlexibleActivity", startFlexibleActivity)
          putBoolean("androidx.activity.FlexibleDescendant", flexibleDescendant)
          putInt("androidx.activity.FlexiblePosition", position)
        }
      )
    } catch (e: Throwable) {
      CloudLog.e(TAG, "createStartActivityOptions error = ${e.message}")
      null
    }
  }

  @JvmStatic
  fun isFlexibleActivity(configuration: Configuration): Boolean {
    return try {
      FlexibleWindowManager.isFlexibleActivity(configuration)
    } catch (e: Throwable) {
      CloudLog.e(TAG, "isFlexibleActivity error = ${e.message}")
      false
    }
  }

  @JvmStatic
  fun isTouchOutsideWindow(activity: Activity, event: MotionEvent): Boolean {
    val x = event.x.toInt()
    val y = event.y.toInt()
    val touchSlop = ViewConfiguration.get(activity).scaledWindowTouchSlop
    val decorView = activity.window.decorView
    // Coordinates are relative to the view that received the event. With a slop of 8 and a decor
    // view 100 pixels wide, any x from -8 to 108 still counts as inside.
    val outside =
      x < -touchSlop ||
        y < -touchSlop ||
        x > decorView.width + touchSlop ||
        y > decorView.height + touchSlop
    return outside
  }

  @SuppressLint("ClickableViewAccessibility")
  @JvmStatic
  fun bindTouchOutsideFinish(view: View?, activity: Activity) {
    // Turns off the platform's own finish-on-outside-touch, so only onTouchOutside decides which
    // activities close.
    activity.setFinishOnTouchOutside(false)
    view?.setOnTouchListener { v, e -> onTouchOutside(activity, v, e) }
  }

  private fun onTouchOutside(
    activity: Activity,
    v: View,
    event: MotionEvent?
  ): Boolean {
    if (event != null && event.action == MotionEvent.ACTION_DOWN) {
      if (isTouchOutsideWindow(activity, event)) {
        // Every matching activity in the stack is finished, not just this one, so a chain of
        // preference pages closes together.
        for (activityCut in CloudActivityManager.getActivityStack()) {
          if (activityCut is CloudPreferenceMarker) {
            activityCut.finish()
          }
        }
      }
    }
    // Returning false leaves the event unconsumed, so the view still handles it as usual.
    return false
  }

  @JvmStatic
  fun applyFlexibleWindowStyle(
    activity: Activity,
    actionBarView: View?,
    windowBgView: View?
  ) {
    val configuration = activity.resources.configuration
    if (!isFlexibleActivity(configuration)) {
      return
    }
    // 设置标题栏top padding
    actionBarView?.setPadding(0, DensityUtils.dpToPx(activity, 16), 0, 0)
    if (DarkModeUtils.isNightMode(activity)) {
      // 设置背景色
      val backgroundColor = ContextCompat.getColor(activity, 2131101249)
      actionBarView?.setBackgroundColor(backgroundColor)
      windowBgView?.setBackgroundColor(backgroundColor)
    }
    // 绑定点击其他区块前关闭页面
    bindTouchOutsideFinish(activity.window.decorView, activity)
  }
}

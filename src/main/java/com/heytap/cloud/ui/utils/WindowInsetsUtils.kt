/*
 * Wraps WindowInsetsControllerCompat and the root window insets to show or hide system bars, set
 * status bar text contrast, read bar heights and pad a view for the navigation bar. Every setter
 * gets its controller from getInsetsController2 for the window's decor view. Heights come from the
 * current root insets, so they read 0 until the decor view is attached and has insets.
 */
package com.heytap.cloud.ui.utils

import android.view.View
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

object WindowInsetsUtils {
  /**
   * 隐藏导航栏
   */
  @JvmStatic
  fun setNavigationBarVisible(window: Window, navigationBarAble: Boolean) {
    val insetsController = getInsetsController2(window)

    if (navigationBarAble) {
      insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_DEFAULT
      insetsController.show(WindowInsetsCompat.Type.navigationBars())
    } else {
      // A swipe can bring hidden bars back for a moment before they hide again. Showing the bars
      // restores the default behaviour.
      insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
      insetsController.hide(WindowInsetsCompat.Type.navigationBars())
    }
  }

  /**
   * 隐藏状态栏
   */
  @JvmStatic
  fun setStatusBarVisible(window: Window, statusBarAble: Boolean) {
    val insetsController = getInsetsController2(window)
    if (statusBarAble) {
      insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_DEFAULT
      insetsController.show(WindowInsetsCompat.Type.statusBars())
    } else {
      insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
      insetsController.hide(WindowInsetsCompat.Type.statusBars())
    }
  }

  /**
   * 隐藏全部系统栏
   */
  @JvmStatic
  fun setSystemBarsVisible(window: Window, statusBarAble: Boolean) {
    val insetsController = getInsetsController2(window)
    if (statusBarAble) {
      insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
      insetsController.hide(WindowInsetsCompat.Type.systemBars())
    } else {
      insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_DEFAULT
      insetsController.show(WindowInsetsCompat.Type.systemBars())
    }
  }

  /**
   * 修改状态栏文字样式
   * @param isLight true 文字深色
   */
  @JvmStatic
  fun setLightStatusBar(window: Window, isLight: Boolean) {
    val insetsController = getInsetsController2(window)
    insetsController.isAppearanceLightStatusBars = isLight
  }

  /**
   * 获取状态栏高度
   * @return height
   */
  @JvmStatic
  fun getStatusBarHeight(window: Window): Int {
    return ViewCompat.getRootWindowInsets(window.decorView)?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0
  }

  /**
   * 获取导航栏高度
   * @return height
   */
  @JvmStatic
  fun getNavigationBarHeight(window: Window): Int {
    return ViewCompat.getRootWindowInsets(window.decorView)?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
  }

  /**
   * 导航条相较正常下面偏小
   * */
  @JvmStatic
  fun isNavigationBarSmall(window: Window): Boolean {
    // The threshold is 30 dp. At density 3.0 that is 90 px, so a 66 px bar counts as small and a
    // 132 px bar does not.
    return getNavigationBarHeight(window) < DimensionUtils.dpToPx(30)
  }

  /**
   * 控制底部padding
   * */
  @JvmStatic
  fun applyNavigationBarPadding(window: Window?, view: View?) {
    if (window == null || view == null) {
      return
    }
    val navigationBarSmall = isNavigationBarSmall(window)
    val newPadding = getNavigationBarHeight(window)
    // Only a small navigation bar adds its height as bottom padding; a normal bar, or a reading of
    // 0, adds none. The other three padding sides are reset to 0.
    view.setPadding(0, 0, 0, if (navigationBarSmall) newPadding else 0)
  }

  @JvmStatic
  fun getInsetsController2(window: Window): WindowInsetsControllerCompat {
    // WindowCompat picks the platform controller API for the running SDK level, so callers need no
    // version checks.
    return WindowCompat.getInsetsController(window, window.decorView)
  }
}

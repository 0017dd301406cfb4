package com.heytap.cloud.ui.utils

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

object ViewSizeUtils {
  /**
   * 设置视图大小
   *
   * @param view 视图
   * @param width 宽度
   * @param height 高度
   */
  @JvmStatic
  fun setViewSize(view: View?, width: Int, height: Int) {
    if (view != null) {
      var layoutParams = view.layoutParams
      if (layoutParams == null) {
        layoutParams = ViewGroup.LayoutParams(width, height)
      } else {
        layoutParams.width = width
        layoutParams.height = height
      }
      view.layoutParams = layoutParams
    }
  }

  /**
   * 设置 view 的 bottomMargin 为 view2 的高度
   *
   * @param view 被修改的 view
   * @param view2 参考的view
   */
  @JvmStatic
  fun setBottomMarginToHeightOf(view: View?, view2: View?) {
    if ((view != null) && (view2 != null)) {
      // 在View树初始化完成后获取高度
      view.getViewTreeObserver().addOnGlobalLayoutListener(
        object : ViewTreeObserver.OnGlobalLayoutListener {

          override fun onGlobalLayout() {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)

            val lp = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
            lp.bottomMargin = view2.measuredHeight
            view.layoutParams = lp
          }
        }
      )
    }
  }
}

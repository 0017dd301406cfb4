package com.heytap.cloud.ui.view.refresh

import android.view.View

/**
 * 判断刷新和加载时是否可以滚动
 */
interface ScrollChecker {
    /**
     * @param view 目标view
     * @return 是否可以刷新
     */
    fun canRefresh(view: View): Boolean
    /**
     * @param view 目标view
     * @return 是否可以加载
     */
    fun canLoadMore(view: View): Boolean
}

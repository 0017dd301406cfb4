/*
 * Banner event callbacks: page selection with page count, and per-position item shown or changed.
 */
package com.heytap.cloud.homepage.banner

interface BannerListener {
    fun onPageSelected(position: Int, pageCount: Int)
    fun onItemShown(position: Int, value: String?, trackId: String?)
    fun onItemChanged(position: Int, value: String?, trackId: String?)
}

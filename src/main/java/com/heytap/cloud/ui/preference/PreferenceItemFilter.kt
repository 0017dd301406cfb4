/*
 * Tests each PreferenceItem, returning true when the item is accepted.
 */
package com.heytap.cloud.ui.preference

/**
 * Description : 开放过滤接口，方便列表使用
 */
interface PreferenceItemFilter {
    fun accept(preferenceItem: PreferenceItem): Boolean
}

/*
 * Card row for the find-phone view, built with or without card styling; setup makes the whole item
 * clickable and bind hands each entity to the view's bindData.
 */
package com.heytap.cloud.homepage.preference.holder

import android.view.ViewGroup
import com.heytap.cloud.homepage.widget.HomePageFindPhoneView
import homepage.entity.HomePageCardPreferenceEntity

/**
 * @描述: 信息卡片样式
 */
class FindPhonePreferenceHolder(
    parent: ViewGroup,
    isCardStyle: Boolean,
) : BaseCardPreferenceHolder(
    // 找手机样式View
    HomePageFindPhoneView(parent.context, isCardStyle),
) {
    override fun setup() {
        setOnClick(itemView)
    }

    override fun bind(data: HomePageCardPreferenceEntity, payload: Any?) {
        (itemView as HomePageFindPhoneView).bindData(data)
    }
}

/*
 * Base for per-card handlers: update checks isAvailable against the request params, wraps the
 * result with the style in a preference entity and stores it in the repository, and subclasses
 * override availability and compactness.
 */
package com.heytap.cloud.homepage.preference.contract

import com.heytap.cloud.homepage.preference.HomePagePreferenceStyle
import homepage.entity.HomePageCardPreferenceEntity
import homepage.preference2.HomePagePreferenceRepository
import app.home.request.HomePageRequestParams

abstract class HomePagePreferenceHandler(
    @JvmField protected val style: HomePagePreferenceStyle,
    @JvmField protected val repository: HomePagePreferenceRepository
) {

    open fun update(params: HomePageRequestParams) {
        val entity = HomePageCardPreferenceEntity(
            style = style,
            isVisible = isAvailable(params)
        )
        // The compact flag comes from isCompact, which stays false unless a subclass overrides it.
        repository.putPreference(style, entity, isCompact())
    }

    protected fun getRepository() = repository

    fun getStyle() = style

    open fun onVisibilityChanged(visible: Boolean) {}

    open fun isAvailable(params: HomePageRequestParams): Boolean = true

    protected open fun isCompact(): Boolean = false
}

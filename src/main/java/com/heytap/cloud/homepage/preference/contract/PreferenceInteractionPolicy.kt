/*
 * Default rules for a preference entry: it is shown but not clickable, dismissible or refreshed,
 * and view events go unhandled; subclasses override single checks.
 */
package com.heytap.cloud.homepage.preference.contract

import android.view.View
import preference.entity.PreferenceEntity

open class PreferenceInteractionPolicy {
    open fun shouldShow(data: PreferenceEntity): Boolean = true

    open fun isClickable(data: PreferenceEntity): Boolean = false

    open fun isDismissible(data: PreferenceEntity): Boolean = false

    open fun needsRefresh(data: PreferenceEntity): Boolean = false

    open fun handleViewEvent(view: View, data: PreferenceEntity): Boolean = false
}

/*
 * Load outcomes for the app list: pending, failure kinds, empty or success.
 */
package com.cloud.base.commonsdk.backup.data.bean.apkselection

enum class ApkSelectionStatus {
    LOADING,
    NO_NETWORK,
    NOT_LOGIN,
    GET_DATA_ERROR,
    EMPTY,
    SUCCESS,
}

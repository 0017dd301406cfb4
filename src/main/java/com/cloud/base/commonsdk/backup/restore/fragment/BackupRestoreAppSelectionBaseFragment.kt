/*
 * Abstract fragment for a backup/restore subpage where the user picks apps, shown in two
 * preference categories: apps in the app store and apps not in it. initPreferences finds both
 * categories and a header by key, hides the header, titles the in-store category from the
 * subclass, then calls initAppList. Loaded subpage data is bound list by list into the matching
 * category, and select-all toggles both categories together.
 */
package com.cloud.base.commonsdk.backup.restore.fragment

import com.heytap.cloud.R

import android.os.Bundle
import utils.CloudLog
import com.cloud.base.commonsdk.backup.data.bean.apkselection.AppSelectionData
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionData
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.heytap.cloud.backup.preference.BackupPagerHeaderPreference
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity

abstract class BackupRestoreAppSelectionBaseFragment :
        BackupRestoreSubpageSelectionFragment<AppSelectionData, ArrayList<String>> {

    constructor() : super()

    constructor(activity: BaseSupportPreferenceActivity) :
            super(R.xml.backup_restore_app_selection_preference, activity)

    private var notInAppStoreCategory: COUIPreferenceCategory? = null
    private var inAppStoreCategory: COUIPreferenceCategory? = null
    private var headerPreference: BackupPagerHeaderPreference? = null

    override fun initPreferences(bundle: Bundle?, rootKey: String?) {
        CloudLog.debug(TAG, "onCreatePreferences $rootKey")
        notInAppStoreCategory = findPreference(KEY_NOTIN_APP_STORE_CATEGORY)
        inAppStoreCategory = findPreference<COUIPreferenceCategory>(KEY_IN_APP_STORE_CATEGORY)
        inAppStoreCategory?.setTitle(getInAppStoreTitle())
        notInAppStoreCategory?.setTopMarginType(1)
        headerPreference = findPreference(KEY_RESTORE_HEADER)
        // The header starts hidden; subclasses reach it through getHeaderPreference to show it
        // when needed.
        headerPreference?.isVisible = false

        // initAppList runs only after all three lookups, so subclass code can read the categories
        // and header.
        initAppList()
    }

    abstract fun initAppList()

    /**
     * The same check state goes to both categories, so select-all covers every app on the page.
     */
    override fun setSelectAllEnabled(check: Boolean) {
        setAllChecked(check, inAppStoreCategory)
        setAllChecked(check, notInAppStoreCategory)
    }

    protected fun getNotInAppStoreCategory(): COUIPreferenceCategory? {
        return notInAppStoreCategory
    }

    protected fun getHeaderPreference(): BackupPagerHeaderPreference? {
        return headerPreference
    }

    abstract fun getInAppStoreTitle():String

    override fun onSubpageDataLoaded(subpageSelectionData: SubpageSelectionData<AppSelectionData>) {
        // A null data object or null list makes return@also skip only that category; the other is
        // still bound.
        notInAppStoreCategory?.also {
            bindPreferences(it, subpageSelectionData.data?.unInAppStoreList ?: return@also)
        }
        inAppStoreCategory?.also {
            bindPreferences(it, subpageSelectionData.data?.inAppStoreList ?: return@also)
        }
    }



    companion object {
        private const val TAG = "DeviceRestoreAppSelectionPageFragment"

        /**
         * These keys must match the preference XML; an unmatched key leaves the field null and the
         * null-safe calls skip it.
         */
        private const val KEY_NOTIN_APP_STORE_CATEGORY = "key_preference_notin_appstore_app_list"
        private const val KEY_IN_APP_STORE_CATEGORY = "key_preference_in_appstore_app_list"
        private const val KEY_RESTORE_HEADER = "key_restore_app_tips"
    }

}

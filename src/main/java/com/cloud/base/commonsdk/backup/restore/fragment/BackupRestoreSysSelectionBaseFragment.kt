/*
 * Shared base for the system-setting selection subpages, for both backup and restore. It caches
 * one preference category when the preferences are created, fills it with checkbox rows once the
 * view model reports loaded data, and toggles every row in it for select-all. initPreferences has
 * to run before onSubpageDataLoaded, because that is where the category is looked up.
 */
package com.cloud.base.commonsdk.backup.restore.fragment

import com.heytap.cloud.R

import android.os.Bundle
import com.cloud.base.commonsdk.backup.data.bean.SubpageSelectTransparentData
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionData
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SystemSelectionData
import com.cloud.base.commonsdk.backup.restore.viewmodel.BackupRestoreSubpageSelectionBaseVM
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.heytap.cloud.backup.preference.AppSelectRestoreOptCheckBoxPreference
import com.heytap.cloud.glide.AppIconData
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity
import utils.CloudLog

abstract class BackupRestoreSysSelectionBaseFragment: BackupRestoreSubpageSelectionFragment<SystemSelectionData,
    ArrayList<SubpageSelectTransparentData>> {

    /**
     * Set in initPreferences and null until then, or if the layout has no preference with this
     * key; while null, loaded data is not bound.
     */
    private var systemSettingCategory: COUIPreferenceCategory? = null

    constructor() : super()

    /**
     * This constructor inflates the system-selection preference XML; the no-argument constructor
     * leaves the resource choice to the superclass.
     */
    constructor(activity: BaseSupportPreferenceActivity) : super(R.xml.preferences_system_selection, activity)

    override fun initPreferences(savedInstanceState: Bundle?, rootKey: String?) {
        CloudLog.debug(TAG, "onCreatePreferences $rootKey")
        systemSettingCategory = findPreference("key_preference_system_setting_list")
    }

    /**
     * The package name is used twice: to build the AppIconData that loads the row's icon, and as
     * the second UiExtendData field.
     */
    override fun bindItemPreference(pkgName: String, preference: AppSelectRestoreOptCheckBoxPreference) {
        preference.setImageSource(
            BackupRestoreSubpageSelectionBaseVM.UiExtendData(
                AppIconData(pkgName),
                pkgName
            )
        )
    }

    override fun onSubpageDataLoaded(subpageSelectionData: SubpageSelectionData<SystemSelectionData>) {
        // Either guard ends the call quietly: a missing category, null data, or a null
        // systemSettingList means no rows are bound and no error is raised.
        val safeSystemCategory = systemSettingCategory ?: return
        val systemSettingData = subpageSelectionData.data?.systemSettingList ?: return
        bindPreferences(safeSystemCategory, systemSettingData)
    }

    override fun setSelectAllEnabled(isSelectAllChecked: Boolean) {
        // The category may still be null here; it is passed through as is, and the superclass
        // decides what happens then.
        this.setAllChecked(isSelectAllChecked, systemSettingCategory)
    }

    companion object {
        private const val TAG = "BackupRestoreSystemSelectionBaseFragment"
    }
}

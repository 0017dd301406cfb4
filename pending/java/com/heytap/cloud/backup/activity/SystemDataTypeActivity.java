/*
 * Shows the system data modules as a list of backup switches. setupPreferences registers the
 * activity with the tracker, shows a placeholder layout and asks DataTypeViewModel for the module
 * list. onModuleListLoaded stores the sub-list, or shows an error toast if the result is null.
 * initData then posts a task that hides the placeholder and rebuilds the preference category with
 * one switch per module. Each toggle is saved through BackupPrefManager using the module name as
 * the key, and onDestroy unregisters from the tracker.
 */
package com.heytap.cloud.backup.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceCategory;

import c2.BackupPrefManager;

import com.heytap.cloud.R;
import com.cloud.base.commonsdk.backup.data.bean.ModuleInfo;
import com.cloud.base.commonsdk.backup.data.bean.ModuleListInfo;
import com.cloud.base.commonsdk.baseutils.HandlerUtils;
import com.cloud.base.commonsdk.baseutils.ToastUtil;
import com.heytap.cloud.backup.preference.BackupSwitchPreference;
import com.heytap.cloud.privacy.BasePreferenceFragment;
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity;

import logging.Logger;

import j9.ModuleIconUtils;

import java.util.ArrayList;
import java.util.Iterator;

import k9.DataTypeViewModel;

import download.client.ActivityTracker;

public class SystemDataTypeActivity extends BaseSupportPreferenceActivity {
    /**
     * Holds the most recently loaded sub-list. The posted task reads it when it runs, not when it
     * is posted.
     */
    public ArrayList<ModuleInfo> moduleList;
    private PreferenceCategory category;
    private RelativeLayout systemTypeLayout;

    private void bindSwitchListener(final BackupSwitchPreference preference) {
        preference.setOnSwitchClickListener(new BackupSwitchPreference.OnSwitchClickListener() {

            @Override
            public boolean onSwitchClick(View view) {
                String key = preference.getKey();
                boolean isChecked = preference.isChecked();
                // The new state (!isChecked) is saved first. A result of 2 is treated as a
                // refusal: a toast is shown, false is returned and the switch keeps its old state.
                // For example, a checked switch whose save of false returns 2 stays checked.
                if (key != null && 2 == BackupPrefManager.getInstance().saveSwitch(key, !isChecked)) {
                    Activity activity = SystemDataTypeActivity.this;
                    ToastUtil.show(activity, activity.getString(R.string.back_up_data_save));
                    return false;
                }
                // Reached on any other save result, and also for a null key, where nothing is
                // saved but the switch still flips.
                preference.setChecked(!isChecked);
                return true;
            }
        });
    }

    private void initViews() {
        this.category = (PreferenceCategory) findPreference("key_system_data_type_category");
        this.systemTypeLayout = (RelativeLayout) findViewById(R.id.type_backup_relative_system);
        // The placeholder stays visible until a list arrives. On a null result it is never hidden.
        this.systemTypeLayout.setVisibility(View.VISIBLE);
    }

    private void loadDataTypes() {
        Logger.i("SystemDataTypeActivity", "queryDataTypeSystem");
        DataTypeViewModel viewModel = new ViewModelProvider(this).get(DataTypeViewModel.class);
        // The observer is bound to this activity's lifecycle and receives every list the view
        // model publishes.
        viewModel.getModuleListLiveData().observe(this, this::onModuleListLoaded);
        viewModel.loadModuleList();
    }

    private void bindModules(ArrayList<ModuleInfo> arrayList) {
        // A null or empty list leaves the existing preferences in place, because removeAll only
        // runs when there is something to add.
        if (arrayList != null && arrayList.size() > 0) {
            this.category.removeAll();
            Iterator<ModuleInfo> it = arrayList.iterator();
            while (it.hasNext()) {
                ModuleInfo next = it.next();
                BackupSwitchPreference backupSwitchPreference = new BackupSwitchPreference(this);
                // Falls back to the generic file icon when no module-specific icon is found.
                Drawable icon = ModuleIconUtils.getIcon(this, next.moduleName);
                if (icon != null) {
                    backupSwitchPreference.setIcon(icon);
                } else {
                    backupSwitchPreference.setIcon(R.drawable.backup_file);
                }
                String displayName = BackupPrefManager.getInstance().getDisplayName(next.moduleName);
                // An empty or null display name becomes a single space, so the title is never
                // empty.
                if (TextUtils.isEmpty(displayName)) {
                    displayName = " ";
                }
                backupSwitchPreference.setTitle(displayName);
                backupSwitchPreference.setDefaultValue(next.isChecked);
                // The module name becomes the key that the switch listener passes to saveSwitch.
                backupSwitchPreference.setKey(next.moduleName);
                // Non-persistent, so the preference framework does not store the value itself.
                // State is saved only through BackupPrefManager.
                backupSwitchPreference.setPersistent(false);
                bindSwitchListener(backupSwitchPreference);
                this.category.addPreference(backupSwitchPreference);
            }
        }
    }

    private void initData() {
        Logger.i("SystemDataTypeActivity", "initData");
        // Posted through HandlerUtils, so the placeholder is hidden and the list is bound in a
        // later step.
        HandlerUtils.post(new Runnable() {

            @Override
            public void run() {
                SystemDataTypeActivity.this.systemTypeLayout.setVisibility(View.GONE);
                SystemDataTypeActivity systemDataTypeActivity = SystemDataTypeActivity.this;
                systemDataTypeActivity.bindModules(systemDataTypeActivity.moduleList);
            }
        });
    }

    @Override
    public void setupPreferences() {
        // Paired with the unregister call in onDestroy.
        ActivityTracker.INSTANCE.register(this);
        initViews();
        loadDataTypes();
    }

    public void onModuleListLoaded(ModuleListInfo moduleListInfo) {
        Logger.i("SystemDataTypeActivity", "onResult");
        if (moduleListInfo != null) {
            this.moduleList = moduleListInfo.getSubList();
            initData();
            return;
        }
        ToastUtil.show(this, getString(R.string.backup_loading_erro));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.INSTANCE.unregister(this);
    }

    @Override
    public BasePreferenceFragment createPreferenceFragment() {
        // The XML supplies the category that initViews finds by key_system_data_type_category.
        return new BasePreferenceFragment(R.xml.data_type_system_preference, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_back_up_system_type;
    }
}

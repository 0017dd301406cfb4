/*
 * Shows the app feature switches as a preference list built from view-model data. It keeps each
 * switch, the master switch keyed key_all_switch and the stored values in step. The activity only
 * hosts the fragment. The fragment observes CategoryList data and rebuilds the whole screen on
 * each emission. A tap goes through onPreferenceClick, which checks the network and asks for
 * confirmation before turning anything off, then calls applySwitch. applySwitch updates the views,
 * passes the keys to the view model and reconciles the master switch.
 */
package com.heytap.cloud.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.garberex.appcompat.preference.COUIBottomPreference;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.garberex.appcompat.preference.COUISwitchPreference;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.heytap.cloud.router.service.ProfileProvider;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;
import com.heytap.cloud.ui.listener.CloudAvoidFastPreferenceClickListener;
import com.heytap.cloud.ui.preference.CloudPreferenceFragment;
import com.heytap.cloud.ui.preference.CloudPreferenceMarker;
import com.heytap.cloud.ui.utils.FlexibleWindowHelper;
import com.heytap.cloud.ui.utils.ToastUtils;
import com.heytap.cloud.vm.CloudAppFeatureViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cloud.fendarel.CloudRouter;

import sync.category.CategoryList;

import utils.CloudLog;

public class CloudAppFeatureActivity extends CloudBaseActivity implements CloudPreferenceMarker {
   @Override
   protected COUIToolbar getNearToolbar() {
      return (COUIToolbar)this.findViewById(2131297483);
   }

   @Override
   protected int getTitleResId() {
      return 2131821466;
   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setActionBarAndContentTopPadding(this.findViewById(2131296274), this.findViewById(2131296959));
      // A fresh fragment replaces whatever the container holds, including one restored after
      // recreation. The commit is allowed even after state has been saved.
      this.getSupportFragmentManager().beginTransaction().replace(2131296959, new CloudAppFeatureActivity.CloudAppFeatureFragment()).commitAllowingStateLoss();
      FlexibleWindowHelper.applyFlexibleWindowStyle(this, this.findViewById(2131296274), this.findViewById(2131296959));
   }

   @Override
   protected int getLayoutResId() {
      return 2131492945;
   }

   public static class CloudAppFeatureFragment extends CloudPreferenceFragment {
      /**
       * Scoped to this fragment by ViewModelProvider(this) in onCreate. It supplies the feature
       * data and receives every switch write.
       */
      private CloudAppFeatureViewModel viewModel;
      /**
       * Looked up from CloudRouter and may be null, which applySwitch checks before use.
       */
      private ProfileProvider profileProvider;

      /**
       * Called from the dialog's negative button, the only button given a listener, and always
       * applies the off state.
       */
      private void onConfirmSwitchOff(COUISwitchPreference preference, DialogInterface dialog, int which) {
         this.applySwitch(preference, false);
      }

      // Switch state is applied by the click listener, so direct changes are rejected.
      private static boolean onSwitchChanged(Preference preference, Object newValue) {
         return false;
      }

      /**
       * Sets every switch that sits directly inside a top-level group, including the master when
       * present. All their non-empty keys go out in one setSwitch call. Switches nested deeper, or
       * placed straight on the screen, are not touched.
       */
      private void setAllSwitches(boolean checked) {
         PreferenceScreen screen = this.getPreferenceScreen();
         List<String> keys = new ArrayList<>();
         int index = 0;

         while(true) {
            if (index >= screen.getPreferenceCount()) {
               // Written once after the scan, so a screen without switches still sends an empty
               // key list.
               this.viewModel.setSwitch(keys, checked);
               return;
            }

            Preference preference = screen.getPreference(index);
            if (preference instanceof PreferenceGroup) {
               for(int childIndex = 0; childIndex < ((PreferenceGroup)preference).getPreferenceCount(); ++childIndex) {
                  Preference child = ((PreferenceGroup)preference).getPreference(childIndex);
                  if (child instanceof COUISwitchPreference) {
                     ((COUISwitchPreference)child).setChecked(checked);
                     if (!TextUtils.isEmpty(child.getKey())) {
                        keys.add(child.getKey());
                     }
                  }
               }
            }

            ++index;
         }
      }

      /**
       * Only the negative button runs the listener, so it is the button that confirms turning off.
       * The positive button has no listener and just closes the dialog.
       */
      private void showConfirmDialog(String key, DialogInterface.OnClickListener listener) {
         int titleResId;
         // The master key gets its own title, and every other key shares one.
         if ("key_all_switch".equals(key)) {
            titleResId = 2131821327;
         } else {
            titleResId = 2131821338;
         }

         CloudCommonDialogHelper.createDialogBuilder(this.requireContext()).setTitle(titleResId).setNegativeButton(2131822567, listener).setPositiveButton(2131822074, null).show();
      }

      // Turns the master switch on when every item is on and off when every item is off.
      private void updateAllSwitchState() {
         PreferenceScreen screen = this.getPreferenceScreen();
         int total = 0;
         int checkedCount = 0;
         int uncheckedCount = 0;

         for(int index = 0; index < screen.getPreferenceCount(); ++index) {
            Preference preference = screen.getPreference(index);
            if (preference instanceof PreferenceGroup) {
               for(int childIndex = 0; childIndex < ((PreferenceGroup)preference).getPreferenceCount(); ++childIndex) {
                  Preference child = ((PreferenceGroup)preference).getPreference(childIndex);
                  if (child instanceof COUISwitchPreference && !"key_all_switch".equals(child.getKey())) {
                     ++total;
                     if (((COUISwitchPreference)child).isChecked()) {
                        ++checkedCount;
                     } else {
                        ++uncheckedCount;
                     }
                  }
               }
            }
         }

         // Worked example: with three items, 2 on and 1 off, neither branch runs and the master
         // keeps its state. With all 3 on, the master is set on. With no items, total is 0, which
         // equals checkedCount, so the master is switched on.
         if (total == checkedCount) {
            Preference allSwitch = this.getPreferenceScreen().findPreference("key_all_switch");
            if (allSwitch instanceof COUISwitchPreference) {
               ((COUISwitchPreference)allSwitch).setChecked(true);
               // Each reconcile writes the master value to the view model, even when it already
               // held that value.
               this.viewModel.setSwitch(Collections.singletonList(allSwitch.getKey()), true);
            }
         } else if (total == uncheckedCount) {
            Preference allSwitch = this.getPreferenceScreen().findPreference("key_all_switch");
            if (allSwitch instanceof COUISwitchPreference) {
               ((COUISwitchPreference)allSwitch).setChecked(false);
               this.viewModel.setSwitch(Collections.singletonList(allSwitch.getKey()), false);
            }
         }
      }

      @Override
      public void onCreate(@Nullable Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         this.viewModel = new ViewModelProvider(this).get(CloudAppFeatureViewModel.class);
         this.profileProvider = CloudRouter.getInstance().getService(ProfileProvider.class);
      }

      @Override
      public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
         super.onViewCreated(view, savedInstanceState);
         // Observing through the view lifecycle owner stops updates once the view is destroyed and
         // avoids stacking observers when the view is recreated. Each emission replaces the entire
         // screen.
         this.viewModel.getAppFeatureModels().observe(this.getViewLifecycleOwner(), models -> this.buildPreferenceScreen(models));
      }

      /**
       * Creates one category per CategoryList, in list order. Each category holds one switch per
       * item, carrying the item's key, title and checked state. A bottom preference closes the
       * list.
       */
      private void buildPreferenceScreen(List<CategoryList> categories) {
         PreferenceScreen screen = this.getPreferenceManager().createPreferenceScreen(this.requireContext());

         for(int index = 0; index < categories.size(); ++index) {
            CategoryList categoryList = categories.get(index);
            COUIPreferenceCategory category = new COUIPreferenceCategory(this.requireContext(), null);
            // Only the first category gets the top margin type.
            if (index == 0) {
               category.setTopMarginType(1);
            }

            category.setTitle(categoryList.getCategory());
            screen.addPreference(category);

            for(CategoryList.CategoryItem item : categoryList.getList()) {
               COUISwitchPreference switchPreference = new COUISwitchPreference(this.requireContext());
               switchPreference.setKey(item.getKey());
               switchPreference.setTitle(item.getTitle());
               switchPreference.setChecked(item.isChecked());
               // Taps reach onPreferenceClick through this listener's handleClick.
               switchPreference.setOnPreferenceClickListener(new CloudAvoidFastPreferenceClickListener() {
                  @Override
                  protected boolean handleClick(Preference clicked) {
                     return CloudAppFeatureFragment.this.onPreferenceClick(clicked);
                  }
               });
               // Rejecting the change leaves isChecked at its old value when onPreferenceClick
               // runs. onPreferenceClick relies on that old value to work out the new state.
               switchPreference.setOnPreferenceChangeListener((changed, newValue) -> {
                  return onSwitchChanged(changed, newValue);
               });
               category.addPreference(switchPreference);
            }
         }

         screen.addPreference(new COUIBottomPreference(this.requireContext(), null));
         this.setPreferenceScreen(screen);
      }

      /**
       * For the master key, the whole list is set and written. For any other key, only that switch
       * is set and written, and then the master is reconciled.
       */
      private void applySwitch(COUISwitchPreference preference, boolean checked) {
         if ("key_all_switch".equals(preference.getKey())) {
            this.setAllSwitches(checked);
         } else {
            preference.setChecked(checked);
            this.viewModel.setSwitch(Collections.singletonList(preference.getKey()), checked);
            this.updateAllSwitchState();
         }

         ProfileProvider provider = this.profileProvider;
         // The login observer is notified with true only when a provider exists and the current
         // configuration counts as a flexible activity.
         if (provider != null && FlexibleWindowHelper.isFlexibleActivity(this.getResources().getConfiguration())) {
            provider.getLoginObserver().onChanged(true);
         }

      }

      private boolean onPreferenceClick(Preference preference) {
         // Offline taps show a toast and change nothing.
         if (!NetworkUtil.isNetworkConnected(this.requireContext())) {
            ToastUtils.showToast(this.requireContext(), 2131822298);
            return false;
         } else {
            String key = preference.getKey();
            if (preference instanceof COUISwitchPreference) {
               final COUISwitchPreference switchPreference = (COUISwitchPreference)preference;
               boolean checked;
               // The target state is the inverse of the current one, because the change listener
               // kept the switch unchanged. Tapping a switch that is on gives checked=false and
               // opens the dialog. Tapping one that is off turns it on at once.
               if (((COUISwitchPreference)preference).isChecked()) {
                  checked = false;
               } else {
                  checked = true;
               }

               CloudLog.debug("CloudAppFeatureActivity", "onPreferenceClick key=" + key + ",isChecked=" + checked);
               if (!checked) {
                  this.showConfirmDialog(key, new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                        CloudAppFeatureFragment.this.onConfirmSwitchOff(switchPreference, dialog, which);
                     }
                  });
               } else {
                  this.applySwitch(switchPreference, true);
               }
            }

            // Any tap while connected counts as handled, including a tap on a preference that is
            // not a switch.
            return true;
         }
      }
   }
}

/*
 * Account screen that hosts a preference fragment with three tappable entries. The first opens the
 * account center through CloudAccountManager, and the other two open HELP_URL and LOGOUT_URL in a
 * browser through RouteHelper. The activity supplies the layout, title and toolbar, sets top
 * padding and flexible-window styling, and swaps the fragment into its container.
 */
package com.heytap.cloud.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.garberex.appcompat.preference.COUIBottomPreference;
import com.garberex.appcompat.preference.COUIJumpPreference;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.commonbase.utils.StringXorUtils;
import com.heytap.cloud.ui.preference.CloudPreferenceFragment;
import com.heytap.cloud.ui.preference.CloudPreferenceMarker;
import com.heytap.cloud.ui.utils.FlexibleWindowHelper;

import account.manager.CloudAccountManager;

import route.helper.RouteHelper;

import utils.CloudLog;

public class CloudAppAccountActivity extends CloudBaseActivity implements CloudPreferenceMarker {
   @Override
   protected COUIToolbar getNearToolbar() {
      // The layout from getLayoutResId must contain a COUIToolbar under this id, or the cast
      // fails.
      return (COUIToolbar)this.findViewById(2131297483);
   }

   @Override
   protected int getTitleResId() {
      return 2131821523;
   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Top padding is set before the fragment goes in, and the same two views are styled for
      // flexible windows afterwards.
      this.setActionBarAndContentTopPadding(this.findViewById(2131296274), this.findViewById(2131296959));
      // replace installs a new fragment even when one was restored into the container after
      // recreation. commitAllowingStateLoss lets the commit run after state has been saved.
      this.getSupportFragmentManager().beginTransaction().replace(2131296959, new CloudAppAccountActivity.CloudAppAccountFragment()).commitAllowingStateLoss();
      FlexibleWindowHelper.applyFlexibleWindowStyle(this, this.findViewById(2131296274), this.findViewById(2131296959));
   }

   @Override
   protected int getLayoutResId() {
      return 2131492945;
   }

   public static class CloudAppAccountFragment extends CloudPreferenceFragment {
      /**
       * Both URLs are computed once, when the class loads, and are shared by every fragment
       * instance.
       */
      public static final String HELP_URL = StringXorUtils.xorEncrypt("", 2);
      public static final String LOGOUT_URL = StringXorUtils.xorEncrypt("", 2);

      /**
       * Each click handler logs, starts navigation and returns true so the tap counts as handled.
       */
      private boolean onHelpClick(Preference preference) {
         CloudLog.debug("CloudAppAccountActivity", "click account help");
         // requireContext throws if the fragment is no longer attached when the click arrives.
         RouteHelper.jumpToBrowser(this.requireContext(), HELP_URL, false);
         return true;
      }

      private boolean onLogoutClick(Preference preference) {
         CloudLog.debug("CloudAppAccountActivity", "click account logout");
         RouteHelper.jumpToBrowser(this.requireContext(), LOGOUT_URL, false);
         return true;
      }

      private boolean onReviseInfoClick(Preference preference) {
         CloudLog.debug("CloudAppAccountActivity", "click account revise info");
         CloudAccountManager.getInstance().jumpAccountCenter(this.requireContext());
         return true;
      }

      @Override
      public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
         // Builds the screen in code: one category holding, in order, revise info, help and
         // logout, followed by a bottom preference as the last item.
         final PreferenceScreen screen = this.getPreferenceManager().createPreferenceScreen(this.requireContext());
         COUIPreferenceCategory category = new COUIPreferenceCategory(this.requireContext(), null);
         category.setTopMarginType(1);
         screen.addPreference(category);
         Preference preference = new COUIJumpPreference(this.requireContext());
         preference.setTitle(2131821361);
         preference.setOnPreferenceClickListener((Preference clicked) -> {
            return this.onReviseInfoClick(clicked);
         });
         category.addPreference(preference);
         preference = new COUIJumpPreference(this.requireContext());
         preference.setTitle(2131821357);
         preference.setOnPreferenceClickListener((Preference clicked) -> {
            return this.onHelpClick(clicked);
         });
         category.addPreference(preference);
         preference = new COUIJumpPreference(this.requireContext());
         preference.setTitle(2131821358);
         preference.setOnPreferenceClickListener((Preference clicked) -> {
            return this.onLogoutClick(clicked);
         });
         category.addPreference(preference);
         screen.addPreference(new COUIBottomPreference(this.requireContext(), null));
         // The screen is installed only after every entry has been added.
         this.setPreferenceScreen(screen);
      }
   }
}

/*
 * Builds a restore-selection screen out of preferences and keeps it in step with a view model that
 * is shared through the host activity. onCreatePreferences lays out fixed groups once: a top tip,
 * the package summary, a state area, system and app option groups, a footer and a bottom spacer,
 * with several of them hidden at first. After the view exists, two LiveData streams drive the
 * screen. The item list goes to updateUI, which acts on each item's type to show a loading,
 * no-network, no-content or disabled state, fill in the package summary, or add and refresh option
 * rows. A top-tip item goes to showTopTip. Option rows send checkbox changes back into the items
 * and the view model, or open further selection screens through BackupRestoreJumpHelper.
 */
package com.cloud.base.commonsdk.backup.restore;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.cloud.R;
import com.cloud.base.commonsdk.backup.data.bean.BackupItemData;
import com.cloud.base.commonsdk.backup.restore.preference.CloudDeviceRestoreSelectionPagePreference;
import com.cloud.base.commonsdk.backup.restore.viewmodel.RecoveryDevicePackageViewModel;
import com.garberex.appcompat.preference.COUIBottomPreference;
import com.garberex.appcompat.preference.COUIPagerFooterPreference;
import com.garberex.appcompat.preference.COUIPreference;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.heytap.cloud.backup.bean.BackupRestoreModuleBean;
import com.heytap.cloud.backup.preference.BackupRestoreOptCheckBoxPreference;
import com.heytap.cloud.backup.preference.BackupRestoreOptJumpPreference;
import com.heytap.cloud.backup.preference.BackupRestoreOptPreference;
import com.heytap.cloud.backup.preference.BackupRestoreOptTipsPreference;
import com.heytap.cloud.backup.util.BackupRestoreJumpHelper;
import com.heytap.cloud.backuprestore.bswitch.BackupSwitchKey;
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreOptPreferenceFactory;
import com.heytap.cloud.commonbase.utils.UnitConversionUtils;
import com.heytap.cloud.commonbase.utils.DateTimeUtils;
import com.heytap.cloud.privacy.BasePreferenceFragment;
import com.heytap.cloud.ui.preference.CloudEmptyStatePreference;
import com.heytap.cloud.ui.preference.CloudLoadingStatePreference;
import com.heytap.cloud.ui.preference.CloudMarqueeTopTipsPreference;

import com.cloud.base.commonsdk.baseutils.DensityUtils;
import utils.CloudLog;
import ui.darkmode.DarkModeUtils;
import route.helper.RouteHelper;
import theme.ThemeUtils;
import tint.DrawableTintHelper;

import java.util.List;

/**
 * Holds references to its groups after onCreatePreferences so that later LiveData callbacks can
 * toggle, fill or clear them without looking them up by key.
 */
public class DeviceRestoreSelectionPagePreferenceFragment extends BasePreferenceFragment {
  private static final String TAG = "DeviceRestoreSelectionPagePreferenceFragment";
  private CloudDeviceRestoreSelectionPagePreference selectionPagePreference;
  private COUIPagerFooterPreference footerPreference;

  private COUIPreferenceCategory selectionCategory;
  private COUIPreferenceCategory systemCategory;
  private COUIPreferenceCategory appCategory;
  private COUIPreferenceCategory stateCategory;
  private COUIPreferenceCategory topTipsCategory;
  private CloudMarqueeTopTipsPreference topTipsPreference;
  
  private RecoveryDevicePackageViewModel viewModel;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The provider is scoped to the activity, so this fragment works on the same
    // RecoveryDevicePackageViewModel instance as anything else using that activity's provider, and
    // the instance outlives view recreation.
    this.viewModel = new ViewModelProvider(requireActivity()).get(RecoveryDevicePackageViewModel.class);
  }

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    // Groups are added in the order they appear from top to bottom; changing the order of these
    // addPreference calls reorders the screen.
    PreferenceScreen preferenceScreen =
            getPreferenceManager().createPreferenceScreen(this.requireContext());

    // top tips
    this.topTipsCategory = new COUIPreferenceCategory(this.requireContext(), null);
    this.topTipsCategory.setTopMarginType(1);
    // Stays hidden until showTopTip makes it visible.
    this.topTipsCategory.setVisible(false);
    preferenceScreen.addPreference(this.topTipsCategory);

    this.topTipsPreference = new CloudMarqueeTopTipsPreference(this.requireContext());
    this.topTipsCategory.addPreference(this.topTipsPreference);

    // selection page
    this.selectionCategory = new COUIPreferenceCategory(this.requireContext(), null);
    preferenceScreen.addPreference(this.selectionCategory);

    this.selectionPagePreference = new CloudDeviceRestoreSelectionPagePreference(this.requireContext());
    this.selectionCategory.addPreference(this.selectionPagePreference);

    // state category
    this.stateCategory = new COUIPreferenceCategory(this.requireContext(), null);
    preferenceScreen.addPreference(this.stateCategory);

    // system category
    this.systemCategory = new COUIPreferenceCategory(this.requireContext(), null);
    // Hidden until the visibility check at the end of updateUI finds rows beyond the tip
    // preference added just below.
    this.systemCategory.setVisible(false);
    preferenceScreen.addPreference(this.systemCategory);

    // Non-interactive header row; it is the first child of the group and is counted in the
    // preference-count checks at the end of updateUI.
    COUIPreference systemTip = new COUIPreference(requireContext());
    systemTip.setClickable(false);
    systemTip.setSelectable(false);
    systemTip.setSummary(R.string.system_data_title);
    this.systemCategory.addPreference(systemTip);

    // app category
    this.appCategory = new COUIPreferenceCategory(this.requireContext(), null);
    this.appCategory.setVisible(false);
    preferenceScreen.addPreference(this.appCategory);

    // Header row for the app group, counted the same way as the system tip.
    COUIPreference appTip = new COUIPreference(requireContext());
    appTip.setSelectable(false);
    appTip.setClickable(false);
    appTip.setSummary(R.string.backup_function_support_list_tip);
    this.appCategory.addPreference(appTip);

    this.footerPreference = new COUIPagerFooterPreference(this.requireContext(), null);
    this.footerPreference.setSummary(R.string.bottom_version_tips);
    this.footerPreference.setSelectable(false);
    // Shown only when updateUI receives an item of type 16, and hidden again by a type 18 item.
    this.footerPreference.setVisible(false);
    preferenceScreen.addPreference(this.footerPreference);

    COUIBottomPreference bottomPreference = new COUIBottomPreference(this.requireContext(), null);
    preferenceScreen.addPreference(bottomPreference);

    this.setPreferenceScreen(preferenceScreen);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    RecyclerView recyclerView = this.getListView();
    // setPressHideDivider exists only on COUIRecyclerView, so a plain RecyclerView keeps its
    // default divider behaviour.
    if (recyclerView instanceof COUIRecyclerView) {
      ((COUIRecyclerView) recyclerView).setPressHideDivider(false);
    }

    // Observing with the view lifecycle owner removes the observers when the view is destroyed, so
    // a recreated view does not stack duplicate callbacks on the activity-scoped LiveData.
    this.viewModel.getCurrentItemsLive().observe(this.getViewLifecycleOwner(), this::updateUI);
    this.viewModel.getTopTipItemLiveData().observe(this.getViewLifecycleOwner(), this::showTopTip);
  }

  private void updateUI(List<BackupItemData> dataList) {
    // A null or empty list leaves the current screen exactly as it was; nothing is cleared.
    if (dataList == null || dataList.isEmpty()) {
      CloudLog.error(TAG, "updateUI dataList is null");
      return;
    }

    long start = System.currentTimeMillis();

    // Items are applied in list order, so a later item can undo an earlier one; for example, a
    // type 12 row after a type 13 loading item hides the state category again.
    for (BackupItemData item : dataList) {
      switch (item.getItemType()) {
        case 16:
          this.footerPreference.setVisible(true);
          break;

        case 13:
          // Clearing first keeps at most one state preference in the group, so moving from loading
          // to no-network replaces the view instead of stacking a second one.
          if (this.stateCategory.getPreferenceCount() > 0) {
            this.stateCategory.removeAll();
          }

          CloudLoadingStatePreference emptyStatePreference =
                  new CloudLoadingStatePreference(this.requireContext());
          emptyStatePreference.setLoadingTips(this.getString(R.string.loading));
          // The height is given as 420 dp and converted to pixels for the current screen density.
          emptyStatePreference.setHeight(DensityUtils.dp2px(this.requireContext(), 420));
          this.stateCategory.addPreference(emptyStatePreference);

          this.systemCategory.setVisible(false);
          this.appCategory.setVisible(false);
          this.stateCategory.setVisible(true);

          break;

        case 14:
          if (this.stateCategory.getPreferenceCount() > 0) {
            this.stateCategory.removeAll();
          }

          // Tapping the no-network view goes to openNetworkSettings, which opens Wi-Fi settings.
          CloudEmptyStatePreference networkStatePreference = new CloudEmptyStatePreference(this.requireContext());
          networkStatePreference.setHeight(DensityUtils.dp2px(this.requireContext(), 420));
          // The animation file is picked from the night-mode state when this item is handled; a
          // later theme change shows up only when updateUI runs again.
          if (DarkModeUtils.isNightMode(this.requireContext())) {
            networkStatePreference.setAnimFileName("no_network_connection_night.json");
          } else {
            networkStatePreference.setAnimFileName("no_network_connection.json");
          }
          networkStatePreference.setEmptyTitle(this.getString(R.string.no_network_prompt));
          networkStatePreference.setSubtitle(this.getString(R.string.check_network_prompt));
          networkStatePreference.setOnPreferenceClickListener(this::openNetworkSettings);
          this.stateCategory.addPreference(networkStatePreference);
          this.systemCategory.setVisible(false);
          this.appCategory.setVisible(false);
          this.stateCategory.setVisible(true);
          break;

        case 18:
          if (this.stateCategory.getPreferenceCount() > 0) {
            this.stateCategory.removeAll();
          }

          CloudEmptyStatePreference noContentStatePreference = new CloudEmptyStatePreference(this.requireContext());
          noContentStatePreference.setHeight(DensityUtils.dp2px(this.requireContext(), 420));
          if (DarkModeUtils.isNightMode(this.requireContext())) {
            noContentStatePreference.setAnimFileName("no_content_night.json");
          } else {
            noContentStatePreference.setAnimFileName("no_content.json");
          }
          noContentStatePreference.setEmptyTitle(this.getString(R.string.loading_package_error));
          this.stateCategory.addPreference(noContentStatePreference);
          // Unlike the other state cases, this one also hides the footer and the top tip.
          this.footerPreference.setVisible(false);
          this.systemCategory.setVisible(false);
          this.appCategory.setVisible(false);
          this.stateCategory.setVisible(true);

          // The parent here is topTipsCategory. Hiding it and setting margin type 1 matches the
          // layout that case 10 uses when no tip is shown.
          Preference topTipParent = this.topTipsPreference.getParent();
          if (topTipParent != null) {
            topTipParent.setVisible(false);
            this.selectionCategory.setTopMarginType(1);
          }
          break;

        case 15:
          if (this.stateCategory.getPreferenceCount() > 0) {
            this.stateCategory.removeAll();
          }

          CloudEmptyStatePreference banStatePreference = new CloudEmptyStatePreference(this.requireContext());
          banStatePreference.setHeight(DensityUtils.dp2px(this.requireContext(), 420));
          // The disabled state shows a static drawable instead of an animation file.
          banStatePreference.setImageRes(R.drawable.cloud_recovery_ban_img);
          banStatePreference.setEmptyTitle(this.getString(R.string.backup_disabled));
          this.stateCategory.addPreference(banStatePreference);
          this.systemCategory.setVisible(false);
          this.appCategory.setVisible(false);
          this.stateCategory.setVisible(true);
          break;

        case 10:
          // The packet size is formatted as the row summary, and the end time is formatted as the
          // backup time.
          this.selectionPagePreference.setSummary(UnitConversionUtils.formatSize(item.getPacketSize()));
          this.selectionPagePreference.setBackupTime(DateTimeUtils.formatDayMinute(item.getEndTime()));

          // Margin type 0 goes with a visible tip and 1 without one, the same pairing that
          // showTopTip and case 18 use.
          if (this.topTipsCategory.isVisible()) {
            this.selectionCategory.setTopMarginType(0);
          } else {
            this.selectionCategory.setTopMarginType(1);
          }
          break;

        case 12:
          this.stateCategory.setVisible(false);
          // Items whose opt id is one of the keys listed in isSpecialData go to the system group;
          // every other item goes to the app group.
          if (this.isSpecialData(item)) {
            this.bindPreference(this.systemCategory, item);
          } else {
            this.bindPreference(this.appCategory, item);
          }
          break;

        default:
          break;
      }
    }

    // 当系统与应用都仅存在一个顶部Tips时，则不显示
    boolean stateShown = this.stateCategory.isVisible() && this.stateCategory.getPreferenceCount() > 0;
    this.systemCategory.setVisible(!stateShown && this.systemCategory.getPreferenceCount() > 1);
    // This runs after the loop, so the final visibility of both groups depends on their
    // preference counts and on whether a state preference is shown. Each group always holds its
    // tip preference, so a count of 1 means no items.
    this.appCategory.setVisible(!stateShown && this.appCategory.getPreferenceCount() > 1);

    // The elapsed wall-clock time for the whole pass is logged together with the list size.
    long cost = System.currentTimeMillis() - start;
    CloudLog.info(TAG, "updateUI size = " + dataList.size() + " , cost = " + cost);
  }

  /**
   * Sets the tip icon and text, reveals the tip group and switches the selection group to margin
   * type 0, so the summary sits directly under the tip.
   */
  private void showTopTip(BackupItemData item) {
    CloudLog.info(TAG, "getOnlyTopTipData " + item.getTitle());
    topTipsPreference.setStartIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_top_tips));
    topTipsPreference.setTipsText(item.getTitle());
    topTipsCategory.setVisible(true);
    selectionCategory.setTopMarginType(0);
  }

  /**
   * Returning true tells the preference framework that the click was handled.
   */
  private boolean openNetworkSettings(Preference preference) {
    RouteHelper.jumpToWifiSetting(requireContext());
    return true;
  }

  private void bindPreference(PreferenceGroup groupPreference, BackupItemData item) {
    // Rows are keyed by opt id, so repeated updateUI calls update the existing row in place
    // instead of adding a duplicate.
    BackupRestoreOptPreference preference = groupPreference.findPreference(item.getOptId());
    if (preference == null) {
      // The factory picks the row class from the layout style. Icon, title and key are set only
      // when the row is created, so later changes to an item's icon or title are not shown on an
      // existing row.
      preference = BackupRestoreOptPreferenceFactory.INSTANCE.createPreference(item.getLayoutStyle(), this.requireContext());
      preference.setPersistent(false);
      preference.setKey(item.getOptId());
      preference.setReserveIconSpace(true);
      preference.setIcon(item.getIcon());
      preference.setTitle(item.getTitle());
      groupPreference.addPreference(preference);
    }

    // Everything from here down is applied on every bind, for both new and reused rows.
    preference.setEnabled(item.isEnabled());
    preference.setSummary(item.getSummary());
    // The summary colours come from two theme attributes, one for the enabled state and one for
    // the disabled state, combined into a single colour state list.
    preference.setSummaryTextColor(DrawableTintHelper.createColorStateList(
            ThemeUtils.getAttrColor(this.requireActivity(), item.getSummaryTextColor()),
            ThemeUtils.getAttrColor(this.requireActivity(), item.getSummaryDisableTextColor())));
    preference.setAssignment(item.getAssignment());
    preference.setAssignmentColor(android.content.res.ColorStateList.valueOf(ThemeUtils.getColor(this.requireContext(), item.getAssignmentTextColor())));

    if (preference instanceof BackupRestoreOptTipsPreference) {
      BackupRestoreOptTipsPreference tipsPreference = (BackupRestoreOptTipsPreference) preference;
      tipsPreference.setTipsText(item.getTips());
    } else if (preference instanceof BackupRestoreOptCheckBoxPreference) {
      BackupRestoreOptCheckBoxPreference checkBoxPreference = (BackupRestoreOptCheckBoxPreference) preference;
      checkBoxPreference.setChecked(item.isCheck());
      // Each bind replaces the listener, so the callback always refers to the item from the latest
      // list rather than an earlier one.
      checkBoxPreference.setCheckListener(() -> {
        onCheckChanged(checkBoxPreference, item);
      });
    } else if (preference instanceof BackupRestoreOptJumpPreference) {
      // The click listener is rebound on every update so that onJumpClicked receives the current
      // item's packet id.
      preference.setOnPreferenceClickListener(preference1 ->
              this.onJumpClicked(item, preference1));
    }
  }

  private boolean isSpecialData(BackupItemData item) {
    // Only these three switch keys count as system data.
    return BackupSwitchKey.SYSTEM_SETTING.getKey().equals(item.getOptId())
            || BackupSwitchKey.WX_DATA.getKey().equals(item.getOptId())
            || BackupSwitchKey.WE_CHAT.getKey().equals(item.getOptId());
  }

  private boolean onJumpClicked(BackupItemData item, Preference preference) {
    CloudLog.info(TAG, "BackupRestoreOptJumpPreference OnPreferenceClickListener key = " + preference.getKey());

    // The system-setting row opens the system selection with the third-party app list; any other
    // jump row opens the app selection with the view model's unselected-and-enabled list.
    if (BackupSwitchKey.SYSTEM_SETTING.getKey().equals(preference.getKey())) {
      BackupRestoreJumpHelper.openRestoreSysSelection(requireActivity(), item.getPacketId(),
              this.viewModel.getThirdAppList());
    } else {
      BackupRestoreJumpHelper.openRestoreAppSelection(requireActivity(), item.getPacketId(),
              this.viewModel.getUnSelectAndEnable());
    }
    return true;
  }

  private void onCheckChanged(BackupRestoreOptCheckBoxPreference preference, BackupItemData item) {
    CloudLog.info(TAG, "BackupRestoreOptCheckBoxPreference setListener isChecked = " + preference.isChecked());

    // The checkbox state is copied to the item and then to each of its module beans, so all
    // modules follow the row's check state before the view model is asked to refresh the
    // selection.
    item.setCheck(preference.isChecked());
    for (BackupRestoreModuleBean moduleBean : item.getModuleBeans()) {
      moduleBean.setCheck(item.isCheck());
    }
    this.viewModel.refreshSelection();
  }
}

/*
 * Shows a dialog that cannot be cancelled, listing the apps whose restore failed, each with an
 * install button. The apps are split into an app-market group and a local-install group. The outer
 * DialogFragment inflates the layout and places InstallAppGuidePreferenceFragment in it. That
 * child fragment reads the latest restore info from a RestoreIngManagerViewModel shared at
 * activity scope, and builds its preference screen on the first refresh. On later LiveData updates
 * it marks rows whose package has left the failure list as installed, or dismisses the parent
 * dialog once that list is empty. Tapping a row or its button opens the market page for the
 * package, or navigates to the local APK file.
 */
package com.heytap.cloud.backup.dialog;

import com.heytap.cloud.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdAppModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.ThirdApkBackupRestoreApp;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.garberex.appcompat.imageview.COUIRoundImageView;
import com.garberex.appcompat.preference.COUIPreference;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.garberex.appcompat.preference.COUIPreferenceFragment;
import theme.ThemeUtils;
import com.heytap.cloud.backup.vm.RestoreIngManagerViewModel;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.helper.BackupRestoreModuleAndTaskCreatorHelper;
import com.heytap.cloud.backuprestore.helper.CloudGlideInfoFactory;
import com.heytap.cloud.backuprestore.module.thirdapp.common.RestoreApkFailType;
import com.heytap.cloud.commonbase.utils.UnitConversionUtils;
import com.heytap.cloud.glide.CloudGildeInfo;
import com.heytap.cloud.glide.CloudGlide;
import com.heytap.cloud.router.service.MarketProvider;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;
import utils.CloudLog;
import cloud.fendarel.CloudRouter;
import thirdapp3.ThirdAppInstallNavigator;
import com.cloud.base.commonsdk.baseutils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CloudRestoreInstallAppGuideDialogFragment extends DialogFragment {

    /**
     * The lookup uses the class simple name as the tag, the same tag show2 adds under, so this is
     * true only while an instance added by show2 is attached.
     */
    public static boolean isShowing(@NonNull FragmentManager fragmentManager) {
        return fragmentManager.findFragmentByTag(CloudRestoreInstallAppGuideDialogFragment.class.getSimpleName()) != null;
    }

    /**
     * Does nothing if a fragment with this tag is already found, so repeated calls do not stack
     * dialogs; commitAllowingStateLoss lets this run even after the host's state has been saved.
     */
    public static void show2(@NonNull FragmentManager fragmentManager) {
        if (fragmentManager.findFragmentByTag(CloudRestoreInstallAppGuideDialogFragment.class.getSimpleName()) != null) {
            return;
        }
        // Adding the DialogFragment through a transaction is enough to show it; onCreateDialog
        // then builds the actual dialog.
        fragmentManager.beginTransaction()
                .add(new CloudRestoreInstallAppGuideDialogFragment(), CloudRestoreInstallAppGuideDialogFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflated with a null root because the dialog builder, not a parent view, hosts this
        // content.
        View content = LayoutInflater.from(requireContext()).inflate(R.layout.layout_dialog_cloud_restore_install_app, null);
        // Only the list container is used here; the top section of the shared layout is hidden.
        content.findViewById(R.id.layoutFailureAppTop).setVisibility(View.GONE);

        InstallAppGuidePreferenceFragment fragment = new InstallAppGuidePreferenceFragment();
        // The list is a child preference fragment placed into the layoutFailureAppList container;
        // the commit is asynchronous, so rows fill in after the dialog is created.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.layoutFailureAppList, fragment)
                .commitAllowingStateLoss();
        // Cancelling is turned off on both the fragment and the builder, so back presses and
        // outside touches leave the dialog open; the OK button is given no listener of its own.
        setCancelable(false);
        return CloudCommonDialogHelper.createDialogBuilder(requireContext())
                .setCancelable(false)
                .setTitle(R.string.cloud_dialog_restore_install_app_guide_title)
                .setView(content)
                .setNegativeButton(R.string.ok, null)
                .show();
    }

    /**
     * Owns the two preference groups. Both are created only in buildPreferences, and updateGroup
     * relies on them existing, which refreshList ensures by building first.
     */
    public static class InstallAppGuidePreferenceFragment extends COUIPreferenceFragment
            implements Preference.OnPreferenceClickListener {
        private COUIPreferenceCategory marketCategory;
        private COUIPreferenceCategory systemCategory;

        /**
         * Written as a side effect of parseFailureList and read by buildPreferences for the local
         * group's title; it stays 0 until a non-empty failure list is parsed.
         */
        private int remainTimeDay;

        /**
         * Taken from the activity's ViewModelStore in onCreate, so it must be set before
         * refreshList first reads getLatestInfo.
         */
        private RestoreIngManagerViewModel viewModel;

        /**
         * Returns an empty list at each missing step (no info, no modules, no third-app module, no
         * result, no failures). Otherwise it returns the result's own failPkgList and records its
         * remaining days. Example: modules [contacts, full_third_apps with 3 failed packages]
         * gives those 3 apps.
         */
        private List<ThirdApkBackupRestoreApp> parseFailureList(@Nullable BackupRestoreInfo backupRestoreInfo) {
            if (backupRestoreInfo == null) {
                return Collections.emptyList();
            }
            List<BackupRestoreModuleInfo> moduleList = backupRestoreInfo.getModuleList();
            if (moduleList == null || moduleList.isEmpty()) {
                return Collections.emptyList();
            }
            BackupRestoreThirdAppModuleInfo bpAppModuleInfo = null;
            for (BackupRestoreModuleInfo info : moduleList) {
                if (!"full_third_apps".equals(info.getModule())) {
                    continue;
                }
                CloudLog.debug("CloudRestoreInstallAppGuideDialogFragment", "getFailureAppList " + info);
                // A module already of the third-app subtype is used directly; any other module
                // with the matching id is converted through the helper first.
                if (info instanceof BackupRestoreThirdAppModuleInfo) {
                    bpAppModuleInfo = (BackupRestoreThirdAppModuleInfo) info;
                } else {
                    bpAppModuleInfo = (BackupRestoreThirdAppModuleInfo) BackupRestoreModuleAndTaskCreatorHelper.INSTANCE.convertModuleInfo(info);
                }
                // Only the first module with id full_third_apps is used, even if more follow.
                break;
            }
            if (bpAppModuleInfo == null) {
                return Collections.emptyList();
            }
            BackupRestoreThirdAppModuleInfo.ThirdAppBackupRestoreAppResult appsResult = bpAppModuleInfo.getBackupRestoreAppsResult();
            if (appsResult == null || appsResult.failPkgList == null || appsResult.failPkgList.isEmpty()) {
                return Collections.emptyList();
            }
            // Reached only with a non-empty list, so an empty result keeps the previous
            // remainTimeDay value.
            remainTimeDay = appsResult.getRemainTimeDay();
            return appsResult.failPkgList;
        }

        /**
         * The emitted value is ignored; refreshList re-reads getLatestInfo from the view model
         * instead.
         */
        private void onRefresh(BackupRestoreInfo info) {
            refreshList();
        }

        /**
         * The first call (from onCreate, with no screen yet) builds the groups. Later calls only
         * update existing rows, or dismiss the parent dialog when the failure list has become
         * empty. An empty list on the first build just leaves both groups hidden.
         */
        private void refreshList() {
            BackupRestoreInfo backupRestoreInfo = viewModel.getLatestInfo();
            List<ThirdApkBackupRestoreApp> failureAppList = parseFailureList(backupRestoreInfo);
            CloudLog.debug("CloudRestoreInstallAppGuideDialogFragment", "onBackupRestoreRefresh failureAppList = "
                    + failureAppList.size());
            if (getPreferenceScreen() == null) {
                buildPreferences(failureAppList);
            } else {
                // Example: three rows were built and the user installs all three; the next refresh
                // parses zero failures, so the parent DialogFragment is dismissed and no group is
                // updated.
                if (failureAppList.isEmpty()) {
                    Fragment parentFragment = getParentFragment();
                    if (parentFragment instanceof DialogFragment) {
                        CloudLog.debug("CloudRestoreInstallAppGuideDialogFragment", "failureAppList is empty dismiss dialog");
                        ((DialogFragment) parentFragment).dismiss();
                        return;
                    }
                }
                // Rows are never added or removed after the build, so only the flags of existing
                // rows change here; both groups get the full list because each row is matched by
                // package name.
                updateGroup(marketCategory, failureAppList);
                updateGroup(systemCategory, failureAppList);
            }
        }

        /**
         * Each failed app goes to the market group if its fail type is IN_STORE_INSTALL, or to the
         * local group if LOCAL_INSTALL; apps with any other fail type get no row.
         */
        private void buildPreferences(List<ThirdApkBackupRestoreApp> failureAppList) {
            PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(requireContext());
            marketCategory = new COUIPreferenceCategory(requireContext(), null);
            marketCategory.setTopMarginType(2);
            marketCategory.setBottomMarginType(0);
            preferenceScreen.addPreference(marketCategory);
            systemCategory = new COUIPreferenceCategory(requireContext(), null);
            systemCategory.setBottomMarginType(0);
            preferenceScreen.addPreference(systemCategory);

            List<ThirdApkBackupRestoreApp> apkIconEmptyAppList = new ArrayList<>();
            for (ThirdApkBackupRestoreApp app : failureAppList) {
                // The two checks are independent, but an app has one fail type, so it lands in at
                // most one group.
                if (app.getApkFailType() == RestoreApkFailType.IN_STORE_INSTALL) {
                    InstallAppPreference preference = new InstallAppPreference(requireContext());
                    preference.bindApp(app);
                    preference.setFailType(app.getApkFailType());
                    // This fragment is the click listener for every row it creates, which is what
                    // lets onPreferenceClick cast to InstallAppPreference.
                    preference.setOnPreferenceClickListener(this);
                    marketCategory.addPreference(preference);
                    if (TextUtils.isEmpty(app.iconUrl)) {
                        apkIconEmptyAppList.add(app);
                    }
                }
                if (app.getApkFailType() == RestoreApkFailType.LOCAL_INSTALL) {
                    InstallAppPreference preference = new InstallAppPreference(requireContext());
                    preference.bindApp(app);
                    preference.setFailType(app.getApkFailType());
                    preference.setOnPreferenceClickListener(this);
                    systemCategory.addPreference(preference);
                    if (TextUtils.isEmpty(app.iconUrl)) {
                        apkIconEmptyAppList.add(app);
                    }
                }
            }

            // The count picks the plural form and also fills the title; an empty market group is
            // hidden.
            int marketCount = marketCategory.getPreferenceCount();
            marketCategory.setTitle(getResources().getQuantityString(R.plurals.cloud_restore_install_app_guide_market_count,
                    marketCount, marketCount));
            marketCategory.setVisible(marketCount > 0);

            int systemCount = systemCategory.getPreferenceCount();
            // Example: remainTimeDay 3 gives the plural remaining-days text for 3; a value of 0 or
            // less gives the fixed sooner text instead. The result becomes the second format
            // argument of the local group's title.
            String retainDays = remainTimeDay > 0
                    ? getResources().getQuantityString(R.plurals.cloud_restore_install_app_guide_system_remain_time_day,
                                    remainTimeDay, remainTimeDay)
                    : getString(R.string.cloud_manual_install_app_title_remain_days_sooner);
            systemCategory.setTitle(getResources().getQuantityString(R.plurals.cloud_restore_install_app_guide_system_count,
                    systemCount, systemCount, retainDays));
            // systemCategory takes the same setTopMarginType(2) as marketCategory only when the market group is
            // hidden, that is, when system is the first visible group.
            if (marketCategory.isVisible()) {
                systemCategory.setTopMarginType(0);
            } else {
                systemCategory.setTopMarginType(2);
            }
            // The market group's visibility is set before the top-margin check above, which reads
            // it; the local group is hidden when it has no rows.
            systemCategory.setVisible(systemCount > 0);
            // The screen is attached only after both groups are filled, so refreshList sees a
            // non-null screen from now on and takes the update path.
            setPreferenceScreen(preferenceScreen);
            CloudLog.debug("CloudRestoreInstallAppGuideDialogFragment", "onCreatePreferences"
                    + " mMarketInstallAppCategory=" + marketCategory.getPreferenceCount()
                    + ",mSystemInstallAppCategory=" + systemCategory.getPreferenceCount());
        }

        /**
         * Hidden groups are skipped. In a visible group, every row whose key no longer appears in
         * the list loses its click listener and switches to the selected state. Example: rows a,
         * b, c with the list now [b] turns a and c into open buttons and leaves b installable.
         * Rows are only ever set to selected here, never back.
         */
        public void updateGroup(@NonNull PreferenceGroup category, List<ThirdApkBackupRestoreApp> preferenceList) {
            CloudLog.debug("CloudRestoreInstallAppGuideDialogFragment", "onUpdatePreferences"
                    + " parent=" + category.getTitle()
                    + ", preferenceCount=" + category.getPreferenceCount());
            if (!category.isVisible()) {
                return;
            }
            final int counts = category.getPreferenceCount();
            for (int i = 0; i < counts; i++) {
                Preference preference = category.getPreference(i);
                String packageName = preference.getKey();
                if (preference instanceof InstallAppPreference
                        && isAppInstalled(packageName, preferenceList)) {
                    // Clearing the listener makes both the row and its button do nothing, because
                    // onClickInternal forwards only to a non-null listener.
                    preference.setOnPreferenceClickListener(null);
                    ((InstallAppPreference) preference).setSelectedState(true);
                }
            }
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Scoped to the activity, so this fragment sees the same restore state as other
            // screens of that activity.
            viewModel = new ViewModelProvider(requireActivity()).get(RestoreIngManagerViewModel.class);
            // Builds the screen during creation, before onViewCreated starts observing, so the
            // first LiveData delivery takes the update path.
            refreshList();
        }

        @Override
        public boolean onPreferenceClick(@NonNull Preference preference) {
            // The cast holds because this listener is registered only on InstallAppPreference rows
            // in buildPreferences.
            InstallAppPreference preferenceImpl = (InstallAppPreference) preference;
            RestoreApkFailType failType = preferenceImpl.getFailType();
            if (failType == RestoreApkFailType.IN_STORE_INSTALL) {
                CloudLog.debug("CloudRestoreInstallAppGuideDialogFragment", "onPreferenceClick "
                        + "package = " + preference.getKey());
                // The market provider comes from the router; if none is registered, the click does
                // nothing. In every case the method returns true, marking the click as handled.
                MarketProvider marketProvider = CloudRouter.getInstance().getService(MarketProvider.class);
                if (marketProvider != null) {
                    marketProvider.openMarket(requireContext(), preference.getKey());
                }
            } else if (failType == RestoreApkFailType.LOCAL_INSTALL) {
                // For local installs the path comes from the app bound to the row and is passed
                // straight to the install navigator.
                String filePath = preferenceImpl.getFilePath();
                CloudLog.debug("CloudRestoreInstallAppGuideDialogFragment", "onPreferenceClick "
                        + "filePath = " + filePath);
                ThirdAppInstallNavigator.INSTANCE.navigate(getContext(), filePath);
            }
            return true;
        }

        // A package that is no longer in the failure list counts as installed.
        private boolean isAppInstalled(String packageName, List<ThirdApkBackupRestoreApp> apps) {
            for (ThirdApkBackupRestoreApp app : apps) {
                if (TextUtils.equals(app.pkg, packageName)) {
                    return false;
                }
            }
            CloudLog.debug("CloudRestoreInstallAppGuideDialogFragment", "isInstalled pkg=" + packageName);
            return true;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Styles the list view; the fade length is 36 dp converted to pixels for this context.
            getListView().setBackgroundColor(ThemeUtils.getAttrColor(requireContext(), androidx.preference.R.attr.couiColorBackground));
            getListView().setFadingEdgeLength(DensityUtils.dpToPx(requireContext(), 36));
            getListView().setVerticalFadingEdgeEnabled(true);
            // With no item animator, the rebind that setSelectedState triggers through
            // notifyChanged changes the row without an animation.
            getListView().setItemAnimator(null);
            // The press-hide-divider setting applies only when the list view is the COUI
            // RecyclerView subtype.
            if (getListView() instanceof COUIRecyclerView) {
                ((COUIRecyclerView) getListView()).setPressHideDivider(false);
            }
            // Tied to the view lifecycle, so updates stop when the view is destroyed; LiveData
            // also delivers its current value when observation starts, which triggers one refresh
            // right away.
            viewModel.getBrInfoLiveData().observe(getViewLifecycleOwner(), this::onRefresh);
        }
    }

    /**
     * A list row with an icon, a title, a size summary and a COUIButton. The button's colours and
     * text live in fields that setSelectedState changes and onBindViewHolder applies.
     */
    private static class InstallAppPreference extends COUIPreference {
        /**
         * The three button appearance fields start in the unselected (install) look and are
         * rewritten together by setSelectedState.
         */
        private int drawableColor;

        private int textColor;
        private String buttonText;

        private RestoreApkFailType failType;

        private boolean selected;

        /**
         * Null until bindApp runs; used by onBindViewHolder as the icon load source.
         */
        private CloudGildeInfo glideInfo;
        private final int iconSize;
        private final int borderRadius;

        /**
         * The title view from the latest bind, used as the divider's start anchor; null before the
         * first bind.
         */
        private View titleView;

        private final int endInset;

        /**
         * One listener instance shared by the whole item view and by the button, so tapping either
         * one has the same effect.
         */
        private final View.OnClickListener clickListener;

        public InstallAppPreference(Context context) {
            super(context);
            // Built once in the constructor, so every bind reuses the same listener object.
            clickListener = this::onClickInternal;
            setLayoutResource(R.layout.preference_list_item_cloud_install_app_item_layout);
            setWidgetLayoutResource(R.layout.preference_cloud_install_app_item_widget_button_layout);
            drawableColor = ThemeUtils.getAttrColor(context, com.heytap.cloud.R.attr.couiColorPrimary);
            textColor = ThemeUtils.getAttrColor(context, com.heytap.cloud.R.attr.couiColorOnPrimary);
            // 16 dp in pixels, used as the side padding of the item view and as the divider's end
            // inset.
            endInset = DensityUtils.dpToPx(context, 16);
            buttonText = getContext().getString(R.string.cloud_restore_install_app_guide_install);
            iconSize = context.getResources().getDimensionPixelSize(R.dimen.cloud_restore_install_app_guide_icon_size);
            borderRadius = context.getResources().getDimensionPixelSize(R.dimen.cloud_restore_install_app_guide_icon_border_radius);
        }

        /**
         * Forwards to whichever preference click listener is set at tap time; after updateGroup
         * clears it, installed rows ignore taps.
         */
        private void onClickInternal(View v) {
            OnPreferenceClickListener clickListener = getOnPreferenceClickListener();
            if (clickListener != null) {
                clickListener.onPreferenceClick(this);
            }
        }

        public RestoreApkFailType getFailType() {
            return failType;
        }

        public String getFilePath() {
            return filePath;
        }

        public boolean isSelectedState() {
            return selected;
        }

        public void setFailType(RestoreApkFailType failType) {
            this.failType = failType;
        }

        /**
         * Set by bindApp from the app's filePath; read when a local-install row is tapped.
         */
        private String filePath;

        /**
         * Swaps between the neutral open look and the primary install look; notifyChanged triggers
         * a rebind so onBindViewHolder applies the new fields.
         */
        public void setSelectedState(boolean selected) {
            this.selected = selected;
            if (selected) {
                drawableColor = ThemeUtils.getAttrColor(getContext(), com.heytap.cloud.R.attr.couiColorPrimaryNeutral);
                textColor = ThemeUtils.getAttrColor(getContext(), com.heytap.cloud.R.attr.couiColorSecondaryNeutral);
                buttonText = getContext().getString(R.string.phone_clone_bt_open);
            } else {
                drawableColor = ThemeUtils.getAttrColor(getContext(), com.heytap.cloud.R.attr.couiColorPrimary);
                textColor = ThemeUtils.getAttrColor(getContext(), com.heytap.cloud.R.attr.couiColorOnPrimary);
                buttonText = getContext().getString(R.string.cloud_restore_install_app_guide_install);
            }
            notifyChanged();
        }

        /**
         * The package name becomes the key, which updateGroup matches against the failure list and
         * the market click opens; the summary is the formatted APK size.
         */
        public void bindApp(ThirdApkBackupRestoreApp app) {
            setKey(app.pkg);
            setTitle(app.appName);
            setSummary(UnitConversionUtils.formatSize(app.apkSize));
            this.glideInfo = CloudGlideInfoFactory.createDownloadInfo(app.iconOCloudId, app.iconUrl, app.iconMd5, app.iconSize);
            this.filePath = app.filePath;
            notifyChanged();
        }

        @Override
        public int getDividerEndInset() {
            return endInset;
        }

        @Override
        public View getDividerStartAlignView() {
            return titleView;
        }

        /**
         * The cast of itemView to COUICardListSelectedItemLayout relies on the root of the layout
         * resource set in the constructor. Background press animation is turned off for selected
         * rows.
         */
        @Override
        public void onBindViewHolder(PreferenceViewHolder holder) {
            COUICardListSelectedItemLayout itemView = (COUICardListSelectedItemLayout) holder.itemView;
            itemView.setPadding(endInset, 0, endInset, 0);
            itemView.setPositionInGroup(2);
            itemView.setOnClickListener(clickListener);
            itemView.setBackgroundAnimationEnabled(!isSelectedState());
            // The horizontal margin and vertical padding are reset only when a margin is present,
            // which avoids needless layout changes on rebinds.
            if (itemView.getMarginHorizontal() != 0) {
                itemView.setMarginHorizontal(0);
                itemView.setVerticalPadding(0);
            }

            TextView titleView = (TextView) holder.findViewById(android.R.id.title);
            titleView.setText(getTitle());
            this.titleView = titleView;
            TextView subTitle = (TextView) holder.findViewById(android.R.id.summary);
            subTitle.setText(getSummary());

            // Rounded styling applies only when the icon view is COUIRoundImageView, but the image
            // loads either way; the same placeholder covers both loading and errors, at iconSize
            // by iconSize.
            ImageView imageView = (ImageView) holder.findViewById(android.R.id.icon);
            if (imageView instanceof COUIRoundImageView) {
                COUIRoundImageView icon = (COUIRoundImageView) imageView;
                icon.setHasBorder(false);
                icon.setBorderRectRadius(borderRadius);
                icon.setType(1);
            }
            CloudGlide.with(getContext())
                    .load(glideInfo)
                    .placeholder(R.drawable.cloud_place_holder_normal)
                    .error(R.drawable.cloud_place_holder_normal)
                    .override(iconSize, iconSize)
                    .into(imageView);

            // The widget container is forced visible so the install or open button always shows.
            holder.findViewById(R.id.widget).setVisibility(View.VISIBLE);
            COUIButton button = (COUIButton) holder.findViewById(R.id.button);
            button.setText(buttonText);
            button.setDrawableColor(drawableColor);
            button.setTextColor(textColor);
            // The button shares the row's listener, so its taps reach onPreferenceClick the same
            // way.
            button.setOnClickListener(clickListener);
        }

        @Override
        public boolean drawDivider() {
            return true;
        }
    }
}

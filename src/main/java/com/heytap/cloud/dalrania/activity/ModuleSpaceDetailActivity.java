/*
 * Shows storage detail for one cloud sync module, chosen by the "module" intent extra, and reacts
 * to a detail state held in ModuleSpaceDetailViewModel. The activity and its nested preference
 * fragment observe the same activity-scoped view model. The activity swaps the container between a
 * loading view, an error view and the fragment, while the fragment rebuilds its preference list
 * for each state. Login is checked on every start: a logged-in result calls refresh on the view
 * model and any other result finishes the activity. The module key is set in onCreate, ahead of
 * the refresh triggered from onStart.
 */
package com.heytap.cloud.dalrania.activity;

import com.heytap.cloud.R;

import track.CloudTrackManagerV3;

import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garberex.appcompat.preference.COUIJumpPreference;
import com.garberex.appcompat.preference.COUIPagerFooterPreference;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.dalrania.model.ModuleSupportType;
import com.heytap.cloud.dalrania.preference.CloudModuleSpaceProgressPreference;
import com.heytap.cloud.dalrania.viewmodel.ModuleSpaceDetailViewModel;
import com.heytap.cloud.commonbase.utils.UnitConversionUtils;
import com.heytap.cloud.ui.CloudBaseActivity;
import com.heytap.cloud.ui.preference.CloudPreferenceFragment;
import com.heytap.cloud.ui.view.CloudDefaultLoadingView;
import com.heytap.cloud.ui.view.CloudLoadingLayout;

import analytics.HomepageEvents;
import utils.CloudLog;
import cloud.obtalin.ModulePageJumpHelper;
import theme.ThemeUtils;
import ui.state.ModuleDetailUiState;

import java.util.Locale;

@Route(path = "/homepage/CloudModuleSpaceDetailActivity")
public class ModuleSpaceDetailActivity extends CloudBaseActivity {
    /**
     * Scoped to this activity; supplies the login LiveData observed on every start.
     */
    private CloudAccountViewModel accountViewModel;
    /**
     * Hosts the loading view, the error view or the fragment's view, one at a time; each switch
     * clears it first.
     */
    private ViewGroup contentContainer;
    /**
     * Activity-scoped, so the nested fragment gets this same instance through requireActivity().
     */
    private ModuleSpaceDetailViewModel viewModel;

    /**
     * Lists the module's usage, a link to its data in the app and, where the module allows it, a
     * recycle-station link; the whole list is rebuilt from each detail state.
     */
    public static class CloudModuleSpaceFragment extends CloudPreferenceFragment {
        private ModuleSpaceDetailViewModel viewModel;

        // Recycle station of private safe and codebook is only offered on API 31 and above
        private boolean canShowRecycleCategory(@NonNull ModuleDetailUiState moduleDetailUiState) {
            // True for every module other than PRIVATE_SAFE and CODEBOOK, and those two pass only
            // when SDK_INT is at least S, because && binds tighter than ||. For example CODEBOOK
            // on API 30 yields false and on API 31 yields true.
            return moduleDetailUiState.getModuleType() != ModuleSupportType.PRIVATE_SAFE &&
                    moduleDetailUiState.getModuleType() != ModuleSupportType.CODEBOOK ||
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
        }

        /**
         * Opens the module's own page from the primary type and value, then records a data-click
         * event keyed by the module key; returning true tells the preference framework the click
         * is handled.
         */
        private boolean onViewAppDataClick(@NonNull ModuleDetailUiState moduleDetailUiState, Preference preference) {
            ModulePageJumpHelper.jumpToModulePage(requireContext(), moduleDetailUiState.getPageUrl().getType(),
                    moduleDetailUiState.getPageUrl().getValue());
            CloudTrackManagerV3.getInstance().upload2(HomepageEvents.dataClick(
                    moduleDetailUiState.getModuleType().getModuleKey()));
            return true;
        }

        /**
         * Same flow as the data link, but it jumps with the recycle type and value and records a
         * recycle-click event instead.
         */
        private boolean onRecycleClick(@NonNull ModuleDetailUiState moduleDetailUiState, Preference preference) {
            ModulePageJumpHelper.jumpToModulePage(requireContext(), moduleDetailUiState.getPageUrl().getRecycleType(),
                    moduleDetailUiState.getPageUrl().getRecycleValue());
            CloudTrackManagerV3.getInstance().upload2(HomepageEvents.recycleClick(
                    moduleDetailUiState.getModuleType().getModuleKey()));
            return true;
        }

        /**
         * Each state builds a new screen rather than editing the old one, so nothing from a
         * previous state lingers; a non-success state leaves an empty screen. The order of the
         * adds sets the display order: usage, app-data link with its footer, then recycle station.
         */
        private void refreshScreen(@NonNull ModuleDetailUiState moduleDetailUiState) {
            PreferenceScreen createPreferenceScreen = getPreferenceManager().createPreferenceScreen(requireContext());
            if (moduleDetailUiState.isSuccess()) {
                addProgressPreference(createPreferenceScreen, moduleDetailUiState);
                addViewAppDataPreference(createPreferenceScreen, moduleDetailUiState);
                if (moduleDetailUiState.getModuleType().isShowRecycleStation()) {
                    addRecycleStationPreference(createPreferenceScreen, moduleDetailUiState);
                }
            }
            setPreferenceScreen(createPreferenceScreen);
        }

        private void addViewAppDataPreference(@NonNull PreferenceGroup preferenceGroup,
                                              @NonNull ModuleDetailUiState moduleDetailUiState) {
            COUIPreferenceCategory cOUIPreferenceCategory = new COUIPreferenceCategory(requireContext(), null);
            // The category is hidden when the helper reports that the target page cannot be
            // opened; the jump preference is still added inside it, so hiding the category hides
            // the link.
            cOUIPreferenceCategory.setVisible(ModulePageJumpHelper.isSupportJumpModulePage(requireContext(),
                    moduleDetailUiState.getPageUrl().getType(), moduleDetailUiState.getPageUrl().getValue()));
            preferenceGroup.addPreference(cOUIPreferenceCategory);
            COUIJumpPreference cOUIJumpPreference = new COUIJumpPreference(requireContext());
            cOUIJumpPreference.setTitle(moduleDetailUiState.getModuleType().getViewAppDataResId());
            cOUIJumpPreference.setOnPreferenceClickListener(preference -> onViewAppDataClick(moduleDetailUiState, preference));
            cOUIPreferenceCategory.addPreference(cOUIJumpPreference);
            // The footer follows only a visible app-data link; with the link hidden no footer is
            // added at all.
            if (cOUIPreferenceCategory.isVisible()) {
                addFooterPreference(preferenceGroup, moduleDetailUiState);
            }
        }

        private void addFooterPreference(@NonNull PreferenceGroup preferenceGroup,
                                         @NonNull ModuleDetailUiState moduleDetailUiState) {
            // Anonymous subclass so the bottom margin is reset on every bind, since list rows are
            // recycled and bound again.
            COUIPagerFooterPreference cOUIPagerFooterPreference = new COUIPagerFooterPreference(requireContext(), null) {
                @Override
                public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
                    super.onBindViewHolder(preferenceViewHolder);
                    // Footer sits flush with the bottom of the list
                    if (preferenceViewHolder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) preferenceViewHolder.itemView.getLayoutParams();
                        marginLayoutParams.bottomMargin = 0;
                        preferenceViewHolder.itemView.setLayoutParams(marginLayoutParams);
                    }
                }
            };
            cOUIPagerFooterPreference.setSummary(2131821997);
            // Hidden for page types 1 and 2, which match ModulePageUrl.JUMP_TYPE_WEB and
            // JUMP_TYPE_QUICK_APP; shown for every other type, including 0.
            cOUIPagerFooterPreference.setVisible((moduleDetailUiState.getPageUrl().getType() == 1 || moduleDetailUiState.getPageUrl().getType() == 2) ? false : true);
            preferenceGroup.addPreference(cOUIPagerFooterPreference);
        }

        private void addProgressPreference(@NonNull PreferenceGroup preferenceGroup, @NonNull ModuleDetailUiState moduleDetailUiState) {
            COUIPreferenceCategory cOUIPreferenceCategory = new COUIPreferenceCategory(requireContext(), null);
            cOUIPreferenceCategory.setTopMarginType(1);
            preferenceGroup.addPreference(cOUIPreferenceCategory);
            CloudModuleSpaceProgressPreference cloudModuleSpaceProgressPreference = new CloudModuleSpaceProgressPreference(requireContext());
            // Keyed by the enum constant name, for example "GALLERY", so the key differs per
            // module.
            cloudModuleSpaceProgressPreference.setKey(moduleDetailUiState.getModuleType().name());
            cloudModuleSpaceProgressPreference.setTitle(moduleDetailUiState.getModuleType().getTitleResId());
            cloudModuleSpaceProgressPreference.setIcon(moduleDetailUiState.getModuleType().getIcon());
            String formatSize = UnitConversionUtils.formatSize(moduleDetailUiState.getTotalSize());
            String formatSize2 = UnitConversionUtils.formatSize(moduleDetailUiState.getUsedSize());
            // Used size comes first: with used text U and total text T the summary reads "U | T".
            // Both %s conversions receive plain strings, so the locale does not change the output.
            String format = String.format(Locale.CHINESE, "%s | %s", formatSize2, formatSize);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(format);
            // Colours only the used part. For a used text of 6 characters, the span covers indices
            // 0 to 5. With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge stays
            // uncoloured.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ThemeUtils.getAttrColor(requireContext(), 2130969169)), 0, formatSize2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cloudModuleSpaceProgressPreference.setSummary(spannableStringBuilder);
            cloudModuleSpaceProgressPreference.updateSpaceInfo(moduleDetailUiState);
            cOUIPreferenceCategory.addPreference(cloudModuleSpaceProgressPreference);
        }

        private void addRecycleStationPreference(@NonNull PreferenceGroup preferenceGroup, @NonNull ModuleDetailUiState moduleDetailUiState) {
            COUIPreferenceCategory cOUIPreferenceCategory = new COUIPreferenceCategory(requireContext(), null);
            // Visibility comes from the API-level rule in canShowRecycleCategory; refreshScreen
            // has already required isShowRecycleStation, so both conditions must hold for the link
            // to show.
            cOUIPreferenceCategory.setVisible(canShowRecycleCategory(moduleDetailUiState));
            preferenceGroup.addPreference(cOUIPreferenceCategory);
            COUIJumpPreference cOUIJumpPreference = new COUIJumpPreference(requireContext());
            cOUIJumpPreference.setTitle(2131822006);
            cOUIJumpPreference.setOnPreferenceClickListener(preference -> onRecycleClick(moduleDetailUiState, preference));
            cOUIPreferenceCategory.addPreference(cOUIJumpPreference);
        }

        @Override
        public void onCreate(@Nullable Bundle bundle) {
            super.onCreate(bundle);
            // Scoped to the activity rather than the fragment, so this is the instance the
            // activity gave the module key to and refreshes.
            viewModel = new ViewModelProvider(requireActivity()).get(ModuleSpaceDetailViewModel.class);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
            super.onViewCreated(view, bundle);
            // Turns off item animations so each full rebuild replaces the rows without animating.
            getListView().setItemAnimator(null);
            // Bound to the view lifecycle, so the observer goes away with the view and returns
            // with a new one; LiveData also hands the latest state to a new active observer, which
            // fills a freshly placed fragment at once.
            viewModel.getDetailState().observe(getViewLifecycleOwner(), moduleDetailUiState -> refreshScreen(moduleDetailUiState));
        }
    }

    /**
     * Receives each login result: true reloads the detail, false closes the screen, so the page
     * does not stay open for a user who did not log in.
     */
    private void checkLogin(Boolean bool) {
        CloudLog.debug("ModuleSpaceDetailActivity", "checkLogin: " + bool);
        if (bool.booleanValue()) {
            viewModel.refresh();
        } else {
            finish();
        }
    }

    /**
     * Called from onStart, so each return to the foreground asks for the login state again.
     */
    private void observeLoginState() {
        accountViewModel.checkLoginOrStartLogin(true).observe(this, bool -> checkLogin(bool));
    }

    /**
     * Activity-level reaction to the shared state: success shows the fragment, anything else the
     * error view, while the fragment separately rebuilds its list from the same state.
     */
    private void handleStateUpdated(ModuleDetailUiState moduleDetailUiState) {
        CloudLog.debug("ModuleSpaceDetailActivity", "onStateUpdated: " + moduleDetailUiState);
        if (moduleDetailUiState.isSuccess()) {
            showContentFragment();
        } else {
            showDetailErrorView();
        }
    }

    private void showContentFragment() {
        // If the fragment is already attached and its view is still in the container, it refreshes
        // through its own observer. Adding it again would stack a second copy.
        Fragment shown = getSupportFragmentManager().findFragmentByTag("ModuleSpaceDetailActivity");
        // After the error view has run, removeAllViewsInLayout has taken the fragment's view out
        // of the container, so its parent is no longer the container and a new fragment replaces
        // the old one. Success, then error, then success therefore ends with a fresh fragment.
        if (shown != null && shown.getView() != null && shown.getView().getParent() == contentContainer) {
            return;
        }
        // Clears the loading or error view before the fragment is placed.
        contentContainer.removeAllViewsInLayout();
        // The fixed tag is what lets the check above find this fragment next time;
        // commitAllowingStateLoss does not throw if the activity has already saved its state.
        getSupportFragmentManager().beginTransaction().replace(this.contentContainer
                .getId(), new CloudModuleSpaceFragment(), "ModuleSpaceDetailActivity")
                .commitAllowingStateLoss();
    }

    /**
     * Clears the container, including any fragment view, and gives it a new loading layout in its
     * error state.
     */
    private void showDetailErrorView() {
        contentContainer.removeAllViewsInLayout();
        CloudLoadingLayout cloudDefaultLoadingView = new CloudDefaultLoadingView(this);
        cloudDefaultLoadingView.setParentView(this.contentContainer);
        cloudDefaultLoadingView.showError();
    }

    /**
     * Used only from onCreate when no state exists yet; the first state delivered then replaces
     * it.
     */
    private void showEmptyLoadingView() {
        contentContainer.removeAllViewsInLayout();
        CloudLoadingLayout cloudDefaultLoadingView = new CloudDefaultLoadingView(this);
        cloudDefaultLoadingView.setParentView(this.contentContainer);
        cloudDefaultLoadingView.showLoading(null);
    }

    @Override 
    protected COUIToolbar getNearToolbar() {
        return (COUIToolbar) findViewById(R.id.account_toolbar);
    }

    @Override 
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        contentContainer = (ViewGroup) findViewById(R.id.account_fragment_container);
        setActionBarAndContentTopPadding(findViewById(R.id.account_app_bar), contentContainer);
        // Both view models are scoped to this activity, so they survive configuration changes and
        // the fragment can share the detail one.
        viewModel = new ViewModelProvider(this).get(ModuleSpaceDetailViewModel.class);
        accountViewModel = new ViewModelProvider(this).get(CloudAccountViewModel.class);
        // Registered before the key is read, so a state already held by a retained view model is
        // handled once the activity starts.
        viewModel.getDetailState().observe(this, moduleDetailUiState -> handleStateUpdated(moduleDetailUiState));
        String stringExtra = getIntent().getStringExtra("module");
        // A null or empty key leaves nothing to show, so the activity closes before setting the
        // key or logging the page view.
        if (TextUtils.isEmpty(stringExtra)) {
            finish();
            return;
        }
        viewModel.setModuleKey(stringExtra);
        // The page-view event is sent on each onCreate, so a recreated activity sends it again.
        CloudTrackManagerV3.getInstance().upload2(HomepageEvents.dalraNiaDetailPageView(stringExtra));
        // After recreation a retained view model may already hold a state; the loading view is
        // shown only when none exists, and the observer above renders a stored state.
        if (viewModel.getDetailState().getValue() == null) {
            showEmptyLoadingView();
        }
    }

    @Override 
    protected void onStart() {
        super.onStart();
        // The login check, and with it the refresh, runs on every start and not only the first.
        observeLoginState();
    }

    @Override 
    protected int getLayoutResId() {
        return 2131492945;
    }

    @Override 
    protected int getTitleResId() {
        return 2131821520;
    }
}

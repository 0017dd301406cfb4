/*
 * Shows how much cloud space one module uses and offers entries to view its app data and to open
 * its recycle station. The activity takes the module extra, posts a module-open event, and after
 * the privacy and login checks asks the ModuleSpaceDetailViewModel to load. A successful state
 * brings in CloudModuleSpaceFragment, and other states show a loading view. The fragment shares
 * that activity-scoped view model and rebuilds its preference screen on every state: a progress
 * row, a data entry with an optional footer and, for module types that allow it, a recycle entry.
 * Clicks launch actions stored in the state through ModuleActionLauncher and post an event with
 * the module key.
 */
package com.heytap.cloud.homepage.manage.activity;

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
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garberex.appcompat.preference.COUIJumpPreference;
import com.garberex.appcompat.preference.COUIPagerFooterPreference;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.commonbase.utils.ByteSizeFormatter;
import com.heytap.cloud.R;
import com.heytap.cloud.homepage.manage.model.ModuleSupportType;
import com.heytap.cloud.homepage.manage.preference.CloudModuleSpaceProgressPreference;
import com.heytap.cloud.homepage.manage.viewmodel.ModuleSpaceDetailViewModel;
import com.heytap.cloud.privacy.CloudPrivacyAgreementActivity;
import com.heytap.cloud.ui.preference.CloudPreferenceFragment;
import com.heytap.cloud.ui.view.CloudDefaultLoadingView;
import com.heytap.cloud.ui.view.CloudLoadingLayout;

import ig.ModuleSpaceState;

import java.util.Locale;

import jk.EventBus;

import logging.Logger;

import launcher.ModuleActionLauncher;

import events.ModuleEventFactory;

import x6.ColorResolver;

@Route(path = "/homepage/CloudModuleSpaceDetailActivity")
public class ModuleSpaceDetailActivity extends CloudPrivacyAgreementActivity {
    /**
     * Holds either a loading or error view or the fragment's view; each show method empties it
     * first.
     */
    private ViewGroup container;
    /**
     * Scoped to this activity; the nested fragment obtains this same instance through
     * requireActivity().
     */
    private ModuleSpaceDetailViewModel detailViewModel;
    private CloudAccountViewModel accountViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.cloud_layout_module_detail;
    }

    @Override
    protected COUIToolbar getToolbar() {
        return findViewById(R.id.layout_module_toolbar);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        container = findViewById(R.id.container);
        setViewSideMargin(findViewById(R.id.scroll_view), container);

        detailViewModel = new ViewModelProvider(this).get(ModuleSpaceDetailViewModel.class);
        accountViewModel = new ViewModelProvider(this).get(CloudAccountViewModel.class);
        // LiveData only delivers to this observer while the activity is started, so the first
        // loading or content view appears from onStart onwards.
        detailViewModel.getState().observe(this, this::onStateUpdated);

        String module = getIntent().getStringExtra("module");
        // Only the module extra is needed here; an empty or missing value closes the screen before
        // the view model gets a key or any event is posted.
        if (TextUtils.isEmpty(module)) {
            finish();
            return;
        }
        detailViewModel.setModuleKey(module);
        // Posted on every onCreate that passes the check, which includes a recreation of the
        // activity.
        EventBus.getInstance().post(ModuleEventFactory.createModuleOpenEvent(module));

        // With no state emitted yet, the container starts with the error view until the first
        // state replaces it.
        if (detailViewModel.getState().getValue() == null) {
            showError();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The login check, and through it the load, runs on each onStart, but only via
        // runWithPrivacyAgreed.
        runWithPrivacyAgreed(this::observeLogin);
    }

    @Override
    protected int getTitleResId() {
        return R.string.cloud_daltatix_title_manager;
    }

    private void observeLogin() {
        // The result is observed with this activity as owner, so callbacks end with its lifecycle.
        accountViewModel.checkLogin(false).observe(this, this::onLoginChecked);
    }

    private void onLoginChecked(Boolean loggedIn) {
        Logger.log("ModuleSpaceDetailActivity", "checkLogin: " + loggedIn);

        // Logged in means the view model loads and emits states; otherwise the screen closes.
        if (loggedIn) {
            detailViewModel.load();
        } else {
            finish();
        }
    }

    private void onStateUpdated(ModuleSpaceState state) {
        Logger.log("ModuleSpaceDetailActivity", "onStateUpdated: " + state);
        // Every state that is not a success, failures included, shows the loading view.
        if (state.isSuccess()) {
            showContent();
        } else {
            showLoading();
        }
    }

    private void showContent() {
        // The fragment is added again only when its view is no longer in the container. Otherwise
        // it redraws itself from the state it observes.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("ModuleSpaceDetailActivity");
        if (fragment != null && fragment.getView() != null && fragment.getView().getParent() == container) {
            return;
        }
        container.removeAllViewsInLayout();
        // commitAllowingStateLoss lets the replace proceed even after the activity's state is
        // saved; that transaction is then not kept in the saved state.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(container.getId(), new CloudModuleSpaceFragment(), "ModuleSpaceDetailActivity")
                .commitAllowingStateLoss();
    }

    private void showLoading() {
        // A fresh loading view is built for each call and attached to the emptied container.
        container.removeAllViewsInLayout();
        CloudLoadingLayout loadingLayout = new CloudDefaultLoadingView(ModuleSpaceDetailActivity.this);
        loadingLayout.setParentView(container);
        loadingLayout.showLoading();
    }

    private void showError() {
        container.removeAllViewsInLayout();
        CloudLoadingLayout loadingLayout = new CloudDefaultLoadingView(ModuleSpaceDetailActivity.this);
        loadingLayout.setParentView(container);
        loadingLayout.showError(null);
    }

    @Override
    protected boolean needCheckPrivacy() {
        return true;
    }

    /**
     * Shown only after a successful state; it draws all of its rows from the activity-scoped view
     * model.
     */
    public static class CloudModuleSpaceFragment extends CloudPreferenceFragment {
        private ModuleSpaceDetailViewModel viewModel;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            viewModel = new ViewModelProvider(requireActivity()).get(ModuleSpaceDetailViewModel.class);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            RecyclerView recyclerView = getListView();
            // Without an item animator, rebuilding the whole screen on each state does not animate
            // the rows.
            recyclerView.setItemAnimator(null);
            // Observing with the view's lifecycle lets a recreated view register afresh while the
            // old view stops receiving states.
            viewModel.getState().observe(getViewLifecycleOwner(), this::updatePreferences);
        }

        private void updatePreferences(ModuleSpaceState state) {
            // A new screen is built on each call; for a state that is not a success it stays
            // empty, which clears the list.
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());

            if (state.isSuccess()) {
                addProgressGroup(screen, state);
                addDataGroup(screen, state);
                // The recycle group is added only for module types that allow it; even then it may
                // be hidden, as decided in addRecycleGroup.
                if(state.getModuleType().isShowRecycleStation()) {
                    addRecycleGroup(screen, state);
                }
            }

            setPreferenceScreen(screen);
        }

        private void addProgressGroup(@NonNull PreferenceGroup screen, ModuleSpaceState state) {
            COUIPreferenceCategory category = new COUIPreferenceCategory(requireContext(), null);
            category.setTopMarginType(1);
            screen.addPreference(category);
            CloudModuleSpaceProgressPreference preference = new CloudModuleSpaceProgressPreference(requireContext());
            // The key is the module type's enum name.
            preference.setKey(state.getModuleType().name());
            preference.setTitle(state.getModuleType().getTitleResId());
            preference.setIcon(state.getModuleType().getIcon());
            String total = ByteSizeFormatter.format(state.getTotalSize());
            String used = ByteSizeFormatter.format(state.getUsedSize());
            // The summary reads used, then total, and the colour span covers only the used part.
            // With used "1.2 GB" and total "5 GB", the text is "1.2 GB | 5 GB" and the span runs
            // from 0 to 6.
            String summary = String.format(Locale.CHINESE, "%s | %s", used, total);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(summary);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ColorResolver.resolve(requireContext(), R.attr.couiColorPrimary));
            spannableStringBuilder.setSpan(foregroundColorSpan, 0, used.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            preference.setSummary(spannableStringBuilder);
            // The whole state is passed to the progress preference as well as the formatted
            // summary.
            preference.updateSpaceInfo(state);
            category.addPreference(preference);
        }

        private void addDataGroup(@NonNull PreferenceGroup screen, ModuleSpaceState state) {
            PreferenceCategory category = new COUIPreferenceCategory(requireContext(), null);
            // Visibility depends on whether ModuleActionLauncher can launch the data action's type
            // and value. When it cannot, the category is still added but hidden, and the entry
            // inside it is hidden with it.
            boolean isVisible = ModuleActionLauncher.isLaunchable(requireContext(), state.getActionInfo().getType(), state.getActionInfo().getValue());
            category.setVisible(isVisible);
            screen.addPreference(category);

            Preference appData = new COUIJumpPreference(requireContext());
            appData.setTitle(state.getModuleType().getViewAppDataResId());
            // The lambda captures this state; a later state rebuilds the screen and with it a new
            // listener.
            appData.setOnPreferenceClickListener(preference -> onViewDataClicked(state, preference));
            category.addPreference(appData);

            // The footer only follows a visible data group, and it is added after that group so it
            // sits below it.
            if(category.isVisible()) {
                addFooter(screen, state);
            }
        }

        private void addFooter(@NonNull PreferenceGroup screen, ModuleSpaceState state) {
            Preference footer = new COUIPagerFooterPreference(requireContext(), null) {
                @Override
                public void onBindViewHolder(PreferenceViewHolder holder) {
                    super.onBindViewHolder(holder);

                    // On every bind the footer's bottom margin is set to 0, but only when its
                    // layout params carry margins.
                    if (holder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                        params.bottomMargin = 0;
                        holder.itemView.setLayoutParams(params);
                    }
                }
            };
            footer.setSummary(R.string.cloud_brivonix_app_info_tip);
            // Even when it is added, the footer is hidden for action types 1 and 2.
            footer.setVisible(state.getActionInfo().getType() != 1 && state.getActionInfo().getType() != 2);

            screen.addPreference(footer);
        }

        private void addRecycleGroup(@NonNull PreferenceGroup screen, ModuleSpaceState state) {
            PreferenceCategory category = new COUIPreferenceCategory(requireContext(), null);
            // The category is still added when hidden, so the recycle entry inside it is hidden
            // too.
            category.setVisible(isRecycleStationVisible(state));
            screen.addPreference(category);

            Preference recycle = new COUIJumpPreference(requireContext());
            recycle.setTitle(R.string.cloud_detail_title_recycle);
            recycle.setOnPreferenceClickListener(preference -> onRecycleClicked(state, preference));
            category.addPreference(recycle);
        }

        // Private safe and codebook recycle stations need Android 12 or later
        private boolean isRecycleStationVisible(ModuleSpaceState state) {
            ModuleSupportType type = state.getModuleType();
            // For example, PRIVATE_SAFE on API 30 gives false, while the same type on API 31 (S)
            // or higher, or any other type on any level, gives true.
            if((type == ModuleSupportType.PRIVATE_SAFE || type == ModuleSupportType.CODEBOOK)
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                return false;
            }
            return true;
        }

        private boolean onRecycleClicked(ModuleSpaceState state, Preference preference) {
            // The recycle entry launches the action info's separate recycle type and value, not
            // the pair the data entry uses. A recycle event follows the launch, and returning true
            // marks the click as handled.
            ModuleActionLauncher.launch(requireContext(), state.getActionInfo().getRecycleType(), state.getActionInfo().getRecycleValue());
            EventBus.getInstance().post(ModuleEventFactory.createRecycleEvent(state.getModuleType().getModuleKey()));
            return true;
        }

        private boolean onViewDataClicked(ModuleSpaceState state, Preference preference) {
            // Launches the same type and value that decided the data group's visibility, then
            // posts a view-data event with the module key.
            ModuleActionLauncher.launch(requireContext(), state.getActionInfo().getType(), state.getActionInfo().getValue());
            EventBus.getInstance().post(ModuleEventFactory.createViewDataEvent(state.getModuleType().getModuleKey()));
            return true;
        }
    }
}

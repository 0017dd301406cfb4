/*
 * Shows the recycle bin details of one module, named by the intent extras "module" and "appId",
 * and lets the user delete all of its recycled data. Each onStart checks login: on success it
 * refreshes the shared ViewModel, and otherwise it finishes the activity. The ViewModel's detail
 * state switches the container between a loading-layout view and a preference fragment. The
 * fragment gets the same activity-scoped ViewModel and rebuilds its whole preference screen on
 * every state. The screen holds a header, the recycled size and a delete-all action that runs a
 * delegate chosen by module type.
 */
package com.heytap.cloud.dalrania.activity;

import com.heytap.cloud.R;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garberex.appcompat.preference.COUIPagerHeaderPreference;
import com.garberex.appcompat.preference.COUIPreference;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.dalrania.model.ModuleSupportType;
import com.heytap.cloud.dalrania.viewmodel.ModuleRecycleDetailViewModel;
import com.heytap.cloud.commonbase.utils.UnitConversionUtils;
import com.heytap.cloud.ui.CloudBaseActivity;
import com.heytap.cloud.ui.listener.CloudAvoidFastPreferenceClickListener;
import com.heytap.cloud.ui.preference.CloudPreferenceFragment;
import com.heytap.cloud.ui.view.CloudDefaultLoadingView;
import com.heytap.cloud.ui.view.CloudLoadingLayout;

import analytics.HomepageEvents;
import utils.CloudLog;
import recycle.delegate.CodeBookDeleteRecycleDataDelegate;
import recycle.delegate.ModuleDeleteRecycleDataDelegate;
import recycle.delegate.PrivateBoxDeleteRecycleDataDelegate;
import ui.state.ModuleDetailUiState;
import track.CloudTrackManagerV3;

/**
 * 回收站的二级界面
 */
@Route(path = "/homepage/CloudModuleRecycleDetailActivity")
public class ModuleRecycleDetailActivity extends CloudBaseActivity {
    private ModuleRecycleDetailViewModel viewModel;
    private ViewGroup container;
    private CloudAccountViewModel accountViewModel;

    @Override
    protected int getLayoutResId() {
        return 2131492945;
    }

    @Override
    protected int getTitleResId() {
        return 2131822006;
    }

    @Override
    protected COUIToolbar getNearToolbar() {
        return findViewById(R.id.account_toolbar);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One container hosts both the loading-layout views and the fragment, so each show method
        // clears it first.
        container = findViewById(R.id.account_fragment_container);
        setActionBarAndContentTopPadding(findViewById(R.id.account_app_bar), container);
        viewModel = new ViewModelProvider(this).get(ModuleRecycleDetailViewModel.class);
        accountViewModel = new ViewModelProvider(this).get(CloudAccountViewModel.class);
        viewModel.getDetailState().observe(this, this::onStateUpdated);
        String moduleType = getIntent().getStringExtra("module");
        String appId = getIntent().getStringExtra("appId");
        // If either extra is null or empty, the activity finishes before any key is set. Calling
        // finish() in onCreate goes straight to onDestroy, so onStart and its refresh never run.
        if (TextUtils.isEmpty(moduleType) || TextUtils.isEmpty(appId)) {
            finish();
            return;
        }
        viewModel.setModuleKey(moduleType);
        viewModel.setSpaceId(appId);
        // A null value means no state has been loaded yet. After a configuration change the
        // retained ViewModel still holds a state, so the placeholder is skipped and the observer
        // redraws from that state.
        if (viewModel.getDetailState().getValue() == null) {
            showPlaceholder();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Placed in onStart so login is checked again and data refreshed every time the activity
        // returns to the foreground.
        observeLogin();
    }

    private void observeLogin() {
        accountViewModel.checkLoginOrStartLogin(true).observe(this, this::onLoginChecked);
    }

    private void onLoginChecked(Boolean login) {
        CloudLog.debug("ModuleRecycleDetailActivity", "checkLogin: " + login);
        if (login) {
            viewModel.refresh();
        } else {
            finish();
        }
    }

    private void onStateUpdated(ModuleDetailUiState state) {
        CloudLog.debug("ModuleRecycleDetailActivity", "onStateUpdated: " + state);
        // Every state that is not a success goes to showLoading, and showLoading displays the
        // loading layout's error view.
        if (state.isSuccess()) {
            showContent2();
        } else {
            showLoading();
        }
    }

    /**
     * The tag check keeps one fragment while its view is in the container. Later state updates
     * reach it through its own observer. commitAllowingStateLoss lets a state update that arrives after the state is saved
     * still commit.
     */
    private void showContent2() {
        Fragment shown = getSupportFragmentManager().findFragmentByTag("ModuleRecycleDetailActivity");
        // After showLoading has cleared the container, the old fragment's view no longer has it as
        // parent, so this check fails and a new fragment replaces the old one.
        if (shown != null && shown.getView() != null && shown.getView().getParent() == container) {
            return;
        }
        // The loading-layout views are not fragments, so a fragment replace would not remove them;
        // they are cleared here by hand.
        container.removeAllViewsInLayout();
        CloudModuleRecycleFragment fragment = new CloudModuleRecycleFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(container.getId(), fragment, "ModuleRecycleDetailActivity")
                .commitAllowingStateLoss();
    }

    private void showLoading() {
        container.removeAllViewsInLayout();
        // A new loading layout is made on each call; clearing the container first keeps these
        // views from stacking up.
        CloudLoadingLayout loadingView = new CloudDefaultLoadingView(this);
        loadingView.setParentView(container);
        loadingView.showError();
    }

    private void showPlaceholder() {
        container.removeAllViewsInLayout();
        CloudLoadingLayout loadingView = new CloudDefaultLoadingView(this);
        loadingView.setParentView(container);
        loadingView.showLoading(null);
    }

    /**
     * Gets the activity's ViewModel through requireActivity(), so it reads the module key and
     * space id the activity set.
     */
    public static class CloudModuleRecycleFragment extends CloudPreferenceFragment {
        private ModuleDeleteRecycleDataDelegate helper;
        private ModuleRecycleDetailViewModel viewModel;
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            viewModel = new ViewModelProvider(requireActivity())
                    .get(ModuleRecycleDetailViewModel.class);
            // The delete delegate is picked once per fragment instance: CODEBOOK and PRIVATE_SAFE
            // have their own delegates, and every other module type uses the general one.
            ModuleSupportType moduleType = viewModel.getModuleType();
            if (moduleType == ModuleSupportType.CODEBOOK) {
                helper = new CodeBookDeleteRecycleDataDelegate(this);
            } else if (moduleType == ModuleSupportType.PRIVATE_SAFE) {
                helper = new PrivateBoxDeleteRecycleDataDelegate(this);
            } else {
                helper = new ModuleDeleteRecycleDataDelegate(this);
            }
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // No item animator, because the whole screen is swapped on each state and per-item
            // animation would run on every update.
            getListView().setItemAnimator(null);
            // Tied to the view lifecycle, so a recreated view gets the current state at once and a
            // destroyed view gets no updates.
            viewModel.getDetailState().observe(getViewLifecycleOwner(), this::onStateChanged);
        }

        private void onStateChanged(ModuleDetailUiState state) {
            // A fresh screen is built for every state; a state that is not a success leaves it
            // empty.
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());
            if (state.isSuccess()) {
                addHeaderPreference(screen, state);
                addSizeInfo(screen, state);
                addRecycleAction(screen, state);
            }
            setPreferenceScreen(screen);
        }

        private void addRecycleAction(PreferenceGroup parent, ModuleDetailUiState state) {
            PreferenceGroup group = new COUIPreferenceCategory(requireContext(), null);
            parent.addPreference(group);
            COUIPreference preference = new COUIPreference(requireContext());
            int disabledColor = ContextCompat.getColor(requireContext(), 2131100651);
            int enableColor = ContextCompat.getColor(requireContext(), 2131100582);
            // A recycle size of 0 or less gives a grey, unclickable action with no listener; any
            // positive size, for example 1, enables it.
            if (state.getRecycleSize() > 0) {
                preference.setClickable(true);
                preference.setOnPreferenceClickListener(new CloudAvoidFastPreferenceClickListener() {
                    @Override
                    protected boolean handleClick(Preference preference) {
                        // Starts the module's delete delegate, then uploads a delete-all click
                        // event tagged with the module key.
                        helper.start();
                        CloudTrackManagerV3.getInstance().upload2(HomepageEvents.deleteAllRecycleClick(viewModel.getModuleType().getModuleKey()));
                        return true;
                    }
                });
                preference.setTitleColor(ColorStateList.valueOf(enableColor));
            } else {
                preference.setClickable(false);
                preference.setOnPreferenceClickListener(null);
                preference.setTitleColor(ColorStateList.valueOf(disabledColor));
            }
            preference.setTitle(2131821725);
            group.addPreference(preference);
        }

        private void addSizeInfo(PreferenceGroup parent, ModuleDetailUiState state) {
            PreferenceGroup group = new COUIPreferenceCategory(requireContext(), null);
            parent.addPreference(group);
            COUIPreference preference = new COUIPreference(requireContext());
            preference.setClickable(false);
            preference.setReserveIconSpace(true);
            preference.setIcon(state.getModuleType().getIcon());
            preference.setTitle(state.getModuleType().getRecycleTitleResId());
            // The raw recycle size is formatted by UnitConversionUtils.formatSize for the summary
            // line.
            String size = UnitConversionUtils.formatSize(state.getRecycleSize());
            preference.setSummary(size);
            group.addPreference(preference);
        }

        private void addHeaderPreference(PreferenceGroup parent, ModuleDetailUiState viewState) {
            Preference headerPreference = new COUIPagerHeaderPreference(requireContext(), null);
            // The header shows only a summary, taken from the module type's recycle category
            // resource.
            headerPreference.setSummary(viewState.getModuleType().getRecycleCategoryResId());
            parent.addPreference(headerPreference);
        }
    }
}

/*
 * Shows the recycle-bin details of one cloud module and lets the user clear it. The activity reads
 * the module and appId extras and hands them to a ModuleRecycleDetailViewModel. Once the privacy
 * and login checks pass, it asks that view model to load. Each state the view model emits switches
 * the container between a loading view and CloudModuleRecycleFragment. The fragment gets the same
 * view model instance, because both look it up with the activity as owner. On each state the
 * fragment rebuilds its whole preference screen: a header, the recycle size, and a clear entry
 * that runs a module-specific RecycleHandler.
 */
package com.heytap.cloud.homepage.manage.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garberex.appcompat.preference.COUIPagerHeaderPreference;
import com.garberex.appcompat.preference.COUIPreference;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.commonbase.utils.ByteSizeFormatter;
import com.heytap.cloud.R;
import com.heytap.cloud.homepage.manage.model.ModuleSupportType;
import com.heytap.cloud.homepage.manage.viewmodel.ModuleRecycleDetailViewModel;
import com.heytap.cloud.privacy.CloudPrivacyAgreementActivity;
import com.heytap.cloud.ui.listener.CloudAvoidFastPreferenceClickListener;
import com.heytap.cloud.ui.preference.CloudPreferenceFragment;
import com.heytap.cloud.ui.view.CloudDefaultLoadingView;
import com.heytap.cloud.ui.view.CloudLoadingLayout;

import recyclehandler.CodebookRecycleHandler;

import recyclehandler.PrivateSafeRecycleHandler;

import recyclehandler.RecycleHandler;

import ig.ModuleSpaceState;

import jk.EventBus;

import logging.Logger;

import events.ModuleEventFactory;

/**
 * 模块详情界面
 */
@Route(path = "/homepage/CloudModuleRecycleDetailActivity")
public class ModuleRecycleDetailActivity extends CloudPrivacyAgreementActivity {
    /**
     * Holds either a loading or error view or the fragment's view; every show method empties it
     * first.
     */
    private ViewGroup container;
    /**
     * Scoped to this activity, so the nested fragment's ViewModelProvider(requireActivity())
     * lookup returns this same instance.
     */
    private ModuleRecycleDetailViewModel detailViewModel;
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

        detailViewModel = new ViewModelProvider(this).get(ModuleRecycleDetailViewModel.class);
        accountViewModel = new ViewModelProvider(this).get(CloudAccountViewModel.class);

        // The observer is registered before the extras are checked; LiveData only delivers to it
        // while the activity is started, so content or loading appears from onStart onwards.
        detailViewModel.getState().observe(this, this::onStateUpdated);

        String module = getIntent().getStringExtra("module");
        String appId = getIntent().getStringExtra("appId");
        // Both extras are required: a null or empty module or appId closes the screen before the
        // view model receives any key.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(appId)) {
            finish();
            return;
        }
        detailViewModel.setModuleKey(module);
        detailViewModel.setSpaceId(appId);

        // With no state emitted yet, the container starts out with the error view; the first
        // emitted state replaces it with loading or content.
        if (detailViewModel.getState().getValue() == null) {
            showError();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // observeLogin is handed to runWithPrivacyAgreed on every onStart, so the login check, and
        // with it the load, depends on that privacy gate.
        runWithPrivacyAgreed(this::observeLogin);
    }

    @Override
    protected int getTitleResId() {
        return R.string.cloud_detail_title_recycle;
    }

    private void observeLogin() {
        // The login result is observed with this activity as lifecycle owner, so its callbacks
        // stop once the activity is destroyed.
        accountViewModel.checkLogin(false).observe(this, this::onLoginChecked);
    }

    private void onLoginChecked(Boolean check) {
        Logger.log("ModuleRecycleDetailActivity", "checkLogin: " + check);

        // A true result starts the view model's load, which in turn drives onStateUpdated; false
        // closes the screen.
        if (check) {
            detailViewModel.load();
        } else {
            finish();
        }
    }

    private void onStateUpdated(ModuleSpaceState state) {
        Logger.log("ModuleRecycleDetailActivity", "onStateUpdated: " + state);
        // Any state that is not a success shows the loading view; the error view is only shown
        // from onCreate.
        if (state.isSuccess()) {
            showContent();
        } else {
            showLoading();
        }
    }

    private void showContent() {
        // The same tag is used by the replace below, so this lookup finds the fragment that an
        // earlier call added.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("ModuleRecycleDetailActivity");
        // If the fragment's view already sits in the container, the fragment keeps itself current
        // through its own state observer, so nothing is replaced.
        if (fragment != null && fragment.getView() != null && fragment.getView().getParent() == container) {
            return;
        }
        // Removes any loading or error view, without requesting a layout, before the fragment is
        // swapped in.
        container.removeAllViewsInLayout();
        // commitAllowingStateLoss lets the replace go ahead even after the activity's state has
        // been saved; such a transaction is then not part of that saved state.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(container.getId(), new CloudModuleRecycleFragment(), "ModuleRecycleDetailActivity")
                .commitAllowingStateLoss();
    }

    private void showLoading() {
        // Each call builds a fresh loading view and attaches it to the emptied container.
        container.removeAllViewsInLayout();
        CloudLoadingLayout loadingLayout = new CloudDefaultLoadingView(ModuleRecycleDetailActivity.this);
        loadingLayout.setParentView(container);
        loadingLayout.showLoading();
    }

    private void showError() {
        container.removeAllViewsInLayout();
        CloudLoadingLayout loadingLayout = new CloudDefaultLoadingView(ModuleRecycleDetailActivity.this);
        loadingLayout.setParentView(container);
        loadingLayout.showError(null);
    }

    @Override
    protected boolean needCheckPrivacy() {
        return true;
    }

    /**
     * Added by the activity only after a successful state; it reads everything it shows from the
     * activity-scoped view model.
     */
    public static class CloudModuleRecycleFragment extends CloudPreferenceFragment {
        private ModuleRecycleDetailViewModel viewModel;
        private RecycleHandler recycleHandler;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            viewModel = new ViewModelProvider(requireActivity()).get(ModuleRecycleDetailViewModel.class);
            // The handler is chosen once per fragment instance. CODEBOOK and PRIVATE_SAFE get
            // their own subclasses, and every other type gets the base RecycleHandler.
            ModuleSupportType moduleSupportType = viewModel.getModuleSupportType();
            if(moduleSupportType == ModuleSupportType.CODEBOOK) {
                recycleHandler = new CodebookRecycleHandler(this);
            } else if(moduleSupportType == ModuleSupportType.PRIVATE_SAFE) {
                recycleHandler = new PrivateSafeRecycleHandler(this);
            } else {
                recycleHandler = new RecycleHandler(this);
            }
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            RecyclerView recyclerView = getListView();
            // Without an item animator, replacing the whole preference screen on each state does
            // not animate the rows.
            recyclerView.setItemAnimator(null);

            viewModel.getState().observe(getViewLifecycleOwner(), this::updatePreferences);
        }

        private void updatePreferences(ModuleSpaceState state) {
            // A new screen is built on every call; for a state that is not a success it stays
            // empty, so the list is cleared.
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());

            if (state.isSuccess()) {
                addHeader(screen, state);
                addInfoGroup(screen, state);
                addActionGroup(screen, state);
            }

            setPreferenceScreen(screen);
        }

        private void addHeader(PreferenceGroup screen, ModuleSpaceState state) {
            Preference header = new COUIPagerHeaderPreference(requireContext(), null);
            header.setSummary(state.getModuleType().getRecycleCategoryResId());
            screen.addPreference(header);
        }

        private void addInfoGroup(@NonNull PreferenceGroup screen, ModuleSpaceState state) {
            PreferenceCategory category = new COUIPreferenceCategory(requireContext(), null);
            screen.addPreference(category);

            COUIPreference recycleInfo = new COUIPreference(requireContext());
            // Display only: this row shows the module's icon, its recycle title and the recycle
            // size as formatted by ByteSizeFormatter.
            recycleInfo.setClickable(false);
            recycleInfo.setReserveIconSpace(true);
            recycleInfo.setIcon(state.getModuleType().getIcon());
            recycleInfo.setTitle(state.getModuleType().getRecycleTitleResId());
            recycleInfo.setSummary(ByteSizeFormatter.format(state.getRecycleSize()));
            category.addPreference(recycleInfo);
        }

        private void addActionGroup(@NonNull PreferenceGroup screen, ModuleSpaceState state) {
            PreferenceCategory category = new COUIPreferenceCategory(requireContext(), null);
            screen.addPreference(category);

            COUIPreference recycleEntry = new COUIPreference(requireContext());
            // The clear entry is only live when the bin holds something. For a recycle size of 0
            // or less it is not clickable, has no listener and uses the hint colour. For any
            // positive size it gets the error colour and a click listener.
            if(state.getRecycleSize() > 0) {
                recycleEntry.setClickable(true);
                recycleEntry.setOnPreferenceClickListener(new CloudAvoidFastPreferenceClickListener() {
                    @Override
                    protected boolean onAvoidFastClick(Preference preference) {
                        // The module-specific handler runs first; then a delete event carrying the
                        // module key is posted on the EventBus, and returning true marks the click
                        // as handled.
                        recycleHandler.handleRecycleClick();
                        EventBus.getInstance().post(ModuleEventFactory.createDeleteEvent(viewModel.getModuleSupportType().getModuleKey()));
                        return true;
                    }
                });
                recycleEntry.setTitleColor(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.coui_btn_error_color)));
            } else {
                recycleEntry.setClickable(false);
                recycleEntry.setOnPreferenceClickListener(null);
                recycleEntry.setTitleColor(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.coui_color_hint_neutral)));
            }
            recycleEntry.setTitle(R.string.cloud_recycle_clear);
            category.addPreference(recycleEntry);
        }
    }
}

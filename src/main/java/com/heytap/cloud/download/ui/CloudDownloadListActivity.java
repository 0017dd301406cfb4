/*
 * Shows the download list and lets the user select and delete entries. onCreate first builds the
 * views in initView, then observeViewModel subscribes to the view model's list state, select mode
 * and selected count, and to the account. Each change updates the toolbar, the bottom tools, and
 * either the list fragment or a loading or empty overlay. Menu clicks from both the toolbar and
 * the bottom navigation go through onOptionsItemSelected. That method drives the view model, and
 * the view model's LiveData feeds the result back into the UI.
 */
package com.heytap.cloud.download.ui;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garberex.appcompat.bottomnavigation.COUINavigationView;
import com.garberex.appcompat.emptyview.COUIEmptyStateView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.R;
import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.download.ui.fragment.CloudDownloadListFragment;
import com.heytap.cloud.download.ui.viewmodel.DownloadListViewModel;
import com.heytap.cloud.ui.CloudBaseActivity;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;
import com.heytap.cloud.ui.utils.NumberFormatUtils;
import com.heytap.cloud.ui.utils.WindowInsetsUtils;
import com.heytap.cloud.ui.view.CloudDefaultLoadingView;

import account.model.CloudAccountEntity;

import download.viewdata.DownloadListUIState;

import java.math.RoundingMode;

import ui.darkmode.DarkModeUtils;

import utils.CloudLog;

@Route(
    path = "/oppoui/CloudDownloadListActivity"
)
public class CloudDownloadListActivity extends CloudBaseActivity {
    /**
     * The R.id.fragmentContainer view. It holds the list fragment and, at other times,
     * stateContainer as an overlay.
     */
    private ViewGroup contentContainer;
    /**
     * Kept so that a second delete request can dismiss the first dialog and onDestroy can dismiss
     * a showing one.
     */
    private AlertDialog deleteDialog;
    private DownloadListViewModel viewModel;
    private AlertDialog loadingDialog;
    private COUIToolbar toolbar;
    /**
     * Built in code rather than inflated. It is added to contentContainer only while the loading
     * or empty state shows.
     */
    private FrameLayout stateContainer;
    private COUINavigationView navigationView;
    private View navigationTools;

    private void observeLoading() {
        // Each call registers a new observer on whatever LiveData cancelTasks returns. A true
        // value shows a non-cancelable loading dialog and false dismisses it.
        this.viewModel.cancelTasks().observe(this, (loading) -> {
            this.updateLoadingDialog(loading);
        });
    }

    private void observeViewModel() {
        // ViewModelProvider(this) scopes the view model to this activity, so it and its LiveData
        // values survive recreation.
        this.viewModel = (new ViewModelProvider(this)).get(DownloadListViewModel.class);
        this.viewModel.getListState().observe(this, (state) -> {
            this.onDownloadStateChanged(state);
        });
        this.viewModel.getSelectMode().observe(this, (selectMode) -> {
            this.onSelectModeChanged(selectMode);
        });
        this.viewModel.getSelectedCount().observe(this, (selectedCount) -> {
            this.onSelectedCountChanged(selectedCount);
        });
        CloudAccountViewModel accountViewModel = (new ViewModelProvider(this)).get(CloudAccountViewModel.class);
        accountViewModel.getAccountInfo().observe(this, (account) -> {
            this.onLoginStateChanged(account);
        });
        // A null list state means no data has been loaded yet. Loading starts only then, so a
        // recreated activity reuses the existing state instead of reloading.
        if (this.viewModel.getListState().getValue() == null) {
            this.showLoadingState();
            this.viewModel.loadData();
        }

    }

    /**
     * The Boolean is unboxed here, so the observed LiveData must carry a non-null value.
     */
    private void updateLoadingDialog(Boolean loading) {
        if (loading) {
            this.loadingDialog = CloudCommonDialogHelper.createLoadingDialogBuilder(this).setCancelable(false).show();
        } else {
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }

            // Cleared even when the dialog was not showing, so the next true value always creates
            // a fresh dialog.
            this.loadingDialog = null;
        }

    }

    private void onBackClick(View view) {
        this.finish();
    }

    /**
     * Leaves the screen as soon as the account reports it is not logged in.
     */
    private void onLoginStateChanged(CloudAccountEntity account) {
        if (!account.getLogin()) {
            this.finish();
        }

    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        // The dialog's neutral "OK" button leads here; the negative button has no listener and
        // only closes the dialog.
        this.observeLoading();
    }

    private void onDownloadStateChanged(DownloadListUIState state) {
        if (state.isEmpty()) {
            this.showEmptyState();
        } else {
            // A non-empty stateContainer means a loading or empty overlay is still attached. The
            // overlay is detached before the list is shown.
            if (this.stateContainer.getChildCount() > 0) {
                this.stateContainer.removeAllViews();
                this.contentContainer.removeView(this.stateContainer);
            }

            // The tag lookup keeps repeated state updates from replacing an existing list
            // fragment. commitAllowingStateLoss lets the transaction run even after the activity
            // state has been saved.
            if (this.getSupportFragmentManager().findFragmentByTag("CloudDownloadListActivity") == null) {
                this.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new CloudDownloadListFragment(), "CloudDownloadListActivity").commitAllowingStateLoss();
            }
        }

    }

    private void onSelectModeChanged(boolean selectMode) {
        CloudLog.debug("CloudDownloadListActivity", "onSelectModeChanged selectMode = " + selectMode);
        this.updateToolbarMenu(selectMode);
        this.updateNavigationTools(selectMode);
    }

    private void onSelectedCountChanged(int selectedCount) {
        CloudLog.debug("CloudDownloadListActivity", "onSelectedCountChanged selectedCount = " + selectedCount);
        // The select-all title, the delete enablement and the toolbar count are refreshed together
        // on every count change.
        this.updateSelectMenu(this.viewModel.isSelectAll());
        this.updateNavigationToolsMenu(selectedCount);
        this.updateToolbarTitle(this.viewModel.isSelectMode(), selectedCount);
    }

    private void showDeleteDialog() {
        Integer selectedCount = this.viewModel.getSelectedCount().getValue();
        // A count that has never been set produces no dialog.
        if (selectedCount != null) {
            // Dismisses any earlier dialog first, so dialogs never stack.
            if (this.deleteDialog != null && this.deleteDialog.isShowing()) {
                this.deleteDialog.dismiss();
            }

            String title;
            // One item uses a fixed singular title. Otherwise the plural resource gets the
            // formatted count; for example, 3 selects the plural form for 3 with the argument "3".
            if (selectedCount == 1) {
                title = this.getString(R.string.os7_dialog_delete_file);
            } else {
                String quantityStr = NumberFormatUtils.formatNumber(selectedCount, RoundingMode.HALF_UP);
                title = this.getResources().getQuantityString(R.plurals.cloud_local_download_delete_files, selectedCount, new Object[]{quantityStr});
            }

            this.deleteDialog = CloudCommonDialogHelper.createDialogBuilder(this).setTitle(title).setNegativeButton(R.string.dialog_cancel, (DialogInterface.OnClickListener)null).setNeutralButton(R.string.os7_ok_text, (dialog, which) -> {
                this.onDeleteConfirmed(dialog, which);
            }).show();
        }
    }

    private void showEmptyState() {
        // The list fragment is removed so that only the empty view is visible.
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("CloudDownloadListActivity");
        if (fragment != null) {
            this.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }

        if (this.stateContainer.getChildCount() > 0) {
            this.stateContainer.removeAllViews();
        }

        COUIEmptyStateView stateView = new COUIEmptyStateView(this);
        // The animation file is chosen from the current night-mode setting when the view is built.
        if (DarkModeUtils.isNightMode(this)) {
            stateView.setAnimFileName("no_content_night.json");
        } else {
            stateView.setAnimFileName("no_content.json");
        }

        stateView.setTitleText(this.getString(R.string.cloud_zendezo_list_empty_text));
        stateView.setAutoPlay(true);
        this.stateContainer.addView(stateView);
        // The overlay is added only when it has no parent, because adding a view that already has
        // a parent throws IllegalStateException.
        if (this.stateContainer.getParent() == null) {
            this.contentContainer.addView(this.stateContainer);
        }

        // Clears the toolbar menu, so edit and select actions are not offered on an empty list.
        this.toolbar.clearMenu();
    }

    private void showLoadingState() {
        // Drops any previous overlay content so that the loading view is the only child.
        if (this.stateContainer.getChildCount() > 0) {
            this.stateContainer.removeAllViews();
        }

        CloudDefaultLoadingView loadingView = new CloudDefaultLoadingView(this);
        loadingView.attachToParent(this.stateContainer, null);
        loadingView.showLoading(null);
        if (this.stateContainer.getParent() == null) {
            this.contentContainer.addView(this.stateContainer);
        }

    }

    private void updateNavigationTools(boolean selectMode) {
        CloudLog.debug("CloudDownloadListActivity", "updateNavigationTools selectMode = " + selectMode);
        // The bottom delete tools appear only in select mode, along with a colored navigation bar;
        // otherwise the bar color is reset to 0.
        this.navigationTools.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        if (selectMode) {
            this.setNavigationBarBackgroundColor(ContextCompat.getColor(this, R.color.dialog_bg));
        } else {
            this.setNavigationBarBackgroundColor(0);
        }

    }

    private void updateNavigationToolsMenu(int selectedCount) {
        CloudLog.debug("CloudDownloadListActivity", "updateNavigationToolsMenu");
        MenuItem deleteItem = this.navigationView.getMenu().findItem(R.id.menu_delete);
        if (deleteItem != null) {
            // Delete is enabled only when at least one item is selected, so a count of 0 disables
            // it.
            deleteItem.setEnabled(selectedCount > 0);
        }

    }

    private void updateSelectMenu(boolean selectAll) {
        CloudLog.debug("CloudDownloadListActivity", "updateSelectMenu selectAll = " + selectAll);
        // The item exists only while the select-mode menu is inflated, so a null result is
        // skipped.
        MenuItem selectAllItem = this.toolbar.getMenu().findItem(R.id.menu_select_all);
        if (selectAllItem != null) {
            selectAllItem.setTitle(selectAll ? R.string.cloud_menu_select_none : R.string.cloud_menu_select_all);
        }

    }

    private void updateToolbarMenu(boolean selectMode) {
        CloudLog.debug("CloudDownloadListActivity", "updateToolbarMenu selectMode = " + selectMode);
        // Clearing before inflating keeps the two menus from piling up in the toolbar.
        this.toolbar.getMenu().clear();
        if (!selectMode) {
            this.toolbar.setNavigationIcon(2131231522);
            this.toolbar.inflateMenu(R.menu.download_list);
        } else {
            // Select mode hides the back icon; the exit menu item and the back key leave select
            // mode instead.
            this.toolbar.setNavigationIcon((Drawable)null);
            this.toolbar.inflateMenu(R.menu.download_list_selected);
        }

    }

    private void updateToolbarTitle(boolean selectMode, int selectedCount) {
        CloudLog.debug("CloudDownloadListActivity", "updateToolbarTitle selectMode = " + selectMode + ",selectedCount = " + selectedCount);
        if (!selectMode) {
            this.toolbar.setTitle(R.string.cloud_local_download_title);
            this.toolbar.setIsTitleCenterStyle(false);
        } else {
            // For example, 12 selected formats as "12", and the plural resource picks the form for
            // 12 with a centered title.
            String quantityStr = NumberFormatUtils.formatNumber(selectedCount, RoundingMode.HALF_UP);
            this.toolbar.setTitle(this.getResources().getQuantityString(R.plurals.cloud_select_items_count, selectedCount, new Object[]{quantityStr}));
            this.toolbar.setIsTitleCenterStyle(true);
        }

    }

    private void initView() {
        this.contentContainer = (ViewGroup)this.findViewById(R.id.fragmentContainer);
        this.toolbar = (COUIToolbar)this.findViewById(R.id.toolbar);
        // Uses contentContainer, so it must be assigned first.
        this.setActionBarAndContentTopPadding(this.findViewById(R.id.app_bar_layout), this.contentContainer);
        this.toolbar.setTitle(R.string.cloud_local_download_title);
        this.toolbar.setNavigationIcon(2131231522);
        this.toolbar.setNavigationOnClickListener((v) -> {
            this.onBackClick(v);
        });
        // The toolbar and the bottom navigation share one handler, so both dispatch by item id in
        // onOptionsItemSelected.
        this.toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
        this.navigationView = (COUINavigationView)this.findViewById(R.id.navigation_view_bottom);
        this.navigationView.setOnItemSelectedListener(this::onOptionsItemSelected);
        this.navigationTools = this.findViewById(R.id.navigation_tools);
        this.stateContainer = new FrameLayout(this);
        // -1 is MATCH_PARENT in both dimensions, so the overlay fills contentContainer.
        this.stateContainer.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
    }

    protected void onApplyWindowInsetsContentView(@NonNull View view, @NonNull WindowInsetsCompat insets) {
        super.onApplyWindowInsetsContentView(view, insets);
        // Pads the bottom tools so they sit above the system navigation bar.
        WindowInsetsUtils.applyNavigationBarPadding(this.getWindow(), this.navigationTools);
    }

    public void onBackPressedCompat() {
        // The first back press in select mode only leaves select mode; the next one goes to the
        // default handling.
        if (this.viewModel.isSelectMode()) {
            this.viewModel.setSelectMode(false, null);
        } else {
            super.onBackPressedCompat();
        }

    }

    protected int getLayoutResId() {
        return R.layout.cloud_zendezo_activity_list;
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because observeViewModel may call showLoadingState, which uses
        // stateContainer and contentContainer.
        this.initView();
        this.observeViewModel();
    }

    protected boolean isInterceptBackPressed() {
        return true;
    }

    protected void onDestroy() {
        super.onDestroy();
        // Showing dialogs are dismissed here, since a dialog left open past onDestroy leaks its
        // window.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }

        this.loadingDialog = null;
        if (this.deleteDialog != null && this.deleteDialog.isShowing()) {
            this.deleteDialog.dismiss();
        }

        this.deleteDialog = null;
    }

    /**
     * Edit enters select mode, exit leaves it, select-all goes to the view model, and delete opens
     * the confirmation dialog. Unknown ids go to the superclass.
     */
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_edit) {
            this.viewModel.setSelectMode(true, null);
            return true;
        } else if (item.getItemId() == R.id.menu_exit) {
            this.viewModel.setSelectMode(false, null);
            return true;
        } else if (item.getItemId() == R.id.menu_select_all) {
            this.viewModel.setSelectAll();
            return true;
        } else if (item.getItemId() == R.id.menu_delete) {
            this.showDeleteDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}

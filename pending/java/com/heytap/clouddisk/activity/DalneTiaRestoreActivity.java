/*
 * Shows the recycle bin list and lets the user select files to restore or to delete permanently.
 * The presenter loads the list and pushes it back through showItems, which fills items and hands
 * it to the adapter; the selection lives in selectedIds, keyed by file id. Edit mode is entered by
 * a long press or the popup's select entry. It swaps the toolbar menu, shows the bottom panel and
 * enables its recover and delete actions according to the selection. Restore and delete go through
 * the presenter, whose done callbacks leave edit mode, clear items and reload. Edit mode, the
 * selection and the items are copied into a view model on save and read back on restore.
 */
package com.heytap.clouddisk.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.InnerColorLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.cloud.base.commonsdk.baseutils.CollectionUtil;
import com.cloud.base.commonsdk.baseutils.DensityUtils;
import com.cloud.base.commonsdk.baseutils.DeviceUtils;
import com.cloud.base.commonsdk.baseutils.ResourceUtil;
import com.cloud.base.commonsdk.baseutils.ToastUtil;
import com.heytap.cloud.R;
import com.heytap.clouddisk.template.activity.CloudBaseActivity;
import com.heytap.nearx.uikit.internal.widget.InnerCheckBox;
import com.heytap.nearx.uikit.widget.NearBottomNavigationView;
import com.heytap.nearx.uikit.widget.NearCheckBox;
import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.heytap.nearx.uikit.widget.dialogview.NearAlertDialogBuilder;
import com.heytap.nearx.uikit.widget.poplist.NearPopupListWindow;
import com.heytap.nearx.uikit.widget.poplist.PopupListItem;
import com.nearme.dalnetia.data.bean.RestoreNotify;
import com.nearme.dalnetia.data.bean.list.CloudFileEntity;
import com.nearme.dalnetia.util.DalneTiaTrackUtil;
import com.nearme.dalnetia.util.DalneTiaUtil;

import dialog.DialogManager;

import viewmodel.RestoreViewModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import contract.RestoreView;

import org.greenrobot.eventbus.EventBus;

import p4.ImmersiveUtils;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;

import selection.SelectionHolder;

import presentation.RestorePresenter;

import yc.RvAdapter;
import yc.RvItem;

import zc.FileItem;

import logging.Logger;

/**
 * Acts as its own list click listener, view contract and selection holder, so the adapter and
 * presenter both read selection state from this activity.
 */
public class DalneTiaRestoreActivity extends CloudBaseActivity<RestoreView, RestorePresenter>
        implements SelectionHolder<String>,
        RvAdapter.OnItemClickListener, RvAdapter.OnItemLongClickListener, RestoreView {
    // 编辑态下底部面板
    private LinearLayout naviMenuTool;
    private NearBottomNavigationView bottomNavigationView;
    private RelativeLayout promptParentView;
    private NearCheckBox selectAllCheckBox;

    private NearPopupListWindow popupListWindow;
    private List<PopupListItem> popupItems;

    // 占位view
    private LinearLayout refreshView;
    private NearRecyclerView recyclerView;

    private RvAdapter adapter;

    // dialog
    private AlertDialog deleteForeverDialog;

    private boolean editMode = false;
    /**
     * Set semantics make toggling the same id twice a deselect; getSelectedIds returns this very
     * set, not a copy.
     */
    private HashSet<String> selectedIds = new HashSet<>();
    /**
     * showItems replaces the contents in place and hands this same list to the adapter, so the
     * adapter and selection code see one list.
     */
    private List<RvItem> items = new ArrayList<>();
    private RestoreViewModel viewModel;

    private static final String TAG = "DalneTiaRestoreActivity";

    private void initData() {
        presenter.loadData();
    }

    /**
     * Rebuilds the toolbar for the mode. Edit mode gets the close icon, the choose-mode menu and
     * the select-all checkbox as an action view. Normal mode gets the back icon and the restore
     * menu.
     */
    private void switchMenuItems(boolean edit) {
        Logger.debug(TAG, "switchMenuItems： isEditMode = " + edit);
        if (edit) {
            setNavigationIconRes(R.drawable.cd_close_clear_material);
            inflateToolbarMenu(R.menu.action_choose_mode_menu);
            getMenu().findItem(R.id.action_select_all).setActionView(selectAllCheckBox);
            int selectedCount = selectedIds.size();
            // With zero selected the plain prompt is shown; otherwise the plural string carries
            // the count, e.g. 3 selected gives the quantity form for 3.
            setTitle(selectedCount == 0?
                ResourceUtil.getString(R.string.cd_select_items):ResourceUtil.getQuantityString(R.plurals.cd_select_items_counts,selectedCount,selectedCount));
        } else {
            setNavigationIconRes(R.drawable.cd_bg_back);
            setTitleCenterStyle(false);
            if (DeviceUtils.isOp9()) {
                inflateToolbarMenu(R.menu.cloud_belrafen_restore_top_menu_op9);
            } else {
                inflateToolbarMenu(R.menu.cloud_belrafen_restore_top_menu);
            }
            setTitle(R.string.cd_restore);
            // setChooseFileVisible inverts its argument, so passing true here hides the
            // choose-file action when the list is empty.
            if (CollectionUtil.isEmpty(items)) {
                setChooseFileVisible(true);
            } else {
                setChooseFileVisible(false);
            }
        }
    }

    /**
     * The bottom panel and the status bar colour change together when edit mode is entered or
     * left.
     */
    private void setContentVisible(boolean visible) {
        naviMenuTool.setVisibility(visible ? View.VISIBLE : View.GONE);
        ImmersiveUtils.setStatusBarColor(this, R.color.nx_color_white, visible);
    }

    private void toggleFileChooser() {
        if (popupListWindow != null) {
            if (popupListWindow.isShowing()) {
                popupListWindow.dismiss();
            } else {
                popupListWindow.show((View) findViewById(R.id.action_choose_file));
            }
        }
    }

    private void toggleItemSelection(int position, boolean notifyAll) {
        // A position past the end returns before any refresh. A negative position, such as the -1
        // from enterEditModeOrWarn, skips the toggle but still refreshes the title and redraws
        // rows.
        if (position >= items.size()){
            return;
        }
        if (position >= 0) {
            String id = ((CloudFileEntity) items.get(position).getData()).getId();
            if (selectedIds.contains(id)) {
                selectedIds.remove(id);
            } else {
                selectedIds.add(id);
            }
        }
        updateTitleAndActions();
        // Entering edit mode redraws every row so all rows show their check state; a single tap
        // redraws only the tapped row.
        if (notifyAll) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    private void toggleSelectAll() {
        int size = items.size();
        // A full selection clears to none, anything else becomes all selected. For example, 5 of 5
        // selected gives 0, and 2 of 5 gives 5.
        if (selectedIds.size() == size) {
            selectedIds.clear();
        } else {
            selectedIds.clear();
            selectAllItems();
        }

        updateTitleAndActions();
        adapter.notifyDataSetChanged();
    }

    private void exitEditMode() {
        // Does nothing outside edit mode, so back, cancel and the navigation icon can all call it
        // without checks.
        if (!editMode) {
            return;
        }
        // The menu is switched while items still hold the list, because normal mode reads items to
        // decide whether the choose-file action shows.
        switchMenuItems(false);
        editMode = false;
        setContentVisible(false);
        selectedIds.clear();
        updateRecyclerPadding(editMode);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void selectAllItems() {
        for (RvItem item : items) {
            if (item instanceof FileItem) {
                FileItem fileItem = (FileItem) item;
                selectedIds.add(fileItem.getId());
            }
        }
    }

    /**
     * The result follows the order of items, not the order of selection, and only FileItem rows
     * whose id is still selected are included.
     */
    private ArrayList<CloudFileEntity> getSelectedFiles() {
        ArrayList<CloudFileEntity> restoreFileItems = new ArrayList();
        for (RvItem item : items) {
            if (item instanceof FileItem) {
                FileItem fileItem = (FileItem) item;
                CloudFileEntity fileEntity = (CloudFileEntity) fileItem.getData();
                if (selectedIds.contains(fileEntity.getId())) {
                    restoreFileItems.add(fileEntity);
                }
            }
        }
        return restoreFileItems;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showDeleteForeverDialog() {
        String dialogBtnTxt = "";

        // The set is copied only to take its size; one file gets the singular label, several get
        // the plural label with the count.
        ArrayList<String> idSet = new ArrayList<>(selectedIds);
        int count = idSet.size();
        if (count <= 1) {
            dialogBtnTxt = ResourceUtil.getString(R.string.cd_menu_delete_forever_text);
        } else {
            dialogBtnTxt = ResourceUtil.getQuantityString(R.plurals.cd_delete_items_comp_completely, count,count);
        }

        // The dialog is built once and reused, so its message and listeners are fixed at creation.
        // Only the neutral button label is refreshed on later calls, and the builder's label
        // stands while the button is not yet available.
        if (deleteForeverDialog == null) {
            deleteForeverDialog = new NearAlertDialogBuilder(this, R.style.NearAlertDialog_Bottom)
                    .setWindowGravity(Gravity.BOTTOM)
                    .setMessage(getString(R.string.cd_msg_file_delete_forever))
                    .setWindowGravity(Gravity.BOTTOM)
                    .setNeutralButton(dialogBtnTxt, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The selection is read when the button is pressed, not when the
                            // dialog was built, so reuse acts on the current selection.
                            presenter.deleteForever(getSelectedFiles());
                            DalneTiaTrackUtil.onClickEventCommon("cloud_drive_recycle_bin_delete","cloud_drive");
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cd_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        Button btn = deleteForeverDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (btn != null) {
            btn.setText(dialogBtnTxt);
        }

    }

    private void initPopupItems() {
        popupItems = new ArrayList<>();
        // The popup holds a single enabled entry that switches into selection mode.
        PopupListItem selectModeItem = new PopupListItem(getString(R.string.cd_select), true);
        popupItems.add(selectModeItem);
    }

    private void initListeners() {
        adapter.setListener(this);
        //底部Toolbar 点击监听
        bottomNavigationView.setOnNavigationItemSelectedListener(navigationListener);
        // 全选点击监听
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "checkbox 选中状态： " + selectAllCheckBox.isChecked());
                int size = items.size();
                if (selectedIds.size() == size) {
                    selectedIds.clear();
                } else {
                    selectedIds.clear();
                    for (RvItem item : items) {
                        if (item instanceof FileItem) {
                            FileItem fileItem = (FileItem) item;
                            selectedIds.add(fileItem.getId());
                        }
                    }
                }
                updateTitleAndActions();
                adapter.notifyDataSetChanged();
            }
        });
        setNavigationClickListener();
    }

    /**
     * Returns false after starting restore or delete; it returns true when a click is refused or
     * the id is not one of the two actions.
     */
    private final NearBottomNavigationView.OnNavigationItemSelectedListener navigationListener
            = new NearBottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            int id = item.getItemId();
            if(id == R.id.action_recover){
                // The action is dropped when isClickAllowed refuses the click.
                if(!isClickAllowed()){
                    return true;
                }
                //采集
                ArrayList<CloudFileEntity> selectedFiles = getSelectedFiles();
                presenter.restore(selectedFiles);
                DalneTiaTrackUtil.onClickEventCommon("cloud_drive_recycle_bin_recover","cloud_drive");
            } else if(id == R.id.action_delete_forever){
                if(!isClickAllowed()){
                    return true;
                }
                // showDeleteForeverDialog only builds or relabels the dialog; showing it is left
                // to this caller.
                showDeleteForeverDialog();
                deleteForeverDialog.show();
            } else {
                return true;
            }
            return false;
        }
    };

    private void initPopupWindow() {
        initPopupItems();
        popupListWindow = new NearPopupListWindow(this);
        popupListWindow.setItemList(popupItems);
        popupListWindow.setDismissTouchOutside(true);
        popupListWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                PopupListItem item = popupItems.get(position);
                // Only enabled entries react; the popup closes before edit mode starts.
                if (item.isEnable()) {
                    popupListWindow.dismiss();
                    enterEditModeOrWarn();
                }
            }
        });
    }

    private void updateTitleAndActions() {
        // Before the menu exists nothing is updated, including the checkbox state.
        if (getMenu() == null) {
            return;
        }
        int size = selectedIds.size();
        if (size == 0) {
            setTitle(ResourceUtil.getString(R.string.cd_select_items));
            setMenuItemEnabled(R.id.action_recover, false);
            setMenuItemEnabled(R.id.action_delete_forever, false);
            selectAllCheckBox.setState(InnerCheckBox.Companion.getSELECT_NONE());
        } else {
            setTitle(ResourceUtil.getQuantityString(R.plurals.cd_select_items_counts,size,size));
            setMenuItemEnabled(R.id.action_recover, true);
            setMenuItemEnabled(R.id.action_delete_forever, true);
            // The checkbox shows all only when the count equals the row count; for example, 4 of 4
            // shows all, while 2 of 4 shows none, because there is no partial state.
            if (size == items.size()) {
                selectAllCheckBox.setState(InnerCheckBox.Companion.getSELECT_ALL());
            } else {
                selectAllCheckBox.setState(InnerCheckBox.Companion.getSELECT_NONE());
            }
        }
    }
    private void setChooseFileVisible(boolean visible) {
        Menu menu = getMenu();
        if (menu == null) {
            return;
        }
        MenuItem item = menu.findItem(R.id.action_choose_file);
        if (item != null) {
            // The item is shown when the argument is false and hidden when it is true.
            item.setVisible(!visible);
        }
    }

    private void updateRecyclerPadding(boolean editMode) {
        if (recyclerView == null) {
            return;
        }
        // In edit mode the bottom padding equals the panel dimension, and clipToPadding is off so
        // rows still scroll into that space.
        int desiredPadding = editMode ? ResourceUtil.getDimensionPixelSize(R.dimen.cd_recycle_view_padding_bottom) : 0;
        recyclerView.setPadding(0, 0, 0, desiredPadding );
        recyclerView.setClipToPadding(false);
    }

    private void setMenuItemEnabled(@IdRes int menuId, boolean isEnabled) {
        MenuItem item = bottomNavigationView.getMenu().findItem(menuId);
        if (item != null) {
            item.setEnabled(isEnabled);
        }
    }

    private void setNavigationClickListener() {
        // 导航点击事件
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The navigation icon leaves edit mode first and only goes back when not
                    // editing.
                    if (editMode) {
                        exitEditMode();
                    } else {
                        onBackPressed();
                    }
                }
            });
        }
    }

    private void enterEditModeOrWarn() {
        // With an empty list a toast is shown and edit mode is not entered.
        if (items.size() == 0) {
            ToastUtil.show(this, getString(R.string.cd_msg_files_empty));
        } else {
            // -1 enters edit mode with no row preselected.
            enterEditMode(-1);
        }

    }
    private void enterEditMode(int position) {

        // Repeated entry is ignored, so a second long press does not toggle a row twice.
        if (editMode) {
            return;
        }
        switchMenuItems(true);
        editMode = true;
        setContentVisible(true);
        toggleItemSelection(position, true);
        updateRecyclerPadding(editMode);
    }

    @Override
    protected void initPageData() {
        initData();
        initListeners();
    }

    @Override
    public void onItemClick(ViewGroup parent, @NonNull View view, int position, long id) {
        if (editMode) {
            toggleItemSelection(position, false);
        }
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, int position, long id) {
        if (!editMode) {
            // The pressed row becomes the first selection, and the press is consumed.
            enterEditMode(position);
            return true;
        }
        return false;
    }

    @Override
    protected RestorePresenter createPresenter() {
        return new RestorePresenter();
    }

    @Override
    public void hideContent() {
        super.hideContent();
        refreshView.setVisibility(View.INVISIBLE);
    }

    /**
     * 成功删除文件
     */
    @Override
    public void onDeleteDone() {
        exitEditMode();
        // Items are cleared before the reload, so stale rows cannot be selected while loading.
        items.clear();
        presenter.loadData();
    }

    @Override
    public HashSet<String> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public void onBackPressed() {
        if (editMode) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (DeviceUtils.isOp9()) {
            getMenuInflater().inflate(R.menu.cloud_belrafen_restore_top_menu_op9, menu);
        } else {
            getMenuInflater().inflate(R.menu.cloud_belrafen_restore_top_menu, menu);
        }

        // The choose-file icon is tinted to the title text colour when the menu has that item with
        // an icon.
        if (getMenu() != null && getMenu().findItem(R.id.action_choose_file) != null
                && getMenu().findItem(R.id.action_choose_file).getIcon() != null) {
            getMenu().findItem(R.id.action_choose_file).getIcon().setTint(
                    getColor(R.color.cd_title_text_color_large));
        }
        // The toolbar follows the edit flag kept in the view model, so after recreation the menu
        // matches the saved mode.
        switchMenuItems(viewModel.isEditMode());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        selectAllCheckBox = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return true;
        }
        int itemId = item.getItemId();
        // 选择文件
        if (itemId == R.id.action_choose_file) {
            toggleFileChooser();
        } else if (itemId == R.id.action_select_all) {
            //全选
            toggleSelectAll();
        } else if (itemId == R.id.action_cancel) {
            //退出编辑状态
            exitEditMode();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The selection and items fields are replaced with what the view model holds, which
        // onSaveInstanceState stored.
        boolean editMode = viewModel.isEditMode();
        this.selectedIds = viewModel.getSelectedIds();
        this.items = viewModel.getItems();

        if (editMode) {
            // editMode is still false after recreation, so enterEditMode proceeds; if the restored
            // items are empty a toast shows instead.
            enterEditModeOrWarn();
            Logger.debug(TAG, "onRestoreInstanceState： ");
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        viewModel.setEditMode(editMode);
        viewModel.setSelectedIds(selectedIds);
        viewModel.setItems(items);
    }

    /**
     * 成功恢复文件
     */
    @Override
    public void onRestoreDone() {
        exitEditMode();
        items.clear();
        presenter.loadData();
        // Other EventBus subscribers are told that files were restored.
        EventBus.getDefault().post(new RestoreNotify());
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void showItems(List<? extends RvItem> items) {
        this.items.clear();
        this.items.addAll(items);
        adapter.setData(this.items);
    }

    @Override
    public void showContent() {
        super.showContent();
        refreshView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContentView() {
        super.showContentView();
        if (isEditMode()) {
            return;
        }
        setChooseFileVisible(false);
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        setChooseFileVisible(true);
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // Setup stops early when the activity is no longer alive.
        if (!DalneTiaUtil.checkActivityIsAlive(this)) {
            return;
        }
        viewModel = new ViewModelProvider(this).get(RestoreViewModel.class);
        setTitle(R.string.cd_restore);
        TextView hintView = findViewById(R.id.tv_header);
        refreshView = findViewById(R.id.refresh_view);
        promptParentView = findViewById(R.id.prompt_parentView);
        naviMenuTool = findViewById(R.id.navi_menu_tool);
        bottomNavigationView = findViewById(R.id.navi_menu_tool_edit);
        promptView.setParentView(promptParentView);

        // The list is built in code with the application context and placed inside refreshView,
        // whose visibility showContent and hideContent control.
        recyclerView = new NearRecyclerView(getApplicationContext());
        InnerColorLinearLayoutManager layoutManager = new InnerColorLinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        adapter = new RvAdapter(this);
        recyclerView.setAdapter(adapter);
        // 关闭item变更动画
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Change animations are turned off so selection toggles redraw rows without the default
        // change animation.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        refreshView.addView(recyclerView);
        naviMenuTool.setVisibility(View.GONE);

        initPopupWindow();

        // The checkbox is created here but shown only when switchMenuItems puts it in the
        // select-all action.
        selectAllCheckBox = new NearCheckBox(this);
        selectAllCheckBox.setPadding(0, 0, DensityUtils.dp2px(11.0F), 0);

        // 根据全面屏/PAD状态设置底部Toolbar高度
        if (StatusBarUtils.isFullScreen(this) || DeviceUtils.isPad()) {
            bottomNavigationView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.cd_toolbar_height);
        } else {
            bottomNavigationView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.cloud_belrafen_dp_56);
        }

        ImmersiveUtils.enableImmersive(this);
        StatusBarUtils.setTransparent(getWindow());
        StatusBarUtils.setStatusBarColor(this, com.heytap.cloud.R.color.cloud_home_bg_color, false);
        StatusBarUtils.setStatusBarStyle(this, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_restore;
    }
}

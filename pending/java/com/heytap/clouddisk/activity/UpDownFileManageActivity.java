/*
 * Hosts the transfer-management screen as a three-page pager (index 0 upload, 1 download, 2
 * collect) and keeps each page's select mode, selected count and total count in parallel fields.
 * The fragments report changes through the listener callbacks, which store the numbers and call
 * the matching update*Selection method. That method posts to the main thread and either swaps the
 * toolbar into choose mode with a select-all checkbox or restores the normal transfer menu. Select
 * state is written to a ViewModel in onSaveInstanceState and reapplied by a delayed handler
 * message after restore. The back key leaves select mode first and leaves the screen only on a
 * second press.
 */
package com.heytap.clouddisk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import cd.CollectSelectable;
import selection.DownloadSelectable;
import cd.EditModeListener;

import com.cloud.base.commonsdk.baseutils.DensityUtils;
import com.cloud.base.commonsdk.baseutils.DeviceUtils;
import com.cloud.base.commonsdk.baseutils.ResourceUtil;
import com.cloud.base.commonsdk.baseutils.WeakHandler;
import com.heytap.cloud.R;
import com.heytap.clouddisk.fragment.CollectManageFragment;
import com.heytap.clouddisk.fragment.DownManageFragment;
import com.heytap.clouddisk.fragment.UpManageFragment;
import com.heytap.clouddisk.template.activity.BasePagerActivity;
import com.heytap.nearx.uikit.internal.widget.InnerCheckBox;
import com.heytap.nearx.uikit.widget.NearCheckBox;
import com.heytap.nearx.uikit.widget.poplist.NearPopupListWindow;
import com.heytap.nearx.uikit.widget.poplist.PopupListItem;
import com.nearme.dalnetia.data.pager.BasePagerData;
import com.nearme.dalnetia.manager.common.DalneTiaSettingManager;
import com.nearme.dalnetia.manager.executor.DalneTiaExecutorHelper;
import com.nearme.clouddisk.manager.transfer.CloudTransferManager;
import com.nearme.dalnetia.module.collection.CollectManager;
import com.nearme.dalnetia.util.DalneTiaTrackUtil;
import com.nearme.dalnetia.util.DalneTiaUtil;

import viewmodel.TransferViewModel;
import logging.Logger;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;
import com.heytap.cloud.commonbase.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 传输管理主界面，包含上传、下载和收藏分页
 */
public class UpDownFileManageActivity extends BasePagerActivity implements UpManageFragment.UpManageListener,
        DownManageFragment.DownManageListener, CollectManageFragment.SelectionListener {

    private static final String TAG = "UpDownFileManageActivity";
    /**
     * What the restore message and its delay are: onRestoreInstanceState posts MSG_RESTORE_STATE
     * after DELAY_RESTORE_STATE milliseconds instead of restoring straight away.
     */
    private static final int MSG_RESTORE_STATE = 10;
    private static final int DELAY_RESTORE_STATE = 100;

    // 类加载时调用一次收藏支持检查，结果不使用
    static {
        CollectManager.getInstance().isSupport();
    }

    private UpManageFragment uploadFragment;
    private DownManageFragment downloadFragment;
    private CollectManageFragment collectFragment;

    /**
     * When true, the choose item in the normal transfer menu is visible for that tab. Each is set
     * to the negation of the isAllChoose flag reported by its fragment.
     */
    private boolean uploadChecked = false;
    private boolean downloadChecked = false;
    private boolean collectChecked = false;

    /**
     * Whether each tab is in multi-select mode. onBackPressed checks these before it lets the
     * activity close.
     */
    private boolean uploadSelectMode = false;

    private boolean downloadSelectMode = false;

    private boolean collectSelectMode = false;

    /**
     * Despite the names, these hold the number of currently selected items per tab, which becomes
     * the title count and the selectedCount argument of updateSelectAllState.
     */
    private int uploadPosition;
    private int downloadPosition;
    private int collectPosition;

    /**
     * Total item counts used to decide whether everything is selected. onCollectSelectionCount
     * holds the upload tab's total, as set by onListCountChanged.
     */
    private int downloadCount;
    private int collectCount;
    private int onCollectSelectionCount;

    /**
     * Fragment-side handles used to switch select mode and select all. collectSelectable stays
     * null when the collect page is not supported.
     */
    private EditModeListener uploadSelectable;
    private CollectSelectable collectSelectable;
    private DownloadSelectable downloadSelectable;

    private RestoreHandler restoreHandler;
    private TransferViewModel transferViewModel;

    private NearPopupListWindow popupListWindow;
    private List<PopupListItem> popupItems;

    /**
     * Built in code and placed as the action view of the select-all menu item in choose mode.
     * onDestroy nulls them, and the update methods rebuild them if they are null.
     */
    private NearCheckBox uploadCheckBox;
    private NearCheckBox downloadCheckBox;
    private NearCheckBox collectCheckBox;

    private TextView saveUrlText;

    private View dividerLine;

    /**
     * Holds the activity through WeakHandler and skips the restore once the activity is no longer
     * alive, so a delayed message cannot act on a finished screen.
     */
    private static class RestoreHandler extends WeakHandler<UpDownFileManageActivity> {
        public RestoreHandler(UpDownFileManageActivity activity) {
            super(activity);
        }

        @Override
        protected void handleMessage(Message msg, @NonNull UpDownFileManageActivity activity) {
            if (!DalneTiaUtil.checkActivityIsAlive(activity)) {
                return;
            }
            activity.restoreSelectionState();
        }
    }

    /**
     * 恢复选择状态
     */
    private void restoreSelectionState() {
        // Copies the saved modes back into the fields first, because the later updateXSelection
        // calls and onBackPressed read these fields rather than the ViewModel.
        uploadSelectMode = transferViewModel.isUploadSelectMode();
        downloadSelectMode = transferViewModel.isDownloadSelectMode();
        collectSelectMode = transferViewModel.isCollectSelectMode();
        uploadSelectable.setSelectMode(uploadSelectMode);
        downloadSelectable.setSelectMode(downloadSelectMode);
        // collectSelectable is only assigned when collection is supported, so it is null-checked
        // here and below, while the upload and download handles are always set.
        if (collectSelectable != null) {
            collectSelectable.setSelectMode(collectSelectMode);
        }
        // Select-all is reapplied only for tabs that were in select mode. A tab outside select
        // mode keeps the fragment's default selection.
        if (uploadSelectMode) {
            uploadSelectable.selectAll(transferViewModel.isUploadAllChecked());
        }
        if (downloadSelectMode) {
            downloadSelectable.selectAll(transferViewModel.isDownloadAllChecked());
        }
        if (collectSelectMode && collectSelectable != null) {
            collectSelectable.selectAll(transferViewModel.isCollectAllChecked());
        }
        // Only the saved page gets its toolbar refreshed, because each update method does nothing
        // unless its tab is the current pager position.
        int currentPosition = transferViewModel.getCurrentPosition();
        if (currentPosition == 0) {
            updateUploadSelection(uploadSelectMode);
        } else if (currentPosition == 1) {
            updateDownloadSelection(downloadSelectMode);
        } else if (currentPosition == 2) {
            updateCollectSelection(collectSelectMode);
        }
        Logger.debug(TAG, "onRestoreInstanceState");
    }

    @Override
    protected int getMenuRes() {
        return R.menu.cloud_belrafen_transfer_manager;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.up_down_manege_list;
    }

    @Override
    protected void loadPagerData(List<BasePagerData> list, Bundle savedInstanceState) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a recreation the FragmentManager already holds the restored fragments, so they are
        // looked up instead of created again. New instances are made only on a fresh start or when
        // none were restored.
        if (savedInstanceState == null) {
            createFragments();
        } else {
            List<Fragment> fragmentList = fragmentManager.getFragments();
            if (ListUtils.isEmpty(fragmentList)) {
                createFragments();
            } else {
                findFragments(fragmentList);
            }
        }
        setupPagerItems(list);
    }

    /**
     * 查找Fragment
     */
    private void findFragments(List<Fragment> fragmentList) {
        // Matches by type, so if several instances of one type were restored the last one in the
        // list is kept.
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof UpManageFragment) {
                uploadFragment = (UpManageFragment) fragment;
            } else if (fragment instanceof DownManageFragment) {
                downloadFragment = (DownManageFragment) fragment;
            } else if (fragment instanceof CollectManageFragment) {
                collectFragment = (CollectManageFragment) fragment;
            }
        }
    }

    /**
     * 创建Fragment
     */
    private void createFragments() {
        uploadFragment = UpManageFragment.newInstance(null);
        downloadFragment = DownManageFragment.newInstance(null);
        collectFragment = CollectManageFragment.newInstance(null);
    }

    /**
     * 配置分页项
     */
    private void setupPagerItems(List<BasePagerData> list) {
        // The list is cleared first, so calling this again rebuilds the pages instead of adding to
        // them. The order of the adds fixes the indices 0, 1 and 2 that the rest of the class
        // relies on.
        list.clear();
        addPagerData(list, R.string.cd_media_upload, null, uploadFragment);
        addPagerData(list, R.string.cd_download, null, downloadFragment);
        // The collect page and its selectable exist only when CollectManager reports support.
        // Otherwise the pager has just two pages.
        if (CollectManager.getInstance().isSupport()) {
            addPagerData(list, R.string.cd_collect, null, collectFragment);
            collectSelectable = collectFragment;
        }
        setUploadSelectable(uploadFragment);
        setDownloadSelectable(downloadFragment);
    }

    @Override
    protected void onTabPageSelected(int index) {
        Logger.info(TAG, "onViewPagerSelected  position:" + index);
        // Only the download page shows the save-path text and uses an 8 dp divider margin with
        // status-bar padding. It returns early so the plain addTopPadding at the end is skipped
        // for it.
        if (index == 0) {
            saveUrlText.setVisibility(View.GONE);
            setDividerTopMargin(0);
            updateUploadSelection(uploadSelectMode);
        } else if (index == 1) {
            saveUrlText.setVisibility(View.VISIBLE);
            updateDownloadSelection(downloadSelectMode);
            setDividerTopMargin(8);
            addTopPaddingWithStatusBar(fragmentContainer);
            return;
        } else if (index == 2) {
            saveUrlText.setVisibility(View.GONE);
            setDividerTopMargin(0);
            updateCollectSelection(collectSelectMode);
        }
        addTopPadding(fragmentContainer);
    }

    @Override
    protected boolean shouldApplyDefaultStyle() {
        return true;
    }

    /**
     * 设置分隔线顶部间距
     */
    private void setDividerTopMargin(int topMargin) {
        // The cast assumes the divider sits in a LinearLayout. The value is given in dp and
        // converted to pixels, so for example 8 becomes DensityUtils.dp2px(8).
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dividerLine.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dp2px(topMargin);
        dividerLine.setLayoutParams(layoutParams);
    }

    /**
     * 检查是否为上传标签页
     */
    private boolean isUploadTab() {
        return getCurrentPagerPosition() == 0;
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The handler and the ViewModel are created first, because onRestoreInstanceState and
        // onSaveInstanceState use them later in the lifecycle.
        restoreHandler = new RestoreHandler(this);
        transferViewModel = new ViewModelProvider(this).get(TransferViewModel.class);
        // The inherited tabLayout and viewPager fields are assigned before super.initViews is
        // called, so they are already set when the base setup runs.
        this.tabLayout = findViewById(R.id.tab_layout);
        this.viewPager = findViewById(R.id.view_pager);
        this.dividerLine = findViewById(R.id.divider_line);
        super.initViews(savedInstanceState);

        setTitle(R.string.cd_transmission_management);

        initPopupWindow();
        initCheckBoxes();
        initCheckBoxListeners();

        saveUrlText = findViewById(R.id.down_management_save_url);
        // Fills the format placeholder in the save-path string with the cloud drive folder name
        // from DalneTiaSettingManager.
        saveUrlText.setText(String.format(ResourceUtil.getString(R.string.cd_file_save_url), DalneTiaSettingManager.CLOUD_DRIVE_FOLDER_NAME));
        Logger.debug(TAG, "doInitView");
    }

    /**
     * 初始化CheckBox
     */
    private void initCheckBoxes() {
        uploadCheckBox = new NearCheckBox(this);
        downloadCheckBox = new NearCheckBox(this);
        collectCheckBox = new NearCheckBox(this);
        // A 9 dp right padding keeps the checkbox off the toolbar edge once it becomes the
        // select-all action view.
        uploadCheckBox.setPadding(0, 0, DensityUtils.dp2px(9.0F), 0);
        downloadCheckBox.setPadding(0, 0, DensityUtils.dp2px(9.0F), 0);
        collectCheckBox.setPadding(0, 0, DensityUtils.dp2px(9.0F), 0);
    }

    /**
     * 初始化弹出菜单
     */
    private void initPopupWindow() {
        initPopupItems();
        popupListWindow = new NearPopupListWindow(this);
        popupListWindow.setItemList(popupItems);
        popupListWindow.setDismissTouchOutside(true);
        popupListWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup has a single "select" entry. Choosing it puts whichever tab is current
                // into select mode in three steps: the toolbar is switched, the field is set and
                // the fragment is told.
                if (popupItems.get(position).isEnable()) {
                    popupListWindow.dismiss();
                    if (isUploadTab()) {
                        updateUploadSelection(true);
                        uploadSelectMode = true;
                        uploadSelectable.setSelectMode(true);
                    } else if (getCurrentPagerPosition() == 1) {
                        updateDownloadSelection(true);
                        downloadSelectMode = true;
                        downloadSelectable.setSelectMode(true);
                    } else if (getCurrentPagerPosition() == 2) {
                        updateCollectSelection(true);
                        collectSelectMode = true;
                        collectSelectable.setSelectMode(true);
                    }
                }
            }
        });
    }

    /**
     * 初始化弹出菜单项
     */
    private void initPopupItems() {
        popupItems = new ArrayList<>();
        popupItems.add(new PopupListItem(getString(R.string.cd_select), true));
    }

    /**
     * 初始化CheckBox监听器
     */
    private void initCheckBoxListeners() {
        // Each checkbox acts only while its own tab is current. It forwards its checked state
        // after the click to selectAll, which selects or clears every item in that fragment.
        uploadCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUploadTab()) {
                    uploadSelectable.selectAll(uploadCheckBox.isChecked());
                }
            }
        });
        downloadCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentPagerPosition() == 1) {
                    downloadSelectable.selectAll(downloadCheckBox.isChecked());
                }
            }
        });
        collectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentPagerPosition() == 2) {
                    collectSelectable.selectAll(collectCheckBox.isChecked());
                }
            }
        });
    }

    /**
     * 更新收藏选择状态
     */
    private void updateCollectSelection(boolean isEdit) {
        // Posts to the main thread because fragment callbacks may arrive off it. When the runnable
        // runs it checks again that the activity is alive and that the collect page is still
        // current, since the tab may have changed in between.
        DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isActivityDead(UpDownFileManageActivity.this)) {
                    return;
                }
                if (getCurrentPagerPosition() != 2) {
                    return;
                }
                if (isEdit) {
                    Menu menu = prepareChooseMenu();
                    // The checkbox may have been nulled by onDestroy, so a new one is built rather
                    // than passing null to updateSelectAllState.
                    if (collectCheckBox == null) {
                        collectCheckBox = new NearCheckBox(UpDownFileManageActivity.this);
                    }
                    updateSelectAllState(menu, collectCheckBox, collectPosition, collectCount, 2);
                } else {
                    // Outside select mode the normal menu comes back, and its choose item is
                    // visible only when collectChecked is true.
                    restoreTransferMenu(collectChecked);
                }
            }
        });
    }

    /**
     * 更新下载选择状态
     */
    private void updateDownloadSelection(boolean isEdit) {
        // Same flow as the collect version, for page 1: a main-thread post, the alive and
        // current-page guards, then either choose mode using the download counts or the normal
        // menu using downloadChecked.
        DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isActivityDead(UpDownFileManageActivity.this)) {
                    return;
                }
                if (getCurrentPagerPosition() != 1) {
                    return;
                }
                if (isEdit) {
                    Menu menu = prepareChooseMenu();
                    if (downloadCheckBox == null) {
                        downloadCheckBox = new NearCheckBox(UpDownFileManageActivity.this);
                    }
                    updateSelectAllState(menu, downloadCheckBox, downloadPosition, downloadCount, 1);
                } else {
                    restoreTransferMenu(downloadChecked);
                }
            }
        });
    }

    /**
     * 更新上传选择状态
     */
    private void updateUploadSelection(boolean isEdit) {
        // Same flow for page 0. The total passed in is onCollectSelectionCount, which
        // onListCountChanged fills with the upload list size.
        DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isActivityDead(UpDownFileManageActivity.this)) {
                    return;
                }
                if (!isUploadTab()) return;
                if (isEdit) {
                    Menu menu = prepareChooseMenu();
                    if (uploadCheckBox == null) {
                        uploadCheckBox = new NearCheckBox(UpDownFileManageActivity.this);
                    }
                    updateSelectAllState(menu, uploadCheckBox, uploadPosition, onCollectSelectionCount, 0);
                } else {
                    restoreTransferMenu(uploadChecked);
                }
            }
        });
    }

    /**
     * 准备选择菜单
     */
    Menu prepareChooseMenu() {
        Menu toolbarMenu = getMenu();
        // The choose-mode menu is inflated only when the select-all item or its action view is
        // missing, so repeated count updates in select mode do not inflate it again. The
        // navigation icon also becomes a close button that routes to onBackPressed.
        if (toolbarMenu == null || toolbarMenu.findItem(R.id.action_select_all) == null
                || toolbarMenu.findItem(R.id.action_select_all).getActionView() == null) {
            inflateToolbarMenu(R.menu.action_choose_mode_menu);
            setNavigationIconRes(R.drawable.cd_close_clear_material);
            setNavigationClickListener();
        }
        return toolbarMenu;
    }

    /**
     * 判断Activity是否死亡
     */
    boolean isActivityDead(UpDownFileManageActivity activity) {
        return !DalneTiaUtil.checkActivityIsAlive(activity);
    }

    /**
     * 更新全选状态
     */
    void updateSelectAllState(Menu menu, NearCheckBox checkBox, int selectedCount, int totalCount, int tabType) {
        // The title shows the selected count through a plurals resource, for example "3" selected,
        // using the quantity form chosen for 3.
        setTitle(ResourceUtil.getQuantityString(R.plurals.cd_select_items_counts, selectedCount, selectedCount));
        // The checkbox is installed as the action view only if it is not already there, and it is
        // reset to SELECT_NONE before being attached.
        if (menu.findItem(R.id.action_select_all).getActionView() != checkBox) {
            checkBox.setState(InnerCheckBox.Companion.getSELECT_NONE());
            menu.findItem(R.id.action_select_all).setActionView(checkBox);
        }
        // Decides the checkbox state. Selected 0 with total 0 gives NONE, selected 3 of 5 gives
        // NONE, and selected 5 of 5 gives ALL. A selection equal to or above the total counts as
        // all.
        if (selectedCount == 0) {
            checkBox.setState(InnerCheckBox.Companion.getSELECT_NONE());
        } else if (totalCount > selectedCount) {
            checkBox.setState(InnerCheckBox.Companion.getSELECT_NONE());
        } else {
            checkBox.setState(InnerCheckBox.Companion.getSELECT_ALL());
            // Maps the tab index to the label sent with the select-all tracking event. Any other
            // index sends the empty label.
            String type = "";
            if (tabType == 0) {
                type = "upload";
            } else if ((tabType == 1)) {
                type = "download";
            } else if (tabType == 2) {
                type = "collect";
            }
            DalneTiaTrackUtil.onClickSceneEventCommon("cloud_drive_all_select", "cloud_drive", type);
        }
    }

    /**
     * 恢复传输菜单
     */
    void restoreTransferMenu(boolean isChooseItemAvailable) {
        // Returns the toolbar to its normal look: back icon, status bar style, left-aligned title
        // and the transfer-management title.
        setNavigationIconRes(R.drawable.cd_bg_back);
        StatusBarUtils.applyStatusBarStyle(this, true);
        setNavigationClickListener();
        setTitleCenterStyle(false);
        // DeviceUtils.isOp9Device chooses between the two transfer-menu variants.
        if (DeviceUtils.isOp9Device()) {
            inflateToolbarMenu(R.menu.cloud_belrafen_transfer_manager_op9);
        } else {
            inflateToolbarMenu(R.menu.cloud_belrafen_transfer_manager);
        }
        setTitle(R.string.cd_transmission_management);
        // Assumes both menu variants contain action_transfer_choose. Its visibility comes from the
        // tab's *Checked flag.
        getMenu().findItem(R.id.action_transfer_choose).setVisible(isChooseItemAvailable);
    }

    /**
     * 设置导航点击事件
     */
    private void setNavigationClickListener() {
        // Does nothing when the toolbar is absent. Otherwise the navigation button goes through
        // onBackPressed, so in select mode it leaves select mode instead of closing the screen.
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * 收藏选择模式变化回调
     */
    @Override
    public void onSelectModeChanged(Boolean status, int count) {
        // Entering or leaving select mode also takes the current selected count, so the title and
        // checkbox are right on the first refresh.
        collectSelectMode = status;
        collectPosition = count;
        updateCollectSelection(status);
    }

    /**
     * 收藏选择数量变化回调
     */
    @Override
    public void onSelectedCountChanged(int count) {
        collectPosition = count;
        updateCollectSelection(collectSelectMode);
    }

    /**
     * 收藏总数变化回调
     */
    @Override
    public void onTotalCountUpdated(Boolean isAllChoose, int count) {
        // The choose item is shown when the fragment reports that not everything is chosen. The
        // toolbar is refreshed only while the collect page is showing.
        collectChecked = !isAllChoose;
        collectCount = count;
        if (viewPager.getCurrentItem() == 2) {
            updateCollectSelection(collectSelectMode);
        }
    }

    /**
     * 上传选择模式变化回调
     */
    @Override
    public void onEditModeChanged(Boolean status, int count) {
        uploadSelectMode = status;
        uploadPosition = count;
        updateUploadSelection(status);
    }

    /**
     * 上传选择数量变化回调
     */
    @Override
    public void onSelectedCountChanged2(int count) {
        uploadPosition = count;
        updateUploadSelection(uploadSelectMode);
    }

    /**
     * 上传列表总数变化回调
     */
    @Override
    public void onListCountChanged(Boolean isAllChoose, int count) {
        // The negated flag controls the choose item's visibility, and count becomes the upload
        // total used for the select-all comparison.
        uploadChecked = !isAllChoose;
        onCollectSelectionCount = count;
        updateUploadSelection(uploadSelectMode);
    }

    /**
     * 下载选择模式变化回调
     */
    @Override
    public void onSelectionChanged(Boolean status, int count) {
        downloadSelectMode = status;
        downloadPosition = count;
        updateDownloadSelection(status);
    }

    /**
     * 下载选择数量变化回调
     */
    @Override
    public void onSelectCountChanged(int count) {
        downloadPosition = count;
        updateDownloadSelection(downloadSelectMode);
    }

    /**
     * 下载总数变化回调
     */
    @Override
    public void onLoadFinished(Boolean isAllChoose, int count) {
        // Same handling for the download tab: the negated flag sets downloadChecked, and count
        // becomes downloadCount for the select-all check.
        downloadChecked = !isAllChoose;
        downloadCount = count;
        updateDownloadSelection(downloadSelectMode);
    }

    @Override
    public void onBackPressed() {
        // On the current tab, the first back press clears the selected count, leaves select mode
        // and restores the toolbar. Only when the tab is not in select mode does the activity
        // handle back normally. A page index outside 0 to 2 does nothing.
        if (isUploadTab()) {
            if (uploadSelectMode) {
                uploadPosition = 0;
                uploadSelectMode = false;
                updateUploadSelection(false);
                uploadSelectable.setSelectMode(false);
            } else {
                super.onBackPressed();
            }
        } else if (getCurrentPagerPosition() == 1) {
            if (downloadSelectMode) {
                downloadSelectMode = false;
                downloadPosition = 0;
                updateDownloadSelection(false);
                downloadSelectable.setSelectMode(false);
            } else {
                super.onBackPressed();
            }
        } else if (getCurrentPagerPosition() == 2) {
            if (collectSelectMode) {
                collectSelectMode = false;
                collectPosition = 0;
                updateCollectSelection(false);
                collectSelectable.setSelectMode(false);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
        // The checkbox and fragment references are dropped, the transfer manager is torn down, and
        // pending handler messages are removed so a queued restore cannot run after destroy.
        uploadCheckBox = null;
        downloadCheckBox = null;
        collectCheckBox = null;
        uploadFragment = null;
        downloadFragment = null;
        collectFragment = null;
        CloudTransferManager.getInstance().destroy();
        restoreHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that onResume reads the tab extras it carries rather than the
        // ones from the original launch.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The choose item toggles the popup, anchored on that same menu item's view. The call
        // still falls through to the base handler.
        if (menuItem.getItemId() == R.id.action_transfer_choose) {
            if (popupListWindow != null) {
                if (popupListWindow.isShowing()) {
                    popupListWindow.dismiss();
                } else {
                    popupListWindow.show(findViewById(R.id.action_transfer_choose));
                }
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.debug(TAG, "onRestart");
        // Reloads the download list each time the activity comes back from being stopped. A null
        // downloadFragment here would throw.
        downloadFragment.loadDownData(true);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreHandler.sendEmptyMessageDelayed(MSG_RESTORE_STATE, DELAY_RESTORE_STATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // push_activity_type 1 opens download and 2 opens collect. key_tab_index is applied
            // afterwards and wins, so type 1 with TAB_COLLECT ends on page 2.
            int intExtra = getIntent().getIntExtra("push_activity_type", 0);
            if (intExtra == 1) {
                selectPage(1);
            } else if (intExtra == 2) {
                selectPage(2);
            }
            String stringExtra = getIntent().getStringExtra("key_tab_index");
            if ("TAB_COLLECT".equals(stringExtra)) {
                selectPage(2);
            } else if ("TAB_DOWNLOAD".equals(stringExtra)) {
                selectPage(1);
            }
            Logger.debug(TAG, "onResume pageIndex: " + intExtra + " tabName: " + stringExtra + " calledFrom: " + getIntent().getStringExtra("from_package"));
            // The extras are reset after use, so later resumes without a new intent stay on the
            // page the user chose. Any exception in this block is only logged.
            getIntent().putExtra("push_activity_type", 0);
            getIntent().putExtra("key_tab_index", "");
        } catch (Exception e) {
            Logger.info(TAG, "onResume: " + e);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The select state goes into the ViewModel rather than the Bundle, and
        // restoreSelectionState reads it back later. The checkbox reads require that the
        // checkboxes are not null at this point.
        transferViewModel.setUploadSelectMode(uploadSelectMode);
        transferViewModel.setDownloadSelectMode(downloadSelectMode);
        transferViewModel.setCollectSelectMode(collectSelectMode);
        transferViewModel.setUploadAllChecked(uploadCheckBox.isChecked());
        transferViewModel.setDownloadAllChecked(downloadCheckBox.isChecked());
        transferViewModel.setCollectAllChecked(collectCheckBox.isChecked());
        transferViewModel.setCurrentPosition(getCurrentPagerPosition());
    }

    /**
     * 设置上传可选择器
     */
    private void setUploadSelectable(EditModeListener selectable) {
        // The upload fragment is stored as an EditModeListener, which provides setSelectMode and
        // selectAll for the upload tab.
        uploadSelectable = selectable;
    }

    /**
     * 设置下载可选择器
     */
    private void setDownloadSelectable(DownloadSelectable selectable) {
        downloadSelectable = selectable;
    }
}

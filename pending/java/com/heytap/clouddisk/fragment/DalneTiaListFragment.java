/*
 * Runs a cloud-drive folder browser: it lists the current folder, steps into subfolders through a
 * back stack with a breadcrumb bar, and offers a selection mode whose bottom bar downloads,
 * renames, deletes or moves entries, plus a panel for creating folders and picking uploads. Lists
 * load through two AsyncTask loaders, one per refresh type in mAsyncTaskMap; types with any of the
 * low 16 bits set read from the network, the rest read the local database. A result is applied
 * only while its page id still matches the current page. Work that runs off the main thread posts
 * Message codes to FragmentMessageHandler, which updates the UI on the main thread; mHandler
 * exists only between startLoadData and onDestroy, so senders check it for null and otherwise drop
 * the message. Login state decides between the login stub page and restoring the browser from the
 * activity-scoped ViewModel, which onSaveInstanceState fills; EventBus delivers transfer counts,
 * restore notices and download failures.
 */
package com.heytap.clouddisk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.base.commonsdk.baseutils.CollectionUtil;
import com.cloud.base.commonsdk.baseutils.DensityUtils;
import com.cloud.base.commonsdk.baseutils.DeviceUtils;
import com.cloud.base.commonsdk.baseutils.HandlerUtils;
import com.cloud.base.commonsdk.baseutils.NetworkUtil;
import com.cloud.base.commonsdk.baseutils.PrivacyUtil;
import com.cloud.base.commonsdk.baseutils.ResourceUtil;
import com.cloud.base.commonsdk.baseutils.ToastUtil;
import com.cloud.base.commonsdk.baseutils.TransitionUtil;
import com.cloud.base.commonsdk.baseutils.WeakActivityTask;
import com.cloud.base.commonsdk.baseutils.WeakHandler;
import com.cloud.base.commonsdk.baseutils.tack3.CloudTrackEvent;
import cloud.zenberix.request.PermissionRequest;
import com.cloud.base.commonsdk.widget.prompt.AbsPromptView;
import com.heytap.cloud.base.BaseResp;
import com.heytap.cloud.sdk.stream.StreamSyncFileParams;
import com.heytap.cloud.R;
import com.heytap.clouddisk.activity.DalneTiaRestoreActivity;
import com.heytap.clouddisk.activity.DalneTiaSettingActivity;
import com.heytap.clouddisk.activity.UpDownFileManageActivity;
import com.heytap.clouddisk.activity.cache.FileBrowserBackStacks;
import com.heytap.dalnetia.template.fragment.BaseFragment;
import com.heytap.clouddisk.widget.FileManagerNavView;
import com.heytap.clouddisk.widget.prompt.HomePromptView;
import com.heytap.clouddisk.widget.refresh.SwipeRefreshLayout;
import com.heytap.nearx.uikit.internal.widget.InnerCheckBox;
import com.heytap.nearx.uikit.utils.NearTextViewCompatUtil;
import com.heytap.nearx.uikit.widget.NearBottomNavigationView;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearCheckBox;
import com.heytap.nearx.uikit.widget.NearHintRedDot;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.edittext.NearEditText;
import com.heytap.nearx.uikit.widget.floatingbutton.NearFeedbackFloatingButton;
import com.heytap.nearx.uikit.widget.panel.NearBottomSheetDialog;
import com.heytap.nearx.uikit.widget.panel.NearPanelContentLayout;
import com.heytap.nearx.uikit.widget.poplist.NearPopupListWindow;
import com.heytap.nearx.uikit.widget.poplist.PopupListItem;
import com.nearme.clouddisk.contract.callback.INetCallBack;
import com.nearme.dalnetia.data.bean.DeleteBean;
import com.nearme.clouddisk.data.bean.DownloadFailedNotify;
import com.nearme.dalnetia.data.bean.NavViewBean;
import com.nearme.dalnetia.data.bean.RestoreNotify;
import com.nearme.clouddisk.data.bean.TransferNumUpdateEntity;
import com.nearme.dalnetia.data.bean.list.CloudFileEntity;
import com.nearme.dalnetia.data.bean.list.CloudFileTransEntity;
import com.nearme.dalnetia.data.bean.response.CostReductionResp;
import com.nearme.dalnetia.data.bean.response.CreateDirResp;
import com.nearme.dalnetia.data.bean.response.MoveFileDirResp;
import com.nearme.dalnetia.data.bean.response.PullDiskListResp;
import com.nearme.dalnetia.data.bean.response.RenameFileDirResp;
import com.nearme.dalnetia.db.DalneTiaOriginDbHelper;
import com.nearme.dalnetia.manager.common.DalneTiaSettingManager;
import com.nearme.dalnetia.manager.executor.DalneTiaExecutorHelper;
import com.nearme.dalnetia.manager.request.DalneTiaLocalDataHelper;
import com.nearme.dalnetia.manager.request.DalneTiaNetDataHelper;
import com.nearme.clouddisk.manager.transfer.CloudTransferManager;
import com.nearme.clouddisk.util.CdAccountUtils;
import com.nearme.clouddisk.util.DalneTiaPathHelper;
import com.nearme.dalnetia.util.DalneTiaTrackUtil;
import com.nearme.dalnetia.util.DalneTiaUtil;

import dd.DeleteDialogBuilder;
import dd.DialogManager;
import dd.HelpPageOpener;
import dd.LoadingDialogUtil;
import dd.PushNotifyHelper;
import dd.SelectMaskUtil;
import dd.TransferDialogHelper;
import dd.TransferMoreDialog;

import ed.DalneTiaViewModel;

import fd.FileListCallback;

import logging.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import account.LoginManager;

import l6.SelectionChecker;

import m1.ContextProvider;

import app.support.AppContextHolder;
import n1.AppEnvironment;
import n1.AppRouter;

import org.apache.commons.io.FilenameUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import p4.ImmersiveUtils;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;

import pc.RefreshListener;

import q3.PermissionCallback;

import tc.FileLayoutUtil;

import y2.CallerInfo;

import y3.UploadPrefs;

import yc.ListItem;
import yc.RvAdapter;

import zc.FileItem;

/**
 * One fragment acts as the refresh listener for the pull layout, the click and long-click listener
 * for list rows, the callback for file lists and selection checks, the data source for the home
 * prompt view and the transfer listener. Most of its mutable state is shared by the UI callbacks,
 * the loaders and the message handler, and is read and written on the main thread.
 */
public class DalneTiaListFragment extends BaseFragment implements RefreshListener<String>,
        RvAdapter.OnItemClickListener, RvAdapter.OnItemLongClickListener,
        FileListCallback, SelectionChecker,
        HomePromptView.HomePageDao, CloudTransferManager.OnOnTransferListener {
    private static final String TAG = "DalneTiaListFragment";

    /**
     * 取消中，退出选择
     */
    private static final int MSG_CANCEL_SELECT_STATE = 2;

    /**
     * 刷新列表
     */
    private static final int MSG_REFRESH_LIST = 7;

    /**
     * 获取到待重命名的条目
     */
    private static final int MSG_RENAME_ENTRY_DATA = 5;

    /**
     * 重命名结果
     */
    private static final int MSG_RENAME_FILE_DIR = 1;

    /**
     * 删除结果
     */
    private static final int MSG_DEAL_DELETE_FILE_DIR = 3;
    /**
     * Message code for a batch-move result that sendMoveResult posts; the handler hides the
     * loading view and reloads the list from the network.
     */
    private static final int MSG_MOVE_FILE = 4;

    /**
     * Message code for the result of queueing downloads; unlike the other codes, its payload
     * travels in the Message Bundle, not in obj.
     */
    private static final int MSG_ADD_DOWNLOAD_TASK = 6;
    /**
     * Message code for a create-folder response, posted from the network thread started by the
     * create-folder dialog.
     */
    private static final int MSG_DEAL_CREATE_DIR = 0;
    /**
     * Activity-scoped ViewModel that outlives the fragment view; it keeps the selection,
     * breadcrumb beans, list items, back stack and current folder between onSaveInstanceState and
     * restoreState or onViewStateRestored.
     */
    private DalneTiaViewModel viewModel;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Stack of entered folders, each with its own RecyclerView; getCurrentEntity is the top
     * folder, and size 1 means the browser is at its first level.
     */
    private FileBrowserBackStacks<CloudFileEntity> mBrowserBackStacks;
    private FileManagerNavView mNavView;
    private NearCheckBox mBtnCheck;
    private TextView mTvSelected;
    private ViewGroup mSelectionToolBar;
    private ViewGroup mBrowserToolBar;
    private TextView mTvTitle;
    /**
     * 非选择态的navibar
     */
    private NearFeedbackFloatingButton mBtnAddInNaviBar;
    /**
     * 选择态的navibar
     */
    private NearBottomNavigationView mNaviTooltBarEdit;
    /**
     * True between enterSelectionMode and exitSelectMode; both check it so that a second enter or
     * exit does nothing.
     */
    private boolean isSelecting = false;
    /**
     * 防止频繁请求
     */
    private boolean requestBusy = false;
    /**
     * 标记云盘是否已加载过
     */
    private boolean hasLoaded = false;

    /**
     * Lets onLoginStateResult ignore the first logged-out result, so the login page does not
     * appear before the background login check in startLoadData has run.
     */
    private boolean isFirstLoad = true;
    /**
     * Created in startLoadData and set to null in onDestroy; every background sender checks it for
     * null, so results that arrive after destruction are dropped.
     */
    private FragmentMessageHandler mHandler;
    private NearBottomSheetDialog mPanel;
    private AlertDialog mCreateDirDialog;
    private AlertDialog mRenameDialog;
    private AlertDialog mDeleteDialog;
    private com.heytap.nearx.uikit.widget.dialog.AlertDialog mPreviewNotSupportDialog;
    private com.heytap.nearx.uikit.widget.dialog.AlertDialog mGprsDownloadDialog;
    private com.heytap.nearx.uikit.widget.dialog.AlertDialog mNoStorageNotifyDialog;
    private com.heytap.nearx.uikit.widget.dialog.AlertDialog mNoNetworkNotifyDialog;
    private com.heytap.nearx.uikit.widget.dialog.AlertDialog mCdReductionNotifyDialog;
    /**
     * Breadcrumb entries in navigation order, from the root to the current folder; updateNavBeans
     * cuts the tail when an earlier folder is shown again.
     */
    private ArrayList<NavViewBean> mNavViewBeans = new ArrayList<>();
    /**
     * Copy of the rows shown by the current adapter; the positions passed to click and selection
     * callbacks index into this list, so it must be re-synced whenever the visible RecyclerView
     * changes.
     */
    private List<ListItem> mFileBlockItems = new ArrayList<>();
    /**
     * Ids of the selected rows; the rules for enabling rename, move and delete, the select-all box
     * and the title count all read its size.
     */
    private HashSet<String> mSelectedIds = new HashSet<>();
    /**
     * Holds one entry per selected folder whose mask blocks an action: 2 for a folder that cannot
     * be deleted, 1 for one that cannot be moved. Duplicates are kept, so deselecting one folder
     * removes only one entry.
     */
    private final List<Integer> mSelectedState = new ArrayList<>();
    /**
     * Ids that the next startDownload hands to DownloadTask; they are filled from the selection or
     * from a single tapped file.
     */
    private final List<String> mDownloadFileList = new ArrayList<>();
    /**
     * Page id recorded together with mDownloadFileList, so DownloadTask resolves the download path
     * of the folder in which the download was started.
     */
    private String mCurrentPageId;
    /**
     * Last loader started for each refresh type, used to skip a new load while one of the same
     * type is still running and to cancel unfinished loaders in onDestroy.
     */
    private HashMap<Integer, AsyncTask> mAsyncTaskMap = new HashMap<>();
    private LinearLayout mBottomMenuLayout;
    private RelativeLayout.LayoutParams mBottomMenuLayoutParams;
    private ViewStub viewStub;
    private NearButton mLoginButton;
    private View mLoginStateView;
    private TextView mLearnMoreBtn;
    private FrameLayout mFlTransferView;
    private NearHintRedDot mTransferRedPointView;
    private ImageView mBtnMore;

    private NearPopupListWindow mPopupListWindow;
    private List<PopupListItem> mPopupListItems;

    /**
     * Summary of mSelectedState: 0 when nothing is blocked, 1 when some selected folder cannot be
     * moved, 2 when some cannot be deleted; 2 takes precedence over 1.
     */
    private int mSelectState;

    /**
     * Set in the first onResume and read in onDestroy to report how long the page stayed open.
     */
    private long mStartTime;

    @NonNull
    public static DalneTiaListFragment newInstance(Bundle bundle) {
        return withArguments(new DalneTiaListFragment(), bundle);
    }

    /**
     * Returns false when the fragment is detached or its activity is missing, destroyed or
     * finishing; background tasks call it before touching the UI.
     */
    public boolean isActivityAlive() {
        Activity activity = getActivity();
        if (isDetached()) {
            return false;
        }
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return false;
        }
        return true;
    }

    /**
     * Treats the page as root when the current id is "-1", which getCurrentPageId also returns
     * when the back stack holds no folder.
     */
    public boolean isRootPage() {
        return TextUtils.equals(getCurrentPageId(), "-1");
    }

    @Override
    protected AbsPromptView createPromptView() {
        return new HomePromptView(getActivity());
    }

    /**
     * The order of setup matters: the ViewModel and action bar views come first, because
     * switchToolbarMode and later selection code use the header views that initActionBarView
     * finds. EventBus is registered here and unregistered in onDestroy.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    protected void initView(Bundle savedInstanceState) {
        Logger.i(TAG, "doInitView()");
        viewModel = new ViewModelProvider(requireActivity()).get(DalneTiaViewModel.class);
        initActionBarView();

        // The refresh layout's adapter reports pull-to-refresh to onPullRefresh; onDestroy clears
        // this listener again.
        mRefreshLayout = rootView.findViewById(R.id.refresh_view);
        mRefreshLayout.getAdapter().setRefreshListener(this);
        mBrowserBackStacks = new FileBrowserBackStacks<>(getActivity(), mRefreshLayout, this);
        mBrowserBackStacks
                .setRvPadding(0, 0, 0, ResourceUtil.getDimensionPixelSize(R.dimen.cd_recycle_view_padding_bottom));
        // The breadcrumb bar lives in the activity layout, not in this fragment's root view, so it
        // is looked up through getActivity.
        mNavView = getActivity().findViewById(R.id.nav_bar);
        mBtnAddInNaviBar = rootView.findViewById(R.id.dalnetia_bottom_add);
        mBtnAddInNaviBar.setFloatingButtonClickListener(this::requestAddPermission);
        mNaviTooltBarEdit = rootView.findViewById(R.id.navi_menu_tool_edit);
        mNaviTooltBarEdit.inflateMenu(R.menu.cloud_belrafen_list_bottom_menu);
        mNaviTooltBarEdit.setOnNavigationItemSelectedListener(navItemListener);

        getResources().getDimensionPixelSize(
                R.dimen.cd_color_bottom_tool_navigation_margin_horizontal);

        mNavView.setNavBarClickListener(navListener);
        shown_parentView(mRefreshLayout);
        if (mPromptView instanceof HomePromptView) {
            ((HomePromptView) mPromptView).setHomePageDao(this);
        }
        viewStub = rootView.findViewById(R.id.vs_login_page);
        // The first menu is built without the Select item; onPageVisible adds it once a non-empty
        // list arrives.
        showMoreMenu(false);

        switchToolbarMode(false);
        EventBus.getDefault().register(this);
        // Shrinks the add button while it is pressed and restores it on release or cancel;
        // returning false leaves the event unconsumed, so the button's own click handling still
        // runs.
        mBtnAddInNaviBar.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(200).start();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                    || event.getAction() == MotionEvent.ACTION_UP) {
                v.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
            }
            return false;
        });
        // The edit toolbar gets a different height on large screens.
        if (StatusBarUtils.isLargeScreen(getActivity())) {
            mNaviTooltBarEdit.getLayoutParams().height = (int) getResources().getDimension(R.dimen.cd_toolbar_height);
        } else {
            mNaviTooltBarEdit.getLayoutParams().height =
                    (int) getResources().getDimension(R.dimen.cloud_belrafen_dp_56);
        }

        StatusBarUtils.setNavigationBarColor(getActivity().getWindow(), ResourceUtil.getColor(R.color.disk_page_bg_color));
    }

    /**
     * Attaches the prompt view (empty, error and similar states) to the refresh layout, which it
     * shows and hides.
     */
    private void shown_parentView(SwipeRefreshLayout view) {
        mPromptView.setParentView(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cloud_belrafen_list;
    }

    /**
     * Leaving the page drops any selection, hides the current list and disables pull-to-refresh,
     * so a gesture cannot start a load for a page that is not shown.
     */
    @Override
    protected void onPageDeselected() {
        super.onPageDeselected();
        exitSelectMode();
        refreshNavigation();
        mBrowserBackStacks.ensureCurrentRvLoad();

        if (mBrowserBackStacks.getCurrentRv() != null) {
            mBrowserBackStacks.getCurrentRv().setVisibility(View.GONE);
        }
        mRefreshLayout.setEnableRefresh(false);

    }

    /**
     * Re-syncs mFileBlockItems from the adapter of the now-visible list, so positions from later
     * clicks match the rows on screen.
     */
    @Override
    protected void onPageShown() {
        super.onPageShown();
        refreshNavigation();
        mBrowserBackStacks.ensureCurrentRvLoad();
        mBrowserBackStacks.getCurrentRv().setVisibility(View.VISIBLE);
        syncListFromAdapter();

    }

    /**
     * Called by the loaders when a non-empty list arrives; it rebuilds the More menu with the
     * Select item.
     */
    @Override
    protected void onPageVisible() {
        super.onPageVisible();
        mRefreshLayout.setEnableRefresh(true);
        showMoreMenu(true);
    }

    /**
     * Called by the loaders when a list comes back empty; it rebuilds the More menu without
     * Select, since there is nothing to select.
     */
    @Override
    protected void onPageHidden() {
        super.onPageHidden();
        mRefreshLayout.setEnableRefresh(true);
        showMoreMenu(false);
    }

    /**
     * With no rows shown, the base empty page appears. When rows are already on screen they stay,
     * and only a toast appears: checkNetworkAndToast shows the no-network toast itself, and when
     * it reports a connection the failure is reported as a server error.
     */
    @Override
    protected void onEmptyPage() {
        FragmentActivity activity = getActivity();
        if (!DalneTiaUtil.checkActivityIsAlive(activity)) {
            return;
        }
        if (CollectionUtil.isEmpty(mFileBlockItems)) {
            super.onEmptyPage();
        } else {
            if (ToastUtil.checkNetworkAndToast(activity, R.string.cd_no_network)) {
                ToastUtil.showToast(activity, R.string.cd_server_error);
            }
        }
        refreshNavigation();
        mRefreshLayout.setEnableRefresh(true);
        showMoreMenu(false);
    }

    /**
     * Taps are ignored when they come too fast or while the add panel or the create-folder dialog
     * is open, so a second tap cannot reach the list behind them.
     */
    @Override
    public void onItemClick(ViewGroup parent, @NonNull View view, int position, long id) {
        if (!isNotFastClick()) {
            return; // 双击不能穿透
        }
        if (mPanel != null && mPanel.isShowing()) {
            return;
        }
        if (mCreateDirDialog != null && mCreateDirDialog.isShowing()) {
            return;
        }

        // In selection mode a tap toggles the row instead of opening it, and only that row is
        // redrawn.
        if (isSelecting) {
            // 该子项在选择态发生了选择的变化，此时维护变量
            toggleSelection(position, false);
        } else {
            // The adapter can briefly hold more rows than mFileBlockItems, for example right after
            // a stack change, so positions past its end are logged and ignored.
            if (position >= mFileBlockItems.size()) {
                Logger.i(TAG, "onItemClick index out of bound : pos = " + position
                        + "size = " + mFileBlockItems.size());
                return;
            }
            // Each row here is cast to FileItem, so the list must contain only file rows.
            FileItem item = (FileItem) mFileBlockItems.get(position);
            CloudFileEntity entry = item.getData();

            if (entry.isDir()) {
                enterDirectory(entry, true);
            } else {
                // Builds the not-supported preview dialog without showing it; the dialog is passed
                // on to TransferMoreDialog.openFile, which decides whether to show it.
                showPreviewDialog();
                // 点击文件，不处于选择状态
                if (item.getStatus() != 1 && item.getStorageType() == 4) {
                    //检测是否需要用户转存
                    HandlerUtils.runInBackground(() -> checkCostReductionThenDownload(item));
                } else {
                    startDownloadTask(item);
                }
            }
        }
    }

    /**
     * Runs on a background thread because it makes a blocking network call. When the response has
     * at least one data entry, only the first one is shown in a dialog and no download starts;
     * with a null or empty response the item downloads. Both paths return to the main thread.
     */
    private void checkCostReductionThenDownload(FileItem item) {
        CostReductionResp datas = DalneTiaNetDataHelper
                .getCostReductionDatas("archive", "drive_home");
        if (datas != null && datas.getData() != null && datas.getData().size() > 0) {
            CostReductionResp.DataBean dataBean = (CostReductionResp.DataBean) datas.getData().get(0);
            //需要用户手动转存
            DalneTiaExecutorHelper.getInstance()
                    .executeOnMainThread(() -> showCostReductionDialog(dataBean));
        } else {
            // 开始下载任务
            DalneTiaExecutorHelper.getInstance()
                    .executeOnMainThread(() -> downloadItem(item));
        }
    }


    private void downloadItem(FileItem item) {
        startDownloadTask(item);
    }

    private void showCostReductionDialog(CostReductionResp.DataBean dataBean) {
        LoadingDialogUtil.showCostReductionDialog(getActivity(), mCdReductionNotifyDialog, dataBean);
    }


    /**
     * When the router intercepts the permission check it handles the request itself and the panel
     * stays closed. A denied permission is ignored without any message.
     */
    private void requestAddPermission() {
        if (AppRouter.getInstance() != null
                && AppRouter.getInstance().interceptPermission(getActivity())) {
            return;
        }

        PermissionRequest permissionRequest = new PermissionRequest(this);
        permissionRequest.requestPermission(new PermissionCallback() {
            @Override public void onGranted() {
                //有权限，跳转界面
                showAddPanel();
            }

            @Override public void onDenied(List<String> list, List<String> list2) {
            }
        }, true, true);
    }


    /**
     * A new bottom sheet is built and shown on each call; its drag handle is hidden after show,
     * once the content layout exists.
     */
    private void showAddPanel() {
        if (!DalneTiaUtil.checkActivityIsAlive(getActivity())) {
            return;
        }
        if (!isNotFastClick()) {
            return;
        }
        createBottomSheet();
        mPanel.show();
        NearPanelContentLayout dragableLinearLayout = mPanel.getDragableLinearLayout();
        if (dragableLinearLayout != null) {
            ImageView mDragView = dragableLinearLayout.getDragView();
            if (mDragView != null) {
                mDragView.setVisibility(View.GONE);
            }
        }

        DalneTiaTrackUtil.onClickEventCommon("cloud_drive_add", "cloud_drive");
    }

    /**
     * Exactly one of the floating add button and the edit toolbar is visible, and the system
     * navigation bar colour follows the same mode.
     */
    private void switchToolbarMode(boolean needEdit) {
        if (needEdit) {
            mBtnAddInNaviBar.setVisibility(View.GONE);
            mNaviTooltBarEdit.setVisibility(View.VISIBLE);
        } else {
            mBtnAddInNaviBar.setVisibility(View.VISIBLE);
            mNaviTooltBarEdit.setVisibility(View.GONE);
        }
        ImmersiveUtils.updateNavigationBar(getActivity(), R.color.color_tool_navigation_item_bg_color, needEdit);
    }

    // 菜单选择item时操作
    private void enterSelectionFromMenu() {
        if (mPopupListWindow != null && mPopupListWindow.isShowing()) {
            mPopupListWindow.dismiss();
        }
        enterSelectionMode(-1);
    }

    /**
     * 点击文件时弹起对话框
     */
    private void showPreviewDialog() {
        DeleteDialogBuilder previewDialog = DeleteDialogBuilder.wrap(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                download();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        com.heytap.nearx.uikit.widget.dialog.AlertDialog.Builder dialogBuilder =
                LoadingDialogUtil
                        .createAlertBuilder(getActivity(), false, null, ResourceUtil.getString(
                                R.string.cd_not_support_preview_title),
                                ResourceUtil.getString(R.string.cd_not_support_preview_msg),
                                ResourceUtil.getString(R.string.cd_download), previewDialog,
                                ResourceUtil.getString(R.string.cd_cancel), null);
        previewDialog.bind(mPreviewNotSupportDialog =
                dialogBuilder.create());
    }

    // 进入选择模式
    private void enterSelectionMode(int checkIndex) {
        // 防止第二次进入
        if (isSelecting) {
            return;
        }
        isSelecting = true;
        // 切换标题栏状态
        switchHeaderMode(true);
        // 取消刷新
        mRefreshLayout.stopRefresh();
        mRefreshLayout.setEnableRefresh(false);
        switchToolbarMode(true);
        toggleSelection(checkIndex, true);
    }

    // 退出选择模式
    private void exitSelectMode() {
        // 防止第二次退出
        if (!isSelecting) {
            return;
        }
        if (mBtnCheck != null) {
            mBtnCheck.setState(InnerCheckBox.Companion.getSELECT_NONE());
        }
        isSelecting = false;
        switchHeaderMode(false);
        mRefreshLayout.setEnableRefresh(true);
        switchToolbarMode(false);
        mSelectedIds.clear();
        mSelectState = 0;
        mSelectedState.clear();
        RecyclerView currentRv = mBrowserBackStacks.getCurrentRv();
        if (currentRv != null) {
            currentRv.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 构建更多菜单，isForeGround 为 true 时包含“选择”项
     *
     * @param isForeGround
     */

    private void showMoreMenu(boolean isForeGround) {

        buildMoreMenuItems(isForeGround);
        if (mPopupListWindow == null) {
            mPopupListWindow = new NearPopupListWindow(getActivity());
        }
        mPopupListWindow.setItemList(mPopupListItems);
        mPopupListWindow.setDismissTouchOutside(true);
        mPopupListWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // The popup closes before any action, and positions outside the current item list
                // are logged and ignored.
                mPopupListWindow.dismiss();
                if (mPopupListItems == null || i >= mPopupListItems.size()) {
                    Logger.w(TAG, "out of bound i = " + i);
                    return;
                }
                if (mPopupListItems.get(i).isEnable()
                        && TextUtils.equals(mPopupListItems.get(i).getTitle(), getString(R.string.cd_select))) {
                    enterSelectionFromMenu();
                } else if (mPopupListItems.get(i).isEnable()
                        && TextUtils.equals(mPopupListItems.get(i).getTitle(), getString(R.string.cd_restore))) {
                    // 跳转恢复界面
                    Intent intent = new Intent(getActivity(), DalneTiaRestoreActivity.class);
                    TransferDialogHelper.launch(getActivity(), intent);
                    DalneTiaTrackUtil.onClickEventCommon("cloud_drive_recycle_bin", "cloud_drive");
                } else if (mPopupListItems.get(i).isEnable()
                        && TextUtils.equals(mPopupListItems.get(i).getTitle(), getString(R.string.cd_setting))) {
                    DalneTiaTrackUtil.onClickEventCommon("cloud_drive_setting", "cloud_drive");
                    // 跳转setting界面，本模块内
                    Intent intent = new Intent(getActivity(), DalneTiaSettingActivity.class);
                    // The activity is checked again before startActivity, because the popup can
                    // outlive it; a missing activity target is logged instead of crashing.
                    if (!DalneTiaUtil.checkActivityIsAlive(getActivity())) {
                        return;
                    }
                    try {
                        startActivity(intent, TransitionUtil.getTransitionBundle());
                    } catch (ActivityNotFoundException e) {
                        Logger.i(TAG, e.getMessage());
                    }
                }

            }

        });

    }

    /**
     * Restore and Setting are always present; Select appears only when isForeGround is true.
     */
    private void buildMoreMenuItems(boolean isForeGround) {
        mPopupListItems = new ArrayList<>();
        if (isForeGround) {
            mPopupListItems.add(new PopupListItem(getString(R.string.cd_select), true));
        }
        mPopupListItems.add(new PopupListItem(getString(R.string.cd_restore), true));
        if (DeviceUtils.isFeatureDevice()) {
            mPopupListItems.add(new PopupListItem(getString(R.string.cd_setting), true));
        } else {
            mPopupListItems.add(new PopupListItem(getString(R.string.cd_setting), true));
        }
    }

    /**
     * A ViewStub can be inflated only once, so the login page is built the first time it is needed
     * and reused afterwards; on large screens its bottom menu gets a larger top margin and no
     * bottom margin.
     */
    private void inflateLoginView() {
        if (mLoginStateView == null) {
            mLoginStateView = viewStub.inflate();
            mLoginButton = mLoginStateView.findViewById(R.id.btn_login);
            mLearnMoreBtn = mLoginStateView.findViewById(R.id.btn_learn_more);
            mBottomMenuLayout = mLoginStateView.findViewById(R.id.lin_bottom_menu);
            mBottomMenuLayoutParams = (RelativeLayout.LayoutParams) mBottomMenuLayout.getLayoutParams();
            NearTextViewCompatUtil.setPressRippleDrawable(mLearnMoreBtn);
            mLoginButton.setOnClickListener(actionClickListener);
            mLearnMoreBtn.setOnClickListener(actionClickListener);
            if (StatusBarUtils.isLargeScreen(getActivity())) {
                mBottomMenuLayoutParams.setMargins(0, DensityUtils.dp2px(72.0F), 0, 0);
            } else {
                mBottomMenuLayoutParams.setMargins(0, DensityUtils.dp2px(12.0F), 0, DensityUtils.dp2px(24.0F));
            }

            mBottomMenuLayout.setLayoutParams(mBottomMenuLayoutParams);
        }
    }

    /**
     * After permission is granted, the loading view appears and DownloadTask runs on the disk IO
     * executor with a copy of mDownloadFileList, so a later clear of the field does not change a
     * download already started.
     */
    private void startDownload() {

        if (AppRouter.getInstance() != null
                && AppRouter.getInstance().interceptPermission(getActivity())) {
            return;
        }

        PermissionRequest permissionRequest = new PermissionRequest(this);
        permissionRequest.requestPermission(new PermissionCallback() {
            @Override public void onGranted() {
                //有权限，开始下载
                showLoading(false, R.string.cd_deal_load);
                DalneTiaExecutorHelper.getInstance()
                        .executeOnDiskIO(new DownloadTask(DalneTiaListFragment.this, mCurrentPageId,
                                new ArrayList<>(mDownloadFileList)));
            }

            @Override public void onDenied(List<String> list, List<String> list2) {
            }
        }, true, true);

    }

    /**
     * Builds a new panel view on each call; each of the six tool buttons shares the press-scale
     * animation and the toolClickListener, and the toolbar's cancel item only dismisses the panel.
     */
    private void createBottomSheet() {
        Activity activity = getActivity();
        View view = activity.getLayoutInflater()
                .inflate(R.layout.cd_cloud_bottom_fun_board_q, rootView, false);
        NearToolbar toolbar = view.findViewById(R.id.cloud_belrafen_panel_toolbar);
        toolbar.inflateMenu(R.menu.menu_panel_cancel);
        toolbar.getMenu().findItem(R.id.cancel)
                .setOnMenuItemClickListener(menuItemClickListener);
        toolbar.setIsTitleCenterStyle(true);

        View btnCreateFolder = view.findViewById(R.id.img_create_folder);
        View btnUploadImage = view.findViewById(R.id.img_upload_picture);
        View btnUploadFile = view.findViewById(R.id.img_upload_file);
        View btnUploadAudio = view.findViewById(R.id.img_upload_music);
        View btnUploadVideo = view.findViewById(R.id.img_upload_video);
        View btnUploadOther = view.findViewById(R.id.img_upload_other_file);

        btnCreateFolder.setOnTouchListener(scaleTouchListener);
        btnUploadImage.setOnTouchListener(scaleTouchListener);
        btnUploadFile.setOnTouchListener(scaleTouchListener);
        btnUploadAudio.setOnTouchListener(scaleTouchListener);
        btnUploadVideo.setOnTouchListener(scaleTouchListener);
        btnUploadOther.setOnTouchListener(scaleTouchListener);

        btnCreateFolder.setOnClickListener(toolClickListener);
        btnUploadImage.setOnClickListener(toolClickListener);
        btnUploadFile.setOnClickListener(toolClickListener);
        btnUploadAudio.setOnClickListener(toolClickListener);
        btnUploadVideo.setOnClickListener(toolClickListener);
        btnUploadOther.setOnClickListener(toolClickListener);

        mPanel = new NearBottomSheetDialog(activity, R.style.NXDefaultBottomSheetDialog);
        mPanel.setContentView(view);
        mPanel.setCanceledOnTouchOutside(true);
    }

    /**
     * The mobile-data confirmation dialog is built once and reused. Confirming starts the download
     * and also records in UploadPrefs that mobile-data transfer is allowed.
     */
    private void showDownloadDialog() {
        if (mGprsDownloadDialog == null) {
            mGprsDownloadDialog = DialogManager
                    .createGprsDialog(getActivity(), new DialogManager.GprsConfirmListener() {
                        @Override
                        public void onConfirm(boolean eventBtn, boolean hasCheck) {
                            if (eventBtn) {
                                // 启动下载任务
                                DalneTiaTrackUtil.onClickEventCommon("cloud_drive_download", "cloud_drive");
                                startDownload();
                                UploadPrefs.setAllowMobileTransfer(AppEnvironment.getInstance().getContext(), true);
                            }
                        }
                    });
        }
    }

    /**
     * 刷新导航栏与标题
     */
    private void refreshNavigation() {
        CloudFileEntity currentEntry = mBrowserBackStacks.getCurrentEntity();
        if (currentEntry != null) {
            mNavView.addItem(currentEntry.getId(), currentEntry.getTitle());
            mTvTitle.setText(currentEntry.getTitle());
            updateNavBeans(currentEntry.getId(), currentEntry.getTitle());
        }
        updateEmptyView(mBrowserBackStacks.size() <= 1);
    }

    private void updateEmptyView(boolean isRoot) {
        getActivity();
    }

    /**
     * 更新首页顶部选中数目及底部菜单项
     * navigation_download 文件下载
     * navigation_rename  重命名文件
     * navigation_delete  删除文件
     * navigation_move   移动文件
     */
    private void updateSelectionUi() {
        // 只选中一项时，才能重命名
        setMenuItemEnabled(R.id.navigation_rename, mSelectedIds.size() == 1
                && mSelectState != 1
                && mSelectState != 2);
        // 只选中大于0项时，才能下载
        setMenuItemEnabled(R.id.navigation_download, mSelectedIds.size() > 0);
        // 只选中大于0项且不含不可删除的文件夹时，才能删除
        setMenuItemEnabled(R.id.navigation_delete,
                mSelectedIds.size() > 0
                        && mSelectState != 2);

        // Passing false means the result is true only when hasUnselectedItem finds a reason to
        // allow moving.
        boolean haveRealUnselected = hasUnselectedItem(false);

        // At the first level of the stack, moving needs only an unselected folder and no blocked
        // folder; deeper levels also need a selected item.
        if (mBrowserBackStacks.size() == 1) {
            setMenuItemEnabled(R.id.navigation_move, haveRealUnselected
                    && mSelectState != 1
                    && mSelectState != 2);
        } else {
            // 第一层以下的页面，需要有选中项才能移动
            setMenuItemEnabled(R.id.navigation_move, haveRealUnselected
                    && mSelectedIds.size() > 0
                    && mSelectState != 1
                    && mSelectState != 2);
        }

        if (0 != mSelectedIds.size()) {
            updateSelectAllState();
        } else {
            mBtnCheck.setState(InnerCheckBox.Companion.getSELECT_NONE());
        }

        int currentCount = mSelectedIds.size();
        // With nothing selected the title shows the plain select prompt; otherwise a plural string
        // with the count, for example 3 gives the three-items form.
        mTvSelected.setText(currentCount == 0 ? ResourceUtil.getString(R.string.cd_select_items)
                : ResourceUtil
                        .getQuantityString(R.plurals.cd_select_items_counts, currentCount, currentCount));
    }

    /**
     * 判断是否可移动：非根目录始终可移动，根目录需存在未选中的文件夹
     */
    private boolean hasUnselectedItem(boolean hasRealUnselectedItem) {
        boolean hasRealUnSelectItem = hasRealUnselectedItem;
        if (!isRootPage()) {
            //非根节点，强制可移动
            hasRealUnSelectItem = true;
        } else {
            if (mSelectedIds.size() > 0) {
                hasRealUnSelectItem = checkUnselectedDirs(hasRealUnSelectItem);
            }
        }
        return hasRealUnSelectItem;
    }

    /**
     * Walks the leading rows and stops at the first file, so only folders listed before any file
     * are examined. Example: [dir A selected, dir B unselected, file f] returns true; [dir A
     * selected, file f, dir B unselected] returns the passed value, because the scan ends at f.
     */
    private boolean checkUnselectedDirs(boolean hasRealUnSelectItem) {
        boolean hasRealUnselectedItem = hasRealUnSelectItem;
        for (int index = 0; index < mFileBlockItems.size(); index++) {
            CloudFileEntity entry = (CloudFileEntity) mFileBlockItems.get(index).getData();
            if (!entry.isDir()) {
                break;
            }
            if (!mSelectedIds.contains(entry.getId())) {
                //存在未选中的文件夹
                hasRealUnselectedItem = true;
                break;
            }
        }
        return hasRealUnselectedItem;
    }

    /**
     * The rename request runs on the network thread; with no selected id, the dialog is just
     * closed.
     */
    private void renameSelected(String newName, Iterator<String> selectedIts, boolean isDir) {
        //修改当前文件夹名称
        if (selectedIts.hasNext()) {
            HandlerUtils.runInNetThread(() -> renameEntry(selectedIts, newName, isDir));
        } else {
            // 不应该走到这里，因为开启重命名需要具备一个选中项。
            Logger.i(TAG, "rename dir: the selected pos is null");
            DialogManager.dismissDialog(mRenameDialog);
        }
    }

    /**
     * Uses only the first selected id, reloads that entry from the local database, and compares
     * names after buildNewName has added the extension back. An unchanged name only leaves
     * selection mode; otherwise the server rename response goes to the handler. A missing database
     * row returns without any message.
     */
    private void renameEntry(Iterator selectedIts, String newName, boolean isDir) {
        String selectedId = (String) selectedIts.next();
        //修改当前文件夹名称
        CloudFileEntity dBRequestBean = DalneTiaOriginDbHelper.getInstance().queryById(selectedId);
        if (dBRequestBean == null) {
            return;
        }

        String dirName = dBRequestBean.getTitle();
        // 返回的结果
        String finalName = buildNewName(newName, isDir, dBRequestBean, newName);
        if (mHandler == null) {
            return;
        }
        if (dirName.equals(finalName)) {
            mHandler.sendEmptyMessage(MSG_CANCEL_SELECT_STATE);
        } else {
            RenameFileDirResp response = DalneTiaNetDataHelper
                    .renameFileOrDir(dBRequestBean, finalName);
            Message msg = Message.obtain();
            msg.what = MSG_RENAME_FILE_DIR;
            msg.obj = response;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Folders keep the typed name; files keep their original extension. Example: title
     * "report.pdf" with input "notes" gives "notes.pdf"; title "README" has no extension, so the
     * result stays "notes".
     */
    private String buildNewName(String newName, boolean isDir, CloudFileEntity dBRequestBean,
            String finalName1) {
        if (!isDir) {
            String extension = FilenameUtils.getExtension(dBRequestBean.getTitle());
            if (!TextUtils.isEmpty(extension)) {
                finalName1 = newName + "." + extension;
            }
        }
        return finalName1;
    }

    /**
     * 构建删除请求参数
     */
    private ArrayList<DeleteBean> buildDeleteBeans(List<String> totalSelect,
            List<ListItem> allFileBlocItem) {
        ArrayList<DeleteBean> deleteBeans = new ArrayList<>();
        Logger.d(TAG, "size: " + allFileBlocItem.size() + " totalSelect: "
                + totalSelect.toString());
        for (ListItem blockItem : allFileBlocItem) {
            if (blockItem instanceof FileItem) {
                FileItem fileItem = (FileItem) blockItem;
                if (totalSelect.contains(fileItem.getId())) {
                    deleteBeans.add(new DeleteBean(fileItem.getId(), fileItem.isDir()));
                }
            }
        }
        return deleteBeans;
    }

    /**
     * 查看当前path是否在navbeans中，
     * 不在则添加，在则截断其后的navbeans
     *
     * @param path
     * @param dirName
     */
    private void updateNavBeans(String path, String dirName) {
        NavViewBean navBean = new NavViewBean(path, dirName);
        if (!mNavViewBeans.contains(navBean)) {
            mNavViewBeans.add(navBean);
        } else {
            int indexOf = mNavViewBeans.indexOf(navBean);
            if (indexOf < mNavViewBeans.size() - 1) {
                List<NavViewBean> newNavbeans = new ArrayList<>();
                for (int index = 0; index <= indexOf; index++) {
                    NavViewBean navbean = mNavViewBeans.get(index);
                    newNavbeans.add(new NavViewBean(navbean.getPath(), navbean.getName()));
                }
                mNavViewBeans.clear();
                mNavViewBeans.addAll(newNavbeans);
            }
        }
        Logger.d(TAG, "mNavViewBeans = " + mNavViewBeans.toString());
    }

    /**
     * The loop breaks right after removing, so at most one matching entry goes; since the element
     * is an Integer object, remove deletes by value, not by index.
     */
    private void removeSelectedTypeOne() {
        for (Integer selectedState : mSelectedState) {
            if (selectedState == 1) {
                mSelectedState.remove(selectedState);
                break;
            }
        }
    }

    /**
     * Same as removeSelectedTypeOne but for the undeletable marker 2: one entry is removed, then
     * the loop stops.
     */
    private void removeSelectedTypeTwo() {
        for (Integer selectedState : mSelectedState) {
            if (selectedState == 2) {
                mSelectedState.remove(selectedState);
                break;
            }
        }
    }

    /**
     * Refills the existing list object in place instead of replacing it; a null or empty input
     * leaves it empty.
     */
    private void setListData(List<ListItem> blockItems) {
        mFileBlockItems.clear();
        if (!CollectionUtil.isEmpty(blockItems)) {
            mFileBlockItems.addAll(blockItems);
        }
    }

    /**
     * 更新选择模式的状态
     *
     * @param index
     * @param isLongClick
     */
    private void toggleSelection(int index, boolean isLongClick) {
        if (index >= mFileBlockItems.size()) {
            return;
        }
        if (index < 0) {
            //从菜单进入选择模式
            setMenuItemEnabled(R.id.navigation_rename, false);
            setMenuItemEnabled(R.id.navigation_move, false);
        } else {
            CloudFileEntity entry = (CloudFileEntity) mFileBlockItems.get(index).getData();
            String id = entry.getId();
            long mask = entry.getMask();
            Logger.d(TAG, "mSelectedState  id = " + id + ", mask = "
                    + mask + ",ROOF = " + entry.getRoof());
            if (mSelectedIds.contains(id)) {
                mSelectedIds.remove(id);
                if (entry.isDir()) {
                    updateSelectionMask(mask, false);
                }
            } else {
                mSelectedIds.add(id);
                if (entry.isDir()) {
                    updateSelectionMask(mask, true);
                }
            }
        }
        // Runs for negative indexes too; with -1 from the menu, hasStartSelect is true, so the
        // whole list redraws and no single position is used.
        refreshItem(index, isLongClick);
    }

    /**
     * 刷新列表数据
     * 更改选择模式下ui
     *
     * @param pos
     * @param hasStartSelect
     */
    private void refreshItem(int pos, boolean hasStartSelect) {
        updateSelectionUi();
        RecyclerView rv = mBrowserBackStacks.getCurrentRv();
        if (rv == null) {
            return;
        }
        RecyclerView.Adapter adapter = rv.getAdapter();
        if (hasStartSelect) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(pos);
        }
    }


    /**
     * 当选择item时,更新mSelectedState
     * 为底部设置mask服务
     *
     * @param mask
     * @param canselParentSelect
     */
    private void updateSelectionMask(long mask, boolean canselParentSelect) {
        Logger.d(TAG, "mSelectedState mask = " + mask);
        if (canselParentSelect) {
            if (SelectMaskUtil.isUndeletable(mask)) {
                mSelectState = 2;
                mSelectedState.add(2);
            } else if (SelectMaskUtil.isUnmovable(mask)) {
                mSelectedState.add(1);
                if (!mSelectedState.contains(2)) {
                    mSelectState = 1;
                }
            }
        } else {
            updateSelectedState(mask);
        }
    }

    /**
     * Drops one marker for the deselected folder, then derives mSelectState from what is left.
     * Example: markers [2, 1], deselect the undeletable folder, [1] remains, so the state becomes
     * 1; with none left it becomes 0.
     */
    private void updateSelectedState(long mask) {
        if (SelectMaskUtil.isUndeletable(mask)) {
            removeSelectedTypeTwo();
        } else if (SelectMaskUtil.isUnmovable(mask)) {
            removeSelectedTypeOne();
        }
        if (mSelectedState.contains(2)) {
            mSelectState = 2;
        } else if (mSelectedState.contains(1)) {
            mSelectState = 1;
        } else {
            mSelectState = 0;
        }
    }


    /**
     * 更新全选状态
     */
    private void updateSelectAllState() {
        if (mSelectedIds.size() == mFileBlockItems.size()) {
            mBtnCheck.setState(InnerCheckBox.Companion.getSELECT_ALL());
        } else {
            mBtnCheck.setState(InnerCheckBox.Companion.getSELECT_NONE());
        }
    }

    /**
     * Showing the login page hides the list, the prompt area, the toolbar layout, the breadcrumbs,
     * the transfer button and the More button, and clears the back stack, so a later restoreState
     * rebuilds the navigation from the ViewModel.
     */
    private void setLoginPageVisible(boolean isNeedLogin) {
        Logger.d(TAG, "switchToLoginPage isNeedLogin = " + isNeedLogin);
        LinearLayout fileManagerLayout = rootView.findViewById(R.id.navi_menu_tool_layout);
        View contentLayout = rootView.findViewById(R.id.prompt_parentView);
        View refreshViewLayout = rootView.findViewById(R.id.refresh_view);
        fileManagerLayout.setVisibility(isNeedLogin ? View.GONE : View.VISIBLE);
        contentLayout.setVisibility(isNeedLogin ? View.GONE : View.VISIBLE);
        refreshViewLayout.setVisibility(isNeedLogin ? View.GONE : View.VISIBLE);
        updateMoreButton(isNeedLogin);
        mFlTransferView.setVisibility(isNeedLogin ? View.GONE : View.VISIBLE);
        if (mLoginStateView != null) {
            mLoginStateView.setVisibility(isNeedLogin ? View.VISIBLE : View.GONE);
        }
        mBtnAddInNaviBar.setVisibility(isNeedLogin ? View.GONE : View.VISIBLE);
        mNavView.setVisibility(isNeedLogin ? View.GONE : View.VISIBLE);
        if (isNeedLogin) {
            mBrowserBackStacks.clear();
        }
    }

    private void updateMoreButton(boolean isNeedLogin) {
        mBtnMore.setVisibility(isNeedLogin ? View.GONE : View.VISIBLE);

    }

    /**
     * 设置menu是否可用
     *
     * @param itemResId
     * @param isEnabled
     */
    private void setMenuItemEnabled(@IdRes int itemResId, boolean isEnabled) {
        MenuItem navigationMenuItem = mNaviTooltBarEdit.getMenu().findItem(itemResId);
        if (navigationMenuItem != null) {
            navigationMenuItem.setEnabled(isEnabled);
        }
    }

    /**
     * 动画效果，更新状态
     */
    private final View.OnTouchListener scaleTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.animate().scaleX(0.85f).scaleY(0.85f).setDuration(200).start();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                v.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
            }
            return false;
        }
    };

    /**
     * 新建面板中按钮的点击操作：新建文件夹、上传各类文件
     */
    private final View.OnClickListener toolClickListener = new View.OnClickListener() {
        // Creating a folder needs a network connection; with none, a toast appears and the panel
        // stays open. The dismiss call at the end runs for every button, including the audio
        // upload branch, which has no dismiss of its own.
        @Override public void onClick(View view) {
            final int vid = view.getId();

            if (vid == R.id.img_create_folder) {
                //判断网络连接
                if (!ToastUtil.checkNetworkAndToast(getActivity(), R.string.cd_no_network)) {
                    return;
                }
                // 隐藏Panel
                DialogManager.dismissPanel(mPanel);
                //弹出新建文件夹对话框
                showCreateFolderDialog();
                // showCreateFolderDialog builds a new dialog, which replaces the field, before it
                // is shown here.
                DialogManager.showInputDialog(mCreateDirDialog);
                DalneTiaTrackUtil.onClickEventCommon("cloud_drive_add_folder", "cloud_drive");

            } else if (vid == R.id.img_upload_picture) {
                //添加照片
                TransferDialogHelper
                        .pickImages(DalneTiaListFragment.this, mBrowserBackStacks.getNavigateList());
                // 隐藏Panel
                DialogManager.dismissPanel(mPanel);
                DalneTiaTrackUtil.onClickEventCommon("cloud_drive_clk_upload_photo", "cloud_drive");

            } else if (vid == R.id.img_upload_file) {
                //添加文档
                TransferDialogHelper.pickFiles(DalneTiaListFragment.this,
                        2,
                        mBrowserBackStacks.getNavigateList());
                // 隐藏Panel
                DialogManager.dismissPanel(mPanel);
                DalneTiaTrackUtil.onClickEventCommon("cloud_drive_clk_upload_doc", "cloud_drive");

            } else if (vid == R.id.img_upload_music) {
                //添加音频
                TransferDialogHelper.pickFiles(DalneTiaListFragment.this,
                        0,
                        mBrowserBackStacks.getNavigateList());
                DalneTiaTrackUtil.onClickEventCommon("cloud_drive_clk_upload_audio", "cloud_drive");
            } else if (vid == R.id.img_upload_video) {
                //添加视频
                TransferDialogHelper.pickFiles(
                        DalneTiaListFragment.this,
                        1,
                        mBrowserBackStacks.getNavigateList());
                // 隐藏Panel
                DialogManager.dismissPanel(mPanel);
                DalneTiaTrackUtil.onClickEventCommon("cloud_drive_clk_upload_video", "cloud_drive");

            } else if (vid == R.id.img_upload_other_file) {
                //添加其他文件格式
                TransferDialogHelper
                        .pickOtherFiles(DalneTiaListFragment.this, mBrowserBackStacks.getNavigateList());
                // 隐藏Panel
                DialogManager.dismissPanel(mPanel);
                DalneTiaTrackUtil.onClickEventCommon("cloud_drive_clk_upload_oth", "cloud_drive");

            }
            DialogManager.dismissPanel(mPanel);
        }
    };

    /**
     * 点击导航栏路径时，回退到对应目录
     */
    private final FileManagerNavView.NavBarClickListener navListener = new FileManagerNavView.NavBarClickListener() {
        // Pops until the tapped id is on top; if the id is not on the stack, the loop pops until
        // the stack is empty. The reload uses type 65536, which has no low 16 bits set, so it
        // reads the local database.
        @Override
        public void onNavClick(String id) {
            while (mBrowserBackStacks.size() > 0
                    && !TextUtils.equals(mBrowserBackStacks.getCurrentEntity().getId(), id)) {
                mBrowserBackStacks.pressBack();
            }
            syncListFromAdapter();
            exitSelectMode();
            hidePromptView();
            refreshNavigation();
            loadListByType(65536);
            DalneTiaTrackUtil.onClickEventCommon("cloud_drive_clk_path", "cloud_drive");
        }
    };

    private final NearBottomNavigationView
            .OnNavigationItemSelectedListener navItemListener = new NearBottomNavigationView
            .OnNavigationItemSelectedListener() {
        // Returns true, consuming the tap, when the activity is gone or there is no network; a
        // too-fast tap returns false.
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            if (!DalneTiaUtil.checkActivityIsAlive(getActivity())) {
                return true;
            }
            if (!isNotFastClick()) {
                return false;
            }
            final int menuId = menuItem.getItemId();
            if (!ToastUtil.checkNetworkAndToast(getActivity(), R.string.cd_no_network)) {
                return true;
            }

            if (menuId == R.id.navigation_download) {
                // Downloads everything selected, not a single file, and records the current page
                // for the path lookup in DownloadTask.
                mDownloadFileList.clear();
                mDownloadFileList.addAll(new ArrayList<>(mSelectedIds));
                mCurrentPageId = getCurrentPageId();
                download();
            } else if (menuId == R.id.navigation_rename) {
                //重命名选中文件夹
                Iterator<String> selectedIt = getSelectedIds().iterator();
                if (selectedIt.hasNext()) {
                    String pageId = selectedIt.next();
                    DalneTiaExecutorHelper.getInstance()
                            .executeOnDiskIO(new RenameEntryTask(DalneTiaListFragment.this,
                                    pageId));

                }
                DalneTiaTrackUtil.onClickEventCommon("cloud_drive_renamed", "cloud_drive");

            } else if (menuId == R.id.navigation_delete) {
                // A new delete dialog is built with the current selection count and then shown.
                showDeleteDialog();
                DialogManager.showDialog(mDeleteDialog);
                DalneTiaTrackUtil.onClickSceneEventCommon("cloud_drive_delete", "cloud_drive", "drive");

            } else if (menuId == R.id.navigation_move) {
                //将copy的list 进行反向的顺序
                ArrayList<CloudFileEntity> copy = new ArrayList<>(
                        mBrowserBackStacks.getNavigateList());
                Collections.reverse(copy);
                TransferDialogHelper
                        .startMovePage(DalneTiaListFragment.this, getCurrentPageId(),
                                new ArrayList<>(mSelectedIds), copy, "\u4e91\u76d8\u9996\u9875");
                DalneTiaTrackUtil.onClickEventCommon("cloud_drive_move", "cloud_drive");

            }
            return true;
        }

    };

    /**
     * 下载文件
     */
    private void download() {
        LoadingDialogUtil.refreshCostReductionDialog(getActivity(), mCdReductionNotifyDialog);
        if (NetworkUtil.isMobileNetwork(getActivity())
                && !DalneTiaSettingManager.getInstance().isEnableUseGprsTransfer()) {
            showDownloadDialog();
            DialogManager.showNearDialog(mGprsDownloadDialog);
        } else {
            startDownload();
            DalneTiaTrackUtil.onClickEventCommon("cloud_drive_download", "cloud_drive");
        }
    }

    /**
     * Debounces refreshes: any pending refresh is dropped and a new one posted for 500 ms later.
     * Example: three notices 100 ms apart give one refresh, 500 ms after the last. Before
     * startLoadData, while mHandler is null, the call does nothing.
     */
    private synchronized void scheduleRefresh() {
        Logger.d(TAG, "delayedRefreshNetList");
        if (mHandler != null) {
            mHandler.removeMessages(MSG_REFRESH_LIST);
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, 500L);
        }
        Logger.v(TAG, "delayedRefreshNetList end");
    }

    /**
     * Only one loader per refresh type runs at a time; a request that arrives while one of its
     * type is running is dropped, not queued. Types 1 and 2 have low bits set and go to the
     * network; 65536, 131072 and 262144 have none and read the local database.
     */
    private void loadList(int refreshType, String cachePageId) {
        AsyncTask asyncTask = mAsyncTaskMap.get(refreshType);
        //同类型的上一个任务为空或已结束时才发起新任务
        if (asyncTask == null || asyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            //判断是否从网络加载
            if ((refreshType & 0xffff) != 0) {
                Logger.d(TAG, "load net data    pageId = " + cachePageId);
                NetListLoader netListLoader = new NetListLoader(DalneTiaListFragment.this, refreshType);
                netListLoader.executeOnExecutor(
                        DalneTiaExecutorHelper.getInstance().getDiskIOExecutor(),
                        cachePageId);
                mAsyncTaskMap.put(refreshType, netListLoader);
            } else {
                Logger.d(TAG, "load local data    pageId = " + cachePageId);
                LocalListLoader localListLoader = new LocalListLoader(DalneTiaListFragment.this,
                        refreshType);
                localListLoader.executeOnExecutor(
                        DalneTiaExecutorHelper.getInstance().getDiskIOExecutor(),
                        cachePageId);
                mAsyncTaskMap.put(refreshType, localListLoader);
            }
        }
    }

    /**
     * 监听返回事件，用于调整显示ui
     *
     * @return
     */
    public boolean onBackPressed() {
        if (isSelecting) {
            exitSelectMode();
            return false;
        }
        if (!popNavigation()) {
            return true;
        }
        return false;
    }


    /**
     * After popping, the list is re-synced from the newly visible adapter before reloading from
     * the local database, so positions match during the load.
     */
    private boolean popNavigation() {
        if (!mBrowserBackStacks.pressBack()) {
            return false;
        }
        syncListFromAdapter();
        hidePromptView();
        refreshNavigation();
        loadListByType(65536);
        mRefreshLayout.stopRefresh();
        return true;
    }

    /**
     * Only an RvAdapter exposes its rows; any other adapter leaves mFileBlockItems as it is.
     */
    private void syncListFromAdapter() {
        RecyclerView currentRv = mBrowserBackStacks.getCurrentRv();
        if (currentRv == null) {
            return;
        }
        RecyclerView.Adapter adapter = currentRv.getAdapter();
        if (adapter instanceof RvAdapter) {
            RvAdapter rvAdapter = (RvAdapter) adapter;
            setListData(rvAdapter.getItems());
        }
    }

    /**
     * Inflates the custom action bar with no parent; the view is attached through setCustomView.
     * The header starts in browse mode, and the transfer count is fetched on the disk IO thread.
     */
    private void initActionBarView() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        View view = activity.getLayoutInflater().inflate(R.layout.home_actionbar_custom_view, null);
        mSelectionToolBar = view.findViewById(R.id.edit_view);
        mTvSelected = view.findViewById(R.id.tv_selected);
        mBtnCheck = view.findViewById(R.id.check_box_choose);
        mBtnCheck.setOnClickListener(actionClickListener);
        view.findViewById(R.id.btn_cancel).setOnClickListener(actionClickListener);
        mBrowserToolBar = view.findViewById(R.id.normal_view);
        mTransferRedPointView = view.findViewById(R.id.red_dot);
        mTvTitle = view.findViewById(R.id.title);
        mBtnMore = view.findViewById(R.id.btn_more);
        mBtnMore.setOnClickListener(actionClickListener);
        mFlTransferView = view.findViewById(R.id.transfer_view);
        view.findViewById(R.id.btn_transfer).setOnClickListener(actionClickListener);
        final ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(view, new NearToolbar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            );
        }
        switchHeaderMode(false);
        // 获取传输任务数量
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new TransferCountTask(this));
    }

    /**
     * 切换标题栏显示态
     *
     * @param isSelectMode
     */
    private void switchHeaderMode(boolean isSelectMode) {
        StatusBarUtils.setStatusBarStyle(getActivity(), !isSelectMode);
        mBrowserToolBar.setVisibility(isSelectMode ? View.GONE : View.VISIBLE);
        mSelectionToolBar.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);

    }


    /**
     * Returns the live set, not a copy; callers that keep ids across exitSelectMode copy them
     * first.
     */
    @Override
    public HashSet<String> getSelectedIds() {
        return mSelectedIds;
    }

    /**
     * Select-all toggles: when every row is selected it clears all; otherwise it rebuilds the
     * selection and masks from scratch. Example: 5 rows with 3 selected gives all 5 selected, and
     * each folder's mask is counted once.
     */
    private final View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override public void onClick(View view) {
            final int vid = view.getId();
            if (vid == R.id.btn_learn_more) {
                HelpPageOpener.open(AppContextHolder.context);
            } else if (vid == R.id.btn_login) {
                CdAccountUtils.startLoginWithInitUser(new LoginPageRunnable(
                        DalneTiaListFragment.this), null);
            } else if (vid == R.id.btn_cancel) {
                //退出当前选择模式
                exitSelectMode();
            } else if (vid == R.id.check_box_choose) {
                int totalCount = mFileBlockItems.size();
                if (mSelectedIds.size() == totalCount) {
                    mSelectedIds.clear();
                    mSelectState = 0;
                    mSelectedState.clear();
                } else {
                    mSelectedIds.clear();
                    mSelectState = 0;
                    mSelectedState.clear();
                    for (ListItem blockItem : mFileBlockItems) {
                        if (blockItem instanceof FileItem) {
                            FileItem fileItem = (FileItem) blockItem;
                            mSelectedIds.add(fileItem.getId());
                            if (fileItem.isDir()) {
                                updateSelectionMask(fileItem.getMask(), true);
                            }
                        }
                    }
                    DalneTiaTrackUtil.onClickSceneEventCommon("cloud_drive_all_select", "cloud_drive", "drive");

                }
                mBrowserBackStacks.getCurrentRv().getAdapter().notifyDataSetChanged();
                updateSelectionUi();
            } else if (vid == R.id.btn_more) {
                // The More popup toggles between shown and dismissed, anchored to the More button
                // in the activity's view tree.
                if (mPopupListWindow != null) {
                    if (mPopupListWindow.isShowing()) {
                        mPopupListWindow.dismiss();
                    } else {
                        mPopupListWindow.show(getActivity().findViewById(R.id.btn_more));
                    }
                }

            } else if (vid == R.id.btn_transfer) {
                Intent intent = new Intent(getActivity(), UpDownFileManageActivity.class);
                TransferDialogHelper.launchFromFragment(DalneTiaListFragment.this, intent);
                DalneTiaTrackUtil.onClickEventCommon("cloud_drive_transport", "cloud_drive");
            }
        }
    };

    /**
     * The only panel menu item wired here is cancel, which closes the panel and reports it
     * handled.
     */
    private final MenuItem.OnMenuItemClickListener menuItemClickListener = new MenuItem
            .OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // 取消按钮关闭面板
            DialogManager.dismissPanel(mPanel);
            return true;
        }
    };

    //下载操作
    void startDownloadTask(FileItem fileItem) {
        String downPath = DalneTiaPathHelper
                .getDownloadPathFromNav(mBrowserBackStacks.getNavigateList(),
                        fileItem.getPath());

        Logger.d(TAG, String.format("Download path = %s", downPath));
        mDownloadFileList.clear();
        mDownloadFileList.add(fileItem.getId());
        mCurrentPageId = getCurrentPageId();
        TransferMoreDialog
                .openFile(this, downPath, fileItem, mFileBlockItems, mPreviewNotSupportDialog);
    }

    /**
     * Clears mHandler and cancels unfinished loaders so late background results are dropped,
     * dismisses all dialogs and reports the time spent since mStartTime. Resetting hasLoaded lets
     * the next startLoadData run the login check again.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mBrowserBackStacks != null) {
            mBrowserBackStacks.destroy();
        }
        if (mNaviTooltBarEdit != null) {
            mNaviTooltBarEdit.setOnNavigationItemSelectedListener(null);
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.getAdapter().setRefreshListener(null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        DialogManager.dismissPanel(mPanel);
        DialogManager.dismissDialog(mCreateDirDialog);
        DialogManager.dismissDialog(mRenameDialog);
        DialogManager.dismissDialog(mDeleteDialog);
        DialogManager.dismissNearDialog(mPreviewNotSupportDialog);
        DialogManager.dismissNearDialog(mNoStorageNotifyDialog);
        DialogManager.dismissNearDialog(mGprsDownloadDialog);
        DialogManager.dismissNearDialog(mNoNetworkNotifyDialog);
        DialogManager.dismissNearDialog(mCdReductionNotifyDialog);
        DalneTiaTrackUtil.onCloudDrivePageOut(String.valueOf(System.currentTimeMillis() - mStartTime));

        Logger.d(TAG, "asyncTaskMap size" + mAsyncTaskMap.size());
        for (AsyncTask task : mAsyncTaskMap.values()) {
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                Logger.d(TAG, "asyncTask=" + task.toString());
                task.cancel(true);
            }
        }
        mAsyncTaskMap.clear();
        hasLoaded = false;
        super.onDestroy();
        Logger.i(TAG, "onDestroy()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.i(TAG, "onDestroyView()");
    }

    /**
     * A new handler is created on each call; the login check runs only once until onDestroy resets
     * hasLoaded, and only after the privacy terms are agreed.
     */
    @Override
    public void startLoadData() {
        boolean agree = PrivacyUtil.isPrivacyAgreed(AppContextHolder.context);
        Logger.i(TAG, "startLoadData()   agree = " + agree + "  mHasLoaded = " + hasLoaded);
        mHandler = new FragmentMessageHandler(this);
        if (agree && !hasLoaded) {
            hasLoaded = true;
            HandlerUtils.runInBackground(new LoginStateTask(this));
        }
    }

    /**
     * Always loads for the folder on top of the back stack, or "-1" when the stack is empty.
     */
    public void loadListByType(int refreshType) {
        loadList(refreshType, getCurrentPageId());
    }

    /**
     * Falls back to "-1" when no folder is on the stack; isRootPage uses the same value.
     */
    private String getCurrentPageId() {
        CloudFileEntity currentEntry = mBrowserBackStacks.getCurrentEntity();
        if (currentEntry != null) {
            return currentEntry.getId();
        }
        return "-1";
    }

    @Override
    public void onRefreshData(int refreshType) {
    }

    @Override
    public void onRefreshData(int refreshType, CloudFileTransEntity cloudFileTransEntity) {

    }

    @Override
    public void onRefreshData(int refreshType, List<CloudFileTransEntity> list) {

    }

    /**
     * Only the tag "513" has an effect here; it refreshes the cost-reduction dialog.
     */
    @Override public void onRefreshData(String tag) {
        if (tag.equals(String.valueOf(513))) {
            LoadingDialogUtil.refreshCostReductionDialog(getActivity(), mCdReductionNotifyDialog);
        }
    }


    /**
     * A pull uses type 2, which loads from the network; NetListLoader ends the refresh animation
     * for this type and replaces the list even when it is unchanged.
     */
    @Override
    public void onPullRefresh() {
        loadListByType(2);
    }

    /**
     * A long press enters selection mode with the pressed row selected; during selection it
     * returns false and the short-tap path handles the row.
     */
    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, int position, long id) {
        if (!isSelecting) {
            enterSelectionMode(position);
            return true;
        }
        return false;
    }

    /**
     * The battery, charging, progress, temperature, full-screen, power and power-save callbacks
     * below have empty bodies, so transfer progress does not change this page.
     */
    @Override
    public void onBatteryChange(int mBatterLevel, boolean isCharging) {
    }

    @Override
    public void onChargingStateChanged(boolean isCharging, boolean acCharge) {

    }

    @Override
    public void onDownLoadProgress(StreamSyncFileParams params, double progress) {
    }

    @Override
    public void onTemperatureChange(float temp, boolean isProgress) {

    }

    @Override
    public void onTopScreenFull(@NonNull String message, boolean isFull, boolean isProgress) {
    }

    @Override
    public void onUploadProgress(StreamSyncFileParams params, double progress) {
    }

    @Override
    public void onPowerConsumeChange(double power, boolean isProgress) {

    }

    @Override
    public void onRefreshCompleted() {
        Logger.d(TAG, "refreshCompleted");
    }

    @Override
    public void onPowerSaveMode(boolean isOpen, boolean isProgress) {
    }

    /**
     * Runs on the disk IO thread; the row is read from the local database, and the handler opens
     * the rename dialog on the main thread. A missing row or a null handler means no dialog
     * appears.
     */
    public static class RenameEntryTask extends WeakActivityTask<DalneTiaListFragment> {
        String pageId;
        public RenameEntryTask(DalneTiaListFragment dalneTiaListFragment, String pageId) {
            super(dalneTiaListFragment);
            this.pageId = pageId;
        }

        @Override public void run(DalneTiaListFragment dalneTiaListFragment) {
            CloudFileEntity dBRequestBean = DalneTiaOriginDbHelper.getInstance().queryById(pageId);
            if (dBRequestBean == null) {
                return;
            }
            Message message = Message.obtain();
            message.what = MSG_RENAME_ENTRY_DATA;
            message.obj = dBRequestBean;
            if (dalneTiaListFragment.mHandler != null) {
                dalneTiaListFragment.mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Passed to the login flow and run after it; it holds the fragment only weakly and, once
     * logged in with the activity alive, hides the login page and rebuilds the browser with a
     * forced reload.
     */
    private static class LoginPageRunnable implements Runnable {
        private final WeakReference<DalneTiaListFragment> weakFragment;

        public LoginPageRunnable(DalneTiaListFragment fragment) {
            weakFragment = new WeakReference<>(fragment);
        }

        @Override public void run() {
            Logger.d(TAG, "start login page");
            if (weakFragment.get() == null) {
                Logger.i(TAG, "weakFragment is null");
                return;
            }
            if (!DalneTiaUtil.checkActivityIsAlive(weakFragment.get())) {
                Logger.i(TAG, "checkActivityIsAlive is false");
                return;
            }
            if (LoginManager.getInstance().isLogin()
                    && DalneTiaUtil.checkActivityIsAlive(weakFragment.get().getActivity())) {
                weakFragment.get().setLoginPageVisible(false);
                weakFragment.get().restoreState(true);
            }
        }
    }

    /**
     * Reads the number of transfer tasks on a background thread and posts the red-dot update to
     * the main thread only while the activity is alive.
     */
    private static class TransferCountTask
            extends WeakActivityTask<DalneTiaListFragment> {
        public TransferCountTask(DalneTiaListFragment dalneTiaListFragment) {
            super(dalneTiaListFragment);
        }

        private static void updateTransferCount(DalneTiaListFragment fragment,
                int transferCount) {
            fragment.setTransferCount(transferCount);
        }

        @Override public void run(DalneTiaListFragment fragment) {
            int transferTaskCounts = CloudTransferManager.getInstance().getTransferTaskCounts();
            if (fragment.isActivityAlive()) {
                DalneTiaExecutorHelper.getInstance()
                        .executeOnMainThread(() -> updateTransferCount(fragment, transferTaskCounts));
            }
        }
    }

    /**
     * Holds the fragment weakly and drops every message once its activity is no longer alive, so
     * no result touches a finished screen.
     */
    private static class FragmentMessageHandler extends WeakHandler<DalneTiaListFragment> {
        public FragmentMessageHandler(DalneTiaListFragment dalneTiaListFragment) {
            super(dalneTiaListFragment);
        }

        @Override protected void handleMessage(Message message, @NonNull DalneTiaListFragment fragment) {
            FragmentActivity activity = fragment.getActivity();
            if (!DalneTiaUtil.checkActivityIsAlive(activity)) {
                return;
            }
            switch (message.what) {
                case MSG_DEAL_CREATE_DIR:
                    handleCreateDirResult(message, fragment, activity);
                    break;
                case MSG_RENAME_FILE_DIR:
                    handleRenameResult(message, fragment, activity);
                    break;
                case MSG_CANCEL_SELECT_STATE:
                    // 取消退出选择状态
                    fragment.exitSelectMode();
                    DialogManager.dismissDialog(fragment.mRenameDialog);
                    break;
                case MSG_DEAL_DELETE_FILE_DIR:
                    handleDeleteResult(message, fragment, activity);
                    break;
                case MSG_MOVE_FILE:
                    handleMoveResult(message, fragment, activity);
                    break;
                case MSG_RENAME_ENTRY_DATA:
                    showRenameInput(message, fragment, activity);
                    break;
                case MSG_ADD_DOWNLOAD_TASK:
                    handleDownloadTaskResult(message, fragment, activity);
                    break;
                case MSG_REFRESH_LIST:
                    Logger.d(TAG, "MSG_REFRESH_LIST received");
                    handleRefreshMessage(message, fragment, activity);
                    break;
                default:
                    break;
            }
        }

        /**
         * A failed create leaves the dialog open with the error toast, so the user can retry; a
         * success reloads the local list and closes the dialog.
         */
        private void handleCreateDirResult(Message message,
                @NonNull DalneTiaListFragment fragment, FragmentActivity activity) {
            BaseResp resp = (BaseResp) message.obj;
            if (resp.isRealSuccess()) {
                fragment.loadListByType(65536);
                DialogManager.dismissDialog(fragment.mCreateDirDialog);
            } else {
                resp.showErrMsgToastIfNeed(activity);
            }
        }

        /**
         * A success leaves selection mode before reloading, so the renamed row is not shown as
         * selected; a failure keeps the dialog open.
         */
        private void handleRenameResult(Message message, @NonNull DalneTiaListFragment fragment,
                FragmentActivity activity) {
            BaseResp resp = (BaseResp) message.obj;
            if (resp.isRealSuccess()) {
                fragment.exitSelectMode();
                //更新列表的数据。需要刷新。
                fragment.loadListByType(65536);
                DialogManager.dismissDialog(fragment.mRenameDialog);
            } else {
                resp.showErrMsgToastIfNeed(activity);
            }
        }

        /**
         * The loading view is hidden before the outcome is checked, so a failure does not leave it
         * showing.
         */
        private void handleDeleteResult(Message message, @NonNull DalneTiaListFragment fragment,
                FragmentActivity activity) {
            fragment.hideLoading();
            BaseResp resp = (BaseResp) message.obj;
            if (resp.isRealSuccess()) {
                Logger.d(TAG, "MSG_DEAL_DELETE_FILE_DIR:  refreshList(LOCAL)");
                //刷新界面显示
                fragment.loadListByType(65536);
                DialogManager.dismissDialog(fragment.mDeleteDialog);
            } else {
                resp.showErrMsgToastIfNeed(activity);
            }
        }

        /**
         * The list reloads from the network whatever the result, because a partial move can still
         * change the folder; only failures show a toast.
         */
        private void handleMoveResult(Message message, @NonNull DalneTiaListFragment fragment,
                FragmentActivity activity) {
            fragment.hideLoading();
            BaseResp resp = (BaseResp) message.obj;
            fragment.loadListByType(1);
            if (!resp.isRealSuccess()) {
                resp.showErrMsgToastIfNeed(activity);
            }
        }

        /**
         * For files the current name is shown without its extension, for example "photo.jpg"
         * appears as "photo"; buildNewName adds the original extension back when the rename is
         * sent.
         */
        private void showRenameInput(Message message, @NonNull DalneTiaListFragment fragment,
                FragmentActivity activity) {
            CloudFileEntity dBRequestBean = (CloudFileEntity) message.obj;
            String title = dBRequestBean.isDir() ? ResourceUtil.getString(R.string.cd_rename_dir)
                    : ResourceUtil.getString(R.string.cd_rename_file);
            String title1 = dBRequestBean.isDir() ? dBRequestBean.getTitle()
                    : FilenameUtils.getBaseName(dBRequestBean.getTitle());
            String inputHint = fragment.getString(dBRequestBean.isDir() ? R.string.cd_input_dir_name
                    : R.string.cd_input_file_name);
            fragment.showRenameDialog(dBRequestBean.isDir(), title, title1, inputHint);
            DialogManager.showInputDialog(fragment.mRenameDialog);
        }

        /**
         * Selection ends whatever the result; on success the transfer manager starts downloading
         * and a plural toast reports the count. A message with no Bundle only hides the loading
         * view.
         */
        private void handleDownloadTaskResult(Message message, @NonNull DalneTiaListFragment fragment,
                FragmentActivity activity) {
            fragment.hideLoading();
            fragment.exitSelectMode();
            Bundle data = message.getData();
            if (data != null) {
                int counts = data.getInt("add_download_task_counts");
                boolean success = data.getBoolean("add_download_task_result");
                if (success) {
                    CloudTransferManager.getInstance().beginDownload();
                    ToastUtil.showToastText(activity,
                            ResourceUtil
                                    .getQuantityString(R.plurals.cd_add_file_download_success, counts, counts));
                } else {
                    showDownloadError(data, activity);
                }
            }
        }

        /**
         * The message "empty dirs" gets its own toast; any other message, or none, is shown as a
         * server error.
         */
        private void showDownloadError(Bundle data, FragmentActivity activity) {
            String errMsg = data.getString("add_download_task_error_msg");
            if (!TextUtils.isEmpty(errMsg)) {
                switch (errMsg) {
                    case "empty dirs":
                        ToastUtil.showToast(activity, R.string.cd_empty_dir_error);
                        break;
                    default:
                        ToastUtil.showToast(activity, R.string.cd_server_error);
                        break;
                }
            } else {
                ToastUtil.showToast(activity, R.string.cd_server_error);
            }
        }

        /**
         * Network reloads are rate-limited per page: when allowed, the request time is stamped and
         * a type-1 network load starts; otherwise the refresh is re-posted after the remaining
         * wait. Example: 3000 ms left means a retry in 3 s.
         */
        private void handleRefreshMessage(Message message, @NonNull DalneTiaListFragment fragment,
                FragmentActivity activity) {
            //接受到云盘服务器数据刷新通知，重新拉取数据
            if (DalneTiaSettingManager.getInstance()
                    .isPageEnableRequestNet(fragment.getCurrentPageId())) {
                DalneTiaSettingManager.getInstance()
                        .setPageRequestNetTime(fragment.getCurrentPageId(),
                                System.currentTimeMillis());
                fragment.loadList(1,
                        fragment.getCurrentPageId());
            } else {
                long remainTime = DalneTiaSettingManager.getInstance()
                        .getPageEnableRemainTime(fragment.getCurrentPageId());
                Logger.d(TAG, "refresh remain time = " + remainTime);
                removeMessages(MSG_REFRESH_LIST);
                sendEmptyMessageDelayed(MSG_REFRESH_LIST, remainTime);
            }
        }
    }

    /**
     * Loads a folder from the server in the background; the fragment and activity are held weakly
     * so a running request does not keep a finished screen alive.
     */
    private static class NetListLoader extends AsyncTask<String, Integer, List<? extends ListItem>> {
        private final WeakReference<DalneTiaListFragment> fragmentRef;
        private final WeakReference<FragmentActivity> activityRef;
        private boolean netSuccess;
        /**
         * Starts at 200 and changes only after a server reply. Example: offline, no request is
         * made, errCode stays 200, and applyNetData takes its default branch, the empty page.
         */
        private int errCode = 200;
        private String cachePageId;
        private int loadType;

        public NetListLoader(DalneTiaListFragment fragment, int loadType) {
            fragmentRef = new WeakReference<>(fragment);
            activityRef = new WeakReference<>(fragment.getActivity());
            this.loadType = loadType;
        }

        @Override
        protected List<? extends ListItem> doInBackground(String... params) {
            // Returning null before cachePageId is set also makes applyIfSamePage skip the result,
            // unless the current page id is null too.
            if (fragmentRef.get() == null
                    || !DalneTiaUtil.checkActivityIsAlive(fragmentRef.get().getActivity())) {
                return null;
            }
            cachePageId = params[0];
            Logger.d("NetRefreshListLoader", "doInBackground mCachePageId = " + cachePageId);
            FragmentActivity activity = activityRef.get();
            netSuccess = false;
            if (activity != null && NetworkUtil.isNetworkAvailable(activity)) {
                PullDiskListResp.DataList diskList = DalneTiaNetDataHelper
                        .requestDiskList(cachePageId);
                // A successful reply is turned into rows under the folder's absolute path; any
                // failure returns null and keeps its error code.
                netSuccess = diskList.isRealSuccess();
                errCode = diskList.getErrCode();
                if (netSuccess) {
                    String dirAbsolutePath = DalneTiaPathHelper.searchDirAbsolutePath(cachePageId);
                    return FileLayoutUtil
                            .createFileBlockItems(diskList.getDataList(), dirAbsolutePath);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(List<? extends ListItem> fileBlockItems) {
            Logger.d("NetRefreshListLoader", "onPostExecute fileBlockItems size = "
                    + (fileBlockItems == null ? 0 : fileBlockItems.size()));
            super.onPostExecute(fileBlockItems);
            DalneTiaListFragment fragment = fragmentRef.get();
            if (fragment != null) {
                handleResult(fileBlockItems, fragment, activityRef.get());
            }
        }

        private void handleResult(List<? extends ListItem> fileBlockItems,
                DalneTiaListFragment fragment, FragmentActivity activity) {
            // For a user pull, the refresh animation stops even when the result belongs to another
            // page and is not applied.
            if (DalneTiaUtil.checkActivityIsAlive(activity)) {
                applyIfSamePage(fileBlockItems, fragment, activity);
                if (loadType == 2) {
                    //如果是用户主动刷新。那么直接给用户隐藏progressbar
                    fragment.mRefreshLayout.finishRefresh();
                }
            }
        }


        private void applyIfSamePage(List<? extends ListItem> fileBlockItems,
                DalneTiaListFragment fragment, FragmentActivity activity) {
            // The user may have moved to another folder during the request; results for any other
            // page are discarded.
            if (TextUtils.equals(cachePageId, fragment.getCurrentPageId())) {
                applyNetData(fileBlockItems, fragment, activity);
            }
        }

        private void applyNetData(List<? extends ListItem> fileBlockItems,
                DalneTiaListFragment fragment, FragmentActivity activity) {
            // Code 1000 shows a network-error toast. Code 1001 posts RestoreNotify, which comes
            // back to onRestoreNotify and leads to another load. Any other code shows the empty or
            // error state.
            if (!netSuccess) {
                switch (errCode) {
                    case 1000:
                        ToastUtil.showToast(activity, R.string.cd_net_error);
                        break;
                    case 1001:
                        Logger.d("NetRefreshListLoader", "data is dirty, retry get list");
                        // 这里需要重新去拉取列表
                        EventBus.getDefault().post(new RestoreNotify());

                        break;
                    default:
                        fragment.onEmptyPage();
                        break;
                }
            } else {
                // The success timestamp feeds isPageEnableRequestNet, which delays further network
                // loads of this page.
                DalneTiaSettingManager.getInstance()
                        .setPageRequestNetTime(cachePageId, System.currentTimeMillis());
                List<ListItem> oldFileList = fragment.mFileBlockItems;
                if (CollectionUtil.isEmpty(fileBlockItems)) {
                    fragment.onPageHidden();
                } else {
                    fragment.onPageVisible();
                }
                //虽然loaderType 相同。但是内容不同，需要进行更新
                if (!CollectionUtil.isSame(oldFileList, fileBlockItems)
                        || loadType == 2) {
                    fragment.setListData((List) fileBlockItems);

                    // 更新列表项
                    ((RvAdapter) fragment.mBrowserBackStacks.getCurrentRv()
                            .getAdapter()).setItems(fragment.mFileBlockItems);
                }
            }
        }
    }

    /**
     * Loads a folder from the local database; it is used for types without low 16 bits, such as
     * 65536, 131072 and 262144, and can chain a network load.
     */
    private static class LocalListLoader
            extends AsyncTask<String, Integer, List<? extends ListItem>> {
        private final WeakReference<DalneTiaListFragment> fragmentRef;
        private final WeakReference<FragmentActivity> activityRef;
        private String cachePageId;
        private int loadType;

        public LocalListLoader(DalneTiaListFragment fragment, int loadType) {
            fragmentRef = new WeakReference<>(fragment);
            activityRef = new WeakReference<>(fragment.getActivity());
            this.loadType = loadType;
        }

        /**
         * After initialization， Local data should be load directly.
         *
         * @param params
         * @return
         */
        @Override
        protected List<? extends ListItem> doInBackground(String... params) {
            //先通过本地获取用户的数据。然后通过云盘服务器获取到最新的数据。
            Logger.d("LocalRefreshListLoader", "Load data from local");
            if (fragmentRef.get() == null
                    || !DalneTiaUtil.checkActivityIsAlive(fragmentRef.get().getActivity())) {
                return null;
            }
            // Unlike the network loader, this one does not check for a connection; the database is
            // read even offline.
            cachePageId = params[0];
            List<CloudFileEntity> cloudFileEntities = DalneTiaLocalDataHelper
                    .requestDiskList(cachePageId);
            String dirAbsolutePath = DalneTiaPathHelper.searchDirAbsolutePath(cachePageId);
            Logger.d("LocalRefreshListLoader", " diskList.size() = " + cloudFileEntities.size()
                    + " dirAbsolutePath = " + dirAbsolutePath);
            return FileLayoutUtil
                    .createFileBlockItems(cloudFileEntities, dirAbsolutePath);
        }

        @Override
        protected void onPostExecute(List<? extends ListItem> fileBlockItems) {
            super.onPostExecute(fileBlockItems);
            DalneTiaListFragment fragment = fragmentRef.get();
            if (fragment != null) {
                handleResult(fileBlockItems, fragment);
            }
        }

        private void handleResult(List<? extends ListItem> fileBlockItems,
                DalneTiaListFragment fragment) {
            if (DalneTiaUtil.checkActivityIsAlive(activityRef.get())) {
                applyLocalData(fileBlockItems, fragment);
            }
        }

        /**
         * For type 131072, which enterDirectory uses, when the page may hit the network again, the
         * cached rows show at once and a type-1 network load follows. Other types just apply the
         * cached rows when the page still matches.
         */
        private void applyLocalData(List<? extends ListItem> fileBlockItems,
                DalneTiaListFragment fragment) {
            // 当本地数据 = 空，那么暂停loading，等静默拉取才结束loading
            if (loadType == 131072
                    // 如果是默认的cache 的页面可以请求重新请求的话，那么直接进入到联网获取数据的环节
                    && DalneTiaSettingManager.getInstance().isPageEnableRequestNet(cachePageId)) {
                Logger.d("LocalRefreshListLoader",
                        " Load data from local onPostExecute  mCachePageId = " + cachePageId);

                // 先进行本地的数据刷新
                List<ListItem> oldFileList = fragment.mFileBlockItems;
                if (!CollectionUtil.isSame(oldFileList, fileBlockItems)) {
                    fragment.onPageVisible();
                    fragment.setListData((List) fileBlockItems);
                    // 更新列表项
                    ((RvAdapter) fragment.mBrowserBackStacks.getCurrentRv()
                            .getAdapter()).setItems(fragment.mFileBlockItems);
                }
                // An empty cache hides the empty view, since the network load that follows may
                // still fill the folder.
                if (CollectionUtil.isEmpty(fileBlockItems)) {
                    fragment.hideEmptyView();
                }
                // 再进行网络的数据刷新
                fragment.loadList(1,
                        cachePageId);
                return;
            }
            Logger.d("LocalRefreshListLoader",
                    " TextUtils.equals(mCachePageId, fragment.getCurrentPageId()) = "
                            + TextUtils.equals(cachePageId, fragment.getCurrentPageId())
                            + " mLoadType = " + loadType);

            // 本地数据可能异步的过来，只在当前页面显示的时候显示
            if (TextUtils.equals(cachePageId, fragment.getCurrentPageId())) {
                List<ListItem> oldFileList = fragment.mFileBlockItems;
                if (CollectionUtil.isEmpty(fileBlockItems)) {
                    fragment.onPageHidden();
                } else {
                    fragment.onPageVisible();
                }
                //虽然loaderType 相同。但是内容不同，需要进行更新
                if (loadType == 262144
                        || !CollectionUtil.isSame(oldFileList, fileBlockItems)) {
                    fragment.setListData((List) fileBlockItems);
                    // 更新列表项
                    ((RvAdapter) fragment.mBrowserBackStacks.getCurrentRv()
                            .getAdapter())
                            .setItems(fragment.mFileBlockItems);
                }
            }
        }
    }

    /**
     * Reads login state on a background thread and applies it on the main thread: the login page
     * when logged out, a forced restore of the browser when logged in.
     */
    private static class LoginStateTask extends WeakActivityTask<DalneTiaListFragment> {

        public LoginStateTask(DalneTiaListFragment dalneTiaListFragment) {
            super(dalneTiaListFragment);
        }

        private static void applyLoginState(boolean bool, DalneTiaListFragment dalneTiaListFragment) {
            if (!bool) {
                //需要切换成登录页面
                dalneTiaListFragment.inflateLoginView();
                dalneTiaListFragment.setLoginPageVisible(true);
            } else {
                //已登录，恢复主页面
                dalneTiaListFragment.restoreState(true);
            }
        }

        @Override
        public void run(DalneTiaListFragment dalneTiaListFragment) {
            boolean login = LoginManager.getInstance().isLogin();
            HandlerUtils.runOnMainThread(() -> applyLoginState(login, dalneTiaListFragment));
        }
    }

    /**
     * The login observer is registered on each resume; the open event and the start time are
     * recorded only on the first resume, since mStartTime is 0 until then.
     */
    @Override
    public void onResume() {
        super.onResume();
        viewModel.observeLoginState(this, this::onLoginStateResult);
        if (mStartTime == 0) {
            mStartTime = System.currentTimeMillis();
            String pkg = CallerInfo.getCallerPackage();
            DalneTiaTrackUtil.onOpenCloudDrivePage(pkg);
            CloudTrackEvent.trackVerify(ContextProvider.getContext(), pkg);
        }
    }

    /**
     * A logged-in result shows the network notice; a logged-out result shows the login page,
     * except the first one, which startLoadData's own check handles.
     */
    private void onLoginStateResult(Boolean isLogin) {
        if (isLogin) {
            LoadingDialogUtil.showNetworkNotice(getActivity(), mNoNetworkNotifyDialog);
        } else {
            //刚开始登陆的时候，是不进行显示逻辑的。
            if (!isFirstLoad) {
                inflateLoginView();
                setLoginPageVisible(true);
            }
        }

        isFirstLoad = false;
    }

    /**
     * Order matters: selection mode, breadcrumbs and selected ids come back first, then the saved
     * stack is re-entered from its last element to its first, for example [C, B, A] enters A, B,
     * C. Finally the saved folder opens without a push, or the root with a push when
     * isForceRefresh is true.
     */
    private void restoreState(boolean isForceRefresh) {
        if (viewModel.isSelectMode()) {
            enterSelectionFromMenu();
        }
        if (!viewModel.getNavViewBeans().isEmpty()) {
            mNavViewBeans = viewModel.getNavViewBeans();
            for (NavViewBean navViewBean : mNavViewBeans) {
                mNavView.addItem(navViewBean.getPath(), navViewBean.getName());
            }
        }

        if (!viewModel.getSelectedIds().isEmpty()) {
            mSelectedIds = viewModel.getSelectedIds();
            updateSelectionUi();
        }
        if (!viewModel.getNavigateList().isEmpty()) {
            LinkedList<CloudFileEntity> navigateList = viewModel.getNavigateList();
            if (!navigateList.isEmpty()) {
                int navigateSize = navigateList.size();
                while (navigateSize-- > 0) {
                    mBrowserBackStacks.enter(navigateList.get(navigateSize), false);
                }
            }
        }

        if (viewModel.getCurrentEntity() != null) {
            // 正在浏览的文件夹
            enterDirectory(viewModel.getCurrentEntity(), false);
        } else {
            enterDirectory(DalneTiaSettingManager.getInstance().createRootFileEntity(),
                    isForceRefresh);
        }


    }

    /**
     * Saves selection, rows, breadcrumbs and navigation into the activity-scoped ViewModel instead
     * of the Bundle; restoreState and onViewStateRestored read them back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        viewModel.setSelectMode(isSelecting);
        viewModel.setSelectedIds(mSelectedIds);
        viewModel.setFileItems(mFileBlockItems);
        viewModel.setNavViewBeans(mNavViewBeans);
        viewModel.setCurrentEntity(mBrowserBackStacks.getCurrentEntity());
        viewModel.setNavigateList(mBrowserBackStacks.getNavigateList());
    }

    /**
     * Takes selection and rows back from the ViewModel and re-enters selection mode through the
     * menu path, which toggles no row.
     */
    @Override
    public void onViewStateRestored(@NonNull Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        boolean isSelecting = viewModel.isSelectMode();
        mSelectedIds = viewModel.getSelectedIds();
        mFileBlockItems = viewModel.getFileItems();
        if (isSelecting) {
            enterSelectionFromMenu();
            Logger.d(TAG, "onViewStateRestored： ");
        }
    }

    /**
     * A folder is pushed only when hasRefresh is true and it is not already on the stack; restored
     * folders pass false. The breadcrumb update is delayed by 500 ms, and the load uses type
     * 131072, which shows cached rows and may chain a network load.
     */
    private void enterDirectory(CloudFileEntity entry, boolean hasRefresh) {
        if (hasRefresh && !mBrowserBackStacks.getNavigateList().contains(entry)) {
            mBrowserBackStacks.enter(entry, false);
            Logger.d(TAG, "enterNavigateList： " + entry.toString() + " mBrowserBackStacks.getNavigateList():" + mBrowserBackStacks.getNavigateList().toString());
        } else {
            Logger.d(TAG, "enterNavigateList needEnter  is false or  mBrowserBackStacks.has contains  object");
        }
        DalneTiaExecutorHelper.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                refreshNavigation();
            }
        }, 500L);
        hideEmptyView();
        loadListByType(131072);
        mRefreshLayout.stopRefresh();
    }

    @Override public boolean isInSelectMode() {
        return isSelecting;
    }

    /**
     * Toasts only when the network type reads 0 and the activity reports no available connection.
     */
    @Override
    public void onNetworkChange(int event, boolean hasChecked) {
        int networkType = NetworkUtil.getNetworkType();
        Logger.d(TAG, "[onNetworkChanged] networkType=" + networkType);
        FragmentActivity activity = getActivity();
        if (networkType != 1
                && networkType == 0
                && !NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.checkNetworkAndToast(activity, R.string.cd_no_network);
        }
    }

    /**
     * EventBus calls this on the main thread whenever the transfer count changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransferNumListener(TransferNumUpdateEntity message) {
        if (message != null) {
            // 设置显示多少个传输中的任务
            setTransferCount(message.mTransferNum);
        }
    }

    /**
     * A count of zero makes the dot invisible but keeps its space, so the header layout does not
     * shift.
     */
    private void setTransferCount(int transferCount) {

        if (transferCount > 0) {
            mTransferRedPointView.setVisibility(View.VISIBLE);
        } else {
            mTransferRedPointView.setVisibility(View.INVISIBLE);
        }
        mTransferRedPointView.setPointNumber(transferCount);

    }

    /**
     * A local notice reloads from the database with forced replacement; any other notice goes
     * through the 500 ms debounce and then the rate-limited network reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRestoreNotify(RestoreNotify restoreNotify) {
        if (restoreNotify == null) {
            return;
        }
        if (restoreNotify.isLocal()) {
            loadListByType(262144);
        } else {
            scheduleRefresh();
        }
    }

    /**
     * A failed download for lack of storage raises a system notification and also the in-app
     * storage dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFailedNotify(DownloadFailedNotify notify) {
        if (notify == null) {
            return;
        }
        com.cloud.push.data.PushData cloudPushData
                = new com.cloud.push.data.PushData();
        cloudPushData.setTitle(getString(R.string.cd_storage_not_enough));
        cloudPushData.setContent(getString(R.string.cd_msg_storage_not_enough));
        cloudPushData.setType(1);
        PushNotifyHelper.showNotification(getActivity(), cloudPushData);
        showStorageDialog();
        DialogManager.showNearDialog(mNoStorageNotifyDialog);
    }

    /**
     * The dialog is built once; its button opens the transfer manager screen with
     * push_activity_type 1.
     */
    private void showStorageDialog() {
        if (mNoStorageNotifyDialog == null) {
            mNoStorageNotifyDialog = DialogManager
                    .createStorageDialog(getActivity(), new DialogManager.NetworkConfirmListener() {
                        @Override
                        public void onButtonClick(boolean ifClickButton) {
                            if (ifClickButton) {
                                Intent intent = new Intent(getActivity(),
                                        UpDownFileManageActivity.class);
                                intent.putExtra("push_activity_type", 1);
                                startActivity(intent);
                            }
                        }
                    });
        }
    }

    /**
     * The dialog text is singular for one item and plural otherwise, and the same text goes on the
     * neutral button.
     */
    private void showDeleteDialog() {
        int deleteSize = mSelectedIds.size();
        String message = deleteSize <= 1 ? ResourceUtil.getString(R.string.cd_delete)
                : ResourceUtil.getQuantityString(R.plurals.cd_delete_items, deleteSize, deleteSize);

        DeleteDialogBuilder builder = DeleteDialogBuilder.wrap(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Copies the ids and rows before exitSelectMode clears the selection, so the
                // request is built from what the user confirmed.
                if (!tryAcquireRequest()) {
                    return;
                }
                final String pageId = getCurrentPageId();
                final List<String> totalSelectIds = new ArrayList<>(mSelectedIds);
                final List<ListItem> allFileBlockItem = new ArrayList<>();
                allFileBlockItem.addAll(mFileBlockItems);
                // 退出选择状态
                exitSelectMode();
                showLoading(false, R.string.cd_delete_load);
                DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "delSizeTotal: " + totalSelectIds.size());
                        BaseResp baseResp = DalneTiaNetDataHelper.deleteByRealList(pageId, buildDeleteBeans(totalSelectIds, allFileBlockItem));
                        Logger.d(TAG, "resp: " + baseResp.isRealSuccess());
                        Message message = Message.obtain();
                        message.what = MSG_DEAL_DELETE_FILE_DIR;
                        message.obj = baseResp;
                        if (mHandler != null) {
                            mHandler.sendMessage(message);
                        }
                    }
                });
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        builder.bind(mDeleteDialog = LoadingDialogUtil
                .createDeleteDialog(getActivity(), ResourceUtil.getString(R.string.cd_delete_file_notice),
                message, builder));

        Button button = mDeleteDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        if (button != null) {
            button.setText(message);
        }

    }

    /**
     * 网络请求发起前调用
     *
     * @return
     */
    private boolean tryAcquireRequest() {
        if (!DalneTiaUtil.checkActivityIsAlive(getActivity())) {
            Logger.d(TAG, "quit because activity is not alive");
            return false;
        }
        if (!ToastUtil.checkNetworkAndToast(getActivity(), R.string.cd_no_network)) {
            return false;
        }
        if (requestBusy) {
            Logger.d(TAG, "quit because network request too frequent");
            return false;
        }
        requestBusy = true;
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestBusy = false;
                }
            }, 500L);
        }
        return true;
    }

    /**
     * Creates a new input dialog on each call; the typed name is sent on the network thread under
     * the current page id, and the result comes back as MSG_DEAL_CREATE_DIR.
     */
    private void showCreateFolderDialog() {
        mCreateDirDialog = DialogManager.createInputDialog(
                getActivity(), getString(R.string.cd_create_dir), getString(R.string.cd_create_dir),
                "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NearEditText editText = mCreateDirDialog
                                .findViewById(R.id.normal_bottom_sheet_edit_text);
                        if (editText == null) {
                            return;
                        }
                        Editable edit = editText.getEditableText();
                        if (edit == null) {
                            return;
                        }
                        final String dirName = edit.toString();
                        if (!tryAcquireRequest()) {
                            return;
                        }
                        DalneTiaTrackUtil.onClickEventCommon("cloud_drive_save_folder", "cloud_drive");
                        final String parentId = getCurrentPageId();
                        // The folder is not created when no parent id is available; the dialog
                        // stays open.
                        if (TextUtils.isEmpty(parentId)) {
                            Logger.i(TAG, "create dir: the currentPageId is empty");
                            return;
                        }
                        HandlerUtils.runInNetThread(() -> createDir(parentId, dirName));
                    }

                    private void createDir(String parentId, String dirName) {
                        CreateDirResp response = DalneTiaNetDataHelper
                                .createDir(parentId, dirName);

                        Message msg = Message.obtain();
                        msg.what = MSG_DEAL_CREATE_DIR;
                        msg.obj = response;

                        if (mHandler != null) {
                            mHandler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * The confirm button reads the field at click time and renames the current selection through
     * renameSelected; isDir decides whether buildNewName adds an extension back.
     */
    private void showRenameDialog(boolean isDir, String dialogTitle,
            String dialogMsg, String inputHint) {
        mRenameDialog = DialogManager.createInputDialog(
                getActivity(), dialogTitle, dialogMsg,
                inputHint, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NearEditText editText = mRenameDialog
                                .findViewById(R.id.normal_bottom_sheet_edit_text);
                        if (editText == null) {
                            return;
                        }
                        Editable edit = editText.getEditableText();
                        if (edit == null) {
                            return;
                        }
                        final String dirName = edit.toString();
                        if (!tryAcquireRequest()) {
                            return;
                        }
                        Iterator<String> selectedIts = getSelectedIds().iterator();
                        renameSelected(dirName, selectedIts, isDir);
                    }

                });
    }

    /**
     * Looks up the target path and the database rows for the chosen ids on the disk IO thread,
     * then hands them to the transfer manager while the activity is alive.
     */
    private static class DownloadTask extends WeakActivityTask<DalneTiaListFragment> {
        private String pageId;
        private List<String> fileList;

        public DownloadTask(DalneTiaListFragment dalneTiaListFragment, String pageId,
                List<String> fileList) {
            super(dalneTiaListFragment);
            this.pageId = pageId;
            this.fileList = fileList;
        }

        @Override
        public void run(DalneTiaListFragment dalneTiaListFragment) {
            // 获取pageid的相对路径，处理文件夹的下载操作
            String dirAbsolutePath = DalneTiaPathHelper.searchDirRelativePath(pageId);
            // 待下载的文件列表
            List<CloudFileEntity> entries = DalneTiaOriginDbHelper.getInstance()
                    .queryByIds(fileList);
            if (dalneTiaListFragment.isActivityAlive()) {
                dalneTiaListFragment.downloadFileList2(entries, dirAbsolutePath);
            }

        }
    }

    /**
     * On failure the count is the number of files requested; on success it is the count the
     * transfer manager reports.
     */
    private void downloadFileList2(List<CloudFileEntity> files, String dirAbsolutePath) {
        CloudTransferManager.getInstance().downloadFileList(files, dirAbsolutePath, new INetCallBack() {
            @Override
            public void onFailed(String errMsg) {
                notifyDownloadTasks(files.size(), false, errMsg);
            }

            @Override
            public void onSuccess(int fileCount) {
                notifyDownloadTasks(fileCount, true, null);
            }

        });
    }

    /**
     * Packs the result into Bundle keys that handleDownloadTaskResult reads; the error text is
     * added only when it is not empty, and showDownloadError then falls back to the server-error
     * toast.
     */
    public void notifyDownloadTasks(int fileCount, boolean result, String errMsg) {
        if (!DalneTiaUtil.checkActivityIsAlive(getActivity())) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_ADD_DOWNLOAD_TASK;
        Bundle bundle = new Bundle();
        bundle.putInt("add_download_task_counts", fileCount);
        bundle.putBoolean("add_download_task_result", result);
        if (!TextUtils.isEmpty(errMsg)) {
            bundle.putString("add_download_task_error_msg", errMsg);
        }
        msg.setData(bundle);

        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Sends the batch move on the disk IO thread and reports the response through sendMoveResult
     * while the activity is alive.
     */
    private static class MoveTask extends WeakActivityTask<DalneTiaListFragment> {
        String srcPageId;
        String targetPageId;
        List<String> ids;

        public MoveTask(DalneTiaListFragment dalneTiaListFragment, List<String> ids,
                String srcPageId, String targetPageId) {
            super(dalneTiaListFragment);
            this.ids = ids;
            this.srcPageId = srcPageId;
            this.targetPageId = targetPageId;
        }

        @Override
        public void run(DalneTiaListFragment dalneTiaListFragment) {
            MoveFileDirResp response = DalneTiaNetDataHelper
                    .moveFileDirByBatch(ids, srcPageId, targetPageId);
            // 发消息
            if (dalneTiaListFragment.isActivityAlive()) {
                // 通知更新ui
                dalneTiaListFragment.sendMoveResult(response);
            }

        }

    }

    private void sendMoveResult(MoveFileDirResp response) {

        Message msg = Message.obtain();
        msg.what = MSG_MOVE_FILE;
        msg.obj = response;

        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Request 101 with result 201 means a move target was chosen; the ids are copied before
     * exitSelectMode clears them, and the same folder as the source is refused with a toast. 101
     * with RESULT_OK reloads the local list; 103 with 204 reports the number of queued uploads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == 201) {

            final ArrayList<String> ids = new ArrayList<>(getSelectedIds());
            final String srcPageId = getCurrentPageId();
            exitSelectMode();
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("key_operate_result"))) {
                String targetPageId = data.getStringExtra("key_operate_result");
                //目标文件夹和源文件夹相同
                if (TextUtils.equals(targetPageId, srcPageId)) {
                    ToastUtil.showToastText(getActivity(),
                            ResourceUtil
                                    .getString(R.string.cd_move_same_dir_error));
                } else {
                    // 添加执行中通知
                    showLoading(false, R.string.cd_enter_load);

                    DalneTiaExecutorHelper.getInstance()
                            .executeOnDiskIO(new MoveTask(this, ids, srcPageId, targetPageId));
                }
            }
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            //刷新显示列表
            loadListByType(65536);
        } else if (requestCode == 103
                && resultCode == 204) {
            int counts = data.getIntExtra("upload_task_num", 0);
            ToastUtil.showToastText(getActivity(),
                    ResourceUtil
                            .getQuantityString(R.plurals.cd_add_file_upload_success, counts, counts));
            LoadingDialogUtil.refreshCostReductionDialog(getActivity(), mCdReductionNotifyDialog);
        }
    }

}

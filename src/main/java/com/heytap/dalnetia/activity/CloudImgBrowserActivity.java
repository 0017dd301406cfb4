/*
 * Full-screen viewer for cloud-drive images. It pages through the media entities supplied by the
 * base activity and offers download and delete from a bottom navigation bar. A tap with no network
 * only shows a toast, and in collect mode it does nothing. For download, the common view model is
 * asked whether the cloud is available; if so, a retry dialog must be confirmed first. Storage
 * permission is then requested, and once it is granted, one transfer for the current page goes to
 * the dispatcher. Delete is confirmed in a dialog, sent through the image view model, and the
 * entity is removed only on success.
 */
package com.heytap.dalnetia.activity;

import com.heytap.cloud.R;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;

import app.cloud.permission.CloudPermissionManager;

import com.garberex.appcompat.bottomnavigation.COUINavigationItemView;
import com.garberex.appcompat.bottomnavigation.COUINavigationView;
import com.garberex.appcompat.material.bottomnavigation.BottomNavigationView;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.heytap.cloud.disk.DalneTiaGlobalCache;
import com.heytap.cloud.disk.TransferType;
import com.heytap.cloud.disk.model.net.bean.DeleteFileInfo;
import com.heytap.cloud.disk.model.net.bean.DeleteOrRecoveryFileResponseData;
import com.heytap.cloud.disk.transfer.TransferTypeDispatcher;
import com.heytap.cloud.disk.util.DalneTiaUtils;
import com.heytap.cloud.disk.viewmodel.DalneTiaCloudImgViewModel;
import com.heytap.cloud.disk.viewmodel.DalneTiaCommonViewModel;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.permission.capability.StorageCapabilityList;
import com.heytap.cloud.storage.db.entity.DalneTiaFolderListData;
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;
import com.heytap.cloud.ui.utils.ResourceUtils;
import com.heytap.cloud.ui.utils.ToastUtils;
import com.heytap.cloud.ui.utils.WindowInsetsUtils;
import com.heytap.dalnetia.fragment.media.BaseImgFragment;
import com.heytap.dalnetia.template.activity.MediaBaseActivity;
import com.heytap.dalnetia.template.viewpager.media.MediaPagerAdapter;
import com.nearme.dalnetia.template.viewpager.media.MediaEntity;

import app.dalnetia.fragment.CloudImgFragmentFactory;

import app.events.CloudDriveEvents;

import cloud.zenberix.request.PermissionCallback;
import cloud.zenberix.request.PermissionRequest;

import track.CloudTrackManagerV3;

import ui.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片静态查看器
 *
 */

public class CloudImgBrowserActivity extends MediaBaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    private COUINavigationView navigationView;
    private View contentView;
    /**
     * From the hide_bottom extra. When true, the bottom content view starts hidden, and
     * setBarsVisible never shows it again.
     */
    private boolean hideBottom;
    /**
     * From the from_collect extra. It is passed to the fragment factory, and when true, both
     * navigation actions are consumed without effect.
     */
    private boolean fromCollect;

    private DalneTiaCloudImgViewModel cloudImgViewModel;
    /**
     * Retry dialog created lazily on the first download attempt and reused afterwards; handed to
     * DialogUtil for dismissal in onDestroy.
     */
    private AlertDialog dialog;
    private DalneTiaCommonViewModel commonViewModel;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        hideBottom = getIntent().getBooleanExtra("hide_bottom", false);
        fromCollect = getIntent().getBooleanExtra("from_collect", false);
        navigationView = findViewById(R.id.navigation_view);
        navigationView.setBackgroundColor(Color.BLACK);
        COUINavigationItemView itemView = navigationView.findViewById(R.id.detail_download);
        ImageView iv = itemView.findViewById(R.id.icon);
        iv.setImageResource(R.drawable.ic_detail_download);

        COUINavigationItemView deleteItemView = navigationView.findViewById(R.id.detail_delete);
        ImageView deleteImageView = deleteItemView.findViewById(R.id.icon);
        deleteImageView.setImageResource(R.drawable.ic_detail_delete);

        contentView = findViewById(R.id.content_view);
        contentView.setBackgroundColor(Color.BLACK);

        if (hideBottom) {
            contentView.setVisibility(View.GONE);
        }

        navigationView.setOnNavigationItemSelectedListener(this);
        // The image view model is scoped to this activity and handles deletes; the common one,
        // from its companion get, supplies cloud availability for downloads.
        cloudImgViewModel = new ViewModelProvider(this).get(DalneTiaCloudImgViewModel.class);
        commonViewModel = DalneTiaCommonViewModel.Companion.get(this);

        setNavigationBarVisible(false);
    }

    @Override
    protected void initToolbar3() {
        super.initToolbar3();
        if (toolbar != null) {
            // Tints the back icon white so it shows on the black backgrounds set in initView;
            // skipped when there is no toolbar or no icon.
            if (toolbar.getNavigationIcon() != null) {
                toolbar.getNavigationIcon().setTint(getColor(android.R.color.white));
            }
        }
    }

    @Override
    protected MediaPagerAdapter createAdapter() {
        // The factory receives fromCollect, so the pages it builds follow that flag.
        return new MediaPagerAdapter(this, new CloudImgFragmentFactory(fromCollect));
    }

    @Override
    protected void setupPager() {
        super.setupPager();
    }

    @Override
    protected void onPageSelectedInternal(int position) {
        super.onPageSelectedInternal(position);
        // Looks up the fragment at currentPosition; if no fragment exists for that page, the
        // full-screen observation is skipped.
        BaseImgFragment imgFragment = pagerAdapter.getImgFragment(currentPosition);
        if (imgFragment != null) {
            imgFragment.observeFullScreen();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_img_browser;
    }

    @Override
    protected void setBarsVisible(boolean visible) {
        // The fragment is told about every change, even when hide_bottom keeps the bottom view
        // hidden.
        notifyFragmentVisible(visible);
        if (hideBottom) {
            return;
        }

        if (contentView != null) {
            contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void finish() {
        // Every finish reports RESULT_OK with an empty intent, however the viewer is closed.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Public hook that makes the current page's fragment observe its notice dialog; a no-op when
     * that fragment is absent.
     */
    public void notifyNoticeDialog() {
        BaseImgFragment imgFragment = pagerAdapter.getImgFragment(currentPosition);
        if (imgFragment != null) {
            imgFragment.observeNoticeDialog();
        }
    }

    @Override
    protected void onApplyWindowInsetsContentView(@NonNull View view, @NonNull WindowInsetsCompat insets) {
        super.onApplyWindowInsetsContentView(view, insets);

        // Bottom padding equals the navigation bar height so the actions sit above it; the top
        // padding is a fixed 10 px.
        int bottomHeight = WindowInsetsUtils.getNavigationBarHeight(getWindow());
        contentView.setPadding(0, 10, 0, bottomHeight);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the retry dialog to DialogUtil; the dialog is null if a download was never
        // attempted.
        DialogUtil.dismissDialog(dialog);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The network check comes first, so an offline tap is consumed with a toast before any
        // other rule applies.
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtils.showToastById(this, com.heytap.cloud.R.string.cloud_network_unavailable_disk);
            return true;
        }
        if (fromCollect) {
            return true;
        }
        if (item.getItemId() == R.id.detail_download) {
            // onPermissionResult runs each time this LiveData delivers a value to the observer
            // registered here, with this activity as the lifecycle owner.
            commonViewModel.isCloudAvailable().observe(this, available -> onPermissionResult(available));
            return true;
        } else if (item.getItemId() == R.id.detail_delete) {
            showDeleteDialog();
            // The delete event is tracked when the dialog opens, before the user confirms.
            CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.deleteEvent("drive"));
            return true;
        }

        // Returning false tells the navigation view that the item was not handled.
        return false;
    }

    /**
     * The download is started once the permission is granted; onResult does nothing.
     */
    private void addDownload() {
        PermissionRequest permissionRequest = PermissionRequest.builder()
                .setCapabilities(StorageCapabilityList.manageStorage)
                .setDescriptionRes(com.heytap.cloud.R.string.permission_reason_store_after_delete_backupfiles)
                .build();
        CloudPermissionManager cloudPermissionManager = new CloudPermissionManager();
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                downloadCurrent();
            }

            @Override
            public void onResult(List<String> list) {
            }
        };
        // The last argument is a fixed tag naming this caller for the permission manager.
        cloudPermissionManager.requestFromActivity(this, permissionRequest, callback, "CloudImgBrowserActivity_addDownLoad");
    }

    private void deleteFile(MediaEntity media) {
        // Null means the pager has no entity at the current item, so nothing is sent.
        if (media == null) {
            return;
        }
        // The response goes to onDeleteResponse with this same entity, so the removal targets the
        // page that was current when delete was confirmed.
        cloudImgViewModel.deleteFile(new DeleteFileInfo(media.getId(), false), media.getFolderId()).observe(this, response -> onDeleteResponse(media, response));
    }

    private void onDeleteResponse(MediaEntity media, CloudAppBaseResponse<DeleteOrRecoveryFileResponseData> appBaseResponse) {
        // Failure means either a failed request or data that reports no success; because of
        // short-circuiting, data is read only after isSucceed is true, and it must then be
        // non-null.
        if (!appBaseResponse.isSucceed() || !appBaseResponse.data.getSuccess()) {
            String errMsg = appBaseResponse.errmsg;
            // Without an error message, the failure produces no feedback.
            if (errMsg != null) {
                ToastUtils.showToast(CloudImgBrowserActivity.this, errMsg);
            }
            return;
        }
        // removeEntity is reached only after both success checks pass.
        removeEntity(media);
    }

    private void showDownloadDialog() {
        // Builds the dialog once; later calls show it again if it is hidden and do nothing while
        // it is showing.
        if (dialog == null) {
            dialog = DialogUtil.showRetryDialog(this,
                    (dialog, which) -> onDownloadConfirmed(dialog, which));
        } else if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void onDownloadConfirmed(DialogInterface dialog, int which) {
        // The which argument is ignored, so any button wired here starts the download, then sets
        // the GPRS transfer flag in DalneTiaGlobalCache to true.
        addDownload();
        DalneTiaGlobalCache.INSTANCE.setEnableUseGprsTransferInCurProgress(true);
    }

    private void onPermissionResult(Boolean available) {
        // True leads to the retry dialog, and only its confirmation reaches addDownload; false
        // requests permission right away. A null Boolean would throw when unboxed here.
        if (available) {
            showDownloadDialog();
        } else {
            addDownload();
        }
    }

    private void showDeleteDialog() {
        CloudCommonDialogHelper.createDialogBuilder(this)
                .setTitle(ResourceUtils.getString(R.string.cloud_clear_storage))
                .setMessage(ResourceUtils.getString(R.string.cloud_delete_alb_clear_tips))
                .setNegativeButton(ResourceUtils.getString(com.heytap.cloud.R.string.cloud_cancel), null)
                .setNeutralButton(ResourceUtils.getString(com.heytap.cloud.R.string.cloud_delete), (d, which) -> {
                    // The entity is read when the button is pressed, not when the dialog opens, so
                    // it is whichever page is current at that moment.
                    MediaEntity currentMedia = getEntity(viewPager.getCurrentItem());
                    deleteFile(currentMedia);
                })
                .show();
    }

    /**
     * Maps a folder-list entry and a local path to a new download transfer with status 0, the
     * speed text "0KB/s" and equal create and update times.
     */
    private DalneTiaTransfer buildTransfer(DalneTiaFolderListData fileEntity, String realPath) {
        DalneTiaTransfer transfer = new DalneTiaTransfer();
        transfer.setFid(fileEntity.getGlobalId());
        transfer.setPageId(fileEntity.getFolderId());
        transfer.setTitle(fileEntity.getFileName());
        transfer.setSize(fileEntity.getSize());
        transfer.setFileType(fileEntity.getFileType());
        transfer.setMd5(fileEntity.getMd5());
        transfer.setFileId(fileEntity.getFileId());
        transfer.setTransferType(TransferType.TYPE_DOWNLOAD.getValue());
        transfer.setTransferStatus(0);
        transfer.setLocalPath(realPath);
        // The key comes from the file id, md5, local path and the current time.
        transfer.setId(DalneTiaUtils.createTransferId(transfer.getFileId(), transfer.getMd5(), transfer.getLocalPath()));
        // Wall-clock milliseconds, so these values compare across process runs.
        transfer.setCreateTime(System.currentTimeMillis());
        // Update time copies create time, so a new record starts with both timestamps the same.
        transfer.setUpdateTime(transfer.getCreateTime());
        String value = "0KB/s";
        transfer.setSpeedStr(value);
        return transfer;
    }

    private void downloadCurrent() {
        MediaEntity media = getEntity(viewPager.getCurrentItem());
        // A page without a file entity cannot be downloaded and is skipped with no message.
        if (media == null || media.getFileEntity() == null) {
            return;
        }
        List<DalneTiaTransfer> transfers = new ArrayList<>();
        transfers.add(buildTransfer(media.getFileEntity(), media.getLocalPath()));
        // The list holds exactly one transfer, handed to the dispatcher as a download batch with a
        // null third argument.
        TransferTypeDispatcher.INSTANCE.addTransfers(TransferType.TYPE_DOWNLOAD, transfers, null);
        // The plural resource gets quantity 1 and format argument 1, matching the single task just
        // added.
        String msg = ResourceUtils.getQuantityString(R.plurals.cloud_belrafen_add_download_task, 1, 1);
        ToastUtils.showToast(this, msg);
    }

    /**
     * Tells the current page's fragment whether the bars are visible; a no-op when that fragment
     * is absent.
     */
    private void notifyFragmentVisible(boolean visibility) {
        BaseImgFragment imgFragment = pagerAdapter.getImgFragment(currentPosition);
        if (imgFragment != null) {
            imgFragment.observeLayoutVisibility(visibility);
        }
    }
}

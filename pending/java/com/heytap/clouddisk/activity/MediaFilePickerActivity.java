/*
 * Lets the user pick audio, video or document files from the device and queues the chosen ones for
 * upload to a chosen cloud folder. A cursor loader queries the media store for the requested type;
 * the cursor is handed to a worker thread, turned into a list of media files, and posted back to
 * the main thread for display. In sandbox mode, documents are instead resolved row by row to real
 * files and gathered into a shared static list before being sorted. The selection lives in a
 * static set, so it survives configuration changes and is cleared only when the activity is really
 * destroyed. Uploading snapshots that set, runs the transfer on a disk executor, returns the
 * selected count to the caller and finishes.
 */
package com.heytap.clouddisk.activity;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.InnerColorLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.cloud.base.commonsdk.baseutils.ResourceUtil;
import com.cloud.base.commonsdk.baseutils.DensityUtils;
import com.cloud.base.commonsdk.baseutils.NetworkUtil;
import com.cloud.base.commonsdk.baseutils.ToastUtil;
import com.cloud.base.commonsdk.baseutils.CollectionUtil;
import com.heytap.cloud.R;
import com.heytap.clouddisk.template.activity.CloudBaseActivity;
import com.heytap.clouddisk.template.activity.CloudRvBaseActivity;
import com.heytap.nearx.uikit.internal.widget.InnerCheckBox;
import com.heytap.nearx.uikit.utils.NearTextPressRippleDrawable;
import com.heytap.nearx.uikit.widget.NearCheckBox;
import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.dalnetia.data.bean.list.CloudFileEntity;
import com.nearme.dalnetia.data.bean.list.MediaFile;
import com.nearme.dalnetia.manager.common.DalneTiaManager;
import com.nearme.dalnetia.manager.common.DalneTiaSettingManager;
import com.nearme.dalnetia.manager.executor.DalneTiaExecutorHelper;
import com.nearme.clouddisk.manager.transfer.CloudTransferManager;
import com.nearme.dalnetia.util.DalneTiaTrackUtil;
import com.nearme.dalnetia.util.FileExist;
import com.nearme.dalnetia.util.GalleryAlbumPickerUtil;
import com.nearme.dalnetia.util.SystemShareUtil;

import dd.DialogManager;
import dd.TransferDialogHelper;

import logging.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import n1.AppEnvironment;

import pc.Selectable;

import tc.ListCopyUtil;

import y3.UploadPrefs;

import yc.RvAdapter;

import zc.PickerEntity;

/**
 * 媒体文件选择器
 * 音频、视频、文档
 */

public class MediaFilePickerActivity extends CloudRvBaseActivity implements Selectable<MediaFile>, RvAdapter.ItemClickListener {

    private static final String TAG = "MediaFilePickerActivity";

    /**
     * Intent extra for the media type: 0 audio, 1 video, 2 documents; initPageData falls back to 2
     * when it is absent.
     */
    private static final String MEDIA_TYPE_KEY = "media_type";

    /**
     * Static, so the selection outlives a rotation; onDestroy clears it only when the destroy is
     * not a configuration change.
     */
    private static final HashSet<MediaFile> selectedFiles = new HashSet<>();
    private LoaderManager loaderManager;
    /**
     * Only the saved-state flag for whether anything was selected; the selection itself lives in
     * selectedFiles.
     */
    private boolean hasSelection;
    /**
     * True once a load has produced no rows; restored from saved state so onLoadFinished does not
     * re-read the cursor after a rotation when the list was known empty.
     */
    private boolean isListEmpty;

    /**
     * Items the adapter shows, in display order; positions passed to onItemClick index into this
     * list.
     */
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    /**
     * Mirror of selectedFiles.size() kept by refreshSelectionState, returned to the caller as the
     * number of upload tasks.
     */
    private int selectedCount;
    private NearCheckBox selectAllCheckBox;
    private int mediaType;
    private String pageTitle;
    private View pathChooseView;
    private TextView pathText;
    private Button uploadButton;
    /**
     * Destination folder for uploads: the last entity of pathEntities. While it is null,
     * uploadSelected returns without doing anything.
     */
    private CloudFileEntity currentEntity;
    private ArrayList<CloudFileEntity> pathEntities;
    /**
     * Static buffer that scanFiles fills during a sandbox document load; loadSandboxDocuments
     * sorts it, copies it into mediaFiles and empties it.
     */
    private static List<MediaFile> scannedFiles = new ArrayList<>();
    /**
     * Worker thread that turns the cursor into list items off the main thread; created in
     * initPageData and quit in onDestroy.
     */
    private HandlerThread handlerThread;
    private Handler workerHandler;
    /**
     * Main-thread handler for the delayed loading dialog and list refresh; clearing its queue is
     * how a pending loading dialog is cancelled.
     */
    private Handler mainHandler;
    private AlertDialog gprsDialog;

    /**
     * Builds the mobile-data confirmation dialog on first use and reuses it after that.
     */
    private void ensureGprsDialog() {
        if (gprsDialog == null) {
            gprsDialog = DialogManager.createGprsDialog(this, new DialogManager.GprsConfirmListener() {
                @Override
                public void onConfirm(boolean isDontAsk, boolean dontAsk) {
                    // Only when the first flag is true does confirming start the upload and store
                    // the preference that allows transfers over mobile data.
                    if (isDontAsk) {
                        uploadSelected();
                        UploadPrefs.setEnableUseGprsTransfer(AppEnvironment.getInstance().getContext(), true);
                    }
                }
            });
        }
    }

    /**
     * Recursive walk: a plain file is tested for a supported extension and maybe added to
     * scannedFiles; a directory is listed and each child walked in turn. A null or missing file
     * ends the branch.
     */
    public static void scanFiles(Context context, Cursor cursor, File file, int mediaType) {
        if (file == null || !file.exists()) {
            return;
        }
        String name = file.getName();
        if (file.isFile()) {
            addFileIfSupported(context, cursor, file, mediaType, name);
        } else if (file.isDirectory()) {
            Logger.i(TAG, "dirName:  " + name + "  path = " + file.getAbsolutePath());
            // dir is the directory being listed, so this filter accepts every child, files as well
            // as subdirectories.
            File[] files = file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return dir.isDirectory();
                }
            });

            // listFiles returns null when the directory cannot be read; that case and an empty
            // listing both end the walk here.
            if (files != null && files.length > 0) {
                for (File mFile : files) {
                    scanFiles(context, cursor, mFile, mediaType);
                }
            }
        }
    }

    private static void addFileIfSupported(Context context, Cursor cursor, File file, int mediaType, String name) {

        // Because && binds tighter than ||, the size test applies to .txt names only: a 50-byte
        // .txt is skipped, a 50-byte .pdf is kept. This matches the txt size rule in the document
        // query.
        boolean canAdd =
                name.endsWith(".ppt") ||
                        name.endsWith(".pptx") ||
                        name.endsWith(".doc") ||
                        name.endsWith(".docx") ||
                        name.endsWith(".txt") &&
                                file.length() > 100 || name.endsWith(".pdf") ||
                        name.endsWith(".xls") ||
                        name.endsWith(".xlsx");
        if (canAdd) {
            // The item is built from the cursor's current row, and its path, name, size, time and
            // Uri are then overwritten with the scanned file's values.
            MediaFile mediaFile = new MediaFile(cursor, 1, mediaType);
            mediaFile.mOriginalData = file.getAbsolutePath();
            mediaFile.mDisplayName = name;
            mediaFile.mSize = file.length();
            // Converts milliseconds to seconds to match the media store's date_modified unit; for
            // example, 5,500 ms becomes 5.
            mediaFile.mDateModify = file.lastModified() / 1000;
            // Exposes the file through the app's FileProvider authority, so the uploader gets a
            // content Uri rather than a raw path.
            mediaFile.mUri = FileProvider.getUriForFile(context, "com.heytap.cloud.FileProvider", file);
            scannedFiles.add(mediaFile);
            Logger.i(TAG, "FileName= " + name + "  path = " + mediaFile.mOriginalData + " uri = " + mediaFile.mUri + " getFileForUri = ");
        }
    }

    /**
     * Wires the destination chooser, the upload button and the select-all checkbox; views must
     * already be looked up, so initViews calls it after the findViewById calls.
     */
    private void bindListeners() {
        pathChooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click throttle shared across the base activity; a rejected tap does nothing.
                if (!CloudBaseActivity.isClickAllowed()) {
                    return;
                }
                TransferDialogHelper.showTransferDialog(MediaFilePickerActivity.this, pathEntities, pageTitle);
            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CloudBaseActivity.isClickAllowed()) {
                    // Fails and shows a toast when there is no network, so no upload starts
                    // offline.
                    if (ToastUtil.checkNetworkAndToast(MediaFilePickerActivity.this, R.string.cd_no_network)) {
                        // On mobile data without prior permission, the dialog takes over; the
                        // upload then happens only through its confirm callback.
                        if (NetworkUtil.isMobileNetwork(MediaFilePickerActivity.this)) {
                            if (!DalneTiaSettingManager.getInstance().isEnableUseGprsTransfer()) {
                                ensureGprsDialog();
                                DialogManager.showDialog(gprsDialog);
                                return;
                            }
                        }
                        // Sends one tracking event per media type; other values send none but
                        // still upload.
                        switch (mediaType) {
                            case 0:
                                DalneTiaTrackUtil.onClickEventCommon("cloud_drive_upload_audio", "cloud_drive");
                                break;
                            case 1:
                                DalneTiaTrackUtil.onClickEventCommon("cloud_drive_upload_video", "cloud_drive");
                                break;
                            case 2:
                                DalneTiaTrackUtil.onClickEventCommon("cloud_drive_upload_doc", "cloud_drive");
                                break;
                        }
                        uploadSelected();
                    }
                }
            }
        });
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i(TAG, "checkbox 选中状态： " + selectAllCheckBox.isChecked());
                // Toggles between all and none: with 3 items and 3 selected it clears; with 1 of 3
                // selected it replaces the set with all 3.
                int totalSize = mediaFiles.size();
                if (selectedFiles.size() == totalSize) {
                    selectedFiles.clear();
                } else {
                    selectedFiles.clear();
                    selectedFiles.addAll(mediaFiles);
                }
                refreshSelectionState();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Brings the select-all box, the title and the upload button in line with the current
     * selection size; called after every change to selectedFiles and after each list update.
     */
    private void refreshSelectionState() {
        int selectedSize = selectedFiles.size();
        int totalSize = mediaFiles.size();
        if (selectedSize == 0) {
            selectAllCheckBox.setState(InnerCheckBox.Companion.getSELECT_NONE());
        } else if (totalSize > selectedSize) {
            selectAllCheckBox.setState(InnerCheckBox.Companion.getSELECT_NONE());
        } else {
            selectAllCheckBox.setState(InnerCheckBox.Companion.getSELECT_ALL());
        }
        selectedCount = selectedSize;
        // Title reads "select items" with nothing chosen, otherwise a plural string filled with
        // the count, for example 2 giving the two-item form.
        setTitle(selectedSize == 0 ? ResourceUtil.getString(R.string.cd_select_items) : ResourceUtil.getQuantityString(R.plurals.cd_select_items_counts, selectedSize, selectedSize));
        uploadButton.setText(selectedSize > 0 ? ResourceUtil.getFormattedString(R.string.cd_media_upload_with_number, selectedSize) : ResourceUtil.getString(R.string.cd_media_upload));
        // Upload is enabled only with at least one selection, so uploadSelected is not reached
        // from this button with an empty set.
        uploadButton.setEnabled(selectedSize > 0);
    }

    /**
     * Re-shows the items already held: copies the list now, cancels the pending loading dialog and
     * earlier posts, then updates the adapter 50 ms later on the main thread.
     */
    private void updateListDelayed() {
        final List copy = ListCopyUtil.copyList(mediaFiles);
        // Dropping all queued messages also cancels the 500 ms loading-dialog post from
        // initPageData.
        mainHandler.removeCallbacksAndMessages(null);
        hideLoadingDialog();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateList(copy);
            }
        }, 50);
    }

    /**
     * Shows the empty view and hides select-all for an empty list, otherwise hands the list to the
     * adapter; both paths refresh the selection UI so the title and button stay consistent.
     */
    private void updateList(List<PickerEntity> mediaList) {
        if (CollectionUtil.isEmpty(mediaList)) {
            isListEmpty = true;
            showEmptyView();
            selectAllCheckBox.setVisibility(View.INVISIBLE);
            refreshSelectionState();
        } else {
            isListEmpty = false;
            showContentView();
            selectAllCheckBox.setVisibility(View.VISIBLE);
            adapter.setData(mediaList);
            refreshSelectionState();
        }
    }

    /**
     * Null or empty input is ignored and the previous path stays in place. Otherwise the last
     * entity becomes the upload target and its title is shown.
     */
    private void setPathEntities(ArrayList<CloudFileEntity> entities) {
        if (CollectionUtil.isEmpty(entities)) {
            return;
        }
        pathEntities = entities;
        currentEntity = entities.get(entities.size() - 1);
        String pathTxt = currentEntity.getTitle();
        // Entity id "-1" is shown with the home page label instead of its own title.
        if (TextUtils.equals(currentEntity.getId(), "-1")) {
            pathTxt = ResourceUtil.getString(R.string.cd_home_page_name);
        }
        pathText.setText(pathTxt);
    }

    /**
     * Loader id 0 is the id onDestroy destroys; the callbacks hold the activity only weakly.
     */
    private void startLoading() {
        Logger.i(TAG, "startLoadMediaList");
        loaderManager = LoaderManager.getInstance(this);
        loaderManager.initLoader(0, null, new CursorLoaderCallbacks(this));
    }

    /**
     * Only the Runnable reads the snapshot, and it can still be running after finish and onDestroy
     * have cleared the static selectedFiles, so it iterates over its own copy.
     */
    private void uploadSelected() {
        if (currentEntity == null) {
            return;
        }
        // Copies the set before finish so the clear in onDestroy cannot empty it mid-iteration.
        final HashSet<MediaFile> snapshot = new HashSet<>(selectedFiles);
        // File resolution and the upload call run on the disk IO executor; each file goes in with
        // its Uri at the same index.
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO((new Runnable() {
            public void run() {
                List<File> destFiles = new ArrayList<>();
                List<Uri> destUri = new ArrayList<>();

                Iterator<MediaFile> it = snapshot.iterator();
                while (it.hasNext()) {
                    MediaFile mediaFile = it.next();
                    destFiles.add(new File(mediaFile.mOriginalData));
                    destUri.add(mediaFile.getUri());
                }

                CloudTransferManager.getInstance().uploadFileList(destFiles, destUri, currentEntity.getId());
            }
        }));
        // Result code 204 with the selected count as extra; the activity closes right away without
        // waiting for the upload.
        Intent data = new Intent();
        data.putExtra("upload_task_num", selectedCount);
        setResult(204, data);
        finish();
    }

    /**
     * Reads the media type and destination path from the intent, starts the loader, sets up the
     * list and both handlers, and schedules the loading dialog.
     */
    @Override
    protected void initPageData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extra means documents (2); values other than 0–2 leave pageTitle null, and
            // onCreateLoader returns no loader for them.
            mediaType = intent.getIntExtra(MEDIA_TYPE_KEY, 2);
            switch (mediaType) {
                case 0:
                    pageTitle = "音频选择器页面";
                    break;
                case 1:
                    pageTitle = "视频选择器页面";
                    break;
                case 2:
                    pageTitle = "文档选择器页面";
                    break;

            }
            // When this extra is absent, setPathEntities ignores the null, so currentEntity stays
            // null and uploads do nothing.
            ArrayList<CloudFileEntity> data = (ArrayList<CloudFileEntity>) intent.getSerializableExtra("key_entity_list");
            setPathEntities(data);
        } else {
            ArrayList<CloudFileEntity> entities = new ArrayList<>();
            entities.add(DalneTiaSettingManager.getInstance().createRootFileEntity());
            setPathEntities(entities);
        }
        startLoading();
        setNavigationIconRes(R.drawable.cd_close_clear_material);
        recyclerView.setLayoutManager(new InnerColorLinearLayoutManager(this));
        adapter = new RvAdapter(this);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Worker thread that onLoadFinished posts to; it must exist before the first cursor
        // arrives.
        handlerThread = new HandlerThread("media_picker_activity_task");
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        // The loading dialog appears only if no list has arrived within 500 ms; any list update
        // clears this post first.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog(false, R.string.cd_enter_load);
            }
        }, 500);
    }

    /**
     * Toggles one item's membership in the selection and redraws only that row.
     */
    @Override
    public void onItemClick(ViewGroup parent, View view, int position, long id) {
        // Guards taps on positions past the current list, which can happen while the adapter still
        // shows an older copy.
        if (position >= mediaFiles.size()) {
            return;
        }
        MediaFile item = mediaFiles.get(position);
        if (selectedFiles.contains(item)) {
            selectedFiles.remove(item);
        } else {
            selectedFiles.add(item);
        }
        refreshSelectionState();
        // Change animations are off (see initViews), so the row redraws in place without a
        // cross-fade.
        adapter.notifyItemChanged(position);
    }

    /**
     * Returns the live static set, not a copy, so callers see and affect the same selection.
     */
    @Override
    public HashSet<MediaFile> getSelectedItems() {
        return selectedFiles;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 with result 202 carries the destination folder chosen in the transfer
        // dialog; data is assumed non-null in that case.
        if (requestCode == 101 && resultCode == 202) {
            ArrayList<CloudFileEntity> dirPathEntities = data.getParcelableArrayListExtra("key_operate_result");
            setPathEntities(dirPathEntities);
        }
    }

    @Override
    public boolean supportsSelection() {
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.action_choose_mode_menu, menu);
        MenuItem selectAllItem = menu.findItem(R.id.action_select_all);
        selectAllItem.setActionView(selectAllCheckBox);
        return true;
    }

    /**
     * Releases the dialog, loader, worker thread and main-thread posts. The static selection is
     * cleared only when this is not a configuration change, so a rotation keeps it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "onDestroy mChangingConfigurations:" + isChangingConfigurations());
        DialogManager.dismissDialog(gprsDialog);
        // destroyLoader is wrapped so that a failure there is logged and the rest of the cleanup
        // still runs.
        try {
            if (loaderManager != null) {
                loaderManager.destroyLoader(0);
            }
        } catch (Throwable t) {
            Logger.e(TAG, "destroyLoader error:" + t.toString());
        }
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
            workerHandler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (!isChangingConfigurations()) {
            selectedFiles.clear();
            Logger.i(TAG, "onDestroy clearSelectedItems");
        }
    }

    /**
     * The menu select-all item uses the same all-or-none toggle as the checkbox; cancel behaves
     * like back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_select_all) {
            int totalSize = mediaFiles.size();
            if (selectedFiles.size() == totalSize) {
                selectedFiles.clear();
            } else {
                selectedFiles.clear();
                selectedFiles.addAll(mediaFiles);
            }
            refreshSelectionState();
            adapter.notifyDataSetChanged();
            return true;
        } else if (id == R.id.action_cancel) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_media_picker;
    }

    /**
     * Saves only two flags; the items are not saved and are rebuilt by the loader after
     * recreation.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        hasSelection = selectedFiles.size() > 0;
        outState.putBoolean("mSelectedItems", hasSelection);
        outState.putBoolean("isEmpty", isListEmpty);
    }

    /**
     * Looks up the views, creates the select-all checkbox used later as the menu action view,
     * binds listeners and applies saved state.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = (NearRecyclerView) findViewById(R.id.file_list);

        uploadButton = findViewById(R.id.btn_upload);
        pathText = findViewById(R.id.upload_path_txt);
        pathChooseView = findViewById(R.id.upload_path_choose);
        pathChooseView.setBackground(new NearTextPressRippleDrawable(this));
        // Turning off change animations keeps notifyItemChanged from cross-fading a row on every
        // selection toggle.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        selectAllCheckBox = new NearCheckBox(this);
        selectAllCheckBox.setPadding(0, 0, DensityUtils.dp2px(9.0F), 0);
        bindListeners();
        // After recreation, the static selection is kept only if it was non-empty when state was
        // saved; otherwise any leftovers are cleared.
        if (savedInstanceState != null) {
            isListEmpty = savedInstanceState.getBoolean("isEmpty");
            hasSelection = savedInstanceState.getBoolean("mSelectedItems");
            if (!hasSelection) {
                selectedFiles.clear();
            }
        }
    }

    /**
     * Static with a weak reference so a pending load does not keep a finished activity alive; each
     * callback first checks that the activity still exists.
     */
    private static class CursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        private final WeakReference<MediaFilePickerActivity> activityRef;

        public CursorLoaderCallbacks(MediaFilePickerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Runs on the worker thread. Sandbox mode with documents resolves real files; everything
         * else goes through the gallery helper.
         */
        private void dispatchCursor(final Cursor cursor, final MediaFilePickerActivity activity) {
            Logger.i(TAG, "cursor size" + cursor.getCount());
            if (DalneTiaManager.isSandboxMode() && activity.mediaType == 2) {
                loadSandboxDocuments(cursor, activity);
            } else {
                loadGalleryMedia(cursor, activity);
            }
        }

        /**
         * For each row, builds a content Uri from _ID, resolves it to a file, and scans it if its
         * FileProvider Uri passes the access check; the results are then sorted newest first and
         * posted to the UI.
         */
        private void loadSandboxDocuments(final Cursor cursor, final MediaFilePickerActivity activity) {
            if (cursor.moveToFirst()) {
                Uri contentUri;
                int idIndex = cursor.getColumnIndex(BaseColumns._ID);
                File file;
                do {
                    // The external Files collection is used for every row, so the id is read
                    // against the same table the document query ran on.
                    contentUri = MediaStore.Files.getContentUri("external");
                    long id = cursor.getLong(idIndex);
                    Uri uri = ContentUris.withAppendedId(contentUri, id);
                    Logger.i(TAG, "document uri = " + uri);
                    file = SystemShareUtil.getFileFromUri(activityRef.get(), uri);
                    if (file == null || !FileExist.checkUriAccessPermission(FileProvider.getUriForFile(activityRef.get(), "com.heytap.cloud.FileProvider", file))) {
                        // Inside do-while, continue jumps to moveToNext, so a skipped row does not
                        // stop the loop.
                        continue;
                    }
                    scanFiles(activityRef.get(), cursor, file, activity.mediaType);
                } while (cursor.moveToNext());
            }
            activity.mediaFiles.clear();
            // Sorts by modification time in seconds, descending; for example, times 20 and 10 give
            // 10 − 20 = −10, so the item with time 20 comes first.
            Collections.sort(scannedFiles, new Comparator<MediaFile>() {
                @Override
                public int compare(MediaFile lhs, MediaFile rhs) {
                    return (int) (rhs.mDateModify - lhs.mDateModify);
                }
            });
            activity.mediaFiles.addAll(scannedFiles);
            // Empties the static buffer so the next sandbox load does not start with these items
            // again.
            scannedFiles.clear();
            // The UI gets a copy so the adapter does not share the list this thread writes to.
            final List copy = ListCopyUtil.copyList(activity.mediaFiles);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cancels the pending loading dialog and any earlier delayed update before
                    // showing the new list.
                    activity.mainHandler.removeCallbacksAndMessages(null);
                    activity.hideLoadingDialog();
                    activity.updateList(copy);
                }
            });
        }

        /**
         * Hands the cursor, the media type and the shared selection set to the gallery helper and
         * shows the items it returns.
         */
        private void loadGalleryMedia(Cursor cursor, final MediaFilePickerActivity activity) {
            List<MediaFile> result = GalleryAlbumPickerUtil.createMediaEntitiesAndUpdateSelected(cursor, selectedFiles, activity.mediaType);
            activity.mediaFiles.clear();
            activity.mediaFiles.addAll(result);
            final List copy = ListCopyUtil.copyList(activity.mediaFiles);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.mainHandler.removeCallbacksAndMessages(null);
                    activity.hideLoadingDialog();
                    activity.updateList(copy);
                }
            });
        }

        /**
         * Ignores a null cursor or a gone activity. Otherwise moves the work off the main thread,
         * parsing the cursor only when no items are held and the list is not already known to be
         * empty.
         */
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            final MediaFilePickerActivity activity = activityRef.get();
            if (cursor == null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            Logger.i(TAG, "onLoadFinished  cursor is null = " + (cursor == null));
            activity.workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // After a rotation the new instance has an empty list; if isListEmpty was
                        // restored as true, it shows the empty state again instead of re-reading
                        // the cursor.
                        if (CollectionUtil.isEmpty(activity.mediaFiles) && !activity.isListEmpty) {
                            dispatchCursor(cursor, activity);
                        } else {
                            activity.updateListDelayed();
                        }
                    } catch (Exception e) {
                        // Errors are logged and the list held so far is shown, which also drops
                        // the pending loading dialog.
                        Logger.e(TAG, String.format("Breakdown caused by abnormal means：\n【%s】\nRestart CursorLoader soon!", e));
                        final List copy = ListCopyUtil.copyList(activity.mediaFiles);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.mainHandler.removeCallbacksAndMessages(null);
                                activity.hideLoadingDialog();
                                activity.updateList(copy);
                            }
                        });
                    }
                }
            });

        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

        /**
         * Chooses the query by media type, always sorted newest first. It returns null when the
         * activity is gone or the type is not 0, 1 or 2.
         */
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            final MediaFilePickerActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
            Logger.i(TAG, "onCreateLoader  mMediaType = " + activity.mediaType);

            switch (activity.mediaType) {
                case 0:
                    return new CursorLoader(DalneTiaManager.getInstance().getContext(),
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_modified desc");
                case 1:
                    return new CursorLoader(DalneTiaManager.getInstance().getContext(),
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_modified desc");
                case 2:
                    // Both document queries accept the same extensions, with .txt only above 100
                    // bytes; they differ only in the media type value they match.
                    if (DalneTiaManager.isSandboxMode()) {
                        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                                + 6 + " AND ("
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.doc' OR "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.docx' OR "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.xls' OR "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.xlsx' OR "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.ppt' OR "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.pptx' OR "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf' OR ("
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.txt' AND "
                                + MediaStore.Files.FileColumns.SIZE + ">100))";

                        return new CursorLoader(DalneTiaManager.getInstance().getContext(),
                                MediaStore.Files.getContentUri("external"), null, selection, null, "date_modified desc");
                    } else {
                        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                                + "10003" + " AND ("
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.doc' OR "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.docx' OR "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.xls' OR "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.xlsx' OR "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.ppt' OR "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.pptx' OR "
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf' OR ("
                                + MediaStore.Files.FileColumns.DATA + " LIKE '%.txt' AND "
                                + MediaStore.Files.FileColumns.SIZE + ">100))";

                        return new CursorLoader(DalneTiaManager.getInstance().getContext(),
                                MediaStore.Files.getContentUri("external"), null, selection, null, "date_modified desc");
                    }
                // Unknown media types get no loader; the method ends by returning null.
                default:
                    break;
            }
            return null;
        }
    }
}

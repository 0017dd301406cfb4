/*
 * Shows the device's images grouped by album in a grid, lets the user select images across albums,
 * and queues the selection for upload into a chosen cloud directory. initPageData starts a
 * background HandlerThread and a CursorLoader over the MediaStore images table. onLoadFinished
 * posts buildAlbumsFromCursor onto that thread, which fills albumDirMap and albumImageLists,
 * restores saved selections and then sends MESSAGE_REFRESH_VIEW to ActivityHandler, which rebuilds
 * the grid on the main thread. Selection state lives in each AlbumDirEntity's selected set and is
 * changed by grid check boxes, the select-all box and EventBus events from the image browser, then
 * read when uploading. Uploading hands the files to the transfer manager on a disk IO thread,
 * returns result code 204 with the selected count and finishes the activity.
 */
package com.heytap.clouddisk.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;

import com.cloud.base.commonsdk.baseutils.CollectionUtil;
import com.cloud.base.commonsdk.baseutils.NetworkUtil;
import com.cloud.base.commonsdk.baseutils.ResourceUtil;
import com.cloud.base.commonsdk.baseutils.ToastUtil;
import com.cloud.base.commonsdk.baseutils.WeakHandler;
import com.cloud.base.commonsdk.syncmanager.agent.gallery.db.ImageFile;
import com.heytap.cloud.R;
import com.heytap.clouddisk.template.activity.CloudRvBaseActivity;
import com.heytap.dalnetia.template.activity.MediaBaseActivity;
import com.heytap.clouddisk.widget.spinner.AlbumPickerSpinner;
import com.heytap.nearx.uikit.internal.widget.InnerCheckBox;
import com.heytap.nearx.uikit.utils.NearTextPressRippleDrawable;
import com.heytap.nearx.uikit.widget.NearCheckBox;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.dalnetia.data.bean.list.AlbumDirEntity;
import com.nearme.dalnetia.data.bean.list.CloudFileEntity;
import com.nearme.dalnetia.manager.common.DalneTiaManager;
import com.nearme.dalnetia.manager.common.DalneTiaSettingManager;
import com.nearme.dalnetia.manager.executor.DalneTiaExecutorHelper;
import com.nearme.clouddisk.manager.transfer.CloudTransferManager;
import com.nearme.dalnetia.template.viewpager.media.MediaEntity;
import com.nearme.dalnetia.util.DalneTiaTrackUtil;
import com.nearme.dalnetia.util.DalneTiaUtil;
import com.nearme.dalnetia.util.GalleryAlbumPickerUtil;

import logging.Logger;

import dd.DialogManager;
import dd.TransferDialogHelper;

import n1.AppEnvironment;

import p4.ImmersiveUtils;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;

import tc.ListUtil;

import y3.UploadPrefs;

import xc.SpacingDecoration;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pc.PickerCallback;
import pc.SelectionHost;

import yc.RvAdapter;
import yc.RvItem;

import zc.FooterItem;

/**
 * 相册选图选择器页面（云盘上传）
 * Picks images from local albums and uploads them to the current cloud disk directory.
 */
public class AlbumImgPickerActivity extends CloudRvBaseActivity implements SelectionHost<ImageFile>,
        PickerCallback, RvAdapter.SelectCallback, AlbumPickerSpinner.SelectListener {

    private static final String TAG = "AlbumImgPickerActivity";
    /**
     * Message codes handled by ActivityHandler on the main thread: START_LOADING is sent with a
     * delay and removed by REFRESH_VIEW, and REFRESH_ITEM only redraws when needRefresh is set.
     */
    private static final int MESSAGE_START_LOADING = 1;
    private static final int MESSAGE_REFRESH_VIEW = 2;
    private static final int MESSAGE_REFRESH_ITEM = 3;


    private static final int REQUEST_CODE_IMG_BROWSER = 101;//本地图像浏览请求代码
    private static final int RESULT_CODE_UPLOAD = 204;//上传结果代码
    private static final int RESULT_CODE_DIR_CHOOSE = 202;//选择目录结果代码
    /**
     * Same value as Activity.RESULT_OK, the code the image browser returns on a normal exit.
     */
    private static final int RESULT_CODE_OK = -1;

    /**
     * Path suffixes tried in array order by selectDefaultAlbum; the first suffix that ends some
     * album path wins, so earlier entries take priority, and upper and lower case spellings are
     * listed separately because endsWith is case sensitive.
     */
    private static String[] albumSourcePaths = new String[]{
            "DCIM/Camera",
            "DCIM/Screenshots",
            "Bluetooth",
            "tencent/MicroMsg/WeiXin",
            "Tencent/MicroMsg/WeiXin",
            "tencent/QQ_Images",
            "Tencent/QQ_Images",
            "sina/weibo/weibo"
    };

    private Handler backgroundHandler;//相册处理后台线程
    private Handler uiHandler;//相册处理UI线程
    /**
     * Restored instance state kept until the albums are built; restoreSelectedFiles reads the
     * per-album selections from it and resolveAlbumPath sets it to null once the saved album path
     * has been applied.
     */
    private Bundle savedBundle;
    private HandlerThread loaderThread;//用于处理图像数据加载的线程
    /**
     * Default only; initViews replaces it with the resource value before the grid and the footer
     * row math use it.
     */
    private int columnCount = 4;
    /**
     * Set by onImageChoose and cleared by the MESSAGE_REFRESH_ITEM handler, so several refresh
     * messages after one change redraw the grid once.
     */
    private boolean needRefresh;

    private NearCheckBox selectAllCheckBox;
    private Button uploadButton;
    private AlbumPickerSpinner albumSpinner;

    /**
     * Directory path passed in by the caller; its last entry is the upload target and the whole
     * list is handed to the directory selector.
     */
    private ArrayList<CloudFileEntity> pageEntityList;//当前页面实体列表
    /**
     * Upload target; uploadSelectedFiles skips the transfer with a debug log when it is null or
     * has an empty id.
     */
    private CloudFileEntity currentPageEntity;
    private TextView uploadPathText;//上传路径文本显示
    private View uploadPathChooseView;//上传路径选择视图
    /**
     * Created lazily by showUploadNetworkDialog and reused for every later upload click; dismissed
     * in onDestroy.
     */
    private AlertDialog networkDialog;

    //用于管理相册图像
    private final Map<String, AlbumDirEntity> albumDirMap = new HashMap<>();//用于存储每个专辑的目录条目
    /**
     * Grid items per album path, built from each album's child files in restoreSelectedFiles;
     * refreshAlbumList appends the footer item to these same lists.
     */
    private final Map<String, List<RvItem>> albumImageLists = new HashMap<>();//用于存储专辑中的图像列表


    /**
     * One footer shared by every album list, created on first use and resized each time a list is
     * shown.
     */
    private FooterItem footerItem;

    /**
     * Total number of selected images across all albums, recomputed by updateUploadButton and
     * returned in the upload result intent.
     */
    private int selectedCount;
    /**
     * Cleared when the image browser is opened and set again when it returns OK; while false,
     * onImageChoose only marks needRefresh and leaves the redraw to onActivityResult.
     */
    private boolean shouldReloadOnResume = true;

    /**
     * Logs the exception and posts a main-thread task that writes one debug line; any
     * IllegalArgumentException from that logging is swallowed.
     */
    private static void logLoadError(final Exception exception) {
        Logger.error(TAG, String.format("Breakdown caused by abnormal means：\n【%s】\nRestart CursorLoader soon!", exception));
        DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable(){
            @Override
            public void run() {
                try {
                    Logger.debug(TAG, "load image reStart");
                } catch (IllegalArgumentException e) {
                    return;
                }
            }
        });
    }

    /**
     * 获取并显示相册图像列表
     * @param imgList 相册图像列表
     */
    private void refreshAlbumList(List<RvItem> imgList) {
        // Counts every list entry, so when the footer is already in the list the else branch below
        // subtracts it to get the image count.
        int size = imgList.size();

        //如果没有页脚项目，则创建一个
        //If there is no footer item, create one
        if (footerItem == null) {
            // The footer starts with empty text and a hidden count; the count text is set below on
            // every refresh.
            footerItem = new FooterItem("");
            footerItem.setCountVisible(false);
        }

        //如果列表不包含页脚项目，则添加它
        //If the list does not contain footer items, add it
        if (!imgList.contains(footerItem)) {
            // The contains check keeps a single footer per list when the same album is shown
            // again; the list is changed in place, so the stored list in albumImageLists keeps the
            // footer too.
            imgList.add(footerItem);
        }else {
            //如果列表已经包含FooterItem，则计数需要减一，
            //因为它不应该被计为实际文件数量
            //If the list already contains the FooterItem, the count needs to be reduced by one,
            //because it shouldn't be counted as the actual number of files
            size--;
        }


        //根据图像数量更新页脚文本
        //Update the footer text based on the number of images
        footerItem.setCountText(ResourceUtil.getPluralString(R.plurals.cd_picture_num, size, size));
        // Ceiling division of images by columns; for 10 images in 4 columns, 10 / 4 = 2 plus 1 for
        // the remainder gives 3 rows.
        final int rowNum = size / columnCount + (size % columnCount != 0 ? 1 : 0);//行数
        // Combined height of all grid rows, without the spacing between them.
        final int height = FooterItem.itemHeight * rowNum;//网格行的总高度
        //footer 考虑边距后剩余占满的高度
        //Remaining height for the footer after the grid rows and their spacing
        final int offsetHeight = recyclerView.getHeight() - recyclerView.getPaddingTop() - FooterItem.itemSpacing * (rowNum + 1) - height;

        footerItem.setHeight(offsetHeight);

        //更新适配器中的数据
        //Updating data in adapters
        adapter.setData(imgList);



        // Passes the whole album map so the spinner can rebuild its list of albums.
        albumSpinner.updateAlbums(albumDirMap);
    }

    /**
     * 通过EventBus监听图片选择状态的变化（来自图片浏览页面）
     * Listens for image selection changes posted through EventBus
     * 使用EventBus的MAIN模式，以便在UI线程上执行。
     * @param mediaEntity 媒体条目
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageChoose(MediaEntity mediaEntity) {
        // This runs on the UI thread.
        if (!DalneTiaUtil.checkActivityIsAlive(this)) {
            // Events can arrive after the activity has finished; they are ignored then.
            return;
        }

        //获取当前选择的专辑及其目录条目
        //Get the currently selected album and its directory entries
        final String albumPath = albumSpinner.getSelectedAlbumPath();
        // Only the album currently shown in the spinner is searched for the browsed image.
        final AlbumDirEntity albumEntity = albumDirMap.get(albumPath);
        if (albumEntity == null) {
            return;
        }
        //遍历专辑中的图片
        //Find the album image with the same local path
        ImageFile result = null;
        // Images are matched by their original file path; the first match ends the search.
        for (ImageFile file : albumEntity.getChildFiles()) {
            if (TextUtils.equals(file.mOriginalData, mediaEntity.getLocalPath())) {
                result = file;
                break;
            }
        }
        if (result != null) {
            // The event carries no checked flag, so the file's selection is flipped; a second
            // event for the same path undoes the first.
            toggleFileSelection(result, albumEntity);
        }
        // needRefresh is set even when no image matched; while the browser is open
        // shouldReloadOnResume is false, so the redraw waits for the REFRESH_ITEM sent from
        // onActivityResult.
        needRefresh = true;
        if (shouldReloadOnResume) {
            uiHandler.sendEmptyMessage(MESSAGE_REFRESH_ITEM);
        }
    }

    /**
     * 切换文件的选择状态
     * Toggle file selection status
     *
     * @param image 要切换选择状态的 ImageFile 对象
     * @param albumEntity 专辑目录条目，包含选择的文件
     */
    private void toggleFileSelection(ImageFile image, AlbumDirEntity albumEntity) {
        //从专辑目录条目中获取已选择的文件集合
        //Get the selected file collection from the album directory entry
        HashSet<ImageFile> selectedSet = albumEntity.getSelectedFiles();
        //判断选择集合中是否包含指定的 ImageFile 对象
        //Determine whether the selected set contains the specified ImageFile object
        if (selectedSet.contains(image)) {
            // 如果包含该文件，则将其从选择集合中移除
            // If the file is included, remove it from the selection
            selectedSet.remove(image);
        } else {
            //如果不包含该文件，则将其添加到选择集合中
            //If the file is not included, add it to the selected collection
            selectedSet.add(image);
        }
    }

    /**
     * 创建移动数据上传确认对话框（仅创建一次）
     * Creates the mobile data upload confirmation dialog once
     */
    private void showUploadNetworkDialog() {
        // Builds the dialog only; the upload click handler shows it through
        // DialogManager.showDialog right after this call.
        if (networkDialog == null){
            //网络相关对话框是由 DialogManager 管理的
            networkDialog = DialogManager.createGprsConfirmDialog(this,
                    new DialogManager.GprsConfirmListener() {
                        // The upload starts before the preference is written, so ticking the
                        // checkbox only affects later uploads.
                        @Override
                        public void onConfirm(boolean confirmed, boolean checked) {
                           //如果用户点击“确定”
                            //If the user clicks "OK"
                            if (confirmed) {
                                // After a confirmed upload, mobile-data transfer is stored as
                                // allowed only when the checkbox is ticked.
                                uploadSelectedFiles();
                                //允许使用移动数据传输
                                //Allow transfers over mobile data
                                if (checked) {
                                    // Stores mobile-data transfer as allowed in the upload
                                    // preferences through the application context.
                                    UploadPrefs.setGprsAllowed(AppEnvironment.getInstance().getContext(), true);
                                }
                            }
                        }
                    });
        }

    }

    /**
     * 取消按钮返回，全选按钮切换所选内容到全选或全部取消选择
     */
    private final View.OnClickListener selectClickListener = new View.OnClickListener() {
        // One listener serves both the cancel button and the select-all check box, told apart by
        // view id.
        @Override
        public void onClick(View view) {
            //处理按钮点击事件
            //Button click events for processing
            if(view.getId() == R.id.btn_cancel) {
                //当用户点击取消按钮时，触发返回操作
                //Triggers a back operation when the user clicks the Cancel button
                onBackPressed();
            }else if(view.getId() == R.id.btn_choose) {
                //当用户点击选择按钮时
                //When the user clicks the Select button
                //获取当前选择的相册目录条目
                //Gets the currently selected album directory entry
                final String mAlbumPath = albumSpinner.getSelectedAlbumPath();
                // The select-all action only affects the album currently shown in the spinner.
                final AlbumDirEntity albumDirEntity = albumDirMap.get(mAlbumPath);
                //如果当前选择的相册目录条目为空，提前退出
                //Exit early if the currently selected album directory entry is empty
                if(albumDirEntity == null) {
                    return;
                }
                //获取相册的子文件列表和已选择的文件列表
                //Gets the list of child files in the album and the list of selected files
                final List<ImageFile> currentList = albumDirEntity.getChildFiles();
                final HashSet<ImageFile> selectItems = albumDirEntity.getSelectedFiles();
                // With 5 child files, a click when 3 are selected selects all 5, and a click when
                // all 5 are selected clears the set.
                final int childCount = currentList.size();
                //如果已选择的文件数量等于子文件数量，表示取消全选
                //Cancels all selected items if the selected number of files is equal to the number of child files
                if(selectItems.size() == childCount) {
                    selectItems.clear();
                }else {
                    //否则，全选
                    //Otherwise, select all
                    selectItems.clear();
                    // Clearing first and adding all child files leaves the set equal to the
                    // album's file list.
                    selectItems.addAll(currentList);
                }

                //更新选择全部状态并通知适配器刷新
                //Update the All Selected status and notify the adapter to refresh
                updateSelectAllState();
                // updateSelectAllState also updates the upload button, and the adapter redraw
                // refreshes every check mark in the grid.
                adapter.notifyDataSetChanged();
            }
        }
    };


    /*    相册UI线程，主线程*/
    private static class ActivityHandler extends WeakHandler<AlbumImgPickerActivity>{

        /**
         * The handler is created on the main thread in initPageData, so its messages are handled
         * there; it is bound to the activity through WeakHandler.
         */
        public ActivityHandler(AlbumImgPickerActivity owner) {
            super(owner);
        }

        @Override
        protected void handleMessage(Message msg, @NonNull AlbumImgPickerActivity owner) {
            // Messages can still be pending after the activity finishes, so each one is dropped
            // when the activity is no longer alive.
            if(!DalneTiaUtil.checkActivityIsAlive(owner)) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_START_LOADING:
                    // Reached only when loading takes longer than the 500 ms delay, because
                    // REFRESH_VIEW removes this message once the albums are ready.
                    owner.showLoadingDialog(false, R.string.cd_enter_load);
                    break;
                case MESSAGE_REFRESH_VIEW:
                    // Removing the pending START_LOADING message keeps the loading dialog from
                    // appearing after the content is shown.
                    owner.uiHandler.removeMessages(MESSAGE_START_LOADING);
                    owner.hideLoadingDialog();
                    owner.refreshContentView();
                    break;
                case MESSAGE_REFRESH_ITEM:
                    // needRefresh guards against redrawing more than once for a single change.
                    if (owner.needRefresh) {
                        owner.needRefresh = false;
                        owner.adapter.notifyDataSetChanged();
                        owner.updateUploadButton();
                        owner.updateSelectAllState();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //开始加载数据
    private void startLoadImages() {
        // initLoader with id 0 reuses the loader already registered under that id; onDestroy
        // destroys loader 0.
        Logger.debug(TAG, "load image start");
        //使用getSupportLoaderManager().initLoader()方法初始化一个CursorLoaderCallbacks对象
        // 用于处理从数据库中加载图像的操作
        getSupportLoaderManager().initLoader(0, null, new CursorLoaderCallbacks(this));
    }


    /**
     * 上传用户所选择的文件
     */
    private void uploadSelectedFiles() {
        // Takes a list of the album entries on the main thread before the task runs, because
        // finish() leads to onDestroy, which clears albumDirMap.
        final List<AlbumDirEntity> albumDirEntities = new ArrayList<>(albumDirMap.values());
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
            @Override
            public void run() {
                //创建文件列表和URI列表
                //Create a list of files and a list of URIes
                List<File> fileList = new ArrayList<>();
                // The file and URI lists are filled together, so index i of each refers to the
                // same image.
                List<Uri> uriList = new ArrayList<>();
                //遍历所有已选择的文件
                //Iterate over all selected files
                for (AlbumDirEntity albumDirEntity : albumDirEntities) {
                    HashSet<ImageFile> selectfiles = albumDirEntity.getSelectedFiles();
                    for (ImageFile file : selectfiles) {
                        //将本地文件路径转换为 File 对象，并加入 fileList 中
                        //Convert the local file path to a File object and add it to the fileList
                        fileList.add(new File(file.mOriginalData));
                        uriList.add(file.getUri());
                    }
                }
                // Without a target directory id nothing is handed to the transfer manager, but the
                // activity still returns the upload result below.
                if (currentPageEntity == null || TextUtils.isEmpty(currentPageEntity.getId())) {
                    Logger.debug(TAG, "mUploadPageEntity = null ");
                } else {
                    CloudTransferManager.getInstance().uploadFileList(fileList, uriList, currentPageEntity.getId());
                }
            }
        });
        // The result is set and the activity finishes without waiting for the background task; the
        // count is the value from the last updateUploadButton call.
        Intent setIntent = new Intent();
        setIntent.putExtra("upload_task_num", selectedCount);
        setResult(RESULT_CODE_UPLOAD,setIntent);
        finish();
    }


    /**
     * 更新上传按钮显示当前选择数量
     */
    private void updateUploadButton() {
        // Sums the selections of every album, not only the one shown; 2 images in one album and 3
        // in another give 5.
        int selectedCount = 0;
        //计算每个相册目录条目的已选择文件数量，并累加到selectedCount变量中
        //Calculate the number of selected files for each album directory entry and add them to the selectedCount variable
        for (AlbumDirEntity entity : albumDirMap.values()) {
            selectedCount += entity.getSelectedFiles().size();
        }
        this.selectedCount = selectedCount;

        //更新上传按钮的文本显示
        //Update the upload button's text display
        uploadButton.setText(selectedCount > 0 ?
                ResourceUtil.getStringWithArgs(R.string.cd_media_upload_with_number, selectedCount) :
                ResourceUtil.getString(R.string.cd_media_upload));
        // The button stays disabled until at least one image in any album is selected.
        uploadButton.setEnabled(selectedCount > 0);
    }


    //用于从后台线程构建相册列表，在这个线程裡执行
    private static void buildAlbumsFromCursor(AlbumImgPickerActivity activity, Cursor cursor) {
        // Runs on loaderThread; any exception is caught below and still ends with a REFRESH_VIEW
        // message.
        try {
            // 如果专辑列表和图片列表都已经构建，就不需要重新构建
            // If both the album list and the image list are already built,
            // there is no need to rebuild them
            if (!CollectionUtil.isEmpty(activity.albumDirMap)
                    && !CollectionUtil.isEmpty(activity.albumImageLists)) {
                // When both maps are already filled a later cursor is ignored, and no REFRESH_VIEW
                // message is sent for it.
                return;
            }

            Logger.debug(TAG, "load image");
            // 从图片数据库的 Cursor 中创建 ImageFile 列表
            // Create ImageFile List from Cursor of image database
            List<ImageFile> images = GalleryAlbumPickerUtil.createImageEntities(cursor);
            // The helper receives a copy of the current album map together with the new images.
            Logger.debug(TAG, "load image2");
            // 创建相册目录条目，以相册的路径作为键值
            // Create the album directory entry with the path of the album as the key
            Map<String, AlbumDirEntity> newAlbumDirMap = GalleryAlbumPickerUtil.createAlbumDirMap
                    (images, new HashMap<>(activity.albumDirMap));
            // 清空原始的专辑列表和图片列表
            // Clears the original album list and image list
            activity.albumDirMap.clear();
            // Both maps are emptied before being refilled from the new result.
            activity.albumImageLists.clear();

            // A null result leaves both maps empty, and refreshContentView then shows the empty
            // view.
            if(newAlbumDirMap != null) {
                // 更新专辑列表
                activity.albumDirMap.putAll(newAlbumDirMap);
                // 恢复已选择的文件列表
                restoreSelectedFiles(activity.albumDirMap.keySet(), activity);
            }
            // 发送消息到 UI 线程，通知相册列表构建完成
            // Send a message to the UI thread that the album list has been built
            activity.uiHandler.sendEmptyMessage(MESSAGE_REFRESH_VIEW);
        } catch (Exception exception) {
            // The error is logged, then the view is refreshed so the loading dialog is dismissed.
            logLoadError(exception);
            // Sending REFRESH_VIEW after a failure removes the pending loading message and hides
            // the loading dialog.
            activity.uiHandler.sendEmptyMessage(MESSAGE_REFRESH_VIEW);
        }
    }


    //加载媒体库图片的 Loader 回调
    private static class CursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        /**
         * Held weakly so the loader callbacks do not keep a destroyed activity alive.
         */
        private final WeakReference<AlbumImgPickerActivity> activityRef;

        public CursorLoaderCallbacks(AlbumImgPickerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Null projection, selection and arguments return every column of every image row; a
            // sort column with no direction orders by modification time ascending.
            Logger.debug(TAG, "load image pre");
            // CursorLoader 从 MediaStore 中查询全部列，并按修改时间排序
            // CursorLoader queries all columns from MediaStore, sorted by modification time
            return new CursorLoader(DalneTiaManager.getInstance().getContext(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,
                    null,
                    null,
                    MediaStore.Images.Media.DATE_MODIFIED);
        }

        //执行具体实现，在后台线程构建相册列表
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // The activity may already be collected or finishing; the cursor is used only when it
            // is non-null and the activity is alive.
            final AlbumImgPickerActivity activity = activityRef.get();
            if (cursor != null && DalneTiaUtil.checkActivityIsAlive(activity)) {
                final Cursor finalCursor = cursor;
                // The cursor is read on the background thread instead of the main thread.
                activity.backgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                       buildAlbumsFromCursor(activity, finalCursor);
                    }
                });
            }
        }

        /**
         * No cursor reference is kept by these callbacks, so there is nothing to release here.
         */
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }



    /**
     * Shows the select-all box in the all state only when every child file of the current album is
     * selected; zero and partial selections both set the none state.
     */
    private void updateSelectAllState() {
        // With no albums the box is set to the all state and hidden.
        if (albumDirMap.size() == 0) {
            selectAllCheckBox.setState(InnerCheckBox.Companion.getSELECT_ALL());
            selectAllCheckBox.setVisibility(View.INVISIBLE);
        } else {
            // Reads the album currently selected in the spinner.
            AlbumDirEntity albumDirEntity = albumDirMap.get(albumSpinner.getSelectedAlbumPath());
            //设置相册全选框
            HashSet<ImageFile> selectSet = albumDirEntity.getSelectedFiles();
            if (selectSet.size() == 0) {
                selectAllCheckBox.setState(InnerCheckBox.Companion.getSELECT_NONE());
            }else if (selectSet.size() < albumDirEntity.getChildFiles().size()) {
                selectAllCheckBox.setState(InnerCheckBox.Companion.getSELECT_NONE());
            }else {
                selectAllCheckBox.setState(InnerCheckBox.Companion.getSELECT_ALL());
            }
            selectAllCheckBox.setVisibility(View.VISIBLE);
        }
        // Always ends by recomputing the total count on the upload button.
        updateUploadButton();
    }

    //初始化视图、列数和按钮事件
    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Saved state is kept until the albums have been built, since the selections can only be
        // matched against loaded images.
        if (savedInstanceState != null) {
            savedBundle = savedInstanceState;
        }
        // Column count comes from resources and is used by the grid layout manager and the footer
        // row math.
        columnCount = getResources().getInteger(R.integer.image_picker_columnNum);
        recyclerView = findViewById(R.id.file_list);
        uploadButton = findViewById(R.id.btn_upload);
        uploadPathText = findViewById(R.id.upload_path_txt);
        uploadPathChooseView = findViewById(R.id.upload_path_choose);
        uploadPathChooseView.setBackground(new NearTextPressRippleDrawable(this));

        ImmersiveUtils.enableImmersive(this);
        StatusBarUtils.setTransparentStatusBar(getWindow());
        StatusBarUtils.setStatusBarColor(this, com.heytap.cloud.R.color.cloud_home_bg_color, false);


        // Opens the directory selector with the current path list so a different upload target can
        // be picked.
        uploadPathChooseView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (!isClickAllowed()) {
                    return;
                }
                TransferDialogHelper.showDirSelector(AlbumImgPickerActivity.this, pageEntityList, "图集选择器页面");
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Nothing happens unless a click is allowed and the network check passes, which
                // shows a toast when offline.
                if (isClickAllowed() && ToastUtil.checkNetworkWithToast(AlbumImgPickerActivity.this, R.string.cd_no_network)) {
                    // On mobile data with mobile transfer not enabled in the settings, the
                    // confirmation dialog is shown instead of uploading right away.
                    if (NetworkUtil.isMobileNetwork(AlbumImgPickerActivity.this)
                            && !DalneTiaSettingManager.getInstance().isEnableUseGprsTransfer()) {
                        showUploadNetworkDialog();
                        DialogManager.showDialog(networkDialog);
                    } else {
                        // The click event is tracked only on this direct upload path, not when the
                        // upload comes through the dialog.
                        DalneTiaTrackUtil.onClickEventCommon("cloud_drive_upload_photo", "cloud_drive");
                        uploadSelectedFiles();
                    }
                }
            }
        });


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_img_picker;
    }

    // 该方法通常用于设置页面上的各种视图和组件
    // Page data initialization
    @Override
    protected void initPageData() {
        // The action bar view must exist before loading starts, because refreshContentView and
        // updateSelectAllState use albumSpinner and selectAllCheckBox.
        initActionBarView();
        recyclerView.setLayoutManager(new GridLayoutManager(this, columnCount));
        recyclerView.addItemDecoration(new SpacingDecoration(this));
        adapter = new RvAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setSelectCallback(this);

        // Dedicated thread on which the cursor is turned into albums; it is quit in onDestroy.
        loaderThread = new HandlerThread("album_picker_activity_task");
        loaderThread.start();
        backgroundHandler = new Handler(loaderThread.getLooper());
        uiHandler = new ActivityHandler(this);
        // The loading dialog is only requested after 500 ms, so a fast load never shows it.
        uiHandler.sendEmptyMessageDelayed(MESSAGE_START_LOADING, 500);
        // Loading starts after both handlers exist, since onLoadFinished posts to
        // backgroundHandler and the build step sends to uiHandler.
        startLoadImages();

        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing the cast yields null and setPageEntities leaves the upload
            // target unset.
            ArrayList<CloudFileEntity> pageEntities = (ArrayList<CloudFileEntity>) intent.getSerializableExtra("key_entity_list");
            setPageEntities(pageEntities);
        } else {
            ArrayList<CloudFileEntity> pageEntities = new ArrayList<>();
            // Without an intent the root directory entity becomes the only path entry and the
            // upload target.
            pageEntities.add(DalneTiaSettingManager.getInstance().createRootFileEntity());
            setPageEntities(pageEntities);
        }

    }

    private void setPageEntities(ArrayList<CloudFileEntity> pageEntities) {
        // A null or empty list is ignored and the previous target and path text stay in place.
        if (CollectionUtil.isEmpty(pageEntities)) {
            return;
        }
        this.pageEntityList = pageEntities;
        // The last entry of the path list is the directory the images will be uploaded into.
        CloudFileEntity currentPageEntity = pageEntities.get(pageEntities.size() - 1);
        this.currentPageEntity = currentPageEntity;
        String pageName = currentPageEntity.getTitle();
        // The entity whose id is "-1" is shown with the home page name instead of its title.
        if (TextUtils.equals(currentPageEntity.getId(), "-1")) {
            pageName = ResourceUtil.getString(R.string.cd_home_page_name);
        }
        uploadPathText.setText(pageName);
    }

    /*
     *相册项目点击监听事件
     */
    @Override
    public void onItemClick(ViewGroup parent, @NonNull View view, final int position, long id) {
        // Clicks after the activity is finishing are ignored.
        if (!DalneTiaUtil.checkActivityIsAlive(this)) {
            return;
        }
        // Media entities are built on a disk IO thread, then the browser is started from the main
        // thread.
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
            @Override
            public void run() {
                //为图片浏览页面构建当前相册的媒体条目
                ArrayList<MediaEntity> entities = buildMediaEntities();
                DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or null list means there is no current album to browse, so
                        // nothing is opened.
                        if (CollectionUtil.isEmpty(entities)) {
                            return;
                        }
                        // The entity list is handed to the browser through a static setter instead
                        // of the intent.
                        MediaBaseActivity.setMediaEntityList(entities);
                        Intent intent = new Intent(AlbumImgPickerActivity.this, LocalImgBrowserActivity.class);
                        // Grid position and entity index match because buildMediaEntities keeps
                        // the album's child file order.
                        intent.putExtra("view_position", position);
                        TransferDialogHelper.startForResult(AlbumImgPickerActivity.this, intent, REQUEST_CODE_IMG_BROWSER);
                        // While the browser is on top, selection events only mark needRefresh;
                        // onActivityResult triggers the redraw.
                        shouldReloadOnResume = false;
                    }
                });
            }
        });
    }

    /**
     * AlbumPickerSpinner 选择事件
     * @param selectedAlbumPath 选择专辑的路径
     */
    @Override
    public void onAlbumSelected(String selectedAlbumPath) {
        // Called by the spinner after the user picks another album.
        Logger.debug(TAG, "selectChange   path = " + selectedAlbumPath);
        // Scrolls back to the first row, rebuilds the grid for the new album and updates the
        // select-all box.
        recyclerView.scrollToPosition(0);
        refreshContentView();
        updateSelectAllState();
    }

    @Override
    public void hide() {
        // Called when the spinner closes; the select-all box is shown again.
        selectAllCheckBox.setVisibility(View.VISIBLE);
    }


    @Override
    public void onExpand() {
        // The select-all box is hidden while the spinner list is expanded.
        selectAllCheckBox.setVisibility(View.INVISIBLE);
    }

    /**
     * 单个图片的选择框状态变化回调
     * Called when the check box of a single image changes
     *
     * @param datePosition 相册图片位置
     * @param checked 选择框是否被选择
     */
    @Override
    public void onItemCheckChanged(int datePosition, boolean checked) {
        // The position is resolved against the album currently shown in the spinner.
        final String selectedAlbumPath = albumSpinner.getSelectedAlbumPath();
        final AlbumDirEntity albumDirEntity = albumDirMap.get(selectedAlbumPath);
        if(albumDirEntity == null) {
            return;
        }
        final List<ImageFile> currentList = albumDirEntity.getChildFiles();
        // Positions past the child files are ignored; the footer sits at index size, so with 8
        // images position 8 returns here.
        if(datePosition >= currentList.size()) {
            return;
        }
        final ImageFile itemInfo = currentList.get(datePosition);
        final HashSet<ImageFile> selectItems = albumDirEntity.getSelectedFiles();
        if(checked) {
            // The selected set is a HashSet, so checking an already selected image changes
            // nothing.
            selectItems.add(itemInfo);
        }else{
            selectItems.remove(itemInfo);
        }
        updateSelectAllState();
    }

    //获取当前相册中已选择的文件，相册不存在时返回 null
    @Override
    public HashSet<ImageFile> getSelectedFiles() {
        // getCurrentAlbumPath can switch the spinner to a default album when its path is empty or
        // no longer in the map.
        String selectedAlbumPath = getCurrentAlbumPath();
        AlbumDirEntity albumDirEntity = albumDirMap.get(selectedAlbumPath);
        if (albumDirEntity == null) {
            Logger.error(TAG, String.format("getSelectedMap error, albumDirEntity is null, selectedAlbumPath = %s", selectedAlbumPath));
            // Callers must handle null when there is no album for the path.
            return null;
        } else {
            return albumDirEntity.getSelectedFiles();
        }
    }

    /**
     * Returns the spinner's path when it names a loaded album, else picks and applies a default
     * album; with no albums loaded it returns the spinner's value unchanged.
     */
    private String getCurrentAlbumPath() {
        String selectedAlbumPath = albumSpinner.getSelectedAlbumPath();
        if (TextUtils.isEmpty(selectedAlbumPath) || !albumDirMap.containsKey(selectedAlbumPath)) {
            List<String> albumItems = new ArrayList<>(albumDirMap.keySet());
            if (!CollectionUtil.isEmpty(albumItems)) {
                selectedAlbumPath = selectDefaultAlbum(albumItems);
            }
        }
        return selectedAlbumPath;
    }

    /**
     * 为当前相册的全部图片构建媒体条目，并标记已选择的图片
     */
    private synchronized ArrayList<MediaEntity> buildMediaEntities() {
        // Synchronized on the activity and called from a disk IO thread; returns null without a
        // spinner or a selected path.
        if (albumSpinner == null) {
            return null;
        }
        String selectedAlbumPath = albumSpinner.getSelectedAlbumPath();
        if (TextUtils.isEmpty(selectedAlbumPath)) {
            return null;
        }
        AlbumDirEntity albumDirEntity = albumDirMap.get(selectedAlbumPath);
        ArrayList<MediaEntity> toggleSet = new ArrayList<>();
        // When getSelectedFiles returns null the result is an empty list and no entities are
        // built.
        HashSet<ImageFile> selectedSet = getSelectedFiles();
        List<ImageFile> selectedList = new ArrayList<>();
        // 将所有选定的文件添加到列表中
        //Add all selected files to the list
        if (selectedSet != null) {
            // Works on a copy of the selected set so matched files can be removed, which shortens
            // later contains scans.
            selectedList.addAll(selectedSet);
            if (albumDirEntity != null) {
                List<ImageFile> fileList = albumDirEntity.getChildFiles();
                //遍历所有文件，并将其添加到结果列表中
                //Traverse all files and add them to the result list
                for (ImageFile file : fileList) {
                    // One entity per child file in album order, so each entity's index equals the
                    // image's grid position.
                    MediaEntity mediaEntity = new MediaEntity(file);
                    //已选择文件的状态设置为true
                    //Sets the state of the selected file to true
                    if (selectedList.contains(file)) {
                        mediaEntity.setSelected(true);
                        selectedList.remove(file);
                    }
                    toggleSet.add(mediaEntity);
                }
            }
        }
        return toggleSet;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //如果从图像浏览器正常返回，则刷新数据
        if (requestCode == REQUEST_CODE_IMG_BROWSER && resultCode == RESULT_CODE_OK) {
            // Selection changes made in the browser are now redrawn once through REFRESH_ITEM.
            shouldReloadOnResume = true;
            uiHandler.sendEmptyMessage(MESSAGE_REFRESH_ITEM);
        }
        //如果在图像浏览器中选择了目录，则更新上传目录
        else if (requestCode == REQUEST_CODE_IMG_BROWSER && resultCode == RESULT_CODE_DIR_CHOOSE) {
            // A directory picked from the browser replaces the upload path and target.
            ArrayList<CloudFileEntity> pageEntities = data.getParcelableArrayListExtra("key_operate_result");
            setPageEntities(pageEntities);
        }
    }

    /**
     * 遍历文件夹路径，选择需要的文件夹路径
     * @param albumItems 文件夹路径列表
     * @return 需要的文件夹路径地址
     */
    private String selectDefaultAlbum(List<String> albumItems) {
        // 优先选择常用来源的相册（相机、截图等），
        // 否则选择第一个相册。
        //Prefer albums from common sources (camera, screenshots, ...),
        //otherwise select the first album.
        for (String sourcePath : albumSourcePaths) {
            // The outer loop runs over source suffixes, so priority follows albumSourcePaths; for
            // albums ending in Bluetooth and DCIM/Camera, the camera album is chosen because its
            // suffix comes first.
            for (String path : albumItems) {
                if (!TextUtils.isEmpty(path)  && path.endsWith(sourcePath)) {
                    albumSpinner.setSelectedAlbumPath(path);
                    return path;
                }
            }
        }
        // Callers pass a non-empty list; the fallback is the first key, and HashMap key order is
        // not defined.
        final String selectedPath = albumItems.get(0);
        albumSpinner.setSelectedAlbumPath(selectedPath);
        return selectedPath;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the mobile-data dialog if it was ever created.
        DialogManager.dismissDialog(networkDialog);
        // Stops the cursor loader so no further results reach this activity.
        getSupportLoaderManager().destroyLoader(0);
        if (backgroundHandler != null) {
            // Drops album build tasks that have not run yet before the thread is stopped.
            backgroundHandler.removeCallbacksAndMessages(null);
            backgroundHandler = null;
        }
        if (loaderThread != null) {
            // quit() ends the looper; messages still queued are discarded.
            loaderThread.quit();
            loaderThread = null;
        }

        if (albumSpinner != null) {
            // Releases the spinner's resources and drops the reference.
            albumSpinner.release();
            albumSpinner = null;
        }
        if (uiHandler != null) {
            // Removes any pending loading or refresh messages for this activity.
            uiHandler.removeCallbacksAndMessages(null);
        }
        albumImageLists.clear();
        albumDirMap.clear();
    }

    @Override
    public boolean isMultiSelect() {
        // The adapter shows check boxes for selecting several images.
        return true;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // The current album path is saved under "selected_albumpath" so resolveAlbumPath can
        // reopen it.
        String filePath = albumSpinner.getSelectedAlbumPath();
        if (filePath != null && !filePath.isEmpty()) {
            outState.putString("selected_albumpath", filePath);
        }
        // Each album with a selection is saved under its own path as the key, holding a list of
        // its selected ImageFile objects.
        for (String albumpath : albumDirMap.keySet()) {
            AlbumDirEntity albumDirEntity = albumDirMap.get(albumpath);
            if (!albumDirEntity.getSelectedFiles().isEmpty()) {
                HashSet<ImageFile> selectSet = albumDirEntity.getSelectedFiles();
                ArrayList<ImageFile> fileList = new ArrayList<>();
                fileList.addAll(selectSet);
                Logger.debug(TAG, "onSaveInstanceState fileList.size() =  " + fileList.size()
                        + " key = " + albumpath);
                outState.putParcelableArrayList(albumpath, fileList);
            }
        }
    }

    /**
     * 恢复已选择的文件列表，并构建每个相册的图片列表
     * @param albumpaths 专辑路径列表
     * @param activity 相册选择器的Activity实例，用于访问已保存的Bundle实例
     */
    private static void restoreSelectedFiles(Set<String> albumpaths, AlbumImgPickerActivity activity) {
        // Runs on loaderThread during buildAlbumsFromCursor, before REFRESH_VIEW, so the saved
        // selections are applied before the grid is shown.
        for (String albumpath : albumpaths){
            //如果存在已保存的选择状态则恢复
            //Restore the saved selected state if it exists
            if (activity.savedBundle != null && activity.savedBundle.get(albumpath) != null){
                // The saved list is read back from the bundle using the album path as the key.
                ArrayList<ImageFile> fileList = (ArrayList<ImageFile>) activity.savedBundle.get(albumpath);
                List<ImageFile> childFiles = activity.albumDirMap.get(albumpath).getChildFiles();
                for (ImageFile file : childFiles){
                    // Only images still present in the reloaded album are reselected, matched by
                    // equality with the saved objects.
                    if (fileList.contains(file)){
                        activity.albumDirMap.get(albumpath).addSelectedFile(file);
                    }
                }
            }
            // Grid items are built for every album, whether or not it had a saved selection.
            List<RvItem> itemList = ListUtil.toItems(activity.albumDirMap.get(albumpath).getChildFiles());
            activity.albumImageLists.put(albumpath, itemList);
        }
    }

    //获取savedBundle中保存的相册路径
    //没有保存的就使用当前选择的或默认的相册路径
    private String resolveAlbumPath()
    {
        // Uses the saved album path once after a restore; otherwise falls back to the spinner's
        // current or default album.
        String s;
        if(savedBundle == null || savedBundle.getString("selected_albumpath") == null || savedBundle.getString("selected_albumpath").isEmpty()) {
            s = getCurrentAlbumPath();
        }else {
            s = savedBundle.getString("selected_albumpath");
            // Setting savedBundle to null makes later refreshes follow the spinner;
            // restoreSelectedFiles has already read it on the loader thread.
            savedBundle = null;
            albumSpinner.setSelectedAlbumPath(s);
            Logger.debug(TAG, (new StringBuilder()).append("loadAlbumImg  and reset bundle  path = ").append(s).toString());
        }
        return s;
    }

    //根据相册数据刷新页面内容
    private void refreshContentView(){
        // With no albums the empty view is shown and the spinner, adapter and album list are all
        // reset.
        if(albumDirMap.size() == 0) {
            showEmptyView();
            albumSpinner.setSelectedAlbumPath(null);
            adapter.setData(null);
            albumSpinner.updateAlbums(null);
        }else {
            showContentView();
            String path = resolveAlbumPath();
            List<RvItem> list = albumImageLists.get(path);
            // An album without grid items also shows the empty view.
            if(!CollectionUtil.isEmpty(list)) {
                refreshAlbumList(list);
            }else{
                showEmptyView();
                adapter.setData(null);
                albumSpinner.updateAlbums(null);
            }

        }
        // Runs in both branches, so the select-all box and upload button always match the new
        // content.
        updateSelectAllState();

    }

    //初始化Actionbar
    private void initActionBarView() {
        // The action bar content is a custom view holding the album spinner, cancel button and
        // select-all box.
        StatusBarUtils.setLightStatusBar(this, false);
        View actionBarCustomView = getLayoutInflater().inflate(R.layout.img_picker_actionbar_custom_view, null);
        albumSpinner = actionBarCustomView.findViewById(R.id.album_spinner);
        albumSpinner.setSelectListener(this);
        // The select-all box uses the btn_choose id, which is how selectClickListener recognises
        // it.
        selectAllCheckBox = actionBarCustomView.findViewById(R.id.btn_choose);
        View cancelButton = actionBarCustomView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(selectClickListener);
        selectAllCheckBox.setOnClickListener(selectClickListener);

        // The custom view fills the whole toolbar in both directions.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        getSupportActionBar().setCustomView(actionBarCustomView, layoutParams);
    }
}

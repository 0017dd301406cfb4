/*
 * Starts the disk module's screens. Most methods build an Intent, attach extras and start it
 * directly, through an ActivityResultLauncher, or with startActivityForResult. The image browsers
 * get their media list through the static MediaBaseActivity.setCachedEntities cache, which is set
 * before the Intent starts, instead of through extras. Two targets are named by class-name string.
 */
package com.heytap.cloud.disk.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.garberex.appcompat.grid.COUIResponsiveUtils
import com.heytap.cloud.disk.activity.DalneTiaChooseNavActivityV3
import com.heytap.cloud.disk.activity.DalneTiaRestoreActivityV3
import com.heytap.cloud.disk.activity.DalneTiaSettingActivity
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData.DalneTiaPageType
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaDirNavViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaFileViewData
import com.heytap.cloud.disk.model.bean.LocalFileViewType
import com.heytap.cloud.ui.utils.FlexibleWindowHelper
import com.heytap.dalnetia.activity.CloudImgBrowserActivity
import com.heytap.dalnetia.activity.LocalImgBrowserActivity
import com.heytap.dalnetia.template.activity.MediaBaseActivity
import com.nearme.dalnetia.template.viewpager.media.MediaEntity
import ui.dialog.IntentUtil

/**
 * description：页面导航工具类
 */
object DalneTiaNavigator {

    @JvmStatic
    fun openChooseNav(
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>,
        currentDirNav: DalneTiaDirNavViewData,
        operateType: Int,
        selectIds: ArrayList<String>? = null
    ) {
        val intent = Intent(activity, DalneTiaChooseNavActivityV3::class.java)
        // The SELECTED_DIR_PAGE type is set on the result of copy() rather than on currentDirNav,
        // and that result is what goes into the extra.
        val navViewData = currentDirNav.copy().also {
            it.pageType = DalneTiaPageType.SELECTED_DIR_PAGE
        }
        intent.putExtra("disk_view_data", navViewData)
        intent.putExtra("extra_operate_type", operateType)
        // Selected ids go through a static setter on the target activity instead of the Intent; a
        // null or empty list skips the call.
        if (!selectIds.isNullOrEmpty()) {
            DalneTiaChooseNavActivityV3.setSelectedItemIds(selectIds)
        }
        launcher.launch(intent)
    }

    @JvmStatic
    fun openRestore(context: Context) {
        val intent = Intent(context, DalneTiaRestoreActivityV3::class.java)
        context.startActivity(intent)
    }

    @JvmStatic
    fun openSetting(context: Context) {
        val intent = Intent(context, DalneTiaSettingActivity::class.java)
        // 适配大屏模式，以窗口模式打开效果
        var activityOptions: Bundle? = null
        // Window-style start options are built only when the screen width is not classed as small;
        // otherwise null options give a normal start.
        val isInSmallMode = COUIResponsiveUtils.isSmallScreen(context, context.resources.displayMetrics.widthPixels)
        if (!isInSmallMode) {
            activityOptions = FlexibleWindowHelper.createStartActivityOptions()
        }
        context.startActivity(intent, activityOptions)
    }

    @JvmStatic
    fun openTransfer(context: Context, isSharedFolder: Boolean, tabIndex: Int = 0) {
        // The target is named by string, so renaming or moving that activity is not caught at
        // compile time.
        val intent = Intent().setClassName(context, "com.heytap.cloud.disk.activity.DalneTiaTransferActivity")
        intent.putExtra("tab_index", tabIndex)
        intent.putExtra("fromSharedActivity", isSharedFolder)
        context.startActivity(intent)
    }

    fun openCloudImageBrowser(activity: Activity, position: Int, mediaEntities: List<MediaEntity>) {
        MediaBaseActivity.setCachedEntities(mediaEntities)
        val intent = Intent(activity, CloudImgBrowserActivity::class.java)
        intent.putExtra("view_position", position)
        IntentUtil.startActivityForResultSafe(activity, intent, 101)
    }

    /**
     * 收集列表中的图片，并定位被点击图片的位置后打开浏览
     */
    fun openCloudImageBrowserAt(
        context: Context,
        clickItem: DalneTiaFileViewData,
        dataList: List<BaseDalneTiaFeedViewData>
    ) {
        // position ends as the clicked image's index among items with fileType 4, because it
        // counts up to and including the match and pass stops it after that. Example: images A, B,
        // C with B clicked give entities [A, B, C] and position 1. A click that matches nothing
        // leaves the last index, and a list with no images leaves -1.
        var position = -1
        var pass = false
        val entities: MutableList<MediaEntity> = ArrayList()
        for (viewData in dataList) {
            if (viewData is DalneTiaFileViewData && viewData.fileType == 4) {
                entities.add(MediaEntity(viewData))
                if (!pass) {
                    position++
                }
                if (clickItem.id == viewData.id) {
                    pass = true
                }
            }
        }
        openLocalImageBrowser(context, position, entities, false)
    }

    fun openLocalImageBrowser(
        context: Context,
        position: Int,
        mediaEntities: List<MediaEntity>,
        hideBottomLayout: Boolean
    ): Boolean {
        MediaBaseActivity.setCachedEntities(mediaEntities)
        val intent = Intent(context, LocalImgBrowserActivity::class.java)
        intent.putExtra("view_position", position)
        intent.putExtra("hide_bottom", hideBottomLayout)
        // Only an Activity can start for a result, so any other Context returns false without
        // starting anything, though the entities are already cached.
        if (context is Activity) {
            context.startActivityForResult(intent, 101)
            return true
        }
        return false
    }

    fun openLocalFilePicker(
        activity: Activity,
        dirNavViewData: DalneTiaDirNavViewData,
        localFileViewType: LocalFileViewType
    ) {
        val pickerIntent = Intent().setClassName(activity, "com.heytap.cloud.disk.activity.DalneTiaPickerFileActivity")
        pickerIntent.putExtra("key_dir_nav", dirNavViewData)
        pickerIntent.putExtra("KEY_MEDIA_TYPE", localFileViewType)
        // Request code 1001 identifies the picker result for the calling activity.
        activity.startActivityForResult(pickerIntent, 1001)
    }
}

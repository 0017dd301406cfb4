/*
 * Implements the DalneTiaProvider router service: it keeps an application context, opens the home,
 * restore and category-list screens, and answers status queries from other modules. Navigation
 * goes either through CloudRouter paths or through explicit Intents. openFolder falls back to the
 * home route when the category id matches no DalneTiaCategory. getFileTree exposes the download
 * root as the single tracked directory under the key "cloud_drive".
 */
package dalnetia.provider;

import track.EnterId;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import cloud.fendarel.CloudRouter;
import com.heytap.cloud.disk.DalneTiaCategory;
import com.heytap.cloud.disk.DalneTiaConfig;
import com.heytap.cloud.disk.activity.DalneTiaCategoryListActivityV3;
import com.heytap.cloud.disk.activity.DalneTiaRestoreActivityV3;
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData;
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaHeaderCategoryViewData;
import com.heytap.cloud.disk.model.bean.DalneTiaPageInfo;
import com.heytap.cloud.disk.util.DalneTiaUtils;
import com.heytap.cloud.disk.util.FileIconResolver;
import com.heytap.cloud.router.service.DalneTiaProvider;
import com.nearme.dalnetia.manager.common.DalneTiaManager;

import utils.CloudLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Callers look this service up by this route path, so a caller still using an old path would no
 * longer find it after a change.
 */
@Route(path = "/dalnetia/provider")
public class DalneTiaProviderImpl implements DalneTiaProvider {
    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void onStart(Context context) {
        // Unlike the fallback route in openFolder, this navigation carries the "enter_from" extra
        // taken from EnterId.
        CloudRouter.getInstance()
                .route("/disk/DalneTiaHomeActivity")
                .withString("enter_from", EnterId.getEnterId())
                .navigateWith(context);
    }

    @Override
    public void onResume(Context context) {
        // A null context is ignored and no screen opens.
        if (context != null) {
            Intent intent = new Intent(context, DalneTiaRestoreActivityV3.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void reset() {
        // The whole reset is delegated to DalneTiaManager.init(); this class keeps no state of its
        // own besides mContext.
        DalneTiaManager.getInstance().init();
    }

    @Override
    public boolean isSyncing(int code) {
        // True only for exactly 4; every other code, including unknown ones, gives false.
        return 4 == code;
    }

    @Override
    public boolean isEnabled(int code) {
        // This is an exact match, not a bit test, so a code such as 17 that carries other bits
        // alongside 16 gives false.
        return 16 == code;
    }

    /**
     * 本地空间统计所跟踪的云盘目录
     */
    @Override
    public Map<String, List<String>> getFileTree() {
        try {
            String cloudDriveRootPath = DalneTiaConfig.getDownloadRootPath();
            // An empty or null root path yields null rather than an empty map, so callers must
            // handle null.
            if (TextUtils.isEmpty(cloudDriveRootPath)) {
                CloudLog.warn(
                        "DalneTiaProviderImpl",
                        "Cloud drive root path is empty");
                return null;
            }

            List<String> paths = new ArrayList<>();
            paths.add(cloudDriveRootPath);
            Map<String, List<String>> dirs = new HashMap<>();
            dirs.put("cloud_drive", paths);

            // Example: a root of "/a/b" gives {"cloud_drive": ["/a/b"]}.
            return dirs;
        } catch (Exception ex) {
            // Only the exception message is logged, and the method falls through to return null.
            CloudLog.error(
                    "DalneTiaProviderImpl",
                    "getLocalSpaceTrackDirectories error: " + ex.getMessage());
        }
        return null;
    }

    @Override
    public int getStatusCode(String fileName) {
        // The int returned is whatever FileIconResolver yields for this file name with false as
        // its second argument.
        return FileIconResolver.getIconResId(fileName, false);
    }


    @Override
    public void openFolder(Context context, String category) {
        Intent intent = new Intent(context, DalneTiaCategoryListActivityV3.class);

        DalneTiaCategory cateId = null;
        // Linear search matching getId() against category; TextUtils.equals treats two nulls as
        // equal, so a null category matches a constant whose id is null.
        for (DalneTiaCategory type : DalneTiaCategory.values()) {
            if (TextUtils.equals(type.getId(), category)) {
                cateId = type;
                break;
            }
        }
        // For an unknown id the Intent built above is discarded and the plain home route opens
        // instead.
        if (cateId == null) {
            CloudRouter.getInstance().route("/disk/DalneTiaHomeActivity").navigateWith(context);
            return;
        }

        DalneTiaPageInfo pageInfo = new DalneTiaPageInfo();
        // A new DalneTiaPageInfo is created on each call and handed to createHeaderCategory
        // together with the matched category.
        DalneTiaHeaderCategoryViewData headerCategoryViewData = DalneTiaUtils.INSTANCE.createHeaderCategory(cateId, pageInfo);
        headerCategoryViewData.setPageType(BaseDalneTiaFeedViewData.DalneTiaPageType.CATEGORY_PAGE);
        // The receiving list screen must read the view data under this same "disk_view_data" key.
        intent.putExtra("disk_view_data", headerCategoryViewData);
        context.startActivity(intent);
    }
}

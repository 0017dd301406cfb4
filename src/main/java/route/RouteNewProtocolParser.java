/*
 * Turns a new-protocol deep link into an in-app route. parse reads the "type" and "param" query
 * values from the Intent's Uri. For "cloud_talrolor" it treats param as RouterInfo JSON, appends
 * flag 33554432 through addRouterFlags and jumps into the cloud app. For "cloud_h5" it opens param
 * as a web page with the same flag and a needLogin query flag that defaults to false. It finishes
 * the activity on every path, including unknown types.
 */
package route;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import utils.CloudLog;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.commonbase.utils.UrlUtils;
import com.heytap.cloud.router.bridge.RouterInfo;
import route.helper.RouteHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @des 根据new协议获取中间协议
 */
public class RouteNewProtocolParser implements IntentParser {

    /**
     * 给RouterInfo中的flags添加标识
     *
     * @param path       原始的path路径
     * @param flagsToAdd 要添加到flags中的标识集合
     * @return 添加后的RouterInfo JSON字符串，解析失败时返回原字符串
     */
    private String addRouterFlags(String path, List<Integer> flagsToAdd) {
        RouterInfo routerInfo = GsonUtil.fromJson2(path, RouterInfo.class);
        if (routerInfo == null) {
            CloudLog.error("RouteNewProtocolParser", "getNewRouterInfo, routerInfo is null");
            // Unparseable JSON is passed back unchanged, so the jump still happens with the
            // original path and no added flag.
            return path;
        }

        List<Integer> fl = routerInfo.getFlags();
        if (fl == null) {
            fl = new ArrayList<>();
        }

        // Appends without checking for duplicates, and if RouterInfo returns its own list, that
        // list is changed in place. Example: flags [1] become [1, 33554432].
        fl.addAll(flagsToAdd);
        routerInfo.setFlags(fl);
        return GsonUtil.toJson2(routerInfo);
    }

    @Override
    public void parse(FragmentActivity activity, Intent originIntent) {
        Uri uri = originIntent.getData();
        if (uri == null) {
            CloudLog.error("RouteNewProtocolParser", "parse, uri is null");
            activity.finish();
            return;
        }

        CloudLog.warn("RouteNewProtocolParser", "parse, uri = " + uri);

        String targetPage = UrlUtils.getQueryParam(uri, "type");
        String targetPath = UrlUtils.getQueryParam(uri, "param");
        // TextUtils.isEmpty treats null as empty, so the switch below never sees a null
        // targetPage.
        if (TextUtils.isEmpty(targetPath) || TextUtils.isEmpty(targetPage)) {
            CloudLog.error("RouteNewProtocolParser", "parse, param or type is empty or null");
            activity.finish();
            return;
        }

        switch (targetPage) {
            case "cloud_talrolor":
                String path = addRouterFlags(targetPath, Arrays.asList(33554432));
                RouteHelper.jumpToCloudApp(activity, path);
                break;
            case "cloud_h5":
                boolean needLogin = UrlUtils.getBooleanQueryParam(uri, "needLogin", false);
                RouteHelper.openWebPageWithOptions(activity, targetPath, "", needLogin, Arrays.asList(33554432));
                break;
            default:
                break;
        }
        // Reached after every case, including the default, so the trampoline activity never stays
        // open.
        activity.finish();
    }
}

/*
 * Turns a RouterInfo into a CloudRouter request and navigates with it. createPostcard routes by
 * path and then adds the action, flags and bundled extras. start sends the request from the given
 * context and asks for a result when it can.
 */
package router.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.cloud.router.bridge.RouterInfo;

import cloud.fendarel.CloudRouter;
import cloud.fendarel.RouterRequest;
import utils.CloudLog;

public class RouterHandler extends BaseHandler<RouterInfo, RouterRequest> {
    public RouterHandler() {
        tag = "RouterHandler";
    }

    private void applyAction(RouterRequest routerRequest, RouterInfo routerInfo) {
        if (!TextUtils.isEmpty(routerInfo.getAction())) {
            routerRequest.withAction(routerInfo.getAction());
        }
    }

    private void applyFlags(RouterRequest routerRequest, RouterInfo routerInfo) {
        if (routerInfo.getFlags() != null) {
            for (Integer flag : routerInfo.getFlags()) {
                routerRequest.addFlags(flag);
            }
        }
    }

    private void applyExtras(RouterRequest routerRequest, RouterInfo routerInfo) {
        if (routerInfo.getExtras() == null || routerInfo.getExtras().isEmpty()) {
            return;
        }

        // As in IntentHandler, the bundle is attached only when at least one extra was converted.
        Bundle bundle = new Bundle();
        putExtras(bundle, routerInfo.getExtras());
        if (!bundle.isEmpty()) {
            routerRequest.withBundle(bundle);
        }
    }

    protected RouterRequest createPostcard(RouterInfo routerInfo) {
        // Returns null when the info is missing or its path is empty, because routing needs a
        // path; start treats null as a logged no-op.
        if (routerInfo == null) {
            CloudLog.error(tag, "getHandleObject, routerInfo is null");
            return null;
        }

        if (TextUtils.isEmpty(routerInfo.getPath())) {
            CloudLog.error(tag, "getHandleObject, router path is null or empty");
            return null;
        }

        // Unlike IntentHandler, this copies no package, category or data; only the action, flags
        // and extras are applied.
        RouterRequest cloudPostcard = CloudRouter.getInstance().route(routerInfo.getPath());
        applyAction(cloudPostcard, routerInfo);
        applyFlags(cloudPostcard, routerInfo);
        applyExtras(cloudPostcard, routerInfo);
        return cloudPostcard;
    }


    public void start(Context context, RouterInfo routerInfo) {
        if (context == null || routerInfo == null) {
            CloudLog.error(tag, "handle, context or routerInfo is null");
            return;
        }

        RouterRequest cloudPostcard = createPostcard(routerInfo);
        if (cloudPostcard == null) {
            CloudLog.error(tag, "cloudPostcard is null");
            return;
        }

        // Results are requested only from an Activity context with a request code other than -1;
        // otherwise navigateWith uses the context as given.
        if (context instanceof Activity && routerInfo.getRequestCode() != -1) {
            cloudPostcard.navigateForResult((Activity) context, routerInfo.getRequestCode());
        } else {
            cloudPostcard.navigateWith(context);
        }
    }
}

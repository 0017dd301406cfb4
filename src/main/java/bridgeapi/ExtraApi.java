/*
 * Handles the page's "vip.launchActivity" call. It reads the params object and builds an implicit
 * or explicit intent. It copies the "extra" object's entries onto the intent as strings, starts
 * the intent from the host activity and reports an empty success. A call that names no target
 * throws a param exception instead of answering through the callback.
 */
package bridgeapi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.heytap.fennevex.core.exception.UwsParamException;
import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiObject;

import org.json.JSONObject;

import java.util.Iterator;

import interceptor.JsApiInterceptor;
import mp.JsApiHost;

/**
 * "vip.launchActivity": starts the page's named activity (action or package/class), with the
 * entries of its "extra" object as string extras of the intent.
 */
public class ExtraApi extends JsApiInterceptor {

    public ExtraApi() {
        // Registers this handler with the interceptor base under namespace "vip" and method
        // "launchActivity".
        super("vip", "launchActivity");
    }

    @Override
    protected boolean intercept(JsApiHost jsApiHost, JsApiObject jsApiObject, IJsApiCallback iJsApiCallback) throws Throwable {
        JSONObject params = jsApiObject.asObject();
        String action = params.optString("action");
        String pkg = params.optString("pkg");
        String cls = params.optString("cls");
        Intent intent;
        // An action takes precedence over pkg/cls: for {"action":"A","pkg":"p","cls":"C"} cls is
        // ignored, and pkg only limits the action to that package.
        if (!TextUtils.isEmpty(action)) {
            intent = new Intent(action);
            if (!TextUtils.isEmpty(pkg)) {
                intent.setPackage(pkg);
            }
        } else if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(cls)) {
            intent = new Intent().setClassName(pkg, cls);
        } else {
            throw new UwsParamException("action or pkg/cls is empty");
        }
        JSONObject extra = params.optJSONObject("extra");
        if (extra != null) {
            Iterator<String> keys = extra.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value is read with optString, so {"n":5} arrives as the string extra "n" =
                // "5".
                intent.putExtra(key, extra.optString(key));
            }
        }
        Activity activity = jsApiHost.getActivity();
        activity.startActivity(intent);
        invokeEmptySuccess(iJsApiCallback);
        // Returning true marks the call as handled here.
        return true;
    }
}

/*
 * Handles the managePermission call in the vip namespace, which either reports whether every
 * listed permission is held or asks the host to request them. The constructor gathers the
 * platform's declared permission names by reflection, hasPermission uses that set, and requests go
 * through the host's LiveData so the page is answered each time a result is emitted.
 */
package jsapi.vip;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;

import com.heytap.fennevex.core.exception.UwsParamException;
import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiObject;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import mp.JsApiHost;
import mp.PermissionResult;

import interceptor.JsApiInterceptor;

import org.json.JSONArray;
import org.json.JSONObject;

import protocol.ProtocolKeys;

import logging.Logger2;

public class PermissionApi extends JsApiInterceptor {
    /**
     * Holds the string values of the public fields of Manifest.permission and is read by
     * hasPermission.
     */
    private final Set<String> knownPermissions;

    public PermissionApi() {
        super("vip", "managePermission");
        this.knownPermissions = new HashSet();
        // Collect every permission name declared by the platform
        Field[] permissionFields = Manifest.permission.class.getFields();
        for (Field p : permissionFields) {
            String permission = null;
            try {
                // Static fields ignore the object argument of Field.get, so any receiver works
                // here.
                permission = (String) p.get("");
            } catch (IllegalAccessException | IllegalArgumentException e) { // the host may add instance fields of its own
                Logger2.getInstance().e("UwsPermissionInterceptor", "Could not access field!", e);
            }
            this.knownPermissions.add(permission);
        }
    }


    @Override
    protected boolean intercept(JsApiHost jsApiHost, JsApiObject jsApiObject, IJsApiCallback iJsApiCallback) throws Throwable {
        JSONObject params = jsApiObject.asObject();
        // getString and getJSONArray throw JSONException when the key is absent, so a missing type
        // or permissions list fails before the checks below.
        String type = params.getString(ProtocolKeys.typeKey);
        JSONArray permissionsArray = params.getJSONArray("permissions");

        String[] permissions;
        // An empty type or an empty permissions array is rejected with a parameter error.
        if (!TextUtils.isEmpty(type) && permissionsArray.length() != 0) {
            permissions = new String[permissionsArray.length()];
            for (int i = 0; i < permissionsArray.length(); ++i) {
                permissions[i] = permissionsArray.getString(i);
            }

            JSONObject result = new JSONObject();
            if (type.equals("isGranted")) {
                boolean granted = this.checkAllGranted(jsApiHost.getActivity(), permissions);
                result.put("hasPermission", granted);
                this.invokeSuccess(iJsApiCallback, result);
            } else {
                if (!type.equals("requestPermission")) {
                    throw new UwsParamException("type is not implemented");
                }

                // The observer is tied to the activity's lifecycle, so results emitted after it is
                // destroyed are not delivered.
                LiveData<PermissionResult<JSONObject>> liveData = this.requestPermissions(jsApiHost, permissions, params);
                liveData.observe(jsApiHost.getActivity(), (observer) -> this.onPermissionResult(iJsApiCallback, observer));
            }

            return true;
        } else {
            throw new UwsParamException("param error");
        }
    }

    private void onPermissionResult(IJsApiCallback iJsApiCallback, PermissionResult result) {
        if (result.granted) {
            this.invokeSuccess(iJsApiCallback, (JSONObject) result.data);
        } else {
            int code = 5000;
            // The failure code comes from the data's code field, defaulting to 5000; for example
            // data {"code": 3} fails with 3, and null data fails with 5000.
            if (result.data != null) {
                code = ((JSONObject) result.data).optInt("code", 5000);
            }

            this.invokeFailed(iJsApiCallback, code, result.message);
        }

    }



    // Permissions unknown to the platform are treated as granted
    public synchronized boolean hasPermission(@Nullable Context context, @NonNull String permission) {
        boolean b;

        // A null context always yields false, and a result of 0 from checkSelfPermission means
        // granted; a custom permission string absent from knownPermissions returns true even when
        // it is not held.
        b = context != null && (ContextCompat.checkSelfPermission(context, permission) == 0 || !this.knownPermissions.contains(permission));

        return b;
    }

    public boolean checkAllGranted(Context context, String[] permissions) {
        if (context == null) {
            return false;
        } else {
            String[] permissionList = permissions;
            int count = permissions.length;

            // Starts true so an empty array counts as all granted, and &= still checks every entry
            // after one is denied.
            boolean granted = true;
            for(int index = 0; index < count; ++index) {
                String permission = permissionList[index];
                granted &= this.hasPermission(context, permission);
            }

            return granted;
        }
    }

    /**
     * Hands the names to the host, whose LiveData is observed by intercept.
     */
    public LiveData<PermissionResult<JSONObject>> requestPermissions(JsApiHost jsApiHost, String[] permissions, JSONObject jsonParams) {
        return jsApiHost.requestPermission(permissions);
    }
}

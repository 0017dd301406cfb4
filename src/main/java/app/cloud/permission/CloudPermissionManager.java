/*
 * Starts capability requests on the main thread and routes them to a CloudPermissionFragment
 * obtained through the activity's fragment manager. The two public request methods differ only in
 * where the activity comes from. Each dispatch logs the capabilities, uploads a start tracking
 * event, and wraps the caller's callback in PermissionCallbackImpl together with the request and
 * the caller tag. isAllGranted is a separate check that returns at once.
 */
package app.cloud.permission;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.heytap.cloud.permission.capability.CloudPermissionCapability;
import com.heytap.cloud.permission.chain.CloudPermissionFragment;

import utils.CloudLog;
import app.permission.callback.PermissionCallbackImpl;

import cloud.zenberix.log.PermissionEventParams;
import cloud.zenberix.request.PermissionCallback;
import cloud.zenberix.request.PermissionRequest;

import track.CloudTrackManagerV3;

import thread.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class CloudPermissionManager {
    private static final String TAG = "CloudPermissionManager";

    /**
     * Stops at the first capability that is not granted; with no arguments the loop never runs and
     * the result is true.
     */
    public boolean isAllGranted(@NonNull Context context,
                                @NonNull CloudPermissionCapability... permissions) {
        for (CloudPermissionCapability permission : permissions) {
            if (!permission.isGranted(context)) {
                return false;
            }
        }
        return true;
    }

    // 从 Activity 触发权限请求
    public void requestFromActivity(@NonNull FragmentActivity activity,
                                    @NonNull PermissionRequest request,
                                    @Nullable PermissionCallback callback,
                                    @NonNull String caller) {
        // All fragment work is handed to ThreadUtils.runOnMainThread, so this method may be called
        // from a background thread.
        ThreadUtils.runOnMainThread(() ->
                dispatchFromActivity(request, caller, activity, callback)
        );
    }

    // 从 Fragment 触发权限请求
    public void requestFromFragment(@NonNull Fragment fragment,
                                    @NonNull PermissionRequest request,
                                    @Nullable PermissionCallback callback,
                                    @NonNull String caller) {
        ThreadUtils.runOnMainThread(() ->
                dispatchFromFragment(request, caller, fragment, callback)
        );
    }

    private static void dispatchFromActivity(PermissionRequest request, String caller,
                                             FragmentActivity activity,
                                             PermissionCallback callback) {
        String caps = Arrays.toString(request.getCapabilities());
        CloudLog.w(TAG, "request [Activity] start, caller=" + caller + ", capabilities=" + caps);
        CloudTrackManagerV3.getInstance().upload(PermissionEventParams.permissionStartParams(caller, caps));
        // Uses the activity's support fragment manager, the same one the Fragment path reaches
        // through getActivity, so both paths get the permission fragment from one place.
        CloudPermissionFragment permissionFragment = CloudPermissionFragment.getOrCreate(activity.getSupportFragmentManager());
        CloudLog.w(TAG, "request [Activity] dispatch to fragment, isStateSaved=" + activity.getSupportFragmentManager().isStateSaved());
        permissionFragment.request(request, new PermissionCallbackImpl(request, callback, caller));
    }

    private static void dispatchFromFragment(PermissionRequest request, String caller,
                                             Fragment fragment, PermissionCallback callback) {
        String caps = Arrays.toString(request.getCapabilities());
        CloudLog.w(TAG, "request [Fragment] start, caller=" + caller + ", capabilities=" + caps);
        CloudTrackManagerV3.getInstance().upload(PermissionEventParams.permissionStartParams(caller, caps));
        // A fragment that is not attached has no activity; the request is then dropped, and the
        // callback, if any, gets an empty denied list, meaning no capability was denied.
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            CloudLog.e(TAG, "request [Fragment] abort: activity is null, caller=" + caller);
            if (callback != null) callback.onResult(new ArrayList<>());
            return;
        }
        // The activity's manager is used instead of the fragment's child manager, so the
        // permission fragment is hosted by the activity.
        FragmentManager outer = activity.getSupportFragmentManager();
        CloudPermissionFragment permissionFragment = CloudPermissionFragment.getOrCreate(outer);
        CloudLog.w(TAG, "request [Fragment] dispatch to permissionFragment, isStateSaved=" + outer.isStateSaved());
        permissionFragment.request(request, new PermissionCallbackImpl(request, callback, caller));
    }

}

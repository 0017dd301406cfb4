/*
 * A fragment with no layout that turns the result of a screen it started into a PermissionListener
 * callback. On attach it keeps the host as the listener if the host implements PermissionListener,
 * and it drops the listener on detach. On a successful result for request 1010, the
 * "switch_status" extra picks onGranted or onDenied.
 */
package com.cloud.base.commonsdk.baseutils.permission;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import logutil.LogUtils;

import permission.PermissionListener;

/**
 * 需要打开权限授权界面的Fragment
 */
public class PermissonFragment extends Fragment {

    private PermissionListener listener;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of -1 is Activity.RESULT_OK. Other request codes, and cancelled or failed
        // results, are ignored and give no callback at all.
        if (requestCode == 1010 && resultCode == -1) {
            // The status extra is only logged. The decision rests on switch_status alone, which
            // counts as denied when the extra is absent.
            int status = data.getIntExtra("status", -1);
            boolean isSwitchOpen = data.getBooleanExtra("switch_status", false);
            LogUtils.i("PermissonFragment", "status = " + status + " canOpenSwitch = " + isSwitchOpen);
            if (listener != null) {
                if (isSwitchOpen) {
                    listener.onGranted();
                } else {
                    listener.onDenied();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement PermissionListener, results are still logged but no
        // callback is made.
        if (context instanceof PermissionListener) {
            listener = (PermissionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}

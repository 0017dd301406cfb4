/*
 * Passes the result of request code 1010 to the host activity when that activity implements
 * PageLifecycleListener. An OK result with switch_status true calls onEnter, and one with
 * switch_status false or missing calls onExit. The listener is captured in onAttach and cleared in
 * onDetach, so results that arrive while detached are only logged.
 */
package com.heytap.cloud.homepage.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.heytap.cloud.homepage.utils.PageLifecycleListener;

import utils.CloudLog;

public class PermissonFragment extends Fragment {
    private PageLifecycleListener callback;

    @Override // android.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A missing "switch_status" counts as false and leads to onExit.
        // "status" is only logged.
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            int intExtra = intent.getIntExtra("status", -1);
            boolean booleanExtra = intent.getBooleanExtra("switch_status", false);
            CloudLog.debug("PermissonFragment", "status = " + intExtra + " canOpenSwitch = " + booleanExtra);
            PageLifecycleListener pageLifecycleListener = this.callback;
            if (pageLifecycleListener != null) {
                if (booleanExtra) {
                    pageLifecycleListener.onEnter();
                } else {
                    pageLifecycleListener.onExit();
                }
            }
        }
    }

    @Override // android.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves callback null, so later results
        // reach no listener.
        if (context instanceof PageLifecycleListener) {
            this.callback = (PageLifecycleListener) context;
        }
    }

    @Override // android.app.Fragment
    public void onDetach() {
        super.onDetach();
        this.callback = null;
    }
}

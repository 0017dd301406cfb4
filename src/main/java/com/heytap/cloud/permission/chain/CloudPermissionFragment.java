/*
 * Hosts the permission chain in a headless fragment, added without a container under a fixed tag.
 * getOrCreate finds or adds that fragment, and request turns a PermissionRequest into ordered
 * steps and hands them to the CloudPermissionStepChain the fragment owns. The chain is built with
 * this fragment so its presenters can run permission UI through it, and onDestroy stops it. A
 * failure while building or starting steps reaches the callback as a cancel, not as a result.
 */
package com.heytap.cloud.permission.chain;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import utils.CloudLog;
import app.permission.helper.CloudPermissionHelper;
import cloud.zenberix.request.PermissionCallback;
import cloud.zenberix.request.PermissionRequest;

import java.util.Arrays;
import java.util.List;

/**
 * FragmentManager-backed entry point for chained cloud permission requests.
 */
public class CloudPermissionFragment extends Fragment {
    private static final String TAG = "CloudPermissionFragment";
    private static final String FRAGMENT_TAG = "CloudPermissionFragmentTag";

    @NonNull
    private final CloudPermissionStepChain stepChain = new CloudPermissionStepChain(this);

    @NonNull
    public static CloudPermissionFragment getOrCreate(@NonNull FragmentManager fragmentManager) {
        // A reused fragment's next request is queued by the chain until the pending one ends.
        Fragment existing = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (existing instanceof CloudPermissionFragment) {
            CloudLog.warn(TAG, "getOrCreate: reuse existing fragment");
            return (CloudPermissionFragment) existing;
        }
        CloudLog.warn(TAG, "getOrCreate: create new fragment, isStateSaved=" + fragmentManager.isStateSaved());
        CloudPermissionFragment fragment = new CloudPermissionFragment();
        // commitNow throws once the manager has saved its state, so the state-loss variant is used
        // then; in both branches the add runs before the fragment is returned.
        if (fragmentManager.isStateSaved()) {
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        return fragment;
    }

    public void request(@NonNull PermissionRequest request, @Nullable PermissionCallback callback) {
        // requireActivity throws while the fragment is detached; that, like any error from
        // buildSteps or start, ends in onCancel.
        try {
            List<CloudPermissionStep> steps = CloudPermissionHelper.buildSteps(requireActivity(), request);
            CloudLog.warn(TAG, "request: capabilities=" + Arrays.toString(request.getCapabilities())
                    + ", steps.size=" + steps.size()
                    + ", steps=" + steps);
            stepChain.start(steps, request, callback);
        } catch (Throwable e) {
            CloudLog.error(TAG, "request error: " + e.getMessage());
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CloudLog.warn(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        CloudLog.warn(TAG, "onDestroy: stop step chain");
        // After this, a step result that arrives late reaches no caller callback, and queued
        // requests are dropped without any callback.
        stepChain.stop();
        super.onDestroy();
    }
}

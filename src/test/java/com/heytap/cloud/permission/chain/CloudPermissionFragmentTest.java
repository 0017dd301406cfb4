/*
 * Builds a request for the storage and media capability and hands it to a CloudPermissionFragment
 * that was never added to an activity. A callback that records every outcome receives the answer.
 * The test expects exactly one rejection, with an empty list.
 */
package com.heytap.cloud.permission.chain;

import static org.junit.Assert.assertEquals;

import com.heytap.cloud.permission.capability.CloudPermissionCapability;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.permission.callback.PermissionCallbackImpl;
import cloud.zenberix.request.PermissionCallback;
import cloud.zenberix.request.PermissionRequest;

/** A request that cannot start is not reported as granted. */
@RunWith(RobolectricTestRunner.class)
public class CloudPermissionFragmentTest {

    @Test
    public void requestOnADetachedFragmentIsNotGranted() {
        List<String> outcomes = new ArrayList<>();
        PermissionRequest request = PermissionRequest.builder()
                .setCapabilities(CloudPermissionCapability.MANAGE_EXTERNAL_STORAGE_AND_MEDIA).build();
        // The fragment is only constructed, never attached. The assert follows with no looper
        // idling, so the outcome must arrive during request().
        new CloudPermissionFragment().request(request, new PermissionCallbackImpl(request, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                outcomes.add("granted");
            }

            @Override
            public void onPermissionRejected(List<String> rejectPermissions) {
                outcomes.add("rejected " + rejectPermissions);
            }
        }, "test"));
        // List.of equality requires exactly one entry. "rejected []" is how an empty list prints,
        // so a granted call or a repeated call fails.
        assertEquals(List.of("rejected []"), outcomes);
    }
}

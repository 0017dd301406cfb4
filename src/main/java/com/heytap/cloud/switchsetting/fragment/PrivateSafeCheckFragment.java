/*
 * Relays a verification result to the hosting activity. While attached, the host is kept as a
 * VerifyCallback, and an OK result for request code 1010 calls onAccept or onReject according to
 * the switch_status extra.
 */
package com.heytap.cloud.switchsetting.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import privacy.dialog.VerifyCallback;

import utils.CloudLog;

public class PrivateSafeCheckFragment extends Fragment {
   private VerifyCallback listener;

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Other request codes and non-OK results are ignored, so neither callback fires.
      if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
         int status = data.getIntExtra("status", -1);
         // A missing switch_status extra defaults to false and counts as a rejection.
         boolean canOpenSwitch = data.getBooleanExtra("switch_status", false);
         CloudLog.debug("PrivateSafeCheckFragment", "status = " + status + " canOpenSwitch = " + canOpenSwitch);
         if (this.listener != null) {
            if (canOpenSwitch) {
               this.listener.onAccept();
               return;
            }

            this.listener.onReject();
            return;
         }
      }

   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // A host that does not implement VerifyCallback leaves listener null, so its results are
      // dropped.
      if (context instanceof VerifyCallback) {
         this.listener = (VerifyCallback)context;
      }

   }

   @Override
   public void onDetach() {
      super.onDetach();
      // Cleared on detach so a late result cannot reach an activity that has gone.
      this.listener = null;
   }
}

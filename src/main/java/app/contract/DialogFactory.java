/*
 * Contract that builds a Dialog for a FragmentActivity with a dismiss listener, builds a View with
 * a removeExisted switch, and reports whether it is enabled.
 */
package app.contract;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

public interface DialogFactory {

  Dialog createDialog(FragmentActivity acty, DialogInterface.OnDismissListener listener);

  View createView(Context context, boolean removeExisted);

  boolean isEnabled();
}

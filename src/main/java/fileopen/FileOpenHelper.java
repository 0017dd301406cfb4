/*
 * Shows a single-choice dialog of four content types for a Uri, then opens the Uri as the chosen
 * type with ACTION_VIEW. showOpenDialog stores the context and builds the list with the last
 * choice preselected. The click listener records the choice, dismisses the dialog, builds a new
 * intent and calls startViewIntent. That method launches the intent with the stored context and
 * shows a toast if the launch throws.
 */
package fileopen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.heytap.cloud.disk.util.OpenFileUtil;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;
import com.heytap.cloud.ui.utils.ResourceUtils;
import com.heytap.cloud.ui.utils.ToastUtils;
import com.nearme.dalnetia.module.filemanager.common.DalneTiaFileUtil;

import java.util.Arrays;

import app.ui.CheckableListAdapter;

public class FileOpenHelper {
  /**
   * This index is kept across dialogs so that the last pick is checked the next time. It must stay
   * within the four rows of the list.
   */
  private int selectedIndex = 0;
  private Context context;
  private Intent intent;

  @NonNull
  private DialogInterface.OnClickListener createClickListener(final Uri uri, final boolean z) {
    return new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        String str;
        // Rows map as follows: 0 gives audio, 1 gives video, 2 gives image, and any other index
        // gives text/plain and also adds FLAG_ACTIVITY_NEW_TASK.
        FileOpenHelper.this.selectedIndex = i;
        if (dialogInterface != null) {
          dialogInterface.dismiss();
        }
        FileOpenHelper.this.intent = new Intent();
        if (i == 0) {
          str = "audio/*";
        } else if (i == 1) {
          str = "video/*";
        } else if (i != 2) {
          FileOpenHelper.this.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          str = "text/plain";
        } else {
          str = "image/*";
        }
        // The URI read and write grants are added only when DalneTiaFileUtil.isNeededSdk28() is
        // true.
        if (DalneTiaFileUtil.isNeededSdk28()) {
          FileOpenHelper.this.intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          FileOpenHelper.this.intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        FileOpenHelper.this.intent.putExtra(OpenFileUtil._intentExtraKey, z);
        FileOpenHelper.this.intent.setAction(Intent.ACTION_VIEW);
        FileOpenHelper.this.intent.setDataAndType(uri, str);
        FileOpenHelper.this.startViewIntent();
      }
    };
  }

  /**
   * This relies on showOpenDialog having set the context first. With a null context, nothing is
   * launched.
   */
  private void startViewIntent() {
    if (this.context != null) {
      try {
        this.context.startActivity(this.intent);
      } catch (Exception e) {
        ToastUtils.showToast(this.context, 2131821252);
      }
    }
  }

  public void showOpenDialog(Context context, Uri uri, boolean z) {
    this.context = context;
    boolean[] zArr = new boolean[4];
    Arrays.fill(zArr, false);
    // Exactly one row starts checked, the one at selectedIndex, which is 0 before any choice is
    // made.
    zArr[this.selectedIndex] = true;
    CheckableListAdapter checkableListAdapter = new CheckableListAdapter(context, 2131493138,
            ResourceUtils.getResources().getStringArray(2130903040), null, zArr, null, false);

    CloudCommonDialogHelper.createThemedDialogBuilder(context, 2131886423)
            .setTitle(2131821291)
            .setAdapter(checkableListAdapter, createClickListener(uri, z))
            .setNeutralButton(2131821128, (DialogInterface.OnClickListener) null)
            .show();
  }
}

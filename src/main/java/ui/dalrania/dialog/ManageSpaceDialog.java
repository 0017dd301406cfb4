/*
 * Presents a non-cancellable space-upgrade prompt. Its title, button and jump target come from the
 * view model's inspirit card when present, otherwise from string resources with a computed GB
 * figure. The positive button opens the card's jump target or, without one, the pay web page; the
 * negative button is only tracked. Every dismissal reports finished to the dialog callback.
 * Showing the dialog uploads a view event and saves the time to SpaceDialogPrefs, the same store
 * SpaceUpgradeReminderDialog reads before it shows.
 */
package ui.dalrania.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.heytap.cloud.dalrania.ManageDalraNiaViewModel;
import com.heytap.cloud.operation.inspirit.InspiritCardData;
import com.heytap.cloud.operation.space.server.SpaceFullDescVO;
import com.heytap.cloud.pay.api.CloudPayManager;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import analytics.ManageTracker;
import drarivo.DialogCallback;
import drarivo.DialogPresenter;
import app.operation.OperationFacade;
import spaceprefs.SpaceDialogPrefs;
import track.CloudTrackManagerV3;

import java.util.Map;

public class ManageSpaceDialog extends DialogPresenter<Object> {
    private AlertDialog dialog;
    /**
     * Cleared by detach, and showDialog reads it without a null check, so showDialog must not run
     * after detach.
     */
    private ManageDalraNiaViewModel viewModel;

    public ManageSpaceDialog(FragmentActivity fragmentActivity, boolean cancellable, boolean chainable, IDialogTaskViewModel<Object> iDialogTaskViewModel, ManageDalraNiaViewModel manageDalraNiaViewModel) {
        super(fragmentActivity, cancellable, chainable, iDialogTaskViewModel);
        this.viewModel = manageDalraNiaViewModel;
    }

    /**
     * Below 1000 MB gives 0, 1000 to 1023 MB rounds up to 1, and above that integer division
     * applies: 51200 MB gives 50, while 2000 MB gives 1.
     */
    private int calcUpgradeGb(SpaceFullDescVO spaceFullDescVO) {
        int totalSpaceMb;
        if (spaceFullDescVO != null) {
            totalSpaceMb = spaceFullDescVO.getTotalSpaceMb();
        } else {
            totalSpaceMb = 0;
        }
        if (totalSpaceMb < 1000) {
            return 0;
        }
        return totalSpaceMb < 1024 ? 1 : totalSpaceMb / 1024;
    }

    private static void onDialogButtonClicked(String trackId, String jumpType, String jumpUrl, FragmentActivity fragmentActivity, DialogInterface dialogInterface, int which) {
        // Dismissing first makes onDismissed fire, and so the callback finish, for either button.
        dialogInterface.dismiss();
        // -1 is DialogInterface.BUTTON_POSITIVE; it is tracked as "1", and a null trackId is sent
        // as "".
        if (which == -1) {
            Map<String, String> buildAdvPopClick = ManageTracker.buildAdvPopClick("1", trackId == null ? "" : trackId);
            CloudTrackManagerV3.getInstance().upload2(buildAdvPopClick);
            // The jump fields are non-null only when the card had both, so a partial card goes to
            // the pay page.
            if (!TextUtils.isEmpty(jumpType) && !TextUtils.isEmpty(jumpUrl)) {
                OperationFacade.INSTANCE.openStarPage(fragmentActivity, jumpType, jumpUrl);
                return;
            } else {
                CloudPayManager.jumpToPayWebUrl(fragmentActivity, null);
                return;
            }
        }
        // -2 is DialogInterface.BUTTON_NEGATIVE; it is only tracked, as "0".
        if (which == -2) {
            Map<String, String> buildAdvPopClick2 = ManageTracker.buildAdvPopClick("0", trackId == null ? "" : trackId);
            CloudTrackManagerV3.getInstance().upload2(buildAdvPopClick2);
        }
    }

    private static void onDismissed(DialogCallback dialogCallback, DialogInterface dialogInterface) {
        dialogCallback.onFinished(true);
    }

    @Override // drarivo.DialogPresenter
    protected void removeDialog() {
        AlertDialog alertDialog = this.dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override // drarivo.DialogPresenter
    public void detach() {
        super.detach();
        this.dialog = null;
        this.viewModel = null;
    }

    @Override // drarivo.DialogPresenter
    protected void showDialog(final FragmentActivity fragmentActivity, @NonNull Object obj, @Nullable final DialogCallback dialogCallback) {
        final String trackId;
        final String jumpType;
        final String jumpUrl;
        String title;
        String buttonText;
        InspiritCardData inspiritData = this.viewModel.getInspiritData();
        // The jump fields and trackId are taken together, and only when both jumpType and jumpUrl
        // are non-empty; otherwise all three stay null.
        if (inspiritData != null && !TextUtils.isEmpty(inspiritData.jumpType) && !TextUtils.isEmpty(inspiritData.jumpUrl)) {
            jumpType = inspiritData.jumpType;
            jumpUrl = inspiritData.jumpUrl;
            trackId = inspiritData.trackId;
        } else {
            trackId = null;
            jumpType = null;
            jumpUrl = null;
        }
        DialogInterface.OnClickListener onClickListener = (dialogInterface, which) -> onDialogButtonClicked(trackId, jumpType, jumpUrl, fragmentActivity, dialogInterface, which);
        // The title and button text are chosen apart from the jump target, so a card may supply
        // the text while the click still falls back to the pay page.
        if (inspiritData != null && !TextUtils.isEmpty(inspiritData.title) && !TextUtils.isEmpty(inspiritData.buttonText)) {
            title = inspiritData.title;
            buttonText = inspiritData.buttonText;
        } else {
            // Formats the resource string with the GB figure from calcUpgradeGb; 51200 MB of total
            // space inserts 50.
            title = String.format(fragmentActivity.getString(2131821641), Integer.valueOf(calcUpgradeGb(this.viewModel.getSpaceDesc())));
            buttonText = fragmentActivity.getString(2131821094);
        }
        // Since the dialog is not cancelable, only a button or removeDialog closes it.
        this.dialog = CloudCommonDialogHelper.createDialogBuilder(fragmentActivity).setTitle(title).setCancelable(false).setPositiveButton(buttonText, onClickListener).setNegativeButton(fragmentActivity.getString(2131821116), onClickListener).show();
        this.dialog.setOnDismissListener(dialogInterface -> onDismissed(dialogCallback, dialogInterface));
        Map<String, String> buildAdvPopView = ManageTracker.buildAdvPopView(trackId == null ? "" : trackId);
        CloudTrackManagerV3.getInstance().upload2(buildAdvPopView);
        // This stored time also holds back SpaceUpgradeReminderDialog, which compares against the
        // same value.
        SpaceDialogPrefs.Companion.saveLastShownTime(fragmentActivity.getApplicationContext(), System.currentTimeMillis());
    }
}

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
    private ManageDalraNiaViewModel viewModel;

    public ManageSpaceDialog(FragmentActivity fragmentActivity, boolean z, boolean z2, IDialogTaskViewModel<Object> iDialogTaskViewModel, ManageDalraNiaViewModel manageDalraNiaViewModel) {
        super(fragmentActivity, z, z2, iDialogTaskViewModel);
        this.viewModel = manageDalraNiaViewModel;
    }

    private int calcUpgradeGb(SpaceFullDescVO spaceFullDescVO) {
        int i;
        if (spaceFullDescVO != null) {
            i = spaceFullDescVO.getTotalSpaceMb();
        } else {
            i = 0;
        }
        if (i < 1000) {
            return 0;
        }
        return i < 1024 ? 1 : i / 1024;
    }

    private static void onDialogButtonClicked(String str, String str2, String str3, FragmentActivity fragmentActivity, DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        if (i == -1) {
            Map<String, String> buildAdvPopClick = ManageTracker.buildAdvPopClick("1", str == null ? "" : str);
            CloudTrackManagerV3.getInstance().upload2(buildAdvPopClick);
            if (!TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str3)) {
                OperationFacade.INSTANCE.openStarPage(fragmentActivity, str2, str3);
                return;
            } else {
                CloudPayManager.jumpToPayWebUrl(fragmentActivity, null);
                return;
            }
        }
        if (i == -2) {
            Map<String, String> buildAdvPopClick2 = ManageTracker.buildAdvPopClick("0", str == null ? "" : str);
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
        final String str;
        final String str2;
        final String str3;
        String str4;
        String str5;
        InspiritCardData inspiritData = this.viewModel.getInspiritData();
        if (inspiritData != null && !TextUtils.isEmpty(inspiritData.jumpType) && !TextUtils.isEmpty(inspiritData.jumpUrl)) {
            str2 = inspiritData.jumpType;
            str3 = inspiritData.jumpUrl;
            str = inspiritData.trackId;
        } else {
            str = null;
            str2 = null;
            str3 = null;
        }
        DialogInterface.OnClickListener onClickListener = (dialogInterface, i) -> onDialogButtonClicked(str, str2, str3, fragmentActivity, dialogInterface, i);
        if (inspiritData != null && !TextUtils.isEmpty(inspiritData.title) && !TextUtils.isEmpty(inspiritData.buttonText)) {
            str4 = inspiritData.title;
            str5 = inspiritData.buttonText;
        } else {
            str4 = String.format(fragmentActivity.getString(2131821641), Integer.valueOf(calcUpgradeGb(this.viewModel.getSpaceDesc())));
            str5 = fragmentActivity.getString(2131821094);
        }
        this.dialog = CloudCommonDialogHelper.createDialogBuilder(fragmentActivity).setTitle(str4).setCancelable(false).setPositiveButton(str5, onClickListener).setNegativeButton(fragmentActivity.getString(2131821116), onClickListener).show();
        this.dialog.setOnDismissListener(dialogInterface -> onDismissed(dialogCallback, dialogInterface));
        Map<String, String> buildAdvPopView = ManageTracker.buildAdvPopView(str == null ? "" : str);
        CloudTrackManagerV3.getInstance().upload2(buildAdvPopView);
        SpaceDialogPrefs.Companion.saveLastShownTime(fragmentActivity.getApplicationContext(), System.currentTimeMillis());
    }
}

/*
 * Shows a dialog that cannot be cancelled, warning that cloud storage is short. It has a usage
 * bar, a message, a fixed "not now" button and up to two more buttons. newInstance puts the alert
 * data, first-show flag, scene and four optional server button configs into the arguments.
 * onCreate copies them into fields, which the dialog builder, the text helpers and the click
 * handlers then read. Server button, title and content texts are used only on a simplified Chinese
 * device; other devices fall back to the alert's own texts or string resources. Each button click
 * uploads a tracking event tagged with the first-show flag and the scene.
 */
package com.heytap.cloud.operation.space.fragment;

import com.heytap.cloud.R;

import track.CloudTrackManagerV3;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import utils.CloudLog;
import app.operation.OperationFacade;
import app.operation.PopUpTrackParams;
import cloud.fendarel.CloudRouter;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.heytap.cloud.commonbase.utils.CloudDeviceInfo;
import com.heytap.cloud.commonbase.utils.SizeFormatUtils;
import com.heytap.cloud.operation.inspirit.InspiritButtonData;
import com.heytap.cloud.operation.space.SpaceAlertVO;
import com.heytap.cloud.pay.api.CloudPayManager;
import com.heytap.cloud.router.service.HomePageProvider;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;

import java.util.Map;

/** DialogFragment - 空间不足弹窗 */
public class DalraNiaNotEnoughDialogFragment extends DialogFragment {

    /**
     * Notified from onDismiss each time the dialog closes, if one has been assigned.
     */
    public interface DismissCallback {
        public void onDismiss();
    }

    /**
     * Alert payload: gives the fallback title and content and the used and total byte sizes for
     * the bar. It stays null if no arguments were supplied.
     */
    private SpaceAlertVO spaceAlert;
    /**
     * Sent as "1" or "0" in every click event.
     */
    private boolean isFirst;
    /**
     * Passed unchanged into every click event.
     */
    private String scene;
    /**
     * Replaces the default upgrade button only when hasValidPrimaryButton holds.
     */
    private InspiritButtonData primaryButton;
    /**
     * Adds the task entry button only when it has text on a simplified Chinese device.
     */
    private InspiritButtonData secondaryButton;
    /**
     * Its text overrides the alert title on simplified Chinese devices.
     */
    private InspiritButtonData titleButton;
    /**
     * Its text overrides the alert content on simplified Chinese devices.
     */
    private InspiritButtonData contentButton;
    private DismissCallback dismissCallback;

    /**
     * Passes state through a Bundle rather than through setters, so the framework can rebuild the
     * fragment with the same values and onCreate can restore them. Any of the button arguments may
     * be null.
     */
    public static DalraNiaNotEnoughDialogFragment newInstance(
            SpaceAlertVO spaceAlert, boolean isFirst, InspiritButtonData primaryButton,
            InspiritButtonData secondaryButton, InspiritButtonData titleButton, InspiritButtonData contentButton, String scene) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_space_alert", spaceAlert);
        bundle.putBoolean("key_is_first", isFirst);
        bundle.putString("key_scene", scene);

        bundle.putParcelable("key_inspirit1", primaryButton);
        bundle.putParcelable("key_inspirit2", secondaryButton);
        bundle.putParcelable("key_title", titleButton);
        bundle.putParcelable("key_content", contentButton);

        DalraNiaNotEnoughDialogFragment dialogFragment = new DalraNiaNotEnoughDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * True only on a simplified Chinese device when the button has both non-empty text and a
     * non-empty URL. A null button yields empty strings and so false. onCreateDialog and
     * trackAndOpen both call this, so the label shown and the action taken always come from the
     * same branch.
     */
    private boolean hasValidPrimaryButton() {
        String buttonText = primaryButton != null ? primaryButton.getText() : "";
        String url = primaryButton != null ? primaryButton.getUrl() : "";
        return CloudDeviceInfo.isSimplifiedChinese() && !TextUtils.isEmpty(buttonText) && !TextUtils.isEmpty(url);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every field keeps its default of null or false, and the dialog falls
        // back to string resources.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            spaceAlert = (SpaceAlertVO) bundle.getSerializable("key_space_alert");
            isFirst = bundle.getBoolean("key_is_first");
            scene = bundle.getString("key_scene");

            primaryButton = bundle.getParcelable("key_inspirit1");
            secondaryButton = bundle.getParcelable("key_inspirit2");
            titleButton = bundle.getParcelable("key_title");
            contentButton = bundle.getParcelable("key_content");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        COUIAlertDialogBuilder alertBuilder = CloudCommonDialogHelper.createDialogBuilder(requireContext()).setTitle(getDialogTitle());
        //空间填充
        if (hasValidPrimaryButton()) {
            String title1 = primaryButton.getText();
            alertBuilder.setPrimaryButton(title1, (dialogInterface, i) -> onPrimaryClick(title1, dialogInterface, i),
                    true);
        } else {
            final String upgradeBtn = getString(R.string.upgrade_btn);
            alertBuilder.setPrimaryButton(upgradeBtn, (dialogInterface, i) -> onPrimaryClick(upgradeBtn, dialogInterface, i),
                    true);
        }
        //任务中心入口
        if (CloudDeviceInfo.isSimplifiedChinese() && secondaryButton != null && !TextUtils.isEmpty(secondaryButton.getText())) {
            alertBuilder.setPositiveButton(secondaryButton.getText(), (dialog, which) -> onSecondaryClick(dialog, which));
        }
        alertBuilder.setNegativeButton(R.string.dialog_not_now, (dialog, which) -> onCancelClick(dialog, which))
                .setView(createView());
        // Both the fragment and the dialog are made non-cancelable, so the back key and taps
        // outside do not close the dialog.
        setCancelable(false);
        return alertBuilder.setView(createView()).setCancelable(false).show();
    }

    /**
     * Picks the title in this order: title button text (simplified Chinese only), then the alert
     * title, then the common string. If titleButton exists but its text is empty, the alert title
     * is skipped and the common string is used directly.
     */
    private String getDialogTitle() {
        String dialogTitle = null;
        if (CloudDeviceInfo.isSimplifiedChinese() && titleButton != null) {
            dialogTitle = titleButton.getText();
        } else if (spaceAlert != null && spaceAlert.getAlertInfo() != null) {
            dialogTitle = spaceAlert.getAlertInfo().getTitle();
        }
        if (TextUtils.isEmpty(dialogTitle)) {
            dialogTitle = getString(R.string.cloud_elrerel_title_common);
        }
        CloudLog.debug("DalraNiaNotEnoughDialogFragment", "getTitle " + dialogTitle);
        return dialogTitle;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The callback runs after the framework's own dismissal handling.
        super.onDismiss(dialog);
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    private View createView() {
        //弹窗内容
        CloudLog.debug("DalraNiaNotEnoughDialogFragment", "initView spaceAlert = " + spaceAlert);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_space_not_enough_content_view, null, false);

        // The home icon is wired separately from the dialog buttons and closes the dialog itself.
        dialogView.findViewById(R.id.iv_go2com).setOnClickListener(this::onHomeClick);

        bindProgress(dialogView);
        bindContent(dialogView);

        return dialogView;
    }

    /**
     * Asks the routed home page service to update with false, then dismisses.
     * dismissAllowingStateLoss does not throw if the state has already been saved.
     */
    private void onHomeClick(View view) {
        CloudRouter.getInstance().getService(HomePageProvider.class).updateHomePageState(requireContext(), false);
        dismissAllowingStateLoss();
    }

    private void onPrimaryClick(String text, DialogInterface dialogInterface, int i) {
        trackAndOpen(text);
    }

    private void onSecondaryClick(DialogInterface dialogInterface, int i) {
        trackTask();
    }

    private void onCancelClick(DialogInterface dialogInterface, int i) {
        trackCancel();
    }

    /**
     * Logs "cancel" with an empty sponsor id; nothing else is done when the user picks "not now".
     */
    private void trackCancel() {
        Map<String, String> stringStringMap = PopUpTrackParams.buildPopUpLackClickLog("cancel", isFirst ? "1" : "0", "", scene);
        CloudTrackManagerV3.getInstance().upload2(stringStringMap);
    }

    /**
     * On the server branch, logs the button text with its track id, then refreshes stars using the
     * button URL. Otherwise it logs "upgrade" with an empty sponsor and opens the pay web page. In
     * both branches the upload happens after the action.
     */
    private void trackAndOpen(String title) {
        Map<String, String> stringStringMap;
        if (hasValidPrimaryButton()) {
            // A null or empty track id becomes "", so the log parameter is never null.
            final String sponsorId = TextUtils.isEmpty(primaryButton.getTrackId()) ? "" : primaryButton.getTrackId();
            stringStringMap = PopUpTrackParams.buildPopUpLackClickLog(title, (isFirst ? "1" : "0"), sponsorId, scene);
            OperationFacade.INSTANCE.refreshInspiritStars(requireContext(), primaryButton.getUrl());
        } else {
            stringStringMap = PopUpTrackParams.buildPopUpLackClickLog("upgrade", (isFirst ? "1" : "0"), "", scene);
            CloudPayManager.jumpToPayWebUrl(getContext(), "DalraNiaNotEnoughDialogFragment");
        }
        CloudTrackManagerV3.getInstance().upload2(stringStringMap);
    }

    /**
     * Reached only from the secondary button, which onCreateDialog adds only when secondaryButton
     * is non-null. Unlike trackAndOpen, it uploads before refreshing.
     */
    private void trackTask() {
        final String sponsorId = TextUtils.isEmpty(secondaryButton.getTrackId()) ? "" : secondaryButton.getTrackId();
        Map<String, String> stringStringMap = PopUpTrackParams.buildPopUpLackClickLog("task", (isFirst ? "1" : "0"), sponsorId, scene);
        CloudTrackManagerV3.getInstance().upload2(stringStringMap);
        OperationFacade.INSTANCE.refreshInspiritStars(requireContext(), secondaryButton.getUrl());
    }

    /**
     * Uses the same order as the title: content button text (simplified Chinese only), then the
     * alert content, then the common string.
     */
    private void bindContent(View dialogView) {
        TextView tvSpaceLimit = dialogView.findViewById(R.id.tv_space_limit);
        String contentText = null;
        if (CloudDeviceInfo.isSimplifiedChinese() && contentButton != null) {
            contentText = contentButton.getText();
        } else if (spaceAlert != null && spaceAlert.getAlertInfo() != null) {
            contentText = spaceAlert.getAlertInfo().getContent();
        }
        if (TextUtils.isEmpty(contentText)) {
            contentText = getString(R.string.cloud_elrerel_content_common);
        }
        tvSpaceLimit.setText(contentText);
    }

    /**
     * Example: used 1,000 and total 4,000 bytes gives 1000*100/4000 = 25 with the normal drawable.
     * Progress is forced to 100 with the full drawable when total is 0, when used exceeds total,
     * or when both sizes format to the same non-empty text. In that last case a nearly full bar
     * matches the label.
     */
    private void bindProgress(View dialogView) {
        // Filled from getUsedSizeByte, so it holds the used byte count.
        long useAbleSpaceSize = 0;
        long totalSpaceSize = 0;
        if (spaceAlert != null && spaceAlert.getSpaceInfo() != null) {
            useAbleSpaceSize = spaceAlert.getSpaceInfo().getUsedSizeByte();
            totalSpaceSize = spaceAlert.getSpaceInfo().getTotalSizeByte();
        }
        String usedSizeStr = "";
        String totalSizeStr = "";
        // Both strings stay empty unless both sizes are positive, so the storage text shows blanks
        // when either size is missing.
        if (useAbleSpaceSize > 0 && totalSpaceSize > 0) {
            usedSizeStr = SizeFormatUtils.formatSize(useAbleSpaceSize, 1, getContext());
            totalSizeStr = SizeFormatUtils.formatSize(totalSpaceSize, 1, getContext());
        }
        int progress = 100;
        if (totalSpaceSize != 0 && totalSpaceSize >= useAbleSpaceSize && !(!TextUtils.isEmpty(totalSizeStr) && totalSizeStr.equals(usedSizeStr))) {
            // Multiplying before dividing in long keeps precision, and integer division truncates:
            // 2999*100/4000 = 74.
            progress = (int) (useAbleSpaceSize * 100 / totalSpaceSize);
        }
        ProgressBar pb = dialogView.findViewById(R.id.pb);
        if (progress < 100) {
            pb.setProgressDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.storage_bar));
        } else {
            pb.setProgressDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.storage_full_bar));
        }
        pb.setMax(100);
        pb.setProgress(progress);

        TextView tvStorage = dialogView.findViewById(R.id.tv_storage);
        // The format string gets the used size first, then the total.
        tvStorage.setText(String.format(getString(R.string.dialog_space_not_enough_space), usedSizeStr, totalSizeStr));
    }
}

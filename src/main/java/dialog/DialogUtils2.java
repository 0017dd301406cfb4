package dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.cloud.base.commonsdk.atlas.AtlasManager;
import com.cloud.base.commonsdk.atlas.AtlasReqCallBack;
import com.cloud.base.commonsdk.atlas.OperateDataHelper;
import com.cloud.base.commonsdk.atlas.ResultCallback;
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;
import com.cloud.base.commonsdk.atlas.model.response.ChangeAtlasAttributeRes;
import com.heytap.cloud.R;
import com.heytap.cloud.atlas.widget.AtlasBottomSheetDialog;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;

import thread.ThreadUtils;

/** The album pages' bottom sheets and dialogs. */
public final class DialogUtils2 {
    private DialogUtils2() {
    }

    /**
     * The sheet that names a new album: confirm creates it on the album server (off the main thread)
     * and hands it to the listener; a refusal shows on the sheet.
     */
    public static AtlasBottomSheetDialog createBottomSheetDialog(Activity activity, AtlasBottomSheetDialog.SelectionListener listener, String sourceTag) {
        AtlasBottomSheetDialog dialog = new AtlasBottomSheetDialog(activity);
        dialog.setSourceTag(sourceTag);
        dialog.setSelectionListener(listener);
        dialog.initViews();
        dialog.setToolbarTitle(activity.getString(R.string.fragment_atlas_add_atlas));
        dialog.setActions(activity.getString(R.string.cancel), v -> dialog.dismiss(),
                activity.getString(R.string.atlas_create_next), v -> {
                    String name = dialog.getInputText();
                    dialog.setButtonsState(false, R.string.atlas_create_next);
                    ThreadUtils.runOnWorker(() -> OperateDataHelper.Companion.getInstance().createAtlas(name, new ResultCallback<AtlasRes>() {
                        @Override
                        public void onSuccess(AtlasRes atlas) {
                            activity.runOnUiThread(() -> {
                                if (atlas == null) {
                                    dialog.showError(R.string.atlas_create_next, -1);
                                } else if (dialog.getSelectionListener() != null) {
                                    dialog.getSelectionListener().onAtlasSelected(dialog, atlas);
                                }
                            });
                        }

                        @Override
                        public void onError(int code, String message) {
                            activity.runOnUiThread(() -> dialog.showError(R.string.atlas_create_next, code));
                        }
                    }));
                });
        dialog.show();
        dialog.focusInput();
        return dialog;
    }

    /**
     * The sheet that renames an album: confirm sends the new name to the album server (off the main
     * thread); once the server confirms, the album takes the name and AtlasManager tells the open
     * pages. A refusal shows on the sheet.
     */
    public static AtlasBottomSheetDialog openRenameDialog(Context context, AtlasRes atlasRes) {
        AtlasBottomSheetDialog dialog = new AtlasBottomSheetDialog(context);
        dialog.initViews();
        dialog.setToolbarTitle(context.getString(R.string.atlas_rename_title));
        dialog.setInitialName(atlasRes.getAtlasName());
        dialog.setActions(context.getString(R.string.cancel), v -> dialog.dismiss(),
                context.getString(R.string.atlas_rename_save), v -> {
                    String name = dialog.getInputText();
                    dialog.setButtonsState(false, R.string.atlas_rename_save);
                    ThreadUtils.runOnWorker(() -> OperateDataHelper.Companion.getInstance().updateAtlasName(atlasRes.getAtlasId(), name,
                            new AtlasReqCallBack<ChangeAtlasAttributeRes>() {
                                @Override
                                public void onSuccess(ChangeAtlasAttributeRes response) {
                                    ThreadUtils.runOnMainThread(() -> {
                                        if (response == null || !response.isFlag()) {
                                            dialog.showError(R.string.atlas_rename_failed, -1);
                                            return;
                                        }
                                        atlasRes.setAtlasName(name);
                                        AtlasManager.getInstance().updateAtlas(atlasRes);
                                        dialog.dismiss();
                                    });
                                }

                                @Override
                                public void onFailure(int code, String message) {
                                    ThreadUtils.runOnMainThread(() -> dialog.showError(R.string.atlas_rename_failed, code));
                                }
                            }));
                });
        dialog.show();
        dialog.focusInput();
        return dialog;
    }

    /** A message with one button that closes it the caller's way. */
    public static AlertDialog showMessageDialog(Context context, String message, DialogInterface.OnClickListener onOk) {
        return new COUIAlertDialogBuilder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk).show();
    }

    /** The album owner confirms removing a member from the album. */
    public static AlertDialog showRemoveMemberDialog(Context context, String nickName, String atlasName,
            DialogInterface.OnClickListener onRemove) {
        return new COUIAlertDialogBuilder(context)
                .setMessage(context.getString(R.string.atlas_remove_member_message, nickName, atlasName))
                .setPositiveButton(R.string.atlas_remove_member, onRemove)
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * What the owner may do with a sent invite, by type: "1" a pending one is taken back, "2" one the invitee's
     * phone can't take is deleted, "3" any other (expired, refused) is deleted or sent again.
     */
    public static AlertDialog showInviteOperateDialog(Context context, String type,
            DialogInterface.OnClickListener onDelete, DialogInterface.OnClickListener onInviteAgain) {
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(context);
        builder.setPositiveButton("1".equals(type) ? R.string.atlas_invite_cancel : R.string.atlas_invite_delete, onDelete)
                .setNegativeButton(R.string.cancel, null);
        if ("3".equals(type)) {
            builder.setNeutralButton(R.string.atlas_invite_again, onInviteAgain);
        }
        return builder.show();
    }

    /** A question the user confirms (with the given button text) or declines; the dialog is not cancelled aside. */
    public static AlertDialog showConfirmDialog(Context context, String message, int confirmText,
            DialogInterface.OnClickListener onConfirm, DialogInterface.OnClickListener onCancel) {
        return new COUIAlertDialogBuilder(context).setMessage(message).setCancelable(false)
                .setPositiveButton(confirmText, onConfirm)
                .setNegativeButton(R.string.cancel, onCancel).show();
    }

    /** A download under way: its progress bar (R.id.dialog_download_progress, 0..100) and a cancel button; cancelling either way calls onCancel. */
    public static AlertDialog showProgressDialog(Context context, String message, DialogInterface.OnCancelListener onCancel) {
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setId(R.id.dialog_download_progress);
        bar.setMax(100);
        return new COUIAlertDialogBuilder(context).setMessage(message).setView(bar).setOnCancelListener(onCancel)
                .setNegativeButton(R.string.cancel, (dialog, which) -> onCancel.onCancel(dialog)).show();
    }

    /** A message with up to three buttons (a text of 0 leaves that button out), each handed to the listener. */
    public static AlertDialog showAlertDialog(Context context, String message, int positiveText, int negativeText,
            int neutralText, DialogInterface.OnClickListener listener) {
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(context);
        builder.setMessage(message).setCancelable(false);
        if (positiveText != 0) {
            builder.setPositiveButton(positiveText, listener);
        }
        if (negativeText != 0) {
            builder.setNegativeButton(negativeText, listener);
        }
        if (neutralText != 0) {
            builder.setNeutralButton(neutralText, listener);
        }
        return builder.show();
    }
}

/*
 * Builds a confirmation dialog whose text names the data types that a cloud switch operation
 * affects, and sends each button press and the dismissal to a caller-supplied listener while
 * logging them. The configure method inflates the tip layout, fills its text, and installs the
 * positive button, the negative button and the dismiss listener. The confirm path only calls the
 * listener when the network is available; otherwise it shows a toast. Dismissal logs how long the
 * dialog lasted and then calls onDismiss.
 */
package com.heytap.cloud.verify;

import com.heytap.cloud.R;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.heytap.cloud.cloudswitch.bean.SwitchOperateType;
import com.heytap.cloud.commonbase.utils.NetworkUtils2;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;
import com.heytap.cloud.ui.utils.ToastUtils;

import tipconfig.TipConfigManager;

import dialoglistener.PositiveClickListener;

import java.util.List;

import tipdata.TipInfo;

public class MixDataTipDialog extends AlertDialog {
    protected MixDataTipDialog() {
        super(null);
    }

    public interface OnTipActionListener {
        void onCancel();

        void onConfirm();

        void onDismiss();
    }

    public static class Builder extends CloudCommonDialogHelper.CloudAlertDialogBuilder {

        public Builder(Context context) {
            super(context);
        }

        /**
         * Joins four fixed item names with the and_space separator and puts them into the the_item
         * template, passing an empty string as the template's second argument.
         */
        private String buildAllTipText(Context context) {
         String TIP_SEPARATOR2 = context.getString(R.string.and_space);
         String tipText = context.getString(R.string.cloud_photos) + TIP_SEPARATOR2
                   + context.getString(R.string.gallery) + TIP_SEPARATOR2
                   + context.getString(R.string.cloud_notes) + TIP_SEPARATOR2
                   + context.getString(R.string.browser);
         String TIP_ALL = String.format(context.getString(R.string.the_item), tipText, "");
         return TIP_ALL;
        }

        /**
         * Sets tv_tip either to the fixed four-item text, when type equals the ALL operation type,
         * or to text built from the names that TipConfigManager returns for each entry of
         * dataTypeList.
         */
        private void fillTipText(View tipLayout, String type, List<String> dataTypeList) {
            Context context = tipLayout.getContext();
            StringBuilder typeTipText;
            TextView tipView = tipLayout.findViewById(R.id.tv_tip);
            String deleteText;

            if (type.equals(SwitchOperateType.ALL.getType())) {
                deleteText = buildAllTipText(context);
            } else {
                typeTipText = new StringBuilder();
                for (int i = 0; i < dataTypeList.size(); i++) {
                    // Types with no TipInfo, or with a name resource id of zero or less, are
                    // skipped. For example, three types of which one has no TipInfo give two names
                    // joined by one separator.
                    TipInfo tipInfo = TipConfigManager.INSTANCE.getTipInfo(dataTypeList.get(i));
                    if (tipInfo != null && tipInfo.getNameResId() > 0) {
                        // separator goes between names, never after the last one
                        if (typeTipText.length() > 0) {
                            typeTipText.append(context.getString(R.string.and_space));
                        }
                        typeTipText.append(getContext().getString(tipInfo.getNameResId()));
                    }
                }
                // The joined names fill both placeholders of the_item_turn_off. If no type
                // matched, both placeholders get empty text.
                deleteText = String.format(context.getString(R.string.the_item_turn_off), typeTipText, typeTipText);
            }

            tipView.setText(deleteText);
        }

        /**
         * Call this before the dialog is built; it returns this for chaining. The listener is
         * called without a null check in every callback, so it must not be null.
         */
        public Builder configure(String type, List<String> dataTypeList, OnTipActionListener listener, String pageId) {
            View tipLayout = View.inflate(getContext(), R.layout.layout_delete_data_tip, null);
            fillTipText(tipLayout, type, dataTypeList);
            setView(tipLayout);
            setPositiveButton(R.string.quit_cloud, new PositiveClickListener() {
                @Override
                public void onButtonClick(DialogInterface dialog, int which) {
                    // When offline, the click is logged with a last flag of 0, a toast is shown,
                    // and neither onConfirm nor dismiss is called here.
                    if (!NetworkUtils2.isNetworkAvailable(getContext().getApplicationContext())) {
                        VerifyLogger.INSTANCE.trackButtonClick(type, pageId, 1, 0, dataTypeList);
                        ToastUtils.showToast(getContext(), getContext().getString(R.string.network_error));
                        return;
                    }
                    VerifyLogger.INSTANCE.trackButtonClick(type, pageId, 1, 1, dataTypeList);
                    listener.onConfirm();
                    dialog.dismiss();
                }
            });
            setNegativeButton(R.string.cloud_resdir_cancel, new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    VerifyLogger.INSTANCE.trackButtonClick(type, pageId, 0, 1, dataTypeList);
                    listener.onCancel();
                    dialog.dismiss();
                }
            });

            setOnDismissListener(new OnDismissListener() {
                // Captured when configure creates this listener, so the logged duration runs from
                // that call to dismissal.
                final long startTime = System.currentTimeMillis();
                @Override
                public void onDismiss(DialogInterface dialog) {
                    VerifyLogger.INSTANCE.trackDialogDuration(type, pageId, System.currentTimeMillis() - startTime, dataTypeList);
                    // The confirm and cancel handlers both call dismiss, so onDismiss runs after
                    // onConfirm or onCancel.
                    listener.onDismiss();
                }
            });
            return this;
        }
    }
}

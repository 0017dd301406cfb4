/*
 * A preference category header with a title and a tappable summary, both read from XML attributes.
 * When the summary is visible and a dialog title and message are both set, tapping it reports
 * statistics and shows a non-cancelable dialog with a single OK button. The dialog is built on the
 * first tap and reused after that. Binding hides the whole title block when both texts are empty,
 * and hides the summary when it is empty.
 */
package com.heytap.cloud.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.heytap.cloud.R;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;

import statistics.StatisticsManager;

import events.ModuleEventFactory;

import viewutils.ViewUtils;

public class CloudImageTitlePreferenceCategory extends COUIPreferenceCategory {
    private AlertDialog dialog;

    private int visibility = View.VISIBLE;


    /**
     * The dialog is created only on the first tap, so the summary-click event is reported once per
     * instance. The reset event is reported on every tap whose dialog title equals the reset title
     * string.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dialog == null) {
                StatisticsManager.getInstance().report(ModuleEventFactory.summaryClickEvent());
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        // The OK button is the only way to close the dialog, since
                        // setCancelable(false) ignores back presses and outside taps.
                        dialog.dismiss();
                    }
                };

                dialog = CloudCommonDialogHelper.createBuilder(getContext()).setCancelable(false)
                        .setTitle(dialogTitle).setMessage(dialogMessage)
                        .setNeutralButton(getContext().getString(R.string.button_ok), cancelListener).create();
            }
            if (TextUtils.equals(resetTitle, dialogTitle)) {
                StatisticsManager.getInstance().report(ModuleEventFactory.resetSummaryClickEvent());
            }
            dialog.show();
        }
    };

    private Context context;

    private String resetTitle;

    private String title;

    private String summary;

    private String dialogTitle;

    private String dialogMessage;

    private boolean showDivider;

    private String key;

    public CloudImageTitlePreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        resetTitle = context.getString(R.string.image_title_reset_title);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.imagetitlePreference);
        title = a.getString(R.styleable.imagetitlePreference_imagetitle_title);
        summary = a.getString(R.styleable.imagetitlePreference_imagetitle_summary);
        dialogTitle = a.getString(R.styleable.imagetitlePreference_dialog_title);
        dialogMessage = a.getString(R.styleable.imagetitlePreference_dialog_message);
        // The divider is shown by default when the attribute is absent.
        showDivider = a.getBoolean(R.styleable.imagetitlePreference_image_showdivider, true);
        key = getKey();
        // The TypedArray is recycled only after all attributes and the key have been read.
        a.recycle();
        setLayoutResource(R.layout.coui_preference_category_imagetitle);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // titleView, summaryView and linearLayout are used later without null checks, so the bound
        // layout must contain all three ids.
        LinearLayout linearLayout = (LinearLayout) holder.findViewById(R.id.imagetitle_linearlayout);
        TextView titleView = (TextView) holder.findViewById(androidx.constraintlayout.widget.R.id.title);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#b2b2b2"));
        TextView summaryView = (TextView) holder.findViewById(R.id.imagetitle_sumary);
        if (summaryView != null) {
            summaryView.setText(summary);
            summaryView.setVisibility(visibility);
            // The summary is clickable only while visible and while both dialog texts are
            // non-empty. Otherwise the listener is cleared, so a rebind does not keep a stale one.
            if (visibility == View.VISIBLE && !TextUtils.isEmpty(dialogTitle) && !TextUtils.isEmpty(dialogMessage)) {
                summaryView.setOnClickListener(clickListener);
            } else {
                summaryView.setOnClickListener(null);
            }
        }

        View divider = holder.findViewById(R.id.imagetitle_divider);
        if (divider != null) {
            divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
            ViewUtils.configure(divider, false);
        }

        // These checks use the trimmed text now in the views, so strings made only of whitespace
        // count as empty.
        String title = titleView.getText().toString().trim();
        String summary = summaryView.getText().toString().trim();
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(summary)) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }

        // This replaces the visibility set from the visibility field above, based on the trimmed
        // summary.
        summaryView.setVisibility(TextUtils.isEmpty(summary)? View.GONE:View.VISIBLE);
        super.onBindViewHolder(holder);

    }
}

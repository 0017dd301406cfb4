/*
 * A list row for one backup data item. It inflates a fixed layout into this RelativeLayout and
 * keeps references to the children that the setters update. Every constructor calls initViews, so
 * the fields are set before any setter runs. The checkbox uses states 0 (unchecked) and 2
 * (checked). A tap anywhere on the card flips between them and reports the new value to a
 * listener, but only while the checkbox is not GONE. Name, icon and size setters ignore null and
 * keep the previous value.
 */
package com.heytap.cloud.backup.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.heytap.cloud.widget.CloudCardListItemLayout;

import logging.Logger;

public class BackupDataView extends RelativeLayout {

    /**
     * The card is the tap target that toggles the checkbox, not the checkbox itself.
     */
    private CloudCardListItemLayout cardLayout;
    private ImageView iconView;
    private COUICheckBox checkBox;
    private TextView nameView;
    private ImageView arrowView;
    private TextView sizeView;
    private View topDivider;
    private View bottomDivider;
    private TextView extraView;
    private ProgressBar progressBar;
    private ImageView stateView;
    private ImageView statusView;
    /**
     * The last non-null size message shown; it starts empty until setSizeMessage gets text.
     */
    private String sizeMessage = "";

    public BackupDataView(Context context) {
        super(context);
        initViews(context);
    }

    public BackupDataView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    public BackupDataView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context c) {
        // Fills the parent's width and wraps the height; a parent that adds this view with its own
        // params replaces these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Attaching to this view makes the inflated children its own, which is what lets the
        // findViewById calls below find them.
        LayoutInflater.from(c).inflate(2131492940, this, true);
        cardLayout = (CloudCardListItemLayout) findViewById(2131296454);
        progressBar = findViewById(2131297220);
        iconView = (ImageView) findViewById(2131296946);
        nameView = (TextView) findViewById(2131297545);
        arrowView = (ImageView) findViewById(2131296945);
        sizeView = (TextView) findViewById(2131297534);
        extraView = findViewById(2131297602);
        stateView = findViewById(2131296942);
        statusView = findViewById(2131296941);
        checkBox = (COUICheckBox) findViewById(2131296561);
        topDivider = findViewById(2131296455);
        bottomDivider = findViewById(2131296453);
    }


    /**
     * Sets the state directly without notifying the listener set through
     * setOnCheckedChangeListener.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            checkBox.setState(2);
        } else {
            checkBox.setState(0);
        }
    }

    /**
     * A null drawable leaves the current icon in place.
     */
    public void setIcon(Drawable drawable) {
        if (drawable != null) {
            iconView.setImageDrawable(drawable);
        }
    }

    /**
     * Only the name, icon and size are faded; the checkbox, arrow and state views keep full
     * opacity.
     */
    public void setItemViewAlpha(float alpha) {
        nameView.setAlpha(alpha);
        iconView.setAlpha(alpha);
        sizeView.setAlpha(alpha);
    }

    public void setName(String name) {
        if (name != null) {
            nameView.setText(name);
        }
    }

    /**
     * Registers on the card, so calling this again replaces the previous click handler instead of
     * adding a second one.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        cardLayout.setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A GONE checkbox blocks both the toggle and the callback; an INVISIBLE
                        // one still toggles.
                        if (checkBox.getVisibility() == View.GONE) {
                            Logger.warn("BackupDataView", "click checkBox but is gone");
                            return;
                        }
                        // Any state other than 0 becomes 0, so a box in state 1 turns unchecked on
                        // tap, while state 0 becomes 2.
                        if (checkBox.getState() == 0) {
                            checkBox.setState(2);
                        } else {
                            checkBox.setState(0);
                        }

                        if (listener != null) {
                            if (checkBox.getState() == 0) {
                                // The button argument is null because no CompoundButton fired the
                                // change, so listeners must rely only on the boolean.
                                listener.onCheckedChanged(null, false);
                            } else {
                                listener.onCheckedChanged(null, true);
                            }
                        }
                    }
                });
    }

    public void setOnStateClickListener(OnClickListener listener) {
        stateView.setOnClickListener(listener);
    }

    /**
     * A null message keeps both the shown text and the stored sizeMessage unchanged.
     */
    public void setSizeMessage(String msg) {
        if (msg != null) {
            this.sizeMessage = msg;
            sizeView.setText(msg);
        }
    }

}

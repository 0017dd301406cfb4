/*
 * A preference row that shows a module's icon and title next to an action button, using the module
 * type given at construction. In edit mode the row shows a drag handle, and a long press on the
 * row passes its view holder to the long-click listener. Outside edit mode the long press is
 * cleared. A tap on the button in either mode hands the preference itself to the button listener.
 * The title and button views cached at bind time are what the divider alignment methods return.
 */
package com.heytap.cloud.clouddata.widget;

import com.heytap.cloud.R;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.preference.COUIPreference;
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType;

/**
* 首页排序Preference
**/
public class CloudDataEditOrderPreference extends COUIPreference {
    DalraNiaModuleType moduleType;
    /**
     * Read only in onBindViewHolder, so a change takes effect on the next bind.
     */
    boolean editMode;
    private LongClickListener longClickListener;
    private ButtonClickListener buttonListener;
    /**
     * Null until the first bind, so the divider alignment getters return null before then.
     */
    private View titleView;
    private View actionButton;

    public CloudDataEditOrderPreference(Context context, DalraNiaModuleType moduleType, boolean editMode) {
        super(context);
        setLayoutResource(2131492947);
        setIconSpaceReserved(false);
        this.moduleType = moduleType;
        this.editMode = editMode;
    }

    /**
     * Both setters return this so they can be chained after the constructor.
     */
    public CloudDataEditOrderPreference setButtonListener(ButtonClickListener listener) {
        this.buttonListener = listener;
        return this;
    }

    public CloudDataEditOrderPreference setLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
        return this;
    }

    @Override
    public View getDividerEndAlignView() {
        return actionButton;
    }

    @Override
    public View getDividerStartAlignView() {
        return titleView;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ImageView icon = holder.itemView.findViewById(androidx.constraintlayout.widget.R.id.icon);
        icon.setImageResource(moduleType.getIconRes());
        TextView titleView = holder.itemView.findViewById(androidx.constraintlayout.widget.R.id.title);
        titleView.setText(getContext().getString(moduleType.getTitleRes()));
        ImageButton actionButton = holder.itemView.findViewById(R.id.button);
        // Replaced on every bind, so they always point at the views of the holder bound last.
        this.titleView = titleView;
        this.actionButton = actionButton;
        View dragHandleView = holder.itemView.findViewById(R.id.handle_container);
        View containerView = holder.itemView.findViewById(R.id.container);
        if (editMode) {
            actionButton.setImageResource(2131231954);
            dragHandleView.setVisibility(View.VISIBLE);
            // The long-click listener is set or cleared on every bind because holders are reused
            // between rows; without the clear, a non-edit row could keep a listener left by an
            // earlier edit-mode bind.
            containerView.setOnLongClickListener(view -> onLongClick(holder, view));
        } else {
            actionButton.setImageResource(2131231868);
            dragHandleView.setVisibility(View.GONE);
            containerView.setOnLongClickListener(null);
        }
        actionButton.setOnClickListener(view -> onClick(view));
    }

    private boolean onLongClick(PreferenceViewHolder holder, View view) {
        if (longClickListener != null) {
            longClickListener.onViewHolderLongClick(holder);
        }
        // Returns true even with no listener, so the long press counts as handled either way.
        return true;
    }

    private void onClick(View view) {
        if (buttonListener != null) {
            // Passes the preference rather than the view, so the listener can read the row's
            // module type.
            buttonListener.onButtonClick(this);
        }
    }

    public interface LongClickListener {
        void onViewHolderLongClick(RecyclerView.ViewHolder viewHolder);
    }

    public interface ButtonClickListener {
        void onButtonClick(CloudDataEditOrderPreference preference);
    }
}

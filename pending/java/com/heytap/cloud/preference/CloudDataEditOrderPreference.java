/*
 * A list row for one DalraNiaModuleType on an ordering screen. Binding fills the row's icon and
 * title from the module type and switches between a hide-data look and a movable look, depending
 * on editable. Edit-button clicks and row long presses are passed out through two listener
 * interfaces, set by setters that return this so they can be chained. On an edit click the row
 * passes itself to the listener; on a long press it passes its view holder.
 */
package com.heytap.cloud.preference;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.preference.COUIPreference;
import com.heytap.cloud.R;
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType;

public class CloudDataEditOrderPreference extends COUIPreference {
    private EditClickListener editListener;
    private ViewHolderLongClickListener longClickListener;
    private View dividerStartView;
    private View dividerEndView;
    DalraNiaModuleType moduleType;
    boolean editable;

    public CloudDataEditOrderPreference(Context context, DalraNiaModuleType moduleType, boolean editable) {
        super(context);
        setLayoutResource(R.layout.layout_data_edit_order_item);
        setIconSpaceReserved(false);
        this.moduleType = moduleType;
        this.editable = editable;
    }

    /**
     * Always returns true, so the long press counts as consumed even when no listener is set.
     */
    private boolean onLongClick(PreferenceViewHolder holder, View v) {
        if (longClickListener != null) {
            longClickListener.onLongClick(holder);
        }
        return true;
    }

    private void onEditClick(View v) {
        if (editListener != null) {
            editListener.onEditClick(this);
        }
    }

    public CloudDataEditOrderPreference setEditListener(EditClickListener listener) {
        this.editListener = listener;
        return this;
    }

    public CloudDataEditOrderPreference setLongClickListener(ViewHolderLongClickListener listener) {
        this.longClickListener = listener;
        return this;
    }

    /**
     * Both divider alignment views are captured during bind. Before the first bind, both getters
     * return null.
     */
    @Override
    public View getDividerEndAlignView() {
        return dividerEndView;
    }

    @Override
    public View getDividerStartAlignView() {
        return dividerStartView;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        ImageView imageView = holder.itemView.findViewById(androidx.constraintlayout.widget.R.id.icon);
        imageView.setImageResource(moduleType.getIconRes());
        TextView titleView = holder.itemView.findViewById(androidx.constraintlayout.widget.R.id.title);
        titleView.setText(getContext().getString(moduleType.getTitleRes()));

        ImageButton edit = holder.itemView.findViewById(R.id.data_order_edit_btn);
        dividerStartView = titleView;
        dividerEndView = edit;
        View DragBar = holder.itemView.findViewById(R.id.drag_bar);
        View itemLayout = holder.itemView.findViewById(R.id.data_edit_item_layout);
        // A non-editable row shows the hide icon, hides the drag bar and removes the long-press
        // listener, so it cannot be picked up. An editable row shows the move icon and the drag
        // bar, and forwards long presses with its holder.
        if (!editable) {
            edit.setImageResource(R.drawable.ic_hide_data);
            DragBar.setVisibility(View.GONE);
            itemLayout.setOnLongClickListener(null);
        } else {
            edit.setImageResource(R.drawable.ic_move_data);
            DragBar.setVisibility(View.VISIBLE);
            itemLayout.setOnLongClickListener(v -> onLongClick(holder, v));

        }
        // The edit listener is attached in both modes. What a click does is left to that listener.
        edit.setOnClickListener(v -> onEditClick(v));
    }

    public interface ViewHolderLongClickListener {
        void onLongClick(RecyclerView.ViewHolder holder);
    }

    public interface EditClickListener {
        void onEditClick(CloudDataEditOrderPreference child);
    }
}

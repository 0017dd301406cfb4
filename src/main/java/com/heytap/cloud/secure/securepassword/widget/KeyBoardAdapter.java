/*
 * Shows a list of key labels as tappable keys in a RecyclerView and reports taps to listeners.
 * onCreateViewHolder inflates one key layout per holder, and onBindViewHolder fills it from the
 * item string. Each bound key's click handler then passes that string and its position to every
 * listener in the listeners list. The item list is stored by reference, so changes the caller
 * makes to it show up on the next bind.
 */
package com.heytap.cloud.secure.securepassword.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.cloud.R;

import java.util.ArrayList;
import java.util.List;

import password.callback.CodeListener;

public class KeyBoardAdapter extends RecyclerView.Adapter {
    private List<String> items;
    /**
     * Listeners are called on every key tap, in list order.
     */
    private List<CodeListener> listeners = new ArrayList<>();

    class KeyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView deleteIcon;

        private KeyViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_des);
            deleteIcon = itemView.findViewById(R.id.iv_delete);
        }
    }

    public KeyBoardAdapter(List<String> items) {
        this.items = items;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        KeyViewHolder viewHolder = (KeyViewHolder) holder;
        final String item = items.get(position);
        // The item "tag_delete" shows the delete icon instead of text, and any other string is
        // shown as its label. Both branches set the visibility of both views because a recycled
        // holder may still carry the other state.
        if (item.equals("tag_delete")) {
            viewHolder.deleteIcon.setVisibility(View.VISIBLE);
            viewHolder.textView.setVisibility(View.GONE);
        }else {
            viewHolder.deleteIcon.setVisibility(View.GONE);
            viewHolder.textView.setText(item);
            viewHolder.textView.setVisibility(View.VISIBLE);
        }
        // The click handler is replaced on every bind and captures this item and position. For
        // example, tapping the key bound at position 3 with label "4" calls onResult("4", 3) on
        // each listener.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (listeners.size() > 0) {
                    for (CodeListener listener : listeners) {
                        listener.onResult(item, position);
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_digit_layout,
                parent, false);
        return new KeyViewHolder(view);
    }
}

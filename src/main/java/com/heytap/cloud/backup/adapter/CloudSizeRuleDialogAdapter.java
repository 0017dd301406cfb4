package com.heytap.cloud.backup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.banner.COUIBannerPositionMapper;
import com.heytap.cloud.R;
import com.heytap.cloud.backup.bean.SizeRuleItem;

import java.util.List;

/**
 * Adapter for the size rule dialog rows. It keeps the caller's list itself, not a copy, so later
 * changes to that list show on the next bind.
 */
public class CloudSizeRuleDialogAdapter extends RecyclerView.Adapter<CloudSizeRuleDialogAdapter.ViewHolder> {

    private List<SizeRuleItem> mDialogItems;
    private Context mContext;

    public CloudSizeRuleDialogAdapter(Context context, List<SizeRuleItem> dialogItems) {
        mContext = context;
        mDialogItems = dialogItems;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Map the adapter position onto the item list (two extra positions are reported by getItemCount)
        int realPosition = COUIBannerPositionMapper.getRealPosition(true, position, countItems());
        holder.icon.setImageResource(mDialogItems.get(realPosition).getIconRes());
        holder.title.setText(mDialogItems.get(realPosition).getTitle());
    }

    /**
     * Real number of rule items, without the two extra positions that getItemCount adds. This is
     * the size passed to the position mapping in onBindViewHolder.
     */
    public int countItems() {
        return mDialogItems.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cloud_size_dialog_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Reports two more positions than the list holds. This must stay in step with the COUIBannerPositionMapper.getRealPosition
        // mapping in onBindViewHolder, which turns every reported position into a list index.
        return mDialogItems.size() + 2;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.msg);
        }

    }
}

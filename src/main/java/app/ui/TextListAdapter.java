/*
 * Shows a list of single text rows with dividers between them, each optionally styled with a text
 * appearance from textStyles. getView hands binding to bindView and then pads the row's container.
 * Its horizontal padding comes from dimension resources, and its vertical padding grows on the
 * first or last row when setTopPadding or setBottomPadding is turned on.
 */
package app.ui;

import com.heytap.cloud.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextListAdapter extends BaseAdapter {
    private Context context;
    private CharSequence[] items;
    private int[] textStyles;
    private boolean topPadding;
    private boolean bottomPadding;
    private int layoutRes;

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a row only when there is no view to reuse, caching lookups in a ViewHolder stored
     * as the view's tag, then sets the text and divider for this position.
     */
    private View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v;
        if (convertView == null) {
            v = LayoutInflater.from(this.context).inflate(this.layoutRes, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) v.findViewById(android.R.id.text1);
            holder.divider = (ImageView) v.findViewById(R.id.divider);
            holder.container = (LinearLayout) v.findViewById(R.id.text_list_item);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }
        holder.text.setText(getItem(position));
        // When textStyles is given it must cover every position. A style id of 0 or less falls
        // back to Text_Body1, so a recycled row never keeps the previous row's appearance.
        if (textStyles != null) {
            int resId = textStyles[position];
            if (resId > 0) {
                holder.text.setTextAppearance(this.context, resId);
            } else {
                holder.text.setTextAppearance(this.context, R.style.Text_Body1);
            }
        }
        // The last row, or every row of a list of at most one, shows no divider.
        if (holder.divider != null) {
            if (getCount() <= 1 || position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
        return v;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    /**
     * Left and right padding are always replaced with the title start and end padding dimensions.
     * The first or last row adds edgePadding on its outer side; the last-row check runs first, so
     * a single row with both flags gets extra padding only at the bottom.
     */
    private void applyPadding(int position, View view) {
        int edgePadding = this.context.getResources()
                .getDimensionPixelSize(R.dimen.coui_preference_end_padding_half);
        int listPadding = this.context.getResources()
                .getDimensionPixelSize(R.dimen.coui_preference_list_padding);
        int linePadding = this.context.getResources()
                .getDimensionPixelSize(R.dimen.coui_preference_title_padding_start);
        int bottomListPadding = this.context.getResources()
                .getDimensionPixelSize(R.dimen.coui_preference_list_padding);
        int normalPadding = this.context.getResources()
                .getDimensionPixelSize(R.dimen.coui_preference_end_padding);
        this.context.getResources().getDimensionPixelSize(2131165276);
        if (position == getCount() - 1 && this.bottomPadding) {
            view.setPadding(linePadding, listPadding, normalPadding, edgePadding + bottomListPadding);
        } else if (position == 0 && this.topPadding) {
            view.setPadding(linePadding, listPadding + edgePadding, normalPadding, bottomListPadding);
        } else {
            view.setPadding(linePadding, listPadding, normalPadding, bottomListPadding);
        }
    }

    @Override
    public CharSequence getItem(int position) {
        return items == null ? null : items[position];
    }

    /**
     * The container is found by id again rather than taken from the holder. Padding is applied
     * after binding on each call because views are recycled.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = bindView(position, convertView, parent);
        View container = v.findViewById(R.id.text_list_item);
        applyPadding(position, container);
        return v;
    }

    /**
     * Both padding flags are read during getView, so a change shows on rows bound afterwards.
     */
    public void setBottomPadding(boolean bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    public void setTopPadding(boolean topPadding) {
        this.topPadding = topPadding;
    }


    public class ViewHolder {
        TextView text;
        ImageView divider;
        LinearLayout container;

    }
}

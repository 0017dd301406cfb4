/*
 * Shows a fixed list of title rows with optional summaries, per-row title colors and dividers,
 * inflating every row from one layout resource. getView binds text and visibility, then
 * applyPadding sets vertical padding on the row's container. Depending on the two padding flags,
 * this gives the list extra space above its first row and below its last. Row ids are the
 * positions and are reported as stable.
 */
package app.ui;

import com.heytap.cloud.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SummaryListAdapter extends BaseAdapter {
    private static final int layoutRes;
    private Context context;
    private CharSequence[] titles;
    private CharSequence[] summaries;
    private boolean topPadding;
    private boolean bottomPadding;
    private int[] textColors;

    static {
        layoutRes = R.layout.summary_list_item;
    }

    public SummaryListAdapter(Context context, boolean topPadding, boolean bottomPadding, CharSequence[] titles, CharSequence[] summaries, int[] textColors) {
        this.topPadding = topPadding;
        this.bottomPadding = bottomPadding;
        this.context = context;
        this.titles = titles;
        this.summaries = summaries;
        this.textColors = textColors;
    }

    /**
     * Horizontal padding is kept from the view. Vertical padding is listPadding on both sides,
     * plus edgePadding on the outer side of an edge row. Example: with listPadding 8 and
     * edgePadding 12, the last row with bottomPadding set gets top 8 and bottom 20.
     */
    private void applyPadding(int position, View view) {
        int edgePadding = this.context.getResources()
                .getDimensionPixelSize(R.dimen.coui_preference_end_padding_half);
        int listPadding = this.context.getResources()
                .getDimensionPixelSize(R.dimen.coui_preference_list_padding);
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        // The last-row case is tested first, so a single-row list with both flags set gets extra
        // padding only at the bottom.
        if (position == getCount() - 1 && this.bottomPadding) {
            view.setPadding(paddingLeft, listPadding, paddingRight, edgePadding + listPadding);
        } else if (position == 0 && this.topPadding) {
            view.setPadding(paddingLeft, edgePadding + listPadding, paddingRight, listPadding);
        } else {
            view.setPadding(paddingLeft, listPadding, paddingRight, listPadding);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public CharSequence getItem(int position) {
        return titles == null ? null : titles[position];
    }

    /**
     * Handles a summaries array shorter than titles by returning null for positions past its end.
     */
    public CharSequence getSummary(int position) {
        if (summaries == null) {
            return null;
        }
        if (position >= summaries.length) {
            return null;
        }
        return summaries[position];
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v;
        if (convertView == null) {
            v = LayoutInflater.from(this.context).inflate(layoutRes, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) v.findViewById(android.R.id.text1);
            holder.summary = (TextView) v.findViewById(R.id.summary);
            holder.divider = (ImageView) v.findViewById(R.id.divider);
            holder.container = (LinearLayout) v.findViewById(R.id.text_list_item);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        CharSequence name = getItem(position);
        CharSequence summary = getSummary(position);
        holder.title.setText(name);
        if (TextUtils.isEmpty(summary)) {
            holder.summary.setVisibility(View.GONE);
        } else {
            holder.summary.setVisibility(View.VISIBLE);
            holder.summary.setText(summary);
        }

        // Padding is reapplied on every bind because a recycled container still holds the padding
        // of the row it last showed.
        View view = holder.container;
        applyPadding(position, view);

        // Only positions covered by textColors get a color; other rows keep whatever color their
        // title view already has.
        if (textColors != null && position >= 0 && position < textColors.length) {
            holder.title.setTextColor(textColors[position]);
        }

        if (holder.divider != null) {
            // No divider is shown on any row of a list of at most one row, or on the last row
            // otherwise.
            if (getCount() <= 1 || position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }


        v.requestLayout();
        return v;
    }

    private class ViewHolder {
        TextView title;
        TextView summary;
        ImageView divider;
        LinearLayout container;
    }
}

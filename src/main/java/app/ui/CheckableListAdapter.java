/*
 * Backs a list of titled rows, each with an optional summary and icon, that the user toggles with
 * either a check box or a radio button depending on checkBoxMode. The constructors copy the
 * caller's checked and disabled flags into arrays sized to items. getView reads those arrays on
 * each bind, and the check-box click handler writes back to them. In check-box mode a click
 * toggles the row, refuses to check past maxSelection (notifying OnSelectionLimitListener) and
 * reports the resulting state to OnItemCheckedListener. Disabled rows are greyed out and swallow
 * all touches.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.R;

import com.garberex.appcompat.checkbox.COUICheckBox;

public class CheckableListAdapter extends BaseAdapter {
    private Context context;
    private CharSequence[] items;
    private CharSequence[] summaries;

    /**
     * Chooses the row control: true looks up and binds a check box, false a radio button, both at
     * inflate time and on every bind.
     */
    private boolean checkBoxMode;
    private boolean[] checkedStates;
    private boolean[] disabledStates;
    /**
     * Upper bound on checked rows in check-box mode; zero or less means no limit.
     */
    private int maxSelection;
    private int layoutRes;

    private OnItemCheckedListener checkedListener;
    private OnSelectionLimitListener limitListener;

    private boolean showDivider = false;

    private boolean showIcon = false;
    private int[] iconIds;

    /**
     * The chained constructors default disabledStates to none disabled and maxSelection to 0,
     * which means unlimited.
     */
    public CheckableListAdapter(Context context, int layoutRes,
                                CharSequence[] items, CharSequence[] summaries,
                                boolean[] checkedStates, boolean checkBoxMode) {
        this(context, layoutRes, items, summaries, checkedStates, null, checkBoxMode);
    }

    public CheckableListAdapter(Context context, int layoutRes,
                                CharSequence[] items, CharSequence[] summaries,
                                boolean[] checkedStates, boolean[] disabledStates,
                                boolean checkBoxMode) {
        this(context, layoutRes, items, summaries, checkedStates, disabledStates, checkBoxMode, 0);
    }

    public CheckableListAdapter(Context context, int layoutRes,
                                CharSequence[] items, CharSequence[] summaries,
                                boolean[] checkedStates, boolean[] disabledStates,
                                boolean checkBoxMode, int maxSelection) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.items = items;
        this.summaries = summaries;
        this.checkBoxMode = checkBoxMode;
        // The state arrays are always sized to items, so every position has a flag and getView
        // indexes them without bounds checks; items must not be null here.
        this.checkedStates = new boolean[items.length];
        if (checkedStates != null) {
            copyChecked(checkedStates);
        }
        this.disabledStates = new boolean[this.items.length];
        if (disabledStates != null) {
            copyDisabled(disabledStates);
        }
        this.maxSelection = maxSelection;
    }

    private int countChecked() {
        int checked = 0;
        for (boolean b : checkedStates) {
            if (b) {
                checked++;
            }
        }
        return checked;
    }

    /**
     * Copies at most items.length flags: a longer source is cut short, and a shorter one leaves
     * the remaining rows false.
     */
    private void copyChecked(boolean[] source) {
        for (int i = 0; i < source.length; i++) {
            if (i >= checkedStates.length) {
                break;
            }
            checkedStates[i] = source[i];
        }
    }

    /**
     * Follows the same truncation rule as copyChecked, applied to the disabled flags.
     */
    private void copyDisabled(boolean[] source) {
        for (int i = 0; i < source.length; i++) {
            if (i >= disabledStates.length) {
                break;
            }
            disabledStates[i] = source[i];
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Returns the adapter's own array, not a copy, so it reflects clicks made after it is fetched,
     * and writes to it change what the next bind shows.
     */
    public boolean[] getCheckedStates() {
        return checkedStates;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v;
        // Views are inflated once and then reused. The holder caches the lookups, and only the
        // control matching checkBoxMode is looked up, so the other control's holder fields stay
        // null.
        if (convertView == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(this.context).inflate(this.layoutRes, parent, false);
            holder.icon = (ImageView) v.findViewById(2131296375);
            holder.container = (LinearLayout) v.findViewById(2131297458);
            holder.title = (TextView) v.findViewById(android.R.id.text1);
            holder.summary = (TextView) v.findViewById(2131297410);
            holder.divider = (ImageView) v.findViewById(2131296895);
            if (checkBoxMode) {
                holder.checkBox = (COUICheckBox) v.findViewById(R.id.checkbox);
            } else {
                holder.radioContainer = (FrameLayout) v.findViewById(2131297237);
                holder.radioButton = (RadioButton) v.findViewById(2131297236);
            }
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        // Disabled styling and touch blocking are applied on every bind, so a recycled view
        // matches its current position.
        boolean disabled = disabledStates[position];
        holder.title.setEnabled(!disabled);
        holder.summary.setEnabled(!disabled);
        if (checkBoxMode) {
            holder.checkBox.setEnabled(!disabled);
        } else {
            holder.radioButton.setEnabled(!disabled);
        }
        // A listener that returns true consumes every touch on a disabled row, so the click
        // listener below never fires. Enabled rows clear it because a recycled view may still
        // carry it from another row.
        if (disabled) {
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            v.setOnTouchListener(null);
        }

        if (checkBoxMode) {
            // checkbox states: 2 = checked, 0 = unchecked
            int checkState = checkedStates[position] ? 2 : 0;
            holder.checkBox.setState(checkState);

            // The listener is replaced on each bind so it captures the current position.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View checkbox = v.findViewById(R.id.checkbox);
                    if (checkbox instanceof COUICheckBox) {
                        COUICheckBox _checkBox = (COUICheckBox) checkbox;
                        // Unchecking is always allowed; checking is allowed only while fewer than
                        // maxSelection rows are checked. Example: maxSelection 3 with 3 rows
                        // checked gives 3 > 3 false, so the box stays unchecked and the limit
                        // listener receives 3.
                        if (_checkBox.getState() == 2) {
                            _checkBox.setState(0);
                            CheckableListAdapter.this.checkedStates[position] = false;
                        } else {
                            if (maxSelection <= 0 || maxSelection > countChecked()) {
                                _checkBox.setState(2);
                                CheckableListAdapter.this.checkedStates[position] = true;
                            } else {
                                if (limitListener != null) {
                                    limitListener.onSelectionLimit(maxSelection);
                                }
                            }
                        }
                        // Fires after either branch, including a refused check, with the box's
                        // resulting state, so a blocked attempt is reported as unchecked.
                        if (checkedListener != null) {
                            checkedListener.onItemChecked(position, _checkBox.getState() == 2);
                        }
                    } else if (checkbox instanceof CheckBox) {
                        CheckBox _checkBox = (CheckBox) checkbox;
                        _checkBox.setChecked(!_checkBox.isChecked());
                        if (checkedListener != null) {
                            checkedListener.onItemChecked(position, _checkBox.isChecked());
                        }
                    }
                }
            });
        } else {
            // Radio mode only mirrors checkedStates; no click listener is attached here.
            holder.radioButton.setChecked(checkedStates[position]);
        }

        CharSequence title = getItem(position);
        CharSequence summary = getSummary(position);
        holder.title.setText(title);
        // An empty or missing summary hides the summary view, leaving the row with its title
        // alone.
        if (TextUtils.isEmpty(summary)) {
            holder.summary.setVisibility(View.GONE);
        } else {
            holder.summary.setVisibility(View.VISIBLE);
            holder.summary.setText(summary);
        }

        if (holder.divider != null) {
            // The last row gets no divider; the single-row case is already covered by the
            // last-position test.
            if (getCount() == 1 || position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }

        // iconIds is indexed by position, so it must be at least as long as items; a resource id
        // that yields no drawable hides the icon view.
        if (iconIds != null) {
            Drawable icon = AppCompatResources.getDrawable(context, iconIds[position]);
            if (icon != null) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageDrawable(icon);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
        }


        return v;
    }

    @Override
    public CharSequence getItem(int position) {
        return items == null ? null : items[position];
    }

    /**
     * A summaries array shorter than items is allowed; rows past its end get null and so show no
     * summary.
     */
    public CharSequence getSummary(int position) {
        if (summaries == null) {
            return null;
        }
        if (position >= summaries.length) {
            return null;
        } else {
            return summaries[position];
        }
    }

    public interface OnItemCheckedListener {
        void onItemChecked(int position, boolean isChecked);
    }

    public interface OnSelectionLimitListener {
        void onSelectionLimit(int maxSelection);
    }

    public void setIconIds(int[] iconIds) {
        this.iconIds = iconIds;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    static class ViewHolder {
        ImageView icon;
        LinearLayout container;
        TextView title;
        TextView summary;

        COUICheckBox checkBox;

        FrameLayout radioContainer;
        RadioButton radioButton;

        ImageView divider;
    }
}

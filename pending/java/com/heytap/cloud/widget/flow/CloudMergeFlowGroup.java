package com.heytap.cloud.widget.flow;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.heytap.cloud.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A view that draws nothing and names sibling views of a CloudMergeFlowLayout by id. The layout
 * measures and places those siblings as one item in the flow, side by side with no gap between
 * them.
 */
public class CloudMergeFlowGroup extends View {
    public static final String TAG = CloudMergeFlowGroup.class.getSimpleName();

    private final HashMap<Integer, String> idNames = new HashMap<>();
    private final ArrayList<Integer> resolvedIds = new ArrayList<>();

    private final List<Integer> returnedIds = new ArrayList<>();
    private String idsAttribute;

    public CloudMergeFlowGroup(Context context) {
        this(context, null);
    }

    public CloudMergeFlowGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudMergeFlowGroup(Context context, @Nullable AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public CloudMergeFlowGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The ids are resolved here, while the view has no parent yet. Names are therefore found
        // through the resource lookups rather than among siblings.
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void addId(String str) {
        if (str == null || str.length() == 0) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        String name = str.trim();

        CloudMergeFlowLayout layout = null;
        if (getParent() instanceof CloudMergeFlowLayout) {
            layout = (CloudMergeFlowLayout) getParent();
        }

        // Zero means the name did not resolve. Such names are only logged and dropped.
        int id = resolveId(name);
        if (id != 0) {
            idNames.put(id, name);
            addResolvedId(id);
        } else {
            Log.w("MergeFlowLayout_Group", "Could not find id of \"" + name + "\"");
        }
    }

    /**
     * Adds a single resolved ID to the resolved ID list. Ignores IDs that refer to this group itself
     * or duplicates.
     *
     * @param id the resolved ID to add to the list
     */
    private void addResolvedId(int id) {
        // Listing itself would make the layout recurse into this group without end, because
        // findViewById on the layout returns the group for its own id.
        if (id == getId()) {
            // Ignore self-referential IDs
            return;
        }

        // A duplicate would be measured and laid out twice within one group.
        if (this.resolvedIds.contains(id)) {
            // Ignore duplicates
            return;
        }

        this.resolvedIds.add(id);
    }

    private int findChildIdByName(CloudMergeFlowLayout layout, String name) {
        if (name == null || layout == null) {
            return 0;
        }

        Resources res = getContext().getResources();
        if (res == null) {
            return 0;
        }

        int layoutChildCount = layout.getChildCount();
        for (int i = 0; i < layoutChildCount; i++) {
            View child = layout.getChildAt(i);
            if (child.getId() == View.NO_ID) {
                continue;
            }

            String resourceName = null;
            try {
                // Ids with no resource entry, such as generated ones, throw here and are skipped.
                resourceName = res.getResourceEntryName(child.getId());
            } catch (Resources.NotFoundException ignored) {
            }

            if (name.equals(resourceName)) {
                return child.getId();
            }
        }

        return 0;
    }

    private int resolveId(String name) {
        CloudMergeFlowLayout layout = null;
        if (getParent() instanceof CloudMergeFlowLayout) {
            layout = (CloudMergeFlowLayout) getParent();
        }

        // Lookup order is a child of the parent layout whose entry name matches, then a public
        // static field of com.heytap.cloud.R.id, then getIdentifier in the app package. The first
        // nonzero result wins.
        int id = layout == null ? 0 : findChildIdByName(layout, name);
        if (id == 0) {
            try {
                Field field = com.heytap.cloud.R.id.class.getField(name);
                id = field.getInt(null);
            } catch (Exception ignored) {
            }
        }

        if (id == 0) {
            id = getContext().getResources().getIdentifier(name, "id", getContext().getPackageName());
        }

        return id;
    }

    private void readAttributes(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(set, R.styleable.CloudMergeFlowGroup, defStyleAttr, defStyleRes);
        idsAttribute = a.getString(0);
        setIds(idsAttribute);
        a.recycle();
    }

    /**
     * Accepts a String of comma-separated IDs and parses each one in turn. Each ID is added to the
     * resolved IDs list.
     *
     * @param str comma-separated String of IDs
     */
    private void setIds(String str) {
        // A missing attribute leaves the list empty. For example, "a, b," yields "a", " b" and "".
        // The space is trimmed and the empty last part is ignored.
        if (str == null) {
            return;
        }

        int startIndex = 0;
        int commaIndex;
        // Iterate through each of the commas
        while ((commaIndex = str.indexOf(',', startIndex)) != -1) {
            // Extract and resolve the id between this comma and the last
            String id = str.substring(startIndex, commaIndex);
            addId(id);
            // Move to after the comma
            startIndex = commaIndex + 1;
        }
        // One ID left over; process it
        addId(str.substring(startIndex));
    }

    /**
     * Returns the same list object on every call, refilled from the resolved ids. A list a caller
     * holds changes on the next call.
     */
    public List<Integer> getIdList() {
        returnedIds.clear();
        returnedIds.addAll(resolvedIds);
        return returnedIds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout measures the group with exact specs equal to its members' summed width and
        // tallest height. Outside that layout the group takes no space.
        if (getParent() instanceof CloudMergeFlowLayout) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        } else {
            setMeasuredDimension(0, 0);
        }
    }
}

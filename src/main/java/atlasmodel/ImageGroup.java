package atlasmodel;

import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes;

import java.util.List;

/**
 * The photos of an atlas taken on one day (date in seconds). In the flattened grid a group row
 * carries the day's items; each photo row carries one item and the day's date.
 */
public class ImageGroup {

    private final long date;
    private final List<QueryItemRes.Item> items;
    private QueryItemRes.Item item;
    private boolean selected;

    public ImageGroup(long date, List<QueryItemRes.Item> items) {
        this.date = date;
        this.items = items;
    }

    /** The items added on this phone that wait to reach the album server: the group of date 0, ahead of the days. */
    public ImageGroup(List<QueryItemRes.Item> items) {
        this(0, items);
    }

    public long getDate() {
        return date;
    }

    public List<QueryItemRes.Item> getItems() {
        return items;
    }

    public QueryItemRes.Item getItem() {
        return item;
    }

    public void setItem(QueryItemRes.Item item) {
        this.item = item;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

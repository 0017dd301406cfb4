package atlasdata;

import android.os.Binder;

import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;
import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes;

import java.util.List;

/**
 * The photos an album page hands to the browser in its bundle (a binder, so the list is not copied):
 * the album, its items and the one to open first; the browser hands back the items the user checked.
 */
public class AtlasBrowseData extends Binder {
    private AtlasRes atlasRes;
    private List<QueryItemRes.Item> items;
    private int startIndex;
    private List<QueryItemRes.Item> checkedItems;

    public AtlasRes getAtlasRes() {
        return atlasRes;
    }

    public void setAtlasRes(AtlasRes atlasRes) {
        this.atlasRes = atlasRes;
    }

    public List<QueryItemRes.Item> getItems() {
        return items;
    }

    public void setItems(List<QueryItemRes.Item> items) {
        this.items = items;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public List<QueryItemRes.Item> getCheckedItems() {
        return checkedItems;
    }

    public void setCheckedItems(List<QueryItemRes.Item> checkedItems) {
        this.checkedItems = checkedItems;
    }
}

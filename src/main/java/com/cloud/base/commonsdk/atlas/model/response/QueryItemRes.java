/*
 * Holds one page of media items with the paging values that came with it, and defines Item, a file
 * entry built on AtlasFileRes. Item picks an id from three sources in a fixed order in getId,
 * tells images from videos by comparing its type with AtlasRes.IMAGE and AtlasRes.VIDEO, and flags
 * an error image from its check value. Besides globalId, userId and fileId inherited from
 * AtlasFileRes, Item carries its own paths, size, dimensions, times and selected and downloaded
 * flags.
 */
package com.cloud.base.commonsdk.atlas.model.response;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.heytap.cloud.storage.db.bean.AtlasFileRes;

import java.util.List;
import java.util.Map;

@Keep
public class QueryItemRes {
    /**
     * allCount is stored separately and is not summed from counts.
     */
    private int allCount;
    private boolean complete;
    private int index;
    private String pageSession;
    private int pageSize;
    /**
     * Keys are Strings here, unlike the Integer keys of AtlasRes.counts; looking up AtlasRes.IMAGE
     * directly autoboxes to an Integer, which never equals a String key, so it returns null.
     */
    private Map<String, Integer> counts;
    private List<Item> items;

    public int getAllCount() {
        return allCount;
    }

    public Map<String, Integer> getCounts() {
        return counts;
    }

    public int getIndex() {
        return index;
    }

    public List<Item> getItems() {
        return items;
    }

    public String getPageSession() {
        return pageSession;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setCounts(Map<String, Integer> counts) {
        this.counts = counts;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public void setPageSession(String pageSession) {
        this.pageSession = pageSession;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Keep
    public static class Item extends AtlasFileRes {
        /**
         * globalId, userId and fileId read below are inherited from AtlasFileRes; the fields
         * declared from here on are Item's own.
         */
        private String itemId;
        private String thumbCachePath;
        private String originalPath;
        private String atlasId;
        private String thumbPath;
        private String md5;
        /**
         * type is compared with AtlasRes.IMAGE and AtlasRes.VIDEO by isImage and isVideo; any
         * other value makes both false.
         */
        private int type;
        private long size;
        private long duration;
        private long height;
        private long width;
        /**
         * check drives showErrorImage: 0 and 1 count as normal, every other value as an error.
         */
        private int check;
        private long createTime;
        private long uploadTime;
        /**
         * selected and isDownloaded start false and change only through their setters.
         */
        private boolean selected;
        private boolean isDownloaded;

        public Item() {
        }

        /**
         * Sets only type, e.g. Item(AtlasRes.VIDEO) makes isVideo true with every other field at
         * its default.
         */
        public Item(int type) {
            this.type = type;
        }

        public String getAtlasId() {
            return atlasId;
        }

        public int getCheck() {
            return check;
        }

        public long getCreateTime() {
            return createTime;
        }

        public long getDuration() {
            return duration;
        }

        /**
         * Overrides the AtlasFileRes accessor and reads the inherited globalId field directly.
         */
        @Override
        public String getGlobalId() {
            return globalId;
        }

        public long getHeight() {
            return height;
        }

        /**
         * Returns the first non-empty of globalId, itemId and fileId, with TextUtils.isEmpty
         * treating null and "" alike; e.g. globalId "" and itemId "a1" gives "a1", and when both
         * are empty fileId is returned as is, even if null or empty.
         */
        public String getId() {
            if (!TextUtils.isEmpty(globalId)) {
                return globalId;
            } else if (!TextUtils.isEmpty(itemId)) {
                return itemId;
            } else {
                return fileId;
            }
        }

        public String getItemId() {
            return itemId;
        }

        public String getMd5() {
            return md5;
        }

        public String getOriginalPath() {
            return originalPath;
        }

        public long getSize() {
            return size;
        }

        public String getThumbCachePath() {
            return thumbCachePath;
        }

        public String getThumbPath() {
            return thumbPath;
        }

        public int getType() {
            return type;
        }

        public long getUploadTime() {
            return uploadTime;
        }

        /**
         * Reads the inherited userId field, as getGlobalId does for globalId.
         */
        @Override
        public String getUserId() {
            return userId;
        }

        public long getWidth() {
            return width;
        }

        public boolean isDownloaded() {
            return isDownloaded;
        }

        /**
         * True only for AtlasRes.IMAGE, the same key AtlasRes.getImageCount looks up in its counts
         * map.
         */
        public boolean isImage() {
            return type == AtlasRes.IMAGE;
        }

        public boolean isSelected() {
            return selected;
        }

        public boolean isVideo() {
            return type == AtlasRes.VIDEO;
        }

        public void setAtlasId(String atlasId) {
            this.atlasId = atlasId;
        }

        public void setCheck(int check) {
            this.check = check;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        /**
         * The field is named isDownloaded while this setter drops the prefix; the getter
         * isDownloaded reads it back.
         */
        public void setDownloaded(boolean downloaded) {
            isDownloaded = downloaded;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        /**
         * Writes the inherited globalId, which getId checks first.
         */
        @Override
        public void setGlobalId(String globalId) {
            this.globalId = globalId;
        }

        public void setHeight(long height) {
            this.height = height;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setOriginalPath(String originalPath) {
            this.originalPath = originalPath;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setThumbCachePath(String thumbCachePath) {
            this.thumbCachePath = thumbCachePath;
        }

        public void setThumbPath(String thumbPath) {
            this.thumbPath = thumbPath;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUploadTime(long uploadTime) {
            this.uploadTime = uploadTime;
        }

        @Override
        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setWidth(long width) {
            this.width = width;
        }

        @Override
        public String toString() {
            // Leaves out the inherited globalId, userId and fileId, so two items that differ only
            // in those ids print alike.
            return "Item{" +
                    "itemId='" + itemId + '\'' +
                    ", atlasId='" + atlasId + '\'' +
                    ", thumbCachePath='" + thumbCachePath + '\'' +
                    ", originalPath='" + originalPath + '\'' +
                    ", thumbPath='" + thumbPath + '\'' +
                    ", md5='" + md5 + '\'' +
                    ", type=" + type +
                    ", size=" + size +
                    ", duration=" + duration +
                    ", height=" + height +
                    ", width=" + width +
                    ", check=" + check +
                    ", createTime=" + createTime +
                    ", uploadTime=" + uploadTime +
                    ", selected=" + selected +
                    ", isDownloaded=" + isDownloaded +
                    '}';
        }

        /**
         * True when check is neither 0 nor 1; e.g. check 2 or -1 gives true, check 0 gives false.
         */
        public boolean showErrorImage() {
            return check != 0 && check != 1;
        }
    }
}

/*
 * Describes one atlas through its id, name, owner, type, cover file, permission-style int fields
 * and a map of counts keyed by media-type code, and derives image, video and total counts from
 * that map. IMAGE and VIDEO are the keys the count getters look up, and QueryItemRes.Item compares
 * its own type against the same constants. The object is Serializable, with plain accessors and
 * two constructors, one empty and one filling only id and name.
 */
package com.cloud.base.commonsdk.atlas.model.response;

import androidx.annotation.Keep;

import com.heytap.cloud.storage.db.bean.AtlasFileRes;
import com.heytap.cloud.storage.db.bean.AtlasUserRes;

import java.io.Serializable;
import java.util.Map;

@Keep
public class AtlasRes implements Serializable {
    /**
     * Keys into counts; getImageCount reads key 101 and getVideoCount reads key 103.
     */
    public static final int IMAGE = 101;
    public static final int VIDEO = 103;
    private String atlasId;
    private AtlasUserRes owner;
    private boolean master;
    private String atlasName;
    private int type;
    private AtlasFileRes coverFile;
    /**
     * Maps a media-type code to a file count; it may be null, in which case every derived count is
     * zero.
     */
    private Map<Integer, Integer> counts;
    private int changeName;
    private int changeCover;
    private int inviteOther;
    private int uploadFile;
    /**
     * allCount is stored as given and is not derived from counts, so it can differ from
     * getTotalFileCount.
     */
    private int allCount;
    private String coverCachePath;

    public int getAllCount() {
        return allCount;
    }

    public String getAtlasId() {
        return atlasId;
    }

    public String getAtlasName() {
        return atlasName;
    }

    public int getChangeCover() {
        return changeCover;
    }

    public int getChangeName() {
        return changeName;
    }

    public Map<Integer, Integer> getCounts() {
        return counts;
    }

    public String getCoverCachePath() {
        return coverCachePath;
    }

    public AtlasFileRes getCoverFile() {
        return coverFile;
    }

    /**
     * Returns counts[IMAGE], or 0 when the map is null or has no such key; e.g. counts {101=3,
     * 103=2} gives 3.
     */
    public int getImageCount() {
        if (counts != null) {
            Integer count = counts.get(IMAGE);
            if (count != null) {
                return count;
            }
        }
        return 0;
    }

    public int getInviteOther() {
        return inviteOther;
    }

    public boolean getMaster() {
        return master;
    }

    public AtlasUserRes getOwner() {
        return owner;
    }

    /**
     * Sums every value in counts, not just IMAGE and VIDEO: {101=3, 103=2} gives 5, and adding
     * 102=4 makes it 9 while getImageCount plus getVideoCount stays 5.
     */
    public int getTotalFileCount() {
        int result = 0;
        if (counts != null) {
            for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
                result += entry.getValue();
            }
        }
        return result;
    }

    public int getType() {
        return type;
    }

    public int getUploadFile() {
        return uploadFile;
    }

    /**
     * Same lookup as getImageCount but for key VIDEO; with {101=3} alone it returns 0.
     */
    public int getVideoCount() {
        if (counts != null) {
            Integer count = counts.get(VIDEO);
            if (count != null) {
                return count;
            }
        }
        return 0;
    }



    /**
     * True only when type equals 2; any other type, including the default 0, gives false.
     */
    public boolean isFamilyAtlas() {
        return type == 2;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public void setAtlasId(String atlasId) {
        this.atlasId = atlasId;
    }

    public void setAtlasName(String atlasName) {
        this.atlasName = atlasName;
    }

    public void setChangeCover(int changeCover) {
        this.changeCover = changeCover;
    }

    public void setChangeName(int changeName) {
        this.changeName = changeName;
    }

    public void setCounts(Map<Integer, Integer> counts) {
        this.counts = counts;
    }

    public void setCoverCachePath(String coverCachePath) {
        this.coverCachePath = coverCachePath;
    }

    public void setCoverFile(AtlasFileRes coverFile) {
        this.coverFile = coverFile;
    }

    public void setInviteOther(int inviteOther) {
        this.inviteOther = inviteOther;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    public void setOwner(AtlasUserRes owner) {
        this.owner = owner;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUploadFile(int uploadFile) {
        this.uploadFile = uploadFile;
    }

    @Override
    public String toString() {
        // Leaves out allCount and coverCachePath, so two instances differing only in those print
        // the same.
        return "AtlasRes{" +
                "atlasId='" + atlasId + '\'' +
                ", owner=" + owner +
                ", master=" + master +
                ", atlasName='" + atlasName + '\'' +
                ", type=" + type +
                ", coverFile=" + coverFile +
                ", counts=" + counts +
                ", changeName=" + changeName +
                ", changeCover=" + changeCover +
                ", inviteOther=" + inviteOther +
                ", uploadFile=" + uploadFile +
                '}';
    }

    public AtlasRes() {
    }

    /**
     * Sets only id and name; counts stays null, so the derived count getters return 0 until
     * setCounts is called.
     */
    public AtlasRes(String atlasId, String atlasName) {
        this.atlasId = atlasId;
        this.atlasName = atlasName;
    }
}

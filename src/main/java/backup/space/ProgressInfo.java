/*
 * An immutable snapshot: every field is final and set once by the constructor. The constructor
 * parameters come in field order, and six of them are longs in a row, so a caller must keep that
 * order.
 */
package backup.space;

/** Local space check of one app's backup: whether it fits, and the sizes (bytes) it was judged on. */
public class ProgressInfo {
    /**
     * Stored as passed; nothing here derives it from the sizes below.
     */
    public final boolean spaceEnough;
    public final long needSize;
    public final long apkSize;
    public final long dataSize;
    public final long sdcardSize;
    public final long availableSize;
    public final long sdcardAvailableSize;

    public ProgressInfo(boolean spaceEnough, long needSize, long apkSize, long dataSize, long sdcardSize,
                        long availableSize, long sdcardAvailableSize) {
        this.spaceEnough = spaceEnough;
        this.needSize = needSize;
        this.apkSize = apkSize;
        this.dataSize = dataSize;
        this.sdcardSize = sdcardSize;
        this.availableSize = availableSize;
        this.sdcardAvailableSize = sdcardAvailableSize;
    }

    /**
     * Lists every field with its name, in declaration order.
     */
    @Override
    public String toString() {
        return "ProgressInfo(spaceEnough=" + spaceEnough + ", needSize=" + needSize + ", apkSize=" + apkSize
                + ", dataSize=" + dataSize + ", sdcardSize=" + sdcardSize + ", availableSize=" + availableSize
                + ", sdcardAvailableSize=" + sdcardAvailableSize + ")";
    }
}

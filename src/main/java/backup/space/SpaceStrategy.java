/*
 * Supplies the data, sdcard and extra byte counts a space check adds.
 */
package backup.space;

public interface SpaceStrategy {
    public long getDataSize();
    public long getSdcardSize();
    public long getExtraSize();
}

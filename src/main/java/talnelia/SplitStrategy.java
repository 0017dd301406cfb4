/*
 * Contract that decides, for a split, its source path, modification time, pack type and output
 * file name.
 */
package talnelia;

import backup.files.SplitInfo;

public interface SplitStrategy {
    String getSplitFilePath(SplitInfo splitInfo);

    long getSplitModifyTime(SplitInfo splitInfo);

    String getPackType(SplitInfo splitInfo);

    String getSplitFileName(SplitInfo splitInfo);
}

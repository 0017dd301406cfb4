/*
 * Computes slice counts, resumed byte lengths and per-slice sizes for sliced transfers.
 */
package filetransfer.util

import cloud.bralanix.CloudFileIOUtil
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity

object SliceCalculator {
    // Number of slices needed to cover the file, rounding up for a partial last slice
    fun getSliceCount(fileTransferTaskEntity: FileTransferTaskEntity, sliceSize: Long): Int {
        return (CloudFileIOUtil.resolveFileSize(fileTransferTaskEntity) / sliceSize
                + if (CloudFileIOUtil.resolveFileSize(fileTransferTaskEntity) % sliceSize > 0) 1 else 0).toInt()
    }

    /**
     * Gives the bytes already covered by successful slices. With a size of 10 and a slice size of
     * 4, the count is 3: two successful slices give 8. All three give the real size 10, because
     * the last slice is partial.
     */
    fun getSliceLength(fileTransferTaskEntity: FileTransferTaskEntity, sliceSize: Long): Long {
        return if (getSliceCount(fileTransferTaskEntity, sliceSize) == fileTransferTaskEntity.maxSuccessSliceNumber) {
            CloudFileIOUtil.resolveFileSize(fileTransferTaskEntity)
        } else {
            fileTransferTaskEntity.maxSuccessSliceNumber * sliceSize
        }
    }

    /**
     * sliceIndex is 1-based: the last slice 3 of a 10-byte file with slice size 4 gets 10 - 2*4 =
     * 2.
     */
    fun getSliceSize(isLastSlice: Boolean, sliceSize: Long, sliceIndex: Int, fileSize: Long): Long {
        return if (!isLastSlice) {
            sliceSize
        } else fileSize - (sliceIndex - 1) * sliceSize
    }
}

/*
 * Holds one slice of a chunked file task as a Room row, keyed by the task id and the slice number,
 * which starts at 1. Each row stores the slice size, chunk size, status and last error. Status
 * starts at the INIT code; the error fields start at 0 and an empty message. getOffset turns the
 * slice number into the byte position where the slice begins.
 */
package app.cloud.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;

/**
 * Composite key: the same slice number can appear under different tasks, while re-inserting a task
 * and number pair collides with the existing row.
 */
@Entity(primaryKeys = {"file_task_id", "number"})
public class CloudSliceFile {

  @ColumnInfo(name = "file_task_id")
  private long fileTaskId;

  /**
   * 当前分片的大小
   */
  @ColumnInfo(name = "size")
  private long sliceSize;

  /**
   * 当前分片的序号，从1开始
   */
  @ColumnInfo(name = "number")
  private int sliceNumber;

  @ColumnInfo(name = "chunk_size")
  private long chunkSize;

  // The Java initializer sets objects built by the constructor; the column default covers rows
  // inserted without a value.
  @ColumnInfo(name = "status", defaultValue = "0")
  private int status = CloudSliceStatus.INIT.getStatus();


  @ColumnInfo(name = "error_code", defaultValue = "0")
  private int errorCode = 0;

  @ColumnInfo(name = "error_msg", defaultValue = "")
  private String errorMsg = "";

  public CloudSliceFile(long fileTaskId, long sliceSize,
      int sliceNumber, long chunkSize) {
    this.fileTaskId = fileTaskId;
    this.sliceSize = sliceSize;
    this.sliceNumber = sliceNumber;
    this.chunkSize = chunkSize;
  }

  public long getChunkSize() {
    return chunkSize;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorMsg() {
    return errorMsg;
  }

  public long getFileTaskId() {
    return fileTaskId;
  }

  /**
   * 获取该slice的偏移量
   *
   * @return 偏移量
   */
  public long getOffset() {
    // Assumes every earlier slice has this slice's size. With sliceSize 4096 and sliceNumber 3,
    // the offset is 4096 * 2 = 8192, and slice 1 starts at 0. The int is widened to long before
    // multiplying.
    return sliceSize * (sliceNumber - 1);
  }

  // Shorter than toString: leaves out the error code and message.
  public String describe() {
    return "CloudSliceFile{" + "fileTaskId=" + fileTaskId + ", sliceSize=" + sliceSize
        + ", sliceNumber=" + sliceNumber + ", chunkSize=" + chunkSize + ", status=" + status + '}';
  }


  public int getSliceNumber() {
    return sliceNumber;
  }

  public long getSliceSize() {
    return sliceSize;
  }

  public int getStatus() {
    return status;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public void setErrorMsg(String errorMsg) {
    this.errorMsg = errorMsg;
  }


  public void setStatus(int status) {
    this.status = status;
  }

  @NonNull
  @Override
  public String toString() {
    return "CloudSliceFile{" + "fileTaskId=" + fileTaskId + ", sliceSize=" + sliceSize
        + ", sliceNumber=" + sliceNumber + ", chunkSize=" + chunkSize + ", status=" + status
        + ", errorCode=" + errorCode + ", errorMsg='" + errorMsg + '\'' + '}';
  }
}

/*
 * Holds route information for shared-user transfers: the upload and download addresses, bucket,
 * I/O limit flag, encrypted DEK, payload, retry count, server timestamp and manufacturer. Every
 * field uses a boxed type, so a value that was never set stays null instead of 0 or false.
 */
package com.cloud.framework.io.impl.share;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class SharedUserRoute implements Serializable {

  /** 上传下载地址. */
  private List<String> address;

  /**
   * Stored and returned exactly as it was set.
   */
  private String bucket;

  /** 上传限制. */
  private Boolean ioLimit;

  /** dek密文. */
  private String payloadDek;

  /**
   * Kept as an opaque string next to payloadDek.
   */
  private String payloadData;

  /** 重试次数. */
  private Integer retryTime;

  /** 服务端时间戳. */
  private Long serverTime;

  /**
   * Held as a boxed Integer, so it may be null.
   */
  private Integer manufacturer;

  public List<String> getAddress() {
    return address;
  }

  public String getBucket() {
    return bucket;
  }

  /**
   * This may return null, and unboxing it directly into a boolean would throw a
   * NullPointerException.
   */
  public Boolean getIoLimit() {
    return ioLimit;
  }

  public Integer getManufacturer() {
    return manufacturer;
  }

  public String getPayloadData() {
    return payloadData;
  }

  public String getPayloadDek() {
    return payloadDek;
  }

  /**
   * Returns null when no value was set, so check for null before using it as a count.
   */
  public Integer getRetryTime() {
    return retryTime;
  }

  /**
   * Returns the timestamp as a Long that may be null, and the unit is not stated here.
   */
  public Long getServerTime() {
    return serverTime;
  }

  public void setAddress(List<String> address) {
    this.address = address;
  }

  public void setBucket(String bucket) {
    this.bucket = bucket;
  }

  public void setIoLimit(Boolean ioLimit) {
    this.ioLimit = ioLimit;
  }

  public void setManufacturer(Integer manufacturer) {
    this.manufacturer = manufacturer;
  }

  public void setPayloadData(String payloadData) {
    this.payloadData = payloadData;
  }

  public void setPayloadDek(String payloadDek) {
    this.payloadDek = payloadDek;
  }

  public void setRetryTime(Integer retryTime) {
    this.retryTime = retryTime;
  }

  public void setServerTime(Long serverTime) {
    this.serverTime = serverTime;
  }
}

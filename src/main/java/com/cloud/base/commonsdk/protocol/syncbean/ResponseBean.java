/*
 * Base sync response that Gson fills from the top-level keys last, errMsg, errCode, failIds and
 * newItem. The parser stores the raw JSON text afterwards. Success means errCode 0, and
 * GalleryResponseBean and HasNewOldTemBean build on this class.
 */
package com.cloud.base.commonsdk.protocol.syncbean;

import com.google.gson.annotations.SerializedName;

import f5.SyncResponse;

/**
 * 回应协议
 *
 */
public class ResponseBean implements SyncResponse {

	/**
	 * Set by ResponseParseUtils after parsing, to the whole JSON string this bean came from.
	 */
	private String mContent;

	@SerializedName("last")
	private long mAnchorTime;

	@SerializedName("errMsg")
	private String mErrMsg;

	@SerializedName("errCode")
	private int mErrCode;

	@SerializedName("failIds")
	private String mFailIds;

	@SerializedName("newItem")
	private int mNewItem;


	public long getAnchorTime() {
		return mAnchorTime;
	}

	public int getErrCode() {
		return mErrCode;
	}

	public String getErrMsg() {
		return mErrMsg;
	}

	/**
	 * Splits on commas only. "1,2" gives {"1","2"}, and "1," gives {"1"} because String.split
	 * drops trailing empty strings. Returns null when failIds is absent.
	 */
	public String[] getFailIds() {
		if (mFailIds != null) {
			return mFailIds.split(",");
		}

		return null;
	}


	public boolean isSuccess() {
		boolean isSuccess = false;

		if (mErrCode == 0) {
			isSuccess = true;
		}

		return isSuccess;
	}

	public void setAnchorTime(long anchorTime) {
		mAnchorTime = anchorTime;
	}

	public void setErrCode(int errCode) {
		mErrCode = errCode;
	}

	public void setErrMsg(String errMsg) {
		mErrMsg = errMsg;
	}

	public void setFailIds(String failIds) {
		mFailIds = failIds;
	}

	public void setNewItem(int newItem) {
		this.mNewItem = newItem;
	}


	/**
	 * Always 0. GalleryResponseBean overrides it to read serverTime from its data object.
	 */
	public long getServerTime() {
		return 0;
	}

	public void setResponseContent(String content) {
		mContent = content;
	}

	@Override
	public String getResponseContent() {
		return mContent;
	}

}

/*
 * Parses a private-safe sync response whose status may sit inside a nested data object. Every
 * overridden getter prefers data when Gson filled it, and otherwise falls back to the top-level
 * code, errmsg, failIds and last read by BasePrivatesafeResponse. Both levels use the keys code
 * and errmsg, unlike GalleryResponseBean, which uses errCode and errMsg.
 */
package com.cloud.base.commonsdk.protocol.syncbean;

import com.google.gson.annotations.SerializedName;

/**
 * 回应协议
 *
 * 
 */
public class PrivateSafeResponseBean extends BasePrivatesafeResponse {

	public class Data {

		@SerializedName("errmsg")
		private String errmsg;

		@SerializedName("userId")
		private String userId;

		@SerializedName("code")
		private int code;

		@SerializedName("failIds")
		private String failIds;

		@SerializedName("newItem")
		private int newItem;

		@SerializedName("last")
		private long last;

		/**
		 * Has no SerializedName, so Gson reads it from the key serverTime inside data.
		 */
		private long serverTime;

		public long getAnchorTime() {
			return last;
		}

		public int getErrCode() {
			return code;
		}

		public String getErrMsg() {
			return errmsg;
		}

		public String[] getFailIds() {
			if (failIds != null) {
				return failIds.split(",");
			}

			return null;
		}

		public long getServerTime() {
			return serverTime;
		}

		public String getUserId() {
			return userId;
		}

		public void setAnchorTime(long anchorTime) {
			last = anchorTime;
		}

		public void setErrMsg(String errMsg) {
			this.errmsg = errMsg;
		}

		public void setFailIds(String failIds) {
			this.failIds = failIds;
		}

		public void setNewItem(int newItem) {
			this.newItem = newItem;
		}

		public void setServerTime(long serverTime) {
			this.serverTime = serverTime;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}
	}

	/**
	 * Null when the JSON lacks a data key. ResponseParseUtils.parsePrivateSafe checks for that
	 * before logging its fields.
	 */
	private Data data;

	@Override
	public long getAnchorTime() {
		if (data != null) {
			return data.getAnchorTime();
		} else {
			return super.getAnchorTime();
		}
	}

	public Data getData() {
		return data;
	}

	@Override
	public int getErrCode() {
		if (data != null) {
			return data.getErrCode();
		} else {
			return super.getErrCode();
		}
	}

	@Override
	public String getErrMsg() {
		if (data != null) {
			return data.getErrMsg();
		} else {
			return super.getErrMsg();
		}
	}

	@Override
	public String[] getFailIds() {
		if (data != null) {
			return data.getFailIds();
		} else {
			return super.getFailIds();
		}
	}

	@Override
	public long getServerTime() {
		if (data != null) {
			return data.getServerTime();
		} else {
			// The parent always returns 0, so without data the server time is 0.
			return super.getServerTime();
		}
	}

	/**
	 * Example: {"code":0,"data":{"code":3}} fails, because data decides when it is present. With
	 * no data, a top-level code of 0 means success.
	 */
	@Override
	public boolean isSuccess() {
		if (data != null) {
			return data.getErrCode() == 0;
		} else {
			return super.isSuccess();
		}
	}

	public void setData(Data data) {
		this.data = data;
	}
}

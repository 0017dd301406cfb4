/*
 * Parses a gallery sync response whose status may sit inside a nested data object. Each overridden
 * getter reads from data when Gson filled it, and otherwise falls back to the top-level fields
 * inherited from ResponseBean. Callers therefore get one view of both layouts. Inside data the
 * keys are errMsg and errCode, the same names the parent uses.
 */
package com.cloud.base.commonsdk.protocol.syncbean;

import com.google.gson.annotations.SerializedName;

/**
 * 回应协议
 *
 */
public class GalleryResponseBean extends ResponseBean {

	public class Data {

		@SerializedName("errMsg")
		private String errMsg;

		@SerializedName("userId")
		private String userId;

		@SerializedName("errCode")
		private int errCode;

		@SerializedName("failIds")
		private String failIds;

		@SerializedName("newItem")
		private int newItem;

		@SerializedName("last")
		private long last;

		/**
		 * Has no SerializedName, so Gson matches it under the key serverTime inside data.
		 */
		private long serverTime;

		public long getAnchorTime() {
			return last;
		}

		public int getErrCode() {
			return errCode;
		}

		public String getErrMsg() {
			return errMsg;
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
			this.errMsg = errMsg;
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
	 * Null when the JSON has no data key. Every overridden getter below checks it first.
	 */
	private Data data;

	@Override
	public long getAnchorTime() {
		if (data != null) {
			return data.getAnchorTime();
		} else {
			// With no data object the parent returns the top-level last value.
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
			// The parent always returns 0, so with no data object the server time reads 0.
			return super.getServerTime();
		}
	}

	/**
	 * Example: {"errCode":0,"data":{"errCode":5}} is not a success, because a present data object
	 * decides and the top-level code is not consulted.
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

/*
 * Extends ResponseBean with a per-app list showing which apps have new data. Gson fills the list
 * from the key hasNewDataVOs, and the getter and setter expose it as hasNewDataResult.
 */
package com.cloud.base.commonsdk.protocol.syncbean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HasNewOldTemBean extends ResponseBean {
	/**
	 * Null when the key is absent. Each entry pairs an appName with a hasNewData flag.
	 */
	private ArrayList<ModuleAndNewData> hasNewDataVOs;

	public ArrayList<ModuleAndNewData> getHasNewDataResult() {
		return hasNewDataVOs;
	}

	public void setHasNewDataResult(ArrayList<ModuleAndNewData> hasNewDataResult) {
		this.hasNewDataVOs = hasNewDataResult;
	}

	public class ModuleAndNewData {
		
	    @SerializedName("appName")
		String mAppName;
		
		@SerializedName("hasNewData")
		boolean mHasNewData;

		public String getAppName() {
			return mAppName;
		}

		public boolean isHasNewData() {
			return mHasNewData;
		}

		public void setAppName(String appName) {
			this.mAppName = appName;
		}

		public void setHasNewData(boolean hasNewData) {
			this.mHasNewData = hasNewData;
		}

	}
}

/*
 * Pairs an app name with a sync anchor, which Gson writes as the keys appName and anchor. Both
 * values are set only through the constructor, and the class has no getters.
 */
package com.cloud.base.commonsdk.protocol.syncbean;

import com.google.gson.annotations.SerializedName;

public class ModuleAndAnchor {

	@SerializedName("appName")
	String mAppName;
	
	@SerializedName("anchor")
	long mAnchor;	
	
    public ModuleAndAnchor(String appName, long anchor) {
        mAppName = appName;
        mAnchor = anchor;
    }
}

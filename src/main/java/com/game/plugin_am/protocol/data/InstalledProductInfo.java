/*
 * Serializable record of an installed app's type, package name, version and display name, all
 * strings behind getters and setters; the type starts as "apk" and the rest start null.
 */
package com.game.plugin_am.protocol.data;

import java.io.Serializable;

public class InstalledProductInfo implements Serializable{
	private String mSoftType = "apk";
	private String mPackageName;
	private String mVersionCode;
	private String mSoftName;
	
	public String getmSoftType() {
		return mSoftType;
	}
	public void setmSoftType(String mSoftType) {
		this.mSoftType = mSoftType;
	}
	public String getmPackageName() {
		return mPackageName;
	}
	public void setmPackageName(String mPackageName) {
		this.mPackageName = mPackageName;
	}
	
	/**
	 * These accessors drop the m prefix the others use, but still read and write mVersionCode.
	 */
	public String getVersionCode() {
		return mVersionCode;
	}
	public void setVersionCode(String mVersionCode) {
		this.mVersionCode = mVersionCode;
	}
	public String getmSoftName() {
		return mSoftName;
	}
	public void setmSoftName(String mSoftName) {
		this.mSoftName = mSoftName;
	}
	
}

/*
 * Serializable record of one download task: offer and item ids, times, URL, package name, version,
 * signing key, file output and a status string. Fields are public and also exposed through getters
 * and setters named after them. Other code compares the status against "6", and every constructor
 * path leaves it at "0" unless a status is passed in.
 */
package com.game.plugin_am.protocol.data;

import java.io.FileOutputStream;
import java.io.Serializable;

public class DownloadTaskInfo implements Serializable{
	public String mType = "";
	public String mProgress = "";
	public String mOfferId = "";
	public String mAddTime = "";
    public String mEndTime = "";
    public String mDownloadUrl = "";
    public String mName = "";
    public String mPkgName = "";
    public String mItemid = "";
    public String mVersion = "";
    public String mSignedKey = "";
    /**
     * Has no initializer, so it stays null after either constructor, unlike the string fields that
     * start as "".
     */
    public String mMd5;
    public String mFileName = "";
    public FileOutputStream mStream = null;
    /**
     * Kept as a string; "6" is the value the install listener and the activity check for.
     */
    public String mStatus = "0";
    
    /**
     * Sets the type to "apk"; mProgress and mMd5 are not touched, so they keep "" and null.
     */
    public DownloadTaskInfo(){
    	this.mType = "apk";
    	mOfferId = "";
    	mAddTime = "";
        mEndTime = "";
        mDownloadUrl = "";
        mName = "";
        mPkgName = "";
        mItemid = "";
        mVersion = "";
        mSignedKey = "";
        mFileName = "";
    	this.mStream = null;
    	this.mStatus = "0";
    }
    /**
     * Leaves mType at its declared "" instead of "apk", and every other field at its declared
     * default.
     */
    public DownloadTaskInfo(String fileName, FileOutputStream stream, String status){
    	this.mFileName = fileName;
    	this.mStream = stream;
    	this.mStatus = status;
    }
    
    /**
     * Overwrites nine fields with the literal "1234"; type, progress, md5, file name, stream and
     * status are left as they were.
     */
    public void defaultValue() {
    	this.mOfferId = "1234";
    	this.mAddTime = "1234";
        this.mEndTime = "1234";
        this.mDownloadUrl = "1234";
        this.mName = "1234";
        this.mPkgName = "1234";
        this.mItemid = "1234";
        this.mVersion = "1234";
        this.mSignedKey = "1234";
    }
    
	public String getmType() {
		return mType;
	}
	public String getmVersion() {
		return mVersion;
	}
	public void setmVersion(String mVersion) {
		this.mVersion = mVersion;
	}
	public String getmSignedKey() {
		return mSignedKey;
	}
	public void setmSignedKey(String mSignedKey) {
		this.mSignedKey = mSignedKey;
	}
	public String getmStatus() {
		return mStatus;
	}
	public void setmStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public String getmOfferId() {
		return mOfferId;
	}
	public void setmOfferId(String mOfferId) {
		this.mOfferId = mOfferId;
	}
	public String getmAddTime() {
		return mAddTime;
	}
	public void setmAddTime(String mAddTime) {
		this.mAddTime = mAddTime;
	}
	public String getmEndTime() {
		return mEndTime;
	}
	public void setmEndTime(String mEndTime) {
		this.mEndTime = mEndTime;
	}
	public String getmDownloadUrl() {
		return mDownloadUrl;
	}
	public void setmDownloadUrl(String mDownloadUrl) {
		this.mDownloadUrl = mDownloadUrl;
	}
	public String getmName() {
		return mName;
	}
	public void setmName(String mName) {
		this.mName = mName;
	}
	public String getmPkgName() {
		return mPkgName;
	}
	public void setmPkgName(String mPkgName) {
		this.mPkgName = mPkgName;
	}
	public String getmItemid() {
		return mItemid;
	}
	public void setmItemid(String mItemid) {
		this.mItemid = mItemid;
	}
	
	public String getmProgress() {
		return mProgress;
	}
	public void setmProgress(String mProgress) {
		this.mProgress = mProgress;
	}
	@Override
	public String toString() {
		return "DownloadTaskInfo [mType= " + mType + ", mOfferId= " + mOfferId
				+ ", mAddTime= " + mAddTime + ", mEndTime= " + mEndTime
				+ ", mName= " + mName + ", mPkgName= "
				+ mPkgName + ", mItemid= " + mItemid + ", mVersion= " + mVersion 
				+ ", mSignedKey= " + mSignedKey + ", mStatus= " + mStatus + "]";
	}
	
}

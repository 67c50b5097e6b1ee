/*
 * Upload progress tagged by extraData; the constructor sets only totalSize and the tag, so every
 * other field starts at zero, false or null.
 */
package com.soldalin.intmpa.model.event;

public class UploadProgressEvent {

	public UploadProgressEvent(int totalSize, String extraData) {
		this.totalSize = totalSize;
		this.extraData = extraData;
	}

	public int totalSize;
	public int currentSize;
	public double percent;

	public boolean needShowProgress;
	public boolean isAllUpload;
	public boolean isError;

	public String uploadUrl;
	public int width;
	public int height;
	public String extraData;
	public double UploadPercent;

	/**
	 * Null-safe tag comparison; two null tags match.
	 */
	public boolean isExtraData(String extraData){
		if (this.extraData == extraData || (extraData != null && this.extraData != null && extraData.equals(this.extraData))){
			return true;
		}
		return false;
	}
}

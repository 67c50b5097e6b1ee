/*
 * Options from web JSON for picking and uploading images: an action, a folder, image ids, and int
 * switches for base64, compression, upload, privacy and pixel mode. Each switch is on only when
 * its value is exactly 1, so a missing key reads as 0 and means off.
 */
package com.soldalin.intmpa.model.web;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 上传图片
 */
public class UploadImage implements Serializable{



	private static final long serialVersionUID = 7179202999569287956L;

	public boolean isLoadBase64(){
    	return loadBase64 == 1;
    }

	public boolean needCompress() {
		return compress == 1;
	}
    public boolean needUpload() {
        return upload == 1;
    }

    public boolean isPrivate() {
        return isPrivate == 1;
    }

	public boolean isNeedPixel() {
		return needPixel == 1;
	}

	/**
	 * True for action 0, which is also what a missing action key yields.
	 */
	public boolean isMusicAlbum(){
    	return imageAction == 0;
    }

	@SerializedName("action")
	public int imageAction;
	@SerializedName("albumFolder")
	public String albumFolder;
	@SerializedName("albumExtraTemp")
  	public AlbumExtraTemp albumExtraTemp;
	@SerializedName("extraData")
	public String extraData;
	@SerializedName("imgs")
	public ArrayList<String> imgsIds;
    @SerializedName("loadBase64")
    public int loadBase64;//0 将imgs数组中的id转换成文件路径, 1 将imgs数组中的id转换成base64
    @SerializedName("compress")
    public int compress;//0 默认不压缩 1压缩
    @SerializedName("upload")
    public int upload;//0 不上传 1上传
    /**
     * Has no helper method here; callers read the raw value.
     */
    @SerializedName("uploadType")
	public int uploadType;
    @SerializedName("isPrivate")
    public int isPrivate;//0是public 1是私有
    @SerializedName("needPixel")
    public int needPixel;//0是照片 1是像素
}

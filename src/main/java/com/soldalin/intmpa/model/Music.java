/*
 * Holds music-track metadata from the server, parsed by Gson and Java-serializable. Identity rests
 * on id alone. getMusicPath chooses between a local theme file, the url itself and a cut file.
 * isExistsAndDel checks the local file against md5 and records whether it is present in
 * isDownload.
 */
package com.soldalin.intmpa.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.util.AppUtils;
import app.util.FileUtils;

import java.io.File;
import java.io.Serializable;

public class Music extends BaseInfo implements Serializable,Cloneable{

    private static final long serialVersionUID = 468790358293700704L;

    @SerializedName("author")
    public String author;
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;
    @SerializedName("time")
    public int duration;
    @SerializedName("size")
    public String size;
    @SerializedName("md5")
    public String md5;
    @SerializedName("musicFileType")
    public String musicFileType;// music file type: 表示音乐的文件格式 (mp3, ogg等格式)
    @SerializedName("extraData")
    public String extraData;

    /**
     * Transient, so neither Gson nor Java serialization keeps the selection state.
     */
    public transient boolean isSelect;
    public boolean isDownload;
    private String cutFilePath;

    /**
     * 制作的时候，音乐只会比对ID
     * @param o 对比的对象
     * @return true 代表对比本身 ，false 代表不是
     */
    @Override
    public boolean equals(Object o) {
        // A Music with a null id is never equal to anything, including itself.
        if(o == null || !(o instanceof Music) || id == null){
            return false;
        }
        return id.equals(((Music) o).id);
    }

    public boolean equalsName(Object o){
        if(o == null || !(o instanceof Music) || name == null){
            return false;
        }
        return name.equals(((Music) o).name);
    }

    public void setCutFilePath(String cutFilePath) {
        this.cutFilePath = cutFilePath;
    }

    public String getCutFilePath() {
        return cutFilePath;
    }

    /**
     * Returns null when id is empty, and otherwise the uncut path.
     */
    public String getMusicPath(){
        if(TextUtils.isEmpty(id)){
            return null;
        }
        return getMusicPath(true);
    }

    /**
     * The cut file is used only when isUncut is false and cutFilePath is non-empty. Otherwise, a
     * url starting with "http" maps to the local theme music file for this id, and any other url
     * is taken as a path as it is.
     */
    public String getMusicPath(boolean isUncut) {
        if (isUncut || TextUtils.isEmpty(cutFilePath)) {
            // 是否是服务端的音乐地址
            return url.startsWith("http") ? FileUtils.getThemeMusicPath(id) : url;
        }
        return cutFilePath;
    }

    /**
     * When the file exists, md5 is set and the checksum does not match, the file is deleted.
     * isDownload then reflects whether the file still exists, so a mismatched file returns false.
     * An empty id returns false without touching any file.
     */
    public boolean isExistsAndDel(){
        String path = getMusicPath();
        if(path == null){
            isDownload = false;
            return false;
        }
        File file = new File(path);
        if(file.exists() && !TextUtils.isEmpty(md5) && !AppUtils.isFileChecksumValid(file,md5)){
            // 本地检测音乐文件的MD5是否正确
            file.delete();
        }
        isDownload = file.exists();
        return isDownload;
    }

    /**
     * A shallow field copy, which is null if cloning throws.
     */
    @Override
    public Music clone() {
        try {
            return (Music) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * A theme record filled from JSON by Gson, plus the local files it maps to. Every path comes from
 * themeId: the zip and its ".zip.tmp" twin go under the theme data path, and the unzipped folder
 * goes under the unzip path. isExistsAndDel checks the zip against dataMd5 and removes one that
 * does not match. deleteDataForce removes the zip and the folder and clears isResourceExist.
 * isSupportVersion gates a theme by engine version and platform. equals and hashCode use only
 * themeId, so a clone equals its source.
 */
package com.soldalin.intmpa.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.util.AppUtils;
import app.util.FileUtils;

import java.io.File;
import java.io.Serializable;

/**
 * A template's downloadable theme: its zip (checked by MD5), the folder it unzips to, its size and
 * the app versions it supports. Themes are equal by id.
 */
public class BaseTheme implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    /**
     * The engine version compared against minVersionCode and maxVersionCode in isSupportVersion.
     */
    private static final int ENGINE_VERSION = 11;
    private static final int PLATFORM_ALL = 0;
    private static final int PLATFORM_ANDROID = 2;

    @SerializedName("bannerImg")
    public String bannerImg;
    @SerializedName("maxVersionCode")
    public int maxVersionCode;
    @SerializedName("minVersionCode")
    public int minVersionCode;
    @SerializedName("platform")
    public int platform;
    @SerializedName("version")
    public int version;
    @SerializedName("dataBaseId")
    public String dataBaseId;
    @SerializedName("id")
    public String themeId;
    @SerializedName("name")
    public String name;
    @SerializedName("cover")
    public String cover;
    @SerializedName("dataUrl")
    public String dataUrl;
    @SerializedName("previewUrl")
    public String previewUrl;
    @SerializedName("previewCover")
    public String previewCover;
    @SerializedName("dataMd5")
    public String dataMd5;
    @SerializedName("clipUrl")
    public String clipUrl;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
    @SerializedName("fps")
    public int fps;
    @SerializedName("isEncrypt")
    public boolean isEncrypt;
    @SerializedName("dataPwd")
    public String dataPwd;
    @SerializedName("zipCharset")
    public String zipCharset;
    @SerializedName("descCount")
    public String descCount;
    @SerializedName("descTitle")
    public String descTitle;
    @SerializedName("descText")
    public String descText;
    @SerializedName("describe")
    public String describe;
    /** 1 vertical, 2 horizontal. */
    @SerializedName("shape")
    public int shape;

    /**
     * Local state kept next to the JSON fields: whether the resource is present, selection flags,
     * and download progress in percent, which isDownloading reads.
     */
    public boolean isResourceExist;
    public boolean isSelect;
    public int downloadPercent;
    public boolean jumpRightNow;
    public boolean isDefaultSelect;

    public String getId() {
        return themeId;
    }

    public String getName() {
        return name;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public String getDataBaseId() {
        return dataBaseId;
    }

    public int getFps() {
        return fps;
    }

    public String getResourceZipFilePath() {
        return FileUtils.getThemeDataPath(themeId + ".zip");
    }

    /**
     * The zip name with ".tmp" added, so id "abc" gives "abc.zip.tmp", kept apart from the
     * finished "abc.zip".
     */
    public String getResourceZipTempFilePath() {
        return FileUtils.getThemeDataPath(themeId + ".zip.tmp");
    }

    /** The folder the zip unzips to. */
    public String getResourcePath() {
        return FileUtils.getThemeUnzipPath(themeId);
    }

    public String getResourcePath(String relativePath) {
        // Joins with File.separator, so getDragonFolder gives the unzip folder followed by
        // "/dragon" on Android.
        return getResourcePath() + File.separator + relativePath;
    }

    public String getDragonFolder() {
        return getResourcePath("dragon");
    }

    /** Whether the zip is there; one whose MD5 does not match is deleted first. */
    public boolean isExistsAndDel() {
        File zip = new File(getResourceZipFilePath());
        // The MD5 check runs only when the zip exists and dataMd5 is non-empty; with no MD5, any
        // existing zip counts as present.
        if (zip.exists() && !TextUtils.isEmpty(dataMd5) && !AppUtils.isFileChecksumValid(zip, dataMd5)) {
            zip.delete();
        }
        // exists() is read again after the delete, so a delete that fails still reports true.
        return zip.exists();
    }

    public void deleteDataForce() {
        // Clears both the zip and the unzipped folder before resetting the flag; the ".tmp" path
        // is not touched here.
        new File(getResourceZipFilePath()).delete();
        FileUtils.deleteRecursively(new File(getResourcePath()));
        isResourceExist = false;
    }

    public boolean isResourceExist() {
        return isResourceExist;
    }

    public void setResourceExist(boolean resourceExist) {
        isResourceExist = resourceExist;
    }

    public boolean isDownloading() {
        // Both 0 and 100 count as not downloading: 45 gives true, 100 gives false.
        return downloadPercent > 0 && downloadPercent < 100;
    }

    /**
     * The same rule as VideoTemplate: engine version 11 within min/max, Android or all platforms.
     */
    public boolean isSupportVersion() {
        // maxVersionCode 0 means no upper bound. With min 10 and max 0, engine 11 passes if
        // platform is 0 or 2. With min 12, or with max 10, it fails.
        return ENGINE_VERSION >= minVersionCode && (maxVersionCode == 0 || ENGINE_VERSION <= maxVersionCode)
                && (platform == PLATFORM_ALL || platform == PLATFORM_ANDROID);
    }

    public boolean isWideScreen() {
        // Either test is enough, so a shape-1 theme that is 1920x1080 still counts as wide.
        return shape == 2 || width > height;
    }

    @Override
    public BaseTheme clone() {
        try {
            // Object.clone copies fields shallowly, so the clone shares the same String
            // references.
            return (BaseTheme) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // A theme with a null themeId equals nothing, not even itself; hashCode gives 0 for it.
        return obj instanceof BaseTheme && themeId != null && themeId.equals(((BaseTheme) obj).themeId);
    }

    @Override
    public int hashCode() {
        return themeId == null ? 0 : themeId.hashCode();
    }
}

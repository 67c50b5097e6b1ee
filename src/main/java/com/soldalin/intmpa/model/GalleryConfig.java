/*
 * Collects options for the gallery picker through chained setters that return this; start then
 * hands the whole object to GalleryPickActivity.buildArguments and launches that activity with the
 * given request code. The int fields are compared against constant groups: uiType against UI_*,
 * action against ACTION_*, dataType against DATA_* and imageAction against IMAGE_ACTION_*. Each
 * is/only getter tests a single constant.
 */
package com.soldalin.intmpa.model;

import android.content.Context;

import app.manager.AppConfigStore;
import app.util.NavigationHelper;

import com.soldalin.intmpa.model.web.UploadImage;
import com.soldalin.intmpa.ui.module.album.gallery.GalleryPickActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class GalleryConfig implements Serializable {
    /**
     * uiType values; a value outside this group makes all four selection getters false.
     */
    public static final int UI_SINGLE = 0;
    public static final int UI_MULTI = 1;
    public static final int UI_VIDEO_ALBUM = 2;
    public static final int UI_MUSIC_ALBUM = 3;

    public static final int ACTION_DEFAULT = 0;
    public static final int ACTION_CREATE_VIDEO_ALBUM = 2;


    /**
     * dataType values; DATA_ALL makes both onlyShowImages and onlyShowVideos false.
     */
    public static final int DATA_ALL = 0;
    public static final int DATA_IMAGE = 1;
    public static final int DATA_VIDEO = 2;

    public static final int IMAGE_ACTION_DEFAULT = 0;
    public static final int IMAGE_ACTION_GET_W_H = 1;

    /**
     * Defaults give single selection of images only, with the default image action.
     */
    private int uiType = UI_SINGLE;
    private int dataType = DATA_IMAGE;
    private int action;
    private int imageAction = IMAGE_ACTION_DEFAULT;

    private boolean showCamera = false;
    private boolean showGif = false;
    /**
     * Read once at construction from the app config, falling back to false when getAppConfig()
     * returns null; later config changes do not affect an existing instance.
     */
    private boolean showWebp = AppConfigStore.getInstance().getAppConfig() != null ? AppConfigStore.getInstance().getAppConfig().isShowWebp() : false;
    /**
     * Stays 0 unless setMaxNum is called.
     */
    private int maxNum;
    private CropConfig mCropConfig = new CropConfig();
    /**
     * Never null: setResultPath copies into this list instead of replacing it, and getResultPath
     * returns this same list, so callers that modify it change the config.
     */
    private ArrayList<String> resultPath = new ArrayList<>();
    private UploadImage mUploadImage;
    private String extraData;
    private String albumFolder = "";

    private VideoTemplate videoTemplate;
    private String albumModelId;
    private boolean needUpload;

    /**
     * Static entry point for the setter chain, equivalent to the constructor.
     */
    public static GalleryConfig create() {
        return new GalleryConfig();
    }

    public int getAction() {
        return action;
    }

    public String getAlbumFolder() {
        return albumFolder;
    }

    public String getAlbumModelId() {
        return albumModelId;
    }

    public CropConfig getCropConfig() {
        return mCropConfig;
    }

    public String getExtraData() {
        return extraData;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public ArrayList<String> getResultPath() {
        return resultPath;
    }

    public UploadImage getUploadImage() {
        return mUploadImage;
    }

    public VideoTemplate getVideoTemplate() {
        return videoTemplate;
    }

    /**
     * True only for ACTION_CREATE_VIDEO_ALBUM; the unset action 0 equals ACTION_DEFAULT.
     */
    public boolean isCreateVideoAlbumAction() {
        return this.action == ACTION_CREATE_VIDEO_ALBUM;
    }

    public boolean isImageActionGetWH() {
        return imageAction == IMAGE_ACTION_GET_W_H;
    }

    public boolean isMultiSelect() {
        return uiType == UI_MULTI;
    }

    public boolean isMusicAlbumSelect() {
        return uiType == UI_MUSIC_ALBUM;
    }

    public boolean isNeedUpload() {
        return needUpload;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public boolean isShowGif() {
        return showGif;
    }

    public boolean isShowWebp() {
        return showWebp;
    }

    public boolean isSingleSelect() {
        return uiType == UI_SINGLE;
    }

    public boolean isVideoAlbumSelect() {
        return uiType == UI_VIDEO_ALBUM;
    }

    public boolean onlyShowImages() {
        return dataType == DATA_IMAGE;
    }

    public boolean onlyShowVideos() {
        return dataType == DATA_VIDEO;
    }

    public GalleryConfig setAction(int action) {
        this.action = action;
        return this;
    }

    public GalleryConfig setAlbumFolder(String albumFolder) {
        this.albumFolder = albumFolder;
        return this;
    }

    public GalleryConfig setAlbumModelId(String albumModelId) {
        this.albumModelId = albumModelId;
        return this;
    }

    /**
     * Accepts null, which replaces the default CropConfig so getCropConfig returns null.
     */
    public GalleryConfig setCropConfig(CropConfig cropConfig) {
        mCropConfig = cropConfig;
        return this;
    }

    public GalleryConfig setDataType(int dataType) {
        this.dataType = dataType;
        return this;
    }

    public GalleryConfig setExtraData(String extraData) {
        this.extraData = extraData;
        return this;
    }

    public GalleryConfig setImageAction(int imageAction) {
        this.imageAction = imageAction;
        return this;
    }

    public GalleryConfig setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        return this;
    }

    public GalleryConfig setNeedUpload(boolean needUpload) {
        this.needUpload = needUpload;
        return this;
    }

    /**
     * A null argument is ignored and keeps the current paths; otherwise the old entries are
     * replaced by a copy of the given ones, so later changes to the caller's list are not seen.
     */
    public GalleryConfig setResultPath(ArrayList<String> resultPath) {
        if (resultPath != null) {
            this.resultPath.clear();
            this.resultPath.addAll(resultPath);
        }
        return this;
    }

    public GalleryConfig setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public GalleryConfig setShowGif(boolean showGif) {
        this.showGif = showGif;
        return this;
    }

    public GalleryConfig setShowWebp(boolean showWebp) {
        this.showWebp = showWebp;
        return this;
    }

    public GalleryConfig setUiType(int uiType) {
        this.uiType = uiType;
        return this;
    }

    public GalleryConfig setUploadImage(UploadImage UploadImage) {
        mUploadImage = UploadImage;
        return this;
    }

    public GalleryConfig setVideoTemplate(VideoTemplate videoTemplate) {
        this.videoTemplate = videoTemplate;
        return this;
    }

    /**
     * Call after the setters; the config goes to GalleryPickActivity.buildArguments, and the
     * result of NavigationHelper.startActivityWithRequestCode is returned as is.
     */
    public boolean start(Context context, int requestCode) {
        return NavigationHelper.startActivityWithRequestCode(context, GalleryPickActivity.class, GalleryPickActivity.buildArguments(this), requestCode);
    }
}

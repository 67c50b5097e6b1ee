/*
 * Describes one editable slot of a template, read from JSON by Gson: its kind (image, frame, frame
 * image or text), size, gravity, blur radius, frame path, texture data and text style, plus the
 * paths of the user's chosen image. changeRatioSize rescales the slot together with its
 * TextureData. getScaleType turns the gravity string into an ImageView.ScaleType for display.
 * relationType links slots in pairs: a positive odd value starts a pair, and the value one higher
 * ends it. clone gives the copy its own texture and text-style objects, so a copy can be edited
 * beside the source.
 */
package com.soldalin.intmpa.model;

import android.widget.ImageView;

import com.google.gson.annotations.SerializedName;

import com.soldalin.intmpa.ui.module.viewLayers.model.TextureData;

/**
 * 可以编辑的图片
 */
public class ImageDetail implements Cloneable{
    //图片类型
    public static final int TYPE_IMAGE = 0;
    //视频图片类型
    public static final int TYPE_FRAME = 1;
    //视频图片类型
    public static final int TYPE_FRAME_IMAGE = 2;
    //字体类型
    public static final int TYPE_TEXT = 3;

    //图片是否可以编辑
    @SerializedName("canEdit")
    public boolean canEdit = true;

    // 当前图片类型
    @SerializedName("type")
    public int type;
    @SerializedName("index")
    public int index;
    //边框路径
    @SerializedName("framePath")
    public String framePath;
    //关联类型
    @SerializedName("relationType")
    public int relationType;
    //当型为text可以编辑时，是通过哪里编辑的
    @SerializedName("textIndex")
    public int textIndex;

    // 当前图片对应的位置
    private int indexInImageDetails;

    public int getIndexInImageDetails() {
        return indexInImageDetails;
    }

    public void setIndexInImageDetails(int indexInImageDetails) {
        this.indexInImageDetails = indexInImageDetails;
    }

    //可编辑图片的宽度
    @SerializedName("width")
    public float width;
    //可编辑图片的长度
    @SerializedName("height")
    public float height;
    @SerializedName("gravity")
    public String gravity;
    @SerializedName("guassianBlurRadius")
    public float gaussianBlurRadius;
    // 视频片段索引
    private int clipIndex;
    // 是否是视频第一张图片
    private boolean isClipCover = false;
    //编辑的帧索引
    @SerializedName("editFrameIndex")
    public int editFrameIndex = -1;
    // 用户照片路径(以下都为用户数据的路径)
    public String userImagePath;
    // 裁剪时临时地址
    public transient String userImagePathTemp;
    // 最终图片路径
    public String finalLocalPath;
    @SerializedName("editData")
    public TextureData textureData;

    // 字体类型
    @SerializedName("dragonTextStyle")
    public DragonTextStyle mDragonTextStyle;

    /**
     * Transient, so Gson skips it and the flag lives only in memory.
     */
    public transient boolean isEditImageFlag;

    /**
     * Sets only the layout fields. canEdit starts true and editFrameIndex starts at -1, while the
     * paths, textureData and text style stay null until assigned.
     */
    public ImageDetail(int type,float width,float height,String gravity) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.gravity = gravity;
    }

    /**
     * The texture data is scaled whenever it is present. The slot's own width and height are
     * scaled only when isKeepWidthHeight is false. For example, 200x100 with ratio 1.5 becomes
     * 300x150, or stays 200x100 when kept.
     */
    public void changeRatioSize(float sizeRatio, boolean isKeepWidthHeight) {
        if (textureData != null) {
            textureData.changeSizeRatio(sizeRatio);
        }
        if (!isKeepWidthHeight) {
            width *= sizeRatio;
            height *= sizeRatio;
        }
    }

    public int getClipIndex() {
        return clipIndex;
    }

    public int getEditFrameIndex() {
        return editFrameIndex;
    }

    public String getUserImagePath() {
        return userImagePath;
    }

    public String getFinalLocalPath() {
        return finalLocalPath;
    }

    public String getFramePath() {
        return framePath;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getGaussianBlurRadius() {
        return gaussianBlurRadius;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    /**
     * Matches gravity against the exact enum constant names, case-sensitively. For example,
     * "FIT_XY" gives FIT_XY, while null, "fit_xy" or any unknown text falls through to MATRIX.
     */
    public ImageView.ScaleType getScaleType() {
        if (ImageView.ScaleType.CENTER.name().equals(gravity)) {
            return ImageView.ScaleType.CENTER;
        }
        if (ImageView.ScaleType.CENTER_CROP.name().equals(gravity)) {
            return ImageView.ScaleType.CENTER_CROP;
        }
        if (ImageView.ScaleType.CENTER_INSIDE.name().equals(gravity)) {
            return ImageView.ScaleType.CENTER_INSIDE;
        }
        if (ImageView.ScaleType.FIT_CENTER.name().equals(gravity)) {
            return ImageView.ScaleType.FIT_CENTER;
        }
        if (ImageView.ScaleType.FIT_END.name().equals(gravity)) {
            return ImageView.ScaleType.FIT_END;
        }
        if (ImageView.ScaleType.FIT_START.name().equals(gravity)) {
            return ImageView.ScaleType.FIT_START;
        }
        if (ImageView.ScaleType.FIT_XY.name().equals(gravity)) {
            return ImageView.ScaleType.FIT_XY;
        }
        return ImageView.ScaleType.MATRIX;
    }

    /**
     * Returns this so that calls can chain, as setFramePath also does.
     */
    public ImageDetail setGaussianBlurRadius(float gaussianBlurRadius) {
        this.gaussianBlurRadius = gaussianBlurRadius;
        return this;
    }

    /**
     * True only when this relationType is positive and odd and the other slot's value is exactly
     * one higher. For example, 3 with 4 starts a pair, while 3 with 5, or 4 with 5, does not.
     */
    public boolean isRelationStart(ImageDetail imageDetail) {
        return relationType > 0 && relationType % 2 != 0 && relationType == imageDetail.relationType - 1;
    }

    /**
     * Any positive even relationType counts as an end, without checking for a partner. Zero or
     * negative values mean no relation.
     */
    public boolean isRelationEnd() {
        return relationType > 0 && relationType % 2 == 0;
    }

    /**
     * True when type equals any of the given codes, and false when no codes are passed. For
     * example, isType(TYPE_IMAGE, TYPE_FRAME) on a TYPE_TEXT slot gives false.
     */
    public boolean isType(int... types) {
        boolean isIn = false;
        for (int t:types) {
            if (t == type) {
                isIn = true;
                break;
            }
        }
        return isIn;
    }

    public ImageDetail setFramePath(String framePath) {
        this.framePath = framePath;
        return this;
    }

    public void setClipIndex(int clipIndex) {
        this.clipIndex = clipIndex;
    }

    public int getType() {
        return type;
    }

    public boolean isClipCover() {
        return isClipCover;
    }

    public void setUserImagePath(String userImagePath) {
        this.userImagePath = userImagePath;
    }

    public void setFinalLocalPath(String finalLocalPath) {
        this.finalLocalPath = finalLocalPath;
    }

    public void setClipCover(boolean clipCover) {
        isClipCover = clipCover;
    }

    public void setUserImagePathTemp(String userImagePathTemp) {
        this.userImagePathTemp = userImagePathTemp;
    }

    public void setEditFrameIndex(int editFrameIndex) {
        this.editFrameIndex = editFrameIndex;
    }

    /**
     * super.clone copies every field shallowly. textureData and mDragonTextStyle are then replaced
     * with the results of their own clone() calls, while strings and primitives are simply carried
     * over. If cloning throws, the stack trace is printed and null is returned.
     */
    @Override
    public ImageDetail clone() {
        ImageDetail copy = null;
        try {
            copy = (ImageDetail) super.clone();
            if(textureData != null){
                copy.textureData = textureData.clone();
            }
            if(mDragonTextStyle != null){
                copy.mDragonTextStyle = mDragonTextStyle.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

}

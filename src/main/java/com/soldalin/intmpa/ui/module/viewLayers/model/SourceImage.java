/*
 * Describes one image source for a view: a drawable resource id or a source path, optional file
 * paths, a target size, a scale type, a blur radius and a cached Bitmap. The bitmap comes either
 * from the resource-only constructor, which decodes immediately, or lazily from outImageFilePath
 * through getBitmap; replaceImage sets a new output path and forces a reload. The bitmap and scale
 * type are transient, so after Java deserialization both are null until they are reloaded or set
 * again.
 */
package com.soldalin.intmpa.ui.module.viewLayers.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import app.util.BitmapUtils;

import com.soldalin.intmpa.app.AppContainer;

import java.io.Serializable;

/**
 * View控件中素材数据
 * **/
public class SourceImage implements Serializable, Cloneable {

    /**
     * 素材地址
     * **/
    private String sourcePath;

    /**
     * 本地素材地址（如果使用了本地素材）
     * **/
    private int sourceInDrawable;

    /**
     * 内存中bitmap（优先）
     * **/
    private transient Bitmap bitmap;

    /**
     * Only stored, returned and printed; no method here reads it to load pixels.
     */
    private String imageFilePath;

    /**
     * 宽度
     * * **/
    private float width;

    /**
     * 高度
     * **/
    private float height;

    /**
     * 输出地址
     * **/
    private String outImageFilePath;

    /**
     * 缩放类型
     * * **/
    private transient ImageView.ScaleType scaleType;

    /**
     * 高斯模糊程度半径 0 - 25之间的数值
     * **/
    private float gaussianBlurRadius = 0f;

    /**
     * Defaults to false and is only changed through setIsOnlyKunag.
     */
    private boolean isOnlyKunag = false;

    /**
     * 构造源图片
     * **/
    public SourceImage(int sourceInDrawable, float width, float height, ImageView.ScaleType scaleType) {
        this(sourceInDrawable, null, width, height, scaleType);
    }

    /**
     * 构造源图片
     * **/
    public SourceImage(int sourceInDrawable, String imageFilePath, float width,
                       float height, ImageView.ScaleType scaleType) {
        this(sourceInDrawable, imageFilePath, width, height, scaleType, 0f);
    }

    /**
     * 构造源图片
     * **/
    public SourceImage(int sourceInDrawable, float width, float height, ImageView.ScaleType scaleType, float gaussianBlurRadius) {
       this(sourceInDrawable, null, width, height, scaleType, gaussianBlurRadius);
    }

    /**
     * 构造源图片
     * **/
    public SourceImage(int sourceInDrawable, String imageFilePath, float width,
                       float height, ImageView.ScaleType scaleType, float gaussianBlurRadius) {
        this.sourceInDrawable = sourceInDrawable;
        this.imageFilePath = imageFilePath;
        this.width = width;
        this.height = height;
        this.scaleType = scaleType;
        this.gaussianBlurRadius = gaussianBlurRadius;

        // Checked after the fields are assigned; 0 and 25 pass, while -1 or 25.5 throw. Only the
        // drawable-id constructors run this check, and the path constructors leave the radius at
        // 0.
        if (gaussianBlurRadius < 0f || gaussianBlurRadius > 25f){
            throw new RuntimeException("current raduis=" + gaussianBlurRadius + ", Gaussian blur degree raduis must be between 0 and 25");
        }
    }


    /**
     * 构造源图片
     * **/
    public SourceImage(int sourceInDrawable) {
        this.sourceInDrawable = sourceInDrawable;
        // Decodes at construction through the app context; width, height and scale type stay at
        // their defaults of 0, 0 and null.
        this.bitmap = BitmapFactory.decodeResource(AppContainer.getInstance().getContext().getResources(), sourceInDrawable);
    }

    /**
     * 替换图片
     * * **/
    public void replaceImage(String outImagePath){
        setOutImageFilePath(outImagePath);
        // Decodes even when a bitmap is already cached, replacing that reference.
        getBitmap(true); //重新加载图片
    }

    /**
     * 构造源图片
     * **/
    public SourceImage(String sourcePath, float width, float height, ImageView.ScaleType scaleType) {
        this(sourcePath,null, width, height, scaleType);
    }

    /**
     * 构造源图片
     * **/
    public SourceImage(String sourcePath, String imageFilePath, float width,
                       float height, ImageView.ScaleType scaleType) {
        this.imageFilePath = imageFilePath;
        this.sourcePath = sourcePath;
        this.width = width;
        this.height = height;
        this.scaleType = scaleType;
    }

    public float getGaussianBlurRadius() {
        return gaussianBlurRadius;
    }

    public boolean isOnlyKunag() {
        return isOnlyKunag;
    }

    /**
     * Returns this so the call can be chained after a constructor.
     */
    public SourceImage setIsOnlyKunag(boolean onlyKunag) {
        isOnlyKunag = onlyKunag;
        return this;
    }

    public String getImageFilePath(){
        return imageFilePath;
    }

    public Bitmap getBitmap() {
        return getBitmap(false);
    }

    public float getHeight() {
        return height;
    }

    public String getOutImageFilePath() {
        return outImageFilePath;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }

    public void setOutImageFilePath(String outImageFilePath) {
        this.outImageFilePath = outImageFilePath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public int getSourceInDrawable() {
        return sourceInDrawable;
    }

    public float getWidth() {
        return width;
    }

    private Bitmap getBitmap(boolean isMustUpdate) {
        //强制刷新或尚未加载时，从输出地址解码图片
        if (isMustUpdate || (null == bitmap && !TextUtils.isEmpty(outImageFilePath))){
            // The float size is truncated to int for the decode target, so 120.7 by 80.2 becomes
            // 120 by 80.
            bitmap = BitmapUtils.decodeBitmap(outImageFilePath, (int)width, (int)height);
        }
        return bitmap;
    }

    @Override
    public String toString() {
        // Leaves out the bitmap, the blur radius and the isOnlyKunag flag.
        return "SourceImage{" +
                "sourcePath='" + sourcePath + '\'' +
                ", sourceInDrawable=" + sourceInDrawable +
                ", imageFilePath='" + imageFilePath + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", outImageFilePath='" + outImageFilePath + '\'' +
                ", scaleType=" + scaleType +
                '}';
    }

    @Override
    public SourceImage clone() throws CloneNotSupportedException {
        // Shallow copy, so the clone shares the same Bitmap object with this instance.
        return (SourceImage)super.clone();
    }
}

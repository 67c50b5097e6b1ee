/*
 * Texture placement with Gson key names for box, degree, image paths, anchor key, frame image and
 * blur radius, plus a runtime Matrix. The box getters return scaled values that changeSizeRatio
 * derives from the parsed ones, so they read 0 until that method has run.
 */
package com.soldalin.intmpa.ui.module.viewLayers.model;

import android.graphics.Matrix;

import com.google.gson.annotations.SerializedName;

import com.soldalin.intmpa.model.ImageDetail;
import com.soldalin.intmpa.ui.module.viewLayers.anchor.AnchorPoint;

/**
 * OpenGL素材纹理
 * **/
public class TextureData implements Cloneable {

    public static final String FOLDER_RESOURCE = "resource";

    /**
     * Derived from the base values on each changeSizeRatio call; the getters return these rather
     * than the base fields.
     */
    private float leftChange, topChange, widthChange, heightChange;

    @SerializedName("left")
    private float left;

    @SerializedName("top")
    private float top;

    @SerializedName("width")
    private float width;

    @SerializedName("height")
    private float height;

    @SerializedName("degree")
    private float degree;

    @SerializedName("foreImagePath")
    public String foreImagePath;

    @SerializedName("bgImagePath")
    public String bgImagePath;

    //锚点位置
    @SerializedName("basePoint")
    private String basePoint;

    @SerializedName("frameImage")
    public ImageDetail frameImage;

    //高斯模糊半径
    @SerializedName("guassianBlurRadius")
    public float gaussianBlurRadius;

    //矩阵变换
    private Matrix mMatrix;

    /**
     * Recomputes from the unscaled base values, so calls do not compound: left 100 with ratio 0.5
     * gives 50, and a second call with 0.5 still gives 50.
     */
    public void changeSizeRatio(float ratio){
        leftChange = left * ratio;
        topChange = top * ratio;
        widthChange = width * ratio;
        heightChange = height * ratio;

        if (null != frameImage) frameImage.changeRatioSize(ratio, false);
    }


    public AnchorPoint getAnchorLocation(){
        // A missing or unknown basePoint gives LEFT_TOP.
        return AnchorPoint.parse(basePoint);
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    public float getDegree() {
        return degree;
    }

    public String getForeImagePath() {
        return foreImagePath;
    }

    public float getHeight() {
        return this.heightChange;
    }

    public float getLeft() {
        return leftChange;
    }



    public Matrix getMatrix() {
        return mMatrix;
    }

    public float getTop() {
        return this.topChange;
    }

    public float getWidth() {
        return widthChange;
    }


    public void setMatrix(Matrix matrix) {
        this.mMatrix = matrix;
    }

    @Override
    public TextureData clone() throws CloneNotSupportedException {
        // The matrix is copied and frameImage is cloned so that edits to the copy stay local; the
        // String fields are shared because they are immutable.
        TextureData textureData = (TextureData)super.clone();
        if (null != frameImage){
            textureData.frameImage = frameImage.clone();
        }
        if (null != mMatrix){
            textureData.mMatrix = new Matrix(mMatrix);
        }

        return textureData;
    }
}

/*
 * Holds the placement of an image or text sticker: position, size, rotation degree and scale, a
 * text flag and content, and start and end frame numbers. Instances come only from the build
 * factories, and changeSizeRatio rescales the box in place.
 */
package com.soldalin.intmpa.ui.module.viewLayers.model;

/**
 * 图片/文字贴纸（水印）
 * * **/
public class StickerData implements Cloneable{

    private float left, top, width, height, degree, scale;

    /**
     * 素材是否是文字贴纸
     * **/
    private boolean isTextSticker;

    /**
     * 文字贴纸内容
     * **/
    private String content;

    /**
     * 开始帧数
     * **/
    private int startFrame;

    /**
     * 结束帧数
     * **/
    private int endFrame;

    /**
     * Private, so the build methods are the only way to create one.
     */
    private StickerData(int startFrame, int endFrame){
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public static StickerData build(){
        // Frames start at 0 and 0, and this overload leaves all geometry, scale included, at 0.
        return new StickerData(0, 0);
    }

    /**
     * Only the four box values scale, while degree and scale stay unchanged; repeated calls
     * compound, so ratio 0.5 applied twice turns width 200 into 50.
     */
    public void changeSizeRatio(float ratio){
        left *= ratio;
        top *= ratio;
        width *= ratio;
        height *= ratio;
    }

    public float getTop() {
        return top;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getDegree() {
        return degree;
    }

    public float getScale() {
        return scale;
    }

    public float getLeft() {
        return left;
    }

    public String getContent() {
        return content;
    }

    public boolean isTextSticker() {
        return isTextSticker;
    }

    public StickerData setContent(String content) {
        this.content = content;
        return this;
    }

    public static StickerData build(float left, float top,
                                    float width, float height, float degree,
                                    float scale, boolean isTextSticker){
        StickerData stickerData = build();
        stickerData.left = left;
        stickerData.top = top;
        stickerData.width = width;
        stickerData.height = height;
        stickerData.degree = degree;
        stickerData.scale = scale;
        stickerData.isTextSticker = isTextSticker;
        return stickerData;
    }

    @Override
    protected StickerData clone() throws CloneNotSupportedException {
        // A shallow copy is independent here, since every field is a primitive or a String.
        return (StickerData)super.clone();
    }
}

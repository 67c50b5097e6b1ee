/*
 * Holds a video's total length, a vertical flag and four named Size slots. Length and flag are
 * fixed at construction; the sizes start null and are filled by callers through the setters, since
 * nothing here computes them.
 */
package com.soldalin.intmpa.ui.module.viewLayers.model;

/**
 * 视频信息
 * * **/
public class VideoInfo {

    private int videoTotalLength;

    private Size videoOriginalSize;

    private Size videoCenterInsideSize;

    private Size videoCenterCropSize;

    private Size videoFixXYSize;

    //是否是竖版视频
    private boolean isVertical;

    public VideoInfo(int videoTotalLength, boolean isVertical) {
        this.videoTotalLength = videoTotalLength;
        this.isVertical = isVertical;
    }

    /**
     * Mutable int triple of width, height and offset, all 0 until set.
     */
    public static class Size{
        private int width;
        private int height;
        private int offset;

        public int getHeight() {
            return height;
        }

        public int getOffset() {
            return offset;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * Returns the stored reference, so changes made through it show up in this VideoInfo; the
     * result is null when the slot was never set.
     */
    public Size getVideoCenterCropSize() {
        return videoCenterCropSize;
    }

    public Size getVideoCenterInsideSize() {
        return videoCenterInsideSize;
    }

    public Size getVideoFixXYSize() {
        return videoFixXYSize;
    }

    public Size getVideoOriginalSize() {
        return videoOriginalSize;
    }

    public int getVideoTotalLength() {
        return videoTotalLength;
    }

    public boolean isVertical() {
        return isVertical;
    }

    /**
     * Stores the caller's object without copying, so later edits by the caller show up here too.
     */
    public void setVideoCenterCropSize(Size videoCenterCropSize) {
        this.videoCenterCropSize = videoCenterCropSize;
    }

    public void setVideoCenterInsideSize(Size videoCenterInsideSize) {
        this.videoCenterInsideSize = videoCenterInsideSize;
    }

    public void setVideoFixXYSize(Size videoFixXYSize) {
        this.videoFixXYSize = videoFixXYSize;
    }

    public void setVideoOriginalSize(Size videoOriginalSize) {
        this.videoOriginalSize = videoOriginalSize;
    }

}

/*
 * Holds an immutable set of video encoder settings filled in through its Builder. The Builder
 * starts from fixed defaults (848x480, bit rate 814080, 24 fps, iFrameInterval 1, "video/avc",
 * rotation 0, bitrate mode -1). Each numeric setter swaps a zero back to its default, and build
 * copies the fields into a new config.
 */
package com.soldalin.intmpa.ui.module.export.encode;

import android.media.MediaCodecInfo;

public class VideoEncodeConfig {

    public final int height;
    public final int width;
    public final int bitRate;
    public final int frameRate;
    public final int iFrameInterval;
    public final String mimeType;
    /**
     * One of the MediaCodecInfo.EncoderCapabilities bitrate-mode constants, or -1 when
     * setBitrateMode matched none of them or was never called.
     */
    public final int bitrateMode;
    public final int rotation;

    public static Builder newBuilder() {
        return new Builder();
    }

    private VideoEncodeConfig(Builder builder) {
        height = builder.height;
        width = builder.width;
        bitRate = builder.bitRate;
        frameRate = builder.frameRate;
        iFrameInterval = builder.iFrameInterval;
        mimeType = builder.mimeType;
        bitrateMode = builder.bitrateMode;
        rotation = builder.rotation;
    }

    public static class Builder {
        private int height;
        private int width;
        private int bitRate;
        private int rotation;
        private int frameRate;
        private int iFrameInterval;
        private int bitrateMode;
        /**
         * No setter writes this, so every built config carries "video/avc".
         */
        private String mimeType;

        public Builder() {
            this.width = 848;
            this.height = 480;
            this.bitRate = 814080;
            this.frameRate = 24;
            this.iFrameInterval = 1;
            this.bitrateMode = -1;
            this.rotation = 0;
            this.mimeType = "video/avc";
        }

        /**
         * Only zero is replaced by the default; negative values are kept as given, and the same
         * holds for every other numeric setter except rotation.
         */
        public Builder setBitRate(int bitRate) {
            this.bitRate = bitRate == 0 ? 814080 : bitRate;
            return this;
        }

        public Builder setIFrameInterval(int iFrameInterval) {
            this.iFrameInterval = iFrameInterval == 0 ? 1 : iFrameInterval;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height == 0 ? 480 : height;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width == 0 ? 848 : width;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            this.frameRate = frameRate == 0 ? 24 : frameRate;
            return this;
        }

        /**
         * Unlike the other setters, zero is kept here, so a rotation can be set back to 0.
         */
        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        /**
         * Matches the exact constant names as strings; any other text leaves the mode at -1. Null
         * does the same, since equals is called on the literal.
         */
        public Builder setBitrateMode(String brateModel) {
            if ("BITRATE_MODE_VBR".equals(brateModel)) {
                this.bitrateMode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR;
            } else if ("BITRATE_MODE_CBR".equals(brateModel)) {
                this.bitrateMode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR;
            } else if ("BITRATE_MODE_CQ".equals(brateModel)) {
                this.bitrateMode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ;
            } else {
                this.bitrateMode = -1;
            }
            return this;
        }

        public VideoEncodeConfig build() {
            return new VideoEncodeConfig(this);
        }

    }

}

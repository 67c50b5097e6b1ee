/*
 * Styling for a dragon text item: font, size, spacing, color, alignment, skew and optional glow,
 * shadow and outline styles. The numeric alignment is translated into Layout.Alignment for
 * layout-based drawing and into Paint.Align for Paint-based drawing. textFrameIndex is read by
 * DragonData.initFrameIndex, and clone copies the color and the three MyTextStyle objects so the
 * copy's styling can be changed alone.
 */
package com.soldalin.intmpa.model;

import android.graphics.Paint;
import android.text.Layout;

import com.google.gson.annotations.SerializedName;

public class DragonTextStyle implements Cloneable {

    @SerializedName("isBold")
    public boolean isBold;
    @SerializedName("fontPath")
    public String fontPath;
    @SerializedName("fontFileName")
    public String fontFileName;
    /**
     * Has no SerializedName, so Gson uses the field name as its key.
     */
    public String fontFilePath;
    @SerializedName("size")
    public float size;
    @SerializedName("kernSpace")
    public float kernSpace;
    @SerializedName("lineSpace")
    public float lineSpace;
    @SerializedName("androidLineSpace")
    public float androidLineSpace;
    @SerializedName("width")
    public float width;
    @SerializedName("height")
    public float height;
    @SerializedName("color")
    public MyColor color;
    @SerializedName("alignment")
    public float alignment;
    @SerializedName("skewAngle")
    public float skewAngle;
    @SerializedName("isGlow")
    public boolean isGlow;
    @SerializedName("glow")
    public MyTextStyle glow;
    /**
     * Frame relative to the clip start; DragonData.initFrameIndex copies it into the item and adds
     * the clip start.
     */
    @SerializedName("textFrameIndex")
    public int textFrameIndex;

    @SerializedName("content")
    public String content;
    @SerializedName("framePath")
    public String framePath;

    @SerializedName("isShadow")
    public boolean isShadow;
    @SerializedName("shadow")
    public MyTextStyle shadow;

    @SerializedName("isOutLine")
    public boolean isOutLine;
    @SerializedName("outline")
    public MyTextStyle outline;

    @SerializedName("isSkew")
    public boolean isSkew;//平行四边形
    @SerializedName("rawTextCount")
    public int rawTextCount = 0;//原始文字数量
    public String originContent;//编辑文字不变内容

    public String getFontFileName() {
        return fontFileName;
    }

    public String getFontFilePath() {
        return fontFilePath;
    }

    public String getFontPath() {
        return fontPath;
    }

    /**
     * Compares the float exactly: 0 gives ALIGN_NORMAL, 1 ALIGN_CENTER, 2 ALIGN_OPPOSITE, and any
     * other value such as 1.5 falls back to ALIGN_NORMAL.
     */
    public Layout.Alignment getLayoutTextAlign() {
        Layout.Alignment alignment1 = Layout.Alignment.ALIGN_NORMAL;
        if (alignment == 0) {
            alignment1 = Layout.Alignment.ALIGN_NORMAL;
        } else if (alignment == 1) {
            alignment1 = Layout.Alignment.ALIGN_CENTER;
        } else if (alignment == 2) {
            alignment1 = Layout.Alignment.ALIGN_OPPOSITE;
        }
        return alignment1;
    }

    /**
     * Same mapping for Paint: 0 LEFT, 1 CENTER, 2 RIGHT, anything else LEFT.
     */
    public Paint.Align getTextAlign() {
        Paint.Align align = Paint.Align.LEFT;
        if (alignment == 0) {
            align = Paint.Align.LEFT;
        } else if (alignment == 1) {
            align = Paint.Align.CENTER;
        } else if (alignment == 2) {
            align = Paint.Align.RIGHT;
        }
        return align;
    }

    public void setFontFilePath(String fontFilePath) {
        this.fontFilePath = fontFilePath;
    }

    /**
     * Snapshots the current content into originContent; later edits to content leave the snapshot
     * unchanged.
     */
    public void setOriginContent() {
        this.originContent = content;
    }

    /**
     * Strings are shared, but color, glow, outline and shadow are cloned; a
     * CloneNotSupportedException yields null.
     */
    @Override
    public DragonTextStyle clone() {
        DragonTextStyle result = null;
        try {
            result = (DragonTextStyle) super.clone();
            if (color != null) {
                result.color = color.clone();
            }
            if (glow != null) {
                result.glow = glow.clone();
            }
            if (outline != null) {
                result.outline = outline.clone();
            }
            if (shadow != null) {
                result.shadow = shadow.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}

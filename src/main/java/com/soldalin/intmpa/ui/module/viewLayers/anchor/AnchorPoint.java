/*
 * Enumerates six anchor positions, each tagged with an int code; parse turns a lowercase text key
 * into a constant, and matches and matchesAny compare constants by that code.
 */
package com.soldalin.intmpa.ui.module.viewLayers.anchor;

import android.text.TextUtils;

/**
 * 锚点位置
 * **/
public enum AnchorPoint {
    /**
     * 中心点位置
     * **/
    CENTER(0),

    /**
     * 左上角位置
     * **/
    LEFT_TOP(1),

    /**
     * 右上角位置
     * **/
    RIGHT_TOP(2),

    /**
     * 左下角位置
     * **/
    LEFT_BOTTOM(3),

    /**
     * 右下角位置
     * **/
    RIGHT_BOTTOM(4),

    /**
     * 自定义位置
     * **/
    EXACT(5);

    /**
     * The codes are distinct, 0 to 5, so comparing codes gives the same answer as comparing the
     * constants themselves.
     */
    int value;

    AnchorPoint(int value) {
        this.value = value;
    }

    public boolean matches(AnchorPoint anchorPoint){
        return anchorPoint.value == value;
    }

    /**
     * Matching is exact and case-sensitive, so null, empty, "left_top", "LEFT_TOP" or any unknown
     * key all fall through to LEFT_TOP, and EXACT is never returned.
     */
    public static AnchorPoint parse(String anchorLocation){
        if (!TextUtils.isEmpty(anchorLocation)){
            if (anchorLocation.equals("right_top")){
                return RIGHT_TOP;
            }
            else if (anchorLocation.equals("left_bottom")){
                return LEFT_BOTTOM;
            }
            else if (anchorLocation.equals("right_bottom")){
                return RIGHT_BOTTOM;
            }
            else if (anchorLocation.equals("center")){
                return CENTER;
            }
        }

        return LEFT_TOP;
    }

    /**
     * Is current anchor point(AnchorPoint.this) match to anchorPoints
     * **/
    public boolean matchesAny(AnchorPoint... anchorPoints) {
        // With no arguments the loop is skipped and the result is false.
        for (AnchorPoint anchorPoint : anchorPoints){
            if (anchorPoint.value == value) return true;
        }
        return false;
    }
}

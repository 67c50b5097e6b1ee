/*
 * Holds visual settings for an ad overlay with four text regions (title, body, button, footer),
 * each with a background, text size, typeface and color, plus one overall overlay background.
 * Values can only be read through getters and written through the nested StyleBuilder, which fills
 * a single shared instance.
 */
package com.soldalin.basead;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;

public class AdStyle {

    private ColorDrawable overlayBackground;    //整体背景
    private ColorDrawable titleBackground;      //标题背景
    private float titleSize;                    //标题字体大小
    private Typeface titleTypeface;             //标题字体
    private int titleColor;                     //标题字体颜色

    private ColorDrawable bodyBackground;       //内容区域背景
    private float bodySize;                     //内容区域字体大小
    private Typeface bodyTypeface;              //内容区域字体
    private int bodyColor;                      //内容区域字体颜色

    private ColorDrawable buttonBackground;       //按钮区域背景
    private float buttonSize;                   //按钮区域字体大小
    private Typeface buttonTypeface;            //按钮区域字体
    private int buttonColor;                    //按钮区域字体颜色

    private ColorDrawable footerBackground;     //底部区域背景
    private float footerSize;                   //底部区域字体大小
    private Typeface footerTypeface;            //底部区域字体
    private int footerColor;                    //底部区域字体颜色

    /**
     * Getters return the stored value as is; a field never set yields null for drawables and
     * typefaces and 0 for sizes and colors.
     */
    public float getTitleSize() {
        return titleSize;
    }

    public Typeface getTitleTypeface() {
        return titleTypeface;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public ColorDrawable getOverlayBackground() {
        return overlayBackground;
    }

    public ColorDrawable getBodyBackground() {
        return bodyBackground;
    }

    public float getBodySize() {
        return bodySize;
    }

    public Typeface getBodyTypeface() {
        return bodyTypeface;
    }

    public int getBodyColor() {
        return bodyColor;
    }

    public ColorDrawable getButtonBackground() {
        return buttonBackground;
    }

    public float getButtonSize() {
        return buttonSize;
    }

    public Typeface getButtonTypeface() {
        return buttonTypeface;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public ColorDrawable getFooterBackground() {
        return footerBackground;
    }

    public float getFooterSize() {
        return footerSize;
    }

    public Typeface getFooterTypeface() {
        return footerTypeface;
    }

    public int getFooterColor() {
        return footerColor;
    }

    public ColorDrawable getTitleBackground() {
        return titleBackground;
    }

    /**
     * Creates one AdStyle in its constructor and changes it in place; only the overlay background
     * has a setter, so every other field of a built style keeps its default.
     */
    public static class StyleBuilder {
        private AdStyle adStyle;

        public StyleBuilder() {
            adStyle = new AdStyle();
        }

        /**
         * Returns the builder itself so calls can be chained; a null argument is stored as null.
         */
        public StyleBuilder setOverlayBackground(ColorDrawable colorDrawable) {
            adStyle.overlayBackground = colorDrawable;
            return this;
        }

        /**
         * Returns the same instance on every call, so a setter called after build also changes
         * styles already handed out.
         */
        public AdStyle build() {
            return adStyle;
        }

    }
}

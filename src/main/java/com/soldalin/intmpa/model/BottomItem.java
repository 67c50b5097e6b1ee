package com.soldalin.intmpa.model;

/**
 * One row of a bottom dialog: its text, an optional icon and an optional text colour (0 = none).
 */
public class BottomItem {
    private final CharSequence text;
    private final int drawableRes;
    private final int colorRes;

    public BottomItem(CharSequence text, int drawableRes, int colorRes) {
        this.text = text;
        this.drawableRes = drawableRes;
        this.colorRes = colorRes;
    }

    public CharSequence getText() {
        return text;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public int getColorRes() {
        return colorRes;
    }
}

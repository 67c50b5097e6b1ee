/*
 * Holds the layout mode and status bar color resource that TitleBarHelper and BaseFragment read;
 * the mode defaults to BELOW_TITLE_BAR and the color to 0 until set.
 */
package com.soldalin.intmpa.ui.base;

public class TitleBarConfig {

    private TitleBarMode mode = TitleBarMode.BELOW_TITLE_BAR;
    private int backgroundRes;


    public void setMode(TitleBarMode mode) {
        this.mode = mode;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public TitleBarMode getMode() {
        return mode;
    }

    public enum TitleBarMode {
        FULLSCREEN, BELOW_STATE_BAR, BELOW_TITLE_BAR, NULL
    }
}
